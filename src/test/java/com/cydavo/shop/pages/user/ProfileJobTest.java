/*
 * Covers the profile screens reached from the Account tab, each test starting by registering a
 * fresh account. The first test edits names, gender and country, saves them, and reopens the
 * screen to see them again. The second steps through the password screen's local checks, then the
 * check of the current password, then logs in with the new password. The third follows the avatar
 * through album pick, crop, upload and save, feeding each screen's result back by hand.
 */
package com.cydavo.shop.pages.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.pages.settings.CountryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.cydavo.shop.pages.login.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Edit profile from the Account tab - names, gender and a country picked in CountryActivity,
 * saved at the stand-in and shown again when the screen reopens.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * Tapping the edit icon opens EditProfileActivity. A non-empty nickname shows that the profile
     * has loaded, so fields read after this are filled in.
     */
    static EditProfileActivity openProfile(HomeTabActivity tabs) {
        tabs.findViewById(R.id.iv_info_edit).performClick();
        EditProfileActivity edit = started(EditProfileActivity.class);
        StubShop.await("profile", () -> ((EditText) edit.findViewById(R.id.et_edit_profile_nickName)).length() > 0);
        return edit;
    }

    @Test
    public void editProfileWithACountry() {
        ActivityController<HomeTabActivity> home = accountTab();
        HomeTabActivity tabs = home.get();
        String email = registerFromAccountTab(home, "profile");
        EditProfileActivity edit = openProfile(tabs);
        // A new account's nickname is expected to be the part of the email before '@'.
        assertEquals(email.substring(0, email.indexOf('@')), ((EditText) edit.findViewById(R.id.et_edit_profile_nickName)).getText().toString());

        ((EditText) edit.findViewById(R.id.et_edit_profile_firstName)).setText("Ann");
        ((EditText) edit.findViewById(R.id.et_edit_profile_lastName)).setText("Lee");
        edit.findViewById(R.id.rbtn_edit_profile_female).performClick();
        edit.findViewById(R.id.rl_edit_profile_country).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The request code is checked so the result fed back below matches what the screen asked
        // for.
        assertEquals(666, pick.requestCode);
        CountryActivity countries = Robolectric.buildActivity(CountryActivity.class, pick.intent).setup().get();
        RecyclerView list = countries.findViewById(R.id.rv_countries);
        StubShop.await("countries", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        idle();
        // The first country row is picked. Its name is read from the "countryName" extra of the
        // result, not hard-coded.
        list.getChildAt(0).performClick();
        assertTrue(countries.isFinishing());
        Intent chosen = shadowOf(countries).getResultIntent();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        assertEquals(chosen.getStringExtra("countryName"), ((TextView) edit.findViewById(R.id.tv_edit_profile_country)).getText().toString());

        edit.findViewById(R.id.btn_edit_profile_save).performClick();
        // Saving is asynchronous, and the screen finishing marks that the save is done.
        StubShop.await("saved", edit::isFinishing);

        // A newly built screen shows that the values came back from storage, not from the first
        // screen's views.
        EditProfileActivity again = openProfile(tabs);
        assertEquals("Ann", ((EditText) again.findViewById(R.id.et_edit_profile_firstName)).getText().toString());
        assertEquals("Lee", ((EditText) again.findViewById(R.id.et_edit_profile_lastName)).getText().toString());
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.rbtn_edit_profile_female)).isChecked());
        assertEquals(chosen.getStringExtra("countryName"), ((TextView) again.findViewById(R.id.tv_edit_profile_country)).getText().toString());
    }

    /**
     * Fills the three fields, taps modify and lets the main looper run, so any toast from a local
     * check is already shown.
     */
    private static void change(ModifyPasswordActivity screen, String old, String pwd, String confirm) {
        ((EditText) screen.findViewById(R.id.et_modify_password_original)).setText(old);
        ((EditText) screen.findViewById(R.id.et_modify_password_new)).setText(pwd);
        ((EditText) screen.findViewById(R.id.et_modify_password_confirm)).setText(confirm);
        screen.findViewById(R.id.btn_modify_password_modify).performClick();
        idle();
    }

    /** Change password from the profile: the screen's rules, the stand-in's check of the current one, then the new one logs in. */
    @Test
    public void changePasswordRules() {
        ActivityController<HomeTabActivity> home = accountTab();
        HomeTabActivity tabs = home.get();
        String email = registerFromAccountTab(home, "password");
        EditProfileActivity edit = openProfile(tabs);
        edit.findViewById(R.id.rl_changePassword).performClick();
        ModifyPasswordActivity screen = started(ModifyPasswordActivity.class);

        // The local rules are tried one at a time: a too-short new password, a confirmation that
        // does not match, and a new password equal to the old one. Each is answered with its toast
        // at once.
        change(screen, PASSWORD, "short", "short");
        assertEquals(screen.getString(R.string.new_password_is_too_short), ShadowToast.getTextOfLatestToast());
        change(screen, PASSWORD, "newsecret1", "newsecret2");
        assertEquals(screen.getString(R.string.passwords_inconsistent), ShadowToast.getTextOfLatestToast());
        change(screen, PASSWORD, PASSWORD, PASSWORD);
        assertEquals(screen.getString(R.string.the_same), ShadowToast.getTextOfLatestToast());
        change(screen, "notmine1", "newsecret1", "newsecret1");
        // The wrong current password gets past the local rules and is refused by the server
        // asynchronously, so the toast is awaited instead of asserted.
        StubShop.await("refusal", () -> "The current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        change(screen, PASSWORD, "newsecret1", "newsecret1");
        StubShop.await("change", screen::isFinishing);
        assertEquals(screen.getString(R.string.modifyPasswordSuccess), ShadowToast.getTextOfLatestToast());

        com.cydavo.ttshop.datacontrol.DataControl.getInstance().logout();
        // After logout, pause and resume let the home screen refresh its logged-out state. It is
        // paused again before the sign-in screen opens.
        home.pause().resume();
        idle();
        home.pause();
        com.cydavo.shop.pages.login.LoginOrRegistActivity login = openSignIn(tabs);
        // Logging in with the new password finishing the login screen proves the change was
        // stored.
        logIn(dialog(), email, "newsecret1");
        StubShop.await("log in with the new password", login::isFinishing);
    }

    /** Avatar from the album: picked, cropped (the host's media store answers with the file), uploaded and saved; pictures decoded as the start does. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void avatarFromTheAlbumIsUploaded() throws Exception {
        ActivityController<HomeTabActivity> home = accountTab();
        HomeTabActivity tabs = home.get();
        registerFromAccountTab(home, "avatar");
        EditProfileActivity edit = openProfile(tabs);
        // Storage permission is granted before the tap; otherwise the album option may not start
        // the pick.
        shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        edit.findViewById(R.id.rl_head).performClick();
        // The head row opens a popup window, and its albums entry starts the ACTION_PICK checked
        // below.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.albums).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(android.content.Intent.ACTION_PICK, pick.intent.getAction());

        // the album hands back a picture, and the crop app writes its square into the media entry it was given
        android.net.Uri picked = android.net.Uri.fromFile(new java.io.File(edit.getCacheDir(), "album-photo.jpg"));
        // The picked file is never created; only its URI is passed on to the crop step.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request's EXTRA_OUTPUT is a media store URI. Its DATA column gives the file
        // path where a crop app would write, and the test writes there itself.
        android.net.Uri output = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // A 300 by 300 bitmap is saved as JPEG at quality 90 to act as the cropped picture the
        // activity will read.
        android.graphics.Bitmap square = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        square.eraseColor(0xFF3366CC);
        java.io.File target;
        try (android.database.Cursor entry = app().getContentResolver().query(output,
                new String[]{android.provider.MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(entry.moveToFirst());
            target = new java.io.File(entry.getString(0));
        }
        // The parent folder of that path is created first, since the FileOutputStream would fail
        // if it did not exist.
        target.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(target)) {
            square.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries an empty intent; the activity is expected to take the picture
        // from the output URI it passed, not from the result.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload is done once the private avatarUrl field, read by reflection, is no longer
        // null.
        StubShop.await("upload", () -> com.cydavo.ttshop.datacontrol.DataControl.getInstance().getUser() != null
                && edit.findViewById(R.id.iv_user_center_head) != null && uploaded(edit) != null);

        ((EditText) edit.findViewById(R.id.et_edit_profile_firstName)).setText("Bo");
        ((EditText) edit.findViewById(R.id.et_edit_profile_lastName)).setText("Ng");
        edit.findViewById(R.id.btn_edit_profile_save).performClick();
        StubShop.await("saved", edit::isFinishing);
        // Pause and resume make the home screen reload the user, whose avatar URL is then expected
        // to contain the uploaded path.
        home.pause().resume();
        // String.valueOf turns a null avatar URL into "null", so the await keeps waiting instead
        // of throwing.
        StubShop.await("avatar at the stand-in", () -> String.valueOf(
                com.cydavo.ttshop.datacontrol.DataControl.getInstance().getUser().getAvatarUrl()).contains("/upload/upload-"));
    }

    private static String uploaded(EditProfileActivity edit) {
        try {
            // Reads the screen's private avatarUrl through reflection; if the field is renamed or
            // removed, the AssertionError makes the test fail with the cause attached.
            java.lang.reflect.Field f = EditProfileActivity.class.getDeclaredField("avatarUrl");
            f.setAccessible(true);
            return (String) f.get(edit);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

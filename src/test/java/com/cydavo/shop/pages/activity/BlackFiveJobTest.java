/*
 * Exercises the event game on Robolectric against the local StubShop server. The first test signs
 * in with an activated account, reports a 40-point turn, finds the Category tab's banner that
 * opens BlackFiveActivity, and checks the masked rank, local turns, the closed-window toasts, the
 * points dialog and the task list. The second checks that play is refused for a logged-out user
 * and for an unactivated email. The third sets the HalloweenPrefs store directly to check how
 * refreshActivityState treats a stale started flag and a changed event marker.
 */
package com.cydavo.shop.pages.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.requestnew.ThreeLogiinReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.GameRankEntityRes;
import com.cydavo.shop.base.entity.response.UserEntityRes;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.HalloweenPrefs;
import com.cydavo.ttshop.api2.GameApi;
import com.cydavo.ttshop.api2.UserApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.util.UserMapper;
import com.cydavo.ttutil.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Event game: the Category tab's game banner opens BlackFiveActivity, which shows the players'
 * ranks, the turns left and the player's points from the stand-in. Its dates (November 2017) are
 * in the code and stay in force, so today the spinner and the redeem button say the event is
 * closed.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackFiveJobTest {

    @Test
    public void gameBannerOpensTheEventWithRanksAndPointsAndItIsClosedToday() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        // Signs in first so the turn reported next is recorded against this user.
        String email = signInActivated();
        boolean[] scored = {false};
        GameApi.reportTurnPoints(40, listener(() -> scored[0] = true), "turn");
        StubShop.await("a turn of 40 points", () -> scored[0]);

        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        // the Account tab learns from the profile that the email is activated
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).select();
        StubShop.await("activated", () -> DataControl.getInstance().getUser().isBactivated());
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        View right = home.findViewById(R.id.rv_catrgory_right);
        // The banner sits inside the right-hand list, so it is found by a recursive search once
        // that list has bound it.
        StubShop.await("category banner", () -> find(right, R.id.icv_home_banner) != null);
        ViewPager pages = find(right, R.id.icv_home_banner).findViewById(R.id.vp_pager);
        Intent toGame = null;
        // Each banner page is clicked in turn and the recorded start read; starts of other screens
        // are consumed and skipped until one targets BlackFiveActivity.
        for (int i = 0; i < pages.getChildCount() && toGame == null; i++) {
            pages.getChildAt(i).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(BlackFiveActivity.class.getName())) {
                toGame = next;
            }
        }
        assertNotNull("no banner opened the game", toGame);

        BlackFiveActivity game = Robolectric.buildActivity(BlackFiveActivity.class, toGame).setup().get();
        RecyclerView ranks = game.findViewById(R.id.rc_rank);
        String masked = email.charAt(0) + "***" + email.substring(email.indexOf('@'));
        StubShop.await("the ranks", () -> ranks.getAdapter() != null && rankHas(ranks, masked, 40));
        assertEquals(String.valueOf(HalloweenPrefs.getActivityNum()), text(game, R.id.tv_turn_frequency));   // local turns for the day
        // The timer reads 15s when turns remain and 0s when none do.
        assertEquals(HalloweenPrefs.getActivityNum() > 0 ? "15s" : "0s", text(game, R.id.tv_time));

        // closed: the spinner stays locked and dimmed, redeeming is refused
        game.findViewById(R.id.iv_game_play).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The game time will be from 2017/11/22"));
        // The spinner's alpha stays at or below 0.5 while closed.
        assertFalse(game.findViewById(R.id.myRotatView).getAlpha() > 0.5f);
        game.findViewById(R.id.btn_change).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The redeem time will be from 2017/11/29"));

        // my points: the stand-in's game points and the turn records
        game.findViewById(R.id.btn_my_points).performClick();
        Dialog points = ShadowDialog.getLatestDialog();
        StubShop.await("my points", () -> "40".equals(((TextView) points.findViewById(R.id.tv_total_score)).getText().toString()));
        RecyclerView records = points.findViewById(R.id.rc_my_score);
        // One record, for the single 40-point turn reported at the start.
        assertEquals(1, records.getAdapter().getItemCount());

        // more chances: the three tasks
        game.findViewById(R.id.rle_get_chances).performClick();
        RecyclerView tasks = ShadowDialog.getLatestDialog().findViewById(R.id.rv_task);
        assertEquals(3, tasks.getAdapter().getItemCount());
    }

    /** Logged out, play asks to log in; a user without an activated email is asked to activate it. */
    @Test
    public void playAsksToLogInOrToActivateTheEmail() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        // With no user, playGame returns false and starts the login screen.
        DataControl.getInstance().logout();
        BlackFiveActivity game = Robolectric.buildActivity(BlackFiveActivity.class).setup().get();
        assertFalse(game.playGame());
        assertEquals(LoginOrRegistActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // logIn makes an account whose email is not activated, so play is refused again, this time
        // with a dialog; idling lets the dialog show before it is read.
        com.cydavo.shop.pages.home.CartJobTest.logIn("game" + System.nanoTime() + "@test.example");
        assertFalse(game.playGame());
        shadowOf(getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_message);
        assertEquals(app.getString(R.string.activate_email), message.getText().toString());
    }

    /**
     * The event's window is checked against the clock at each start: a stale "started" mark is
     * turned off outside the dates, and a new marker resets the day's turns once.
     */
    @Test
    public void theWindowIsCheckedAtEachStartAndANewMarkerResetsTheTurnsOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // A marker other than the current event's, a stale started flag and zero turns set up the
        // case refreshActivityState must correct.
        SharedPrefsUtil.putString(app, "halloween_lock", "activity", "older-event");
        SharedPrefsUtil.putBoolean(app, "halloween_lock", "halloween_start", true);
        SharedPrefsUtil.putInt(app, "halloween_lock", "activity_num", 0);
        HalloweenPrefs.refreshActivityState();
        assertFalse(HalloweenPrefs.isHalloweenStarted());
        assertFalse(HalloweenPrefs.isInActivityPeriod());
        // The new marker resets the turns to 2 and, outside the dates, clears the started flag.
        assertEquals(2, HalloweenPrefs.getActivityNum());

        HalloweenPrefs.decrementActivityNum();
        HalloweenPrefs.refreshActivityState();
        // A second refresh with the marker now stored does not reset the count again, so the
        // decrement to 1 stays.
        assertEquals("the same marker keeps the count", 1, HalloweenPrefs.getActivityNum());
        // closed: the daily reset of turns and locks does not run
        assertFalse(HalloweenPrefs.isIntermittentNext());
        assertFalse(HalloweenPrefs.isSearchLocked());
    }

    /**
     * Scans the rank adapter's data for a row whose email equals the masked address and whose turn
     * count equals the given points.
     */
    private static boolean rankHas(RecyclerView ranks, String email, int points) {
        for (Object item : ((com.cydavo.shop.pages.adapter.GameRankAdapter) ranks.getAdapter()).getData()) {
            GameRankEntityRes rank = (GameRankEntityRes) item;
            if (email.equals(rank.getEmail()) && rank.getTurnCount() == points) {
                return true;
            }
        }
        return false;
    }

    /** Facebook sign-in through the stand-in: such accounts come with an activated email. */
    private static String signInActivated() {
        // A third-party sign-in with a fresh token; the returned user is logged into DataControl
        // and its email returned once the callback has run.
        ThreeLogiinReqEntity req = new ThreeLogiinReqEntity();
        req.setType("facebook");
        req.setAuthtoken("fb-" + System.nanoTime());
        String[] email = new String[1];
        UserApi.loginWithThirdParty(req, new ResultListener<InfoBaseJsonForNew<UserEntityRes>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<UserEntityRes> data) {
                DataControl.getInstance().login(UserMapper.toUserEntity(data.getData()), false);
                email[0] = data.getData().getEmail();
            }

            @Override
            public void onError(int re, int errCode, String msg, InfoBaseJsonForNew<UserEntityRes> data) {
                throw new AssertionError(msg);
            }
        }, "signin");
        StubShop.await("signed in", () -> email[0] != null);
        return email[0];
    }

    /**
     * Builds a listener that runs done on success and fails with the server's message on error,
     * for any response data type.
     */
    private static <T> ResultListener<InfoBaseJsonForNew<T>> listener(Runnable done) {
        return new ResultListener<InfoBaseJsonForNew<T>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<T> data) {
                done.run();
            }

            @Override
            public void onError(int re, int errCode, String msg, InfoBaseJsonForNew<T> data) {
                throw new AssertionError(msg);
            }
        };
    }

    /**
     * Depth-first search that returns the root itself on a match, otherwise the first match in
     * child order, or null if none.
     */
    private static View find(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

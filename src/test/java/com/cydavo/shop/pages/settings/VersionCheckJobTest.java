/*
 * Checks the version check against the server's appVersion data. Unchanged data (code 1) means "no
 * update". For the update cases, a second ShopServer is started from a copy of the data file with
 * code 2, and UpdateAgent's static updateUrl is pointed at it; @After stops that server and
 * restores the URL. The tests follow an update from the dialog to the DownloadManager request and
 * on to the installer intent. They also check that an ignored version is not offered again by
 * home's own check.
 */
package com.cydavo.shop.pages.settings;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydavo.http.HttpManager;
import com.cydavo.online.UpdateAgent;
import com.cydavo.online.receiver.TTOnlineDownLoadBroadcastReceiver;
import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.home.HomeTabActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.OkHttpClient;
import shopserver.ShopServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The version check from the settings screen against the stand-in's version data
 * (appVersion in its data file, code 1, the app's own version code; a copy with code 2 announces an update).
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckJobTest {

    /**
     * The second server and the URL it replaced are set only by newerVersionOnTheServer and are
     * read back in stopNewer.
     */
    private ShopServer newer;
    private String updateUrl;

    /** The update check asks a second stand-in started from a copy of the data file whose appVersion is 2 ("1.1"). */
    private void newerVersionOnTheServer() throws IOException {
        File data = File.createTempFile("catalog", ".json");
        data.deleteOnExit();
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/catalog.json")), StandardCharsets.UTF_8);
        // The replace matches only this exact compact text. If the file's appVersion were written
        // differently, the copy would still say code 1 and no update would be offered.
        Files.write(data.toPath(), json.replace("\"appVersion\":{\"code\":1,\"version\":\"1.0\"",
                "\"appVersion\":{\"code\":2,\"version\":\"1.1\"").getBytes(StandardCharsets.UTF_8));
        newer = ShopServer.start(0, data);
        // The old URL is saved so stopNewer can restore the static field for later tests.
        updateUrl = UpdateAgent.updateUrl;
        UpdateAgent.updateUrl = newer.getBaseUrl() + "app/appNewVersion";
    }

    @After
    public void stopNewer() {
        // Tests that never started the second server leave the URL alone.
        if (newer != null) {
            newer.stop();
            UpdateAgent.updateUrl = updateUrl;
        }
    }

    /**
     * Waits until the latest dialog is showing and contains the "update now" button, then returns
     * it.
     */
    private static Dialog awaitUpdateDialog() {
        StubShop.await("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_now) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the update client has no call left and the main looper has run their answers. */
    private static void awaitUpdateCalls() {
        // The update client is private in HttpManager, so it is read by reflection. Waiting for
        // zero running and zero queued calls plus an idle main looper gives a point where no
        // dialog can still appear.
        try {
            Field field = HttpManager.class.getDeclaredField("okHttpClient");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(HttpManager.getInstance());
            StubShop.await("the update check", () -> client.dispatcher().runningCallsCount() == 0
                    && client.dispatcher().queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An installed version older than the stand-in's shows the dialog; "update now" downloads and the receiver installs. */
    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        newerVersionOnTheServer();
        SettingsActivity settings = SettingsJobTest.openSettings();
        settings.findViewById(R.id.rl_version).performClick();
        VersionCheckActivity check = SettingsJobTest.next(VersionCheckActivity.class);
        check.findViewById(R.id.btn_check).performClick();

        Dialog dialog = awaitUpdateDialog();
        assertEquals("1.1", ((TextView) dialog.findViewById(R.id.tv_latest_version)).getText().toString());
        assertEquals("Faster search and a new cart.", ((TextView) dialog.findViewById(R.id.tv_update_message)).getText().toString());
        dialog.findViewById(R.id.btn_update_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // The download id is read from the receiver's preferences under its own key, with 0 if
        // nothing was stored. That id looks up the request in the shadow DownloadManager.
        long id = app.getSharedPreferences(TTOnlineDownLoadBroadcastReceiver.prefsName, Context.MODE_PRIVATE)
                .getLong(TTOnlineDownLoadBroadcastReceiver.downloadIdKey, 0L);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertNotNull("nothing handed to the DownloadManager", request);
        assertEquals("http://app.shop.example/download/shop-latest.apk", shadowOf(request).getUri().toString());

        // The completion broadcast is sent to this package with the same id, and the receiver must
        // answer with an ACTION_VIEW intent of the APK MIME type.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull("no install hand-off", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Up to date: the check says so. An ignored version is kept: home's own check shows it no more. */
    @Test
    public void latestVersionAndIgnoredVersion() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        VersionCheckActivity check = Robolectric.buildActivity(VersionCheckActivity.class).setup().get();
        check.findViewById(R.id.btn_check).performClick();
        StubShop.await("the answer", () -> ShadowToast.getLatestToast() != null);
        // Against the unchanged data, the check reports "no update" with a toast.
        assertEquals(check.getString(R.string.no_update), ShadowToast.getTextOfLatestToast());

        newerVersionOnTheServer();
        // READ_EXTERNAL_STORAGE is granted before home is built, and home's own check then shows
        // the update dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(HomeTabActivity.class).setup();
        Dialog dialog = awaitUpdateDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_ignore).getVisibility());
        // The ignore box is ticked and "not now" closes the dialog; version 2 must then be
        // recorded as ignored, and no download or install activity is started.
        dialog.findViewById(R.id.ll_ignore).performClick();
        dialog.findViewById(R.id.btn_not_now).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(UpdateAgent.isVersionIgnored(app, 2));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Only dialogs shown after this count are inspected, and once every update call has ended
        // none of them may be the update dialog.
        int before = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(HomeTabActivity.class).setup();
        awaitUpdateCalls();
        for (Dialog shown : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
            assertNull(shown.findViewById(R.id.btn_update_now));
        }
    }
}

/*
 * Drives picture search end to end under Robolectric. openSearch reaches the search screen from
 * the home tab, tapRightEdge taps the search box at its right edge to open the camera screen, and
 * galleryImage writes a one-colour PNG that is handed back as the gallery's pick result. The first
 * test follows that image through the upload screen to the picture goods list and waits for labels
 * and goods from StubShop. The second builds the list directly with chosen labels and checks that
 * moving chips fetches goods again and that loading more past the last page adds nothing. Both
 * tests call StubShop.start before any screen is built.
 */
package com.cydavo.shop.pages.goods.act;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.pages.settings.SettingsJobTest;
import com.cydavo.shop.widgets.SearchEditView;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picture search from the search screen's camera icon, with a gallery image. The labels come
 * from the stand-in of Google's labelling service (the shop stand-in's v1/images:annotate), which
 * the app reaches through its saved root URL.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureSearchJobTest {

    /**
     * Camera and storage permissions are granted before the home screen is built, so the camera
     * and gallery steps later in the flow find them already granted.
     */
    static SearchActivity openSearch(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        // Idling runs the home screen's posted startup work, and clearing the started activities
        // afterwards drops any launched during setup, so only the launch caused by the search
        // click stays queued.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.ll_search).performClick();
        return SettingsJobTest.next(SearchActivity.class);
    }

    /**
     * Writes a 64x48 bitmap filled with one colour to a temporary PNG and returns its file URI,
     * which stands as the gallery's chosen image; the file is deleted when the JVM exits.
     */
    static Uri galleryImage(int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("gallery", ".png");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Gives the view an exact 600x80 layout so touch coordinates are fixed, then sends a down and
     * an up at x=596, y=40, four pixels inside the right edge and vertically centred; the test
     * relies on this spot opening the camera screen.
     */
    static void tapRightEdge(View view) {
        view.requestFocus();
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 80);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 596, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 596, 40, 0));
        // Idling lets the click's posted work and the activity start run before the caller looks
        // for the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleryImageGetsLabelsAndTheGoodsOfTheFirst() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        SearchActivity search = openSearch(app);
        SearchEditView box = search.findViewById(R.id.search_edit);
        // Registers one back-facing camera with ShadowCamera so the camera screen finds a camera
        // on a host that has none.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        tapRightEdge(box);
        CameraImageActivity camera = SettingsJobTest.next(CameraImageActivity.class);

        // The photo icon asks for a gallery image through an ACTION_PICK intent, and the test
        // answers it with a red image as a successful result.
        camera.findViewById(R.id.iv_photo).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryImage(Color.RED)));
        // Receiving the picked image moves on to the upload screen and finishes the camera screen.
        UploadingImageActivity uploading = SettingsJobTest.next(UploadingImageActivity.class);
        assertTrue(camera.isFinishing());
        // Window focus is sent by hand before waiting; the test expects the upload to go ahead
        // from this point.
        uploading.onWindowFocusChanged(true);

        // Each poll idles the main looper so callbacks of the reply run on the main thread, until
        // the upload screen finishes on its way to the goods list.
        StubShop.await("the labels", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return uploading.isFinishing();
        });
        PictureGoodsListActivity list = SettingsJobTest.next(PictureGoodsListActivity.class);
        Intent labels = list.getIntent();
        // The labels travel in the list's intent: exactly one starts selected and the rest, at
        // least one, start unselected.
        assertEquals(1, labels.getStringArrayListExtra("selected").size());
        assertTrue(labels.getStringArrayListExtra("unselected").size() > 0);
        RecyclerView goods = list.findViewById(R.id.rv_goods);
        // Goods are fetched for the selected label, and the wait ends once the adapter has any
        // item.
        StubShop.await("goods of " + labels.getStringArrayListExtra("selected"), () -> goods.getAdapter().getItemCount() > 0);
    }

    /**
     * Builds the goods list screen directly with one selected label and the given unselected ones,
     * under the same extras the upload screen passes, with has_data set true, skipping the camera
     * and upload steps.
     */
    private static PictureGoodsListActivity labelled(String selected, String... unselected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureGoodsListActivity.class)
                .putExtra("has_data", true)
                .putStringArrayListExtra("selected", new ArrayList<>(Arrays.asList(selected)))
                .putStringArrayListExtra("unselected", new ArrayList<>(Arrays.asList(unselected)));
        return Robolectric.buildActivity(PictureGoodsListActivity.class, intent).setup().get();
    }

    /** Chips move between the strips and search again with the selected ones; past the last page nothing is asked. */
    @Test
    public void chipsSearchAgainAndGoodsPage() {
        StubShop.start(RuntimeEnvironment.getApplication());
        PictureGoodsListActivity list = labelled("Headphones", "Audio", "Nimbus");
        RecyclerView goods = list.findViewById(R.id.rv_goods);
        RecyclerView selected = list.findViewById(R.id.rv_selected);
        RecyclerView unselected = list.findViewById(R.id.rv_unselected);
        StubShop.await("headphones", () -> goods.getAdapter().getItemCount() > 0);
        int headphones = goods.getAdapter().getItemCount();

        // Clicking an unselected chip adds it to the selected strip, giving two; clicking a
        // selected chip removes it, leaving only Audio at position 0.
        SettingsJobTest.clickItem(unselected, "Audio");
        assertEquals(2, selected.getAdapter().getItemCount());
        SettingsJobTest.clickItem(selected, "Headphones");
        assertEquals(1, selected.getAdapter().getItemCount());
        assertEquals("Audio", SettingsJobTest.text(selected, 0));
        // The search for Audio alone must return more goods than Headphones did, which tells the
        // new result apart from the old list.
        StubShop.await("audio", () -> goods.getAdapter().getItemCount() > headphones);

        int audio = goods.getAdapter().getItemCount();
        BGARefreshLayout refresh = list.findViewById(R.id.goods_grid_refresh);
        // On the Audio result no further page is expected, so loading more shows the no-data toast
        // and the item count stays the same.
        refresh.beginLoadingMore();
        assertEquals(list.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(audio, goods.getAdapter().getItemCount());
    }
}

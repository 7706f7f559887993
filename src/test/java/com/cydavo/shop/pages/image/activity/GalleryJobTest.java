/*
 * Robolectric test of ImageSelectActivity and ImagePreviewActivity against a media store built
 * from the IMAGES table. picker registers MediaStoreProvider under MediaStore.AUTHORITY and opens
 * the picker with a key_max limit. The provider filters rows by album when a selection is given
 * and sorts them by date added. tap lays out the image grid, clicks one cell and drains the main
 * looper. The first test checks the selection limit, the preview intent and the returned result;
 * the second checks the album list, switching albums and that the switch leaves nothing to return.
 */
package com.cydavo.shop.pages.image.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.pages.image.entity.ImageEntity;
import com.cydavo.shop.pages.settings.SettingsJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery picker over the device's media store (here a content provider holding six
 * images in two albums, one too small to list), and the preview of the picked images.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobTest {

    /** The device's images: path, album, date added, size. */
    private static final Object[][] IMAGES = {
            {"/sdcard/DCIM/Camera/a.jpg", "Camera", 100L, 200000L},
            {"/sdcard/DCIM/Camera/b.jpg", "Camera", 300L, 300000L},
            {"/sdcard/DCIM/Camera/c.jpg", "Camera", 500L, 250000L},
            {"/sdcard/Pictures/Screenshots/d.png", "Screenshots", 200L, 90000L},
            {"/sdcard/Pictures/Screenshots/e.png", "Screenshots", 400L, 80000L},
            {"/sdcard/Pictures/Screenshots/tiny.png", "Screenshots", 600L, 5000L},
    };

    /** Answers MediaStore image queries from IMAGES with the projection, album selection and date order asked for. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Returning true reports that the provider loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Any non-null selection is matched as an album name against args[0], whatever its text; a
         * null selection returns every image. With a sort order, rows go by date added ascending
         * and are reversed when the order ends with desc, so the full table comes back as
         * tiny(600), c(500), e(400), b(300), d(200), a(100).
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<Object[]> rows = new ArrayList<>();
            for (Object[] image : IMAGES) {
                if (selection == null || image[1].equals(args[0])) {
                    rows.add(image);
                }
            }
            if (sortOrder != null) {
                rows.sort(Comparator.comparingLong(r -> (Long) r[2]));
                if (sortOrder.endsWith("desc")) {
                    java.util.Collections.reverse(rows);
                }
            }
            // Each projected column is looked up among the four known columns; a column outside
            // them gives index -1, and reading that index throws ArrayIndexOutOfBoundsException.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<String> columns = Arrays.asList(MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[columns.indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as an image type.
            return "image/*";
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The provider is registered before the activity is built, so the activity's first media query
     * already reaches it.
     */
    private static ImageSelectActivity picker(int max) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider());
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(ImageSelectActivity.class,
                new Intent(app, ImageSelectActivity.class).putExtra("key_max", max)).setup().get();
    }

    /**
     * Delegates to StubShop.await, so this test waits the same way as the shop tests.
     */
    private static void await(String what, java.util.function.BooleanSupplier condition) {
        com.cydavo.shop.StubShop.await(what, condition);
    }

    /**
     * measure(0, 0) passes unspecified specs; the 1080x4000 layout then creates view holders for
     * the positions tapped, which findViewHolderForAdapterPosition needs.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksUpToTheMaximumPreviewsAndReturnsThem() {
        ImageSelectActivity picker = picker(2);
        RecyclerView images = picker.findViewById(R.id.image_selector_recycler_view);
        // The test expects 5 cells from the six IMAGES rows.
        await("the device's images", () -> images.getAdapter().getItemCount() == 5);

        // In descending date order the first three cells are c, e and b; with a maximum of 2, the
        // tap on b is expected to add nothing.
        tap(images, 0);
        tap(images, 1);
        tap(images, 2);
        picker.findViewById(R.id.image_selector_preview_ar).performClick();
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Arrays.asList("file:///sdcard/DCIM/Camera/c.jpg", "file:///sdcard/Pictures/Screenshots/e.png"),
                preview.getStringArrayListExtra("images"));
        ImagePreviewActivity pages = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        ViewPager pager = pages.findViewById(R.id.image_preview_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Moving to page 1 shows that both pages of the pager can be reached.
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());

        // clickMenuItem returns true when the item was handled; the result must then carry the two
        // picked images, c first.
        assertTrue(shadowOf(picker).clickMenuItem(R.id.action_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<ImageEntity> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("images");
        assertEquals(2, picked.size());
        assertEquals("file:///sdcard/DCIM/Camera/c.jpg", picked.get(0).getFileUri());
    }

    /** Albums by bucket with the recent-photos entry first; switching album reloads and clears the selection. */
    @Test
    public void albumsSwitchAndClearTheSelection() {
        ImageSelectActivity picker = picker(3);
        RecyclerView images = picker.findViewById(R.id.image_selector_recycler_view);
        RecyclerView albums = picker.findViewById(R.id.image_selector_album_recycler_view);
        // 3 albums are expected, which are the recent-photos entry plus Camera and Screenshots,
        // while the grid still shows the 5 recent images.
        await("albums", () -> albums.getAdapter().getItemCount() == 3 && images.getAdapter().getItemCount() == 5);
        tap(images, 0);

        picker.findViewById(R.id.image_selector_album_ar).performClick();
        assertEquals(picker.getString(R.string.recent_photos), SettingsJobTest.text(albums, 0));
        // The album is picked by its displayed name; after that, the album button must show the
        // same name.
        SettingsJobTest.clickItem(albums, "Screenshots");
        assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.image_selector_album_ar)).getText().toString());
        // Screenshots holds d, e and tiny, and the test expects 2 cells for that album.
        await("the album's images", () -> images.getAdapter().getItemCount() == 2);
        assertTrue(shadowOf(picker).clickMenuItem(R.id.action_ok));
        // RESULT_CANCELED shows that the image tapped before the switch was no longer selected.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}

/*
 * Tests the QR scanner reached from the search screen without a real camera. frame builds an NV21
 * preview buffer with a QR code drawn into it, camera opens a shadow back camera whose preview
 * size matches that buffer, and scan hands a frame to the scanner view and expects the scanner to
 * finish. One test sends plain text back to the search screen and checks that a dialog shows it.
 * The other checks that a blank frame leaves the scanner open, and that a product link opens the
 * goods detail with its id instead of returning a result.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.settings.SettingsJobTest;
import com.cydavo.shop.widgets.zxing.ZXingScannerView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scanner from the search screen. The host has no camera, so the test hands
 * ZXingScannerView a preview frame (NV21, as the camera delivers it) holding a QR code, and the
 * view decodes it with zxing as it would a camera frame.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanJobTest {

    /**
     * Preview size in pixels, shared by frame and camera so the buffer's length matches the
     * preview size set on the camera handed to the view.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    /** A camera preview frame: the QR code in the luminance plane, grey chroma. */
    static byte[] frame(String text) throws WriterException {
        // The code is rendered into a 300x300 matrix; both frame sides exceed 300, so it fits
        // whole in the centre.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 is a full-size luminance plane followed by interleaved chroma at quarter
        // resolution, so the buffer holds 640*480*3/2 = 460800 bytes.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        // Luminance starts all white, and the chroma bytes after WIDTH*HEIGHT are set to the
        // neutral value 128, so the frame carries no colour.
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        // Centres the code: its top-left corner lands at (170, 90), since (640-300)/2 = 170 and
        // (480-300)/2 = 90.
        int left = (WIDTH - 300) / 2;
        int top = (HEIGHT - 300) / 2;
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Each set module becomes a black luminance byte at row top+y, column left+x; the
                // chroma plane is left untouched.
                if (code.get(x, y)) {
                    nv21[(top + y) * WIDTH + left + x] = 0;
                }
            }
        }
        return nv21;
    }

    /**
     * Registers a back camera, opens it and sets its preview size to the frame's size, so the view
     * gets this camera along with each frame.
     */
    static Camera camera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);
        return camera;
    }

    /**
     * Clicks the scanner icon, feeds one coded frame to the view and idles the main looper so work
     * posted by the decode runs; the scan must finish the scanner.
     */
    private static RQScannerActivity scan(SearchActivity search, String text) throws WriterException {
        search.findViewById(R.id.iv_rqcode).performClick();
        RQScannerActivity scanner = SettingsJobTest.next(RQScannerActivity.class);
        ZXingScannerView view = scanner.findViewById(R.id.scanner);
        view.onPreviewFrame(frame(text), camera());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        return scanner;
    }

    @Test
    public void scannedTextComesBackToTheSearchScreen() throws WriterException {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        SearchActivity search = PictureSearchJobTest.openSearch(app);
        RQScannerActivity scanner = scan(search, "https://www.example.org/spring-sale");
        // Plain text comes back as RESULT_OK, and the test passes the scanner's result to the
        // search screen by hand against the intent it started for a result.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent started = shadowOf(search).peekNextStartedActivityForResult().intent;
        shadowOf(search).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The search screen shows the scanned text as the title of a dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("https://www.example.org/spring-sale", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }

    /** A product link opens that product's detail and sends no text back; a frame with no code is passed over. */
    @Test
    public void productLinkOpensItsDetail() throws WriterException {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        SearchActivity search = PictureSearchJobTest.openSearch(app);

        search.findViewById(R.id.iv_rqcode).performClick();
        RQScannerActivity blank = SettingsJobTest.next(RQScannerActivity.class);
        // A frame of uniform grey holds no code, so the scanner must stay open; it is then
        // finished by hand before the second scan.
        byte[] empty = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(empty, (byte) 200);
        ((ZXingScannerView) blank.findViewById(R.id.scanner)).onPreviewFrame(empty, camera());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!blank.isFinishing());
        blank.finish();

        RQScannerActivity scanner = scan(search, "https://m.cydavo.example/goods?listid=P1001");
        // A link with a listid query value starts GoodsDetailActivity with that value as gid, and
        // the scanner ends with RESULT_CANCELED and no result intent.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P1001", detail.getStringExtra("gid"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertNull(shadowOf(scanner).getResultIntent());
    }
}

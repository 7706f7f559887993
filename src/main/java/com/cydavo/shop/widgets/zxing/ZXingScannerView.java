/*
 * Stacks a SurfaceView for the camera preview under a FinderView that darkens all but a centred
 * square. startCamera opens the camera, but the preview needs the surface as well, so both
 * startCamera and surfaceCreated call startPreview, which returns early until the camera and the
 * surface are both ready. Frames arrive one at a time through a one-shot preview callback that is
 * set again after each failed decode. The first decoded code releases the camera and is posted to
 * the main thread.
 */
package com.cydavo.shop.widgets.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Camera preview with a scanning frame that reads QR codes and bar codes with zxing. Each preview
 * frame is decoded within the frame's square; the first code read goes to the ResultHandler and
 * scanning stops until startCamera is called again. When no camera can be opened the view shows
 * only the frame.
 */
public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Receives the text of a code read by the scanner, on the main thread.
     */
    public interface ResultHandler {
        void handleResult(Result result);
    }

    /**
     * Null while closed or when opening failed; the methods that use this field check it for null
     * first.
     */
    private Camera camera;
    /**
     * Passed to Camera.open and Camera.getCameraInfo; never changed here.
     */
    private int cameraId = 0;
    /**
     * Set in startPreview and read by onPreviewFrame to decide whether a frame must be rotated.
     */
    private int displayOrientation = 0;
    /**
     * surfaceReady follows the surface callbacks; previewing keeps startPreview from starting the
     * preview twice.
     */
    private boolean surfaceReady = false;
    private boolean previewing = false;
    private final SurfaceView surfaceView;
    private final FinderView finderView;
    private final MultiFormatReader reader;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResultHandler resultHandler;

    public ZXingScannerView(Context context) {
        this(context, null);
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        finderView = new FinderView(context);
        addView(finderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The decoder tries only these formats, and TRY_HARDER favours accuracy over speed.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.CODE_39);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * Opens the back camera and starts the preview once the surface exists.
     */
    public void startCamera() {
        if (camera == null) {
            try {
                // On failure, for example when the camera is in use, camera stays null and
                // startPreview does nothing, so only the frame shows.
                camera = Camera.open(cameraId);
            } catch (Exception e) {
                camera = null;
            }
        }
        startPreview();
    }

    /**
     * Stops the preview and releases the camera.
     */
    public void stopCamera() {
        if (camera != null) {
            try {
                // Clears the callback first so no frame arrives for a camera being released.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Released even when stopping the preview threw.
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    private void startPreview() {
        if (camera == null || !surfaceReady || previewing) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when the device lists it; otherwise the default mode
            // stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            displayOrientation = getDisplayOrientation();
            camera.setDisplayOrientation(displayOrientation);
            camera.setPreviewDisplay(surfaceView.getHolder());
            // Only the next frame is delivered; onPreviewFrame asks again after each failed
            // decode, so frames are decoded one at a time.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
            // Set only on success, so after an exception a later call can try again.
            previewing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        // Surface.ROTATION_0..ROTATION_270 are 0..3, giving 0, 90, 180 or 270.
        int degrees = rotation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so its result is inverted: sensor orientation 270 at
            // rotation 0 gives 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: sensor orientation 90 with the screen at rotation 0 gives 90.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Returning here does not ask for another frame, so none arrive until startPreview sets
        // the callback again.
        if (resultHandler == null || data == null) {
            return;
        }
        Result result = null;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int width = size.width;
            int height = size.height;
            // A portrait screen sees the sensor turned by 90 degrees: turn the frame to match.
            if (displayOrientation == 90 || displayOrientation == 270) {
                data = rotate(data, width, height);
                int tmp = width;
                width = height;
                height = tmp;
            }
            // Same 3/4 rule as FinderView: a 720x1280 frame gives side 540, left 90, top 370.
            int side = Math.min(width, height) * 3 / 4;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(data, width, height, left, top, side, side, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            result = null;
        } catch (RuntimeException e) {
            result = null;
        } finally {
            // Clears the decoder state left by decodeWithState before the next frame.
            reader.reset();
        }
        if (result != null) {
            final Result found = result;
            // Releasing the camera here stops all further frames; the result is handed over on the
            // main thread.
            stopCamera();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (resultHandler != null) {
                        resultHandler.handleResult(found);
                    }
                }
            });
        } else if (this.camera != null) {
            // Decoding failed: ask for the next frame, unless the camera was released meanwhile.
            this.camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Turns the first width*height bytes, the Y plane, 90 degrees clockwise; the rest of the new
     * array stays zero. Pixel (x, y) moves to row x, column height-1-y of a height-wide image:
     * with width 4 and height 2, (1, 0) lands at index 3, row 1 column 1.
     */
    private static byte[] rotate(byte[] data, int width, int height) {
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        return rotated;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Restarting re-reads the display orientation and binds the preview to the changed
        // surface.
        stopPreview();
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open; only the preview stops until surfaceCreated starts it again.
        surfaceReady = false;
        stopPreview();
    }

    private void stopPreview() {
        if (camera != null && previewing) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        previewing = false;
    }

    /**
     * Darkens the preview outside the centre square the scanner reads, and draws the square's
     * border.
     */
    private static class FinderView extends View {
        private final Paint maskPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect frame = new Rect();

        FinderView(Context context) {
            super(context);
            maskPaint.setColor(Color.parseColor("#80000000"));
            borderPaint.setColor(Color.parseColor("#00C853"));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            // Same 3/4 square as onPreviewFrame, but in view pixels.
            int side = Math.min(width, height) * 3 / 4;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            frame.set(left, top, left + side, top + side);
            // Four bands around the square: full-width bands above and below, and side strips
            // between them.
            canvas.drawRect(0, 0, width, frame.top, maskPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
            canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
            canvas.drawRect(0, frame.bottom, width, height, maskPaint);
            canvas.drawRect(frame, borderPaint);
        }
    }
}

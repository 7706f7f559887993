package com.cydavo.shop.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Camera preview helpers: turns the preview to match the screen, picks a preview size for the
 * screen and turns a taken picture the same way as the preview.
 */
public class CameraHelper {

    private static CameraHelper instance;

    /**
     * Degrees the preview was last turned by with setDisplayOrientation; pictures are turned the
     * same way.
     */
    private int displayOrientation = 90;

    public static synchronized CameraHelper getInstance() {
        if (instance == null) {
            instance = new CameraHelper();
        }
        return instance;
    }

    /**
     * Turns the preview of the given camera so it stands upright for the activity's current
     * screen rotation.
     */
    public void setDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // the front camera's preview is mirrored
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        displayOrientation = result;
        camera.setDisplayOrientation(result);
    }

    /**
     * Of the camera's preview sizes, the one whose aspect ratio is nearest the screen's
     * (long side over short side), and of those the one nearest the screen's long side.
     */
    public static Camera.Size findOptimalSize(Camera camera, int width, int height) {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        double targetRatio = shortSide == 0 ? 0 : (double) longSide / shortSide;
        Camera.Size optimal = null;
        double minRatioDiff = Double.MAX_VALUE;
        int minSideDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int sizeLong = Math.max(size.width, size.height);
            int sizeShort = Math.min(size.width, size.height);
            if (sizeShort == 0) {
                continue;
            }
            double ratioDiff = Math.abs((double) sizeLong / sizeShort - targetRatio);
            int sideDiff = Math.abs(sizeLong - longSide);
            if (ratioDiff < minRatioDiff - 0.001
                    || (Math.abs(ratioDiff - minRatioDiff) <= 0.001 && sideDiff < minSideDiff)) {
                optimal = size;
                minRatioDiff = ratioDiff;
                minSideDiff = sideDiff;
            }
        }
        if (optimal == null) {
            optimal = camera.getParameters().getPreviewSize();
        }
        return optimal;
    }

    /**
     * Turns a picture taken with the given camera by the preview's angle, mirrored for the front
     * camera, so it looks as the preview did.
     */
    public Bitmap correctOrientation(int cameraId, Bitmap bitmap) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
            matrix.postRotate(displayOrientation);
        } else {
            matrix.postRotate(displayOrientation);
        }
        if (matrix.isIdentity()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

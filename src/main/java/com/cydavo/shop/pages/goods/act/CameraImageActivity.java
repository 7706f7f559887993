/*
 * Runs a full-screen camera capture screen for picture search. onResume opens camera 0, and the
 * preview is started either there or from surfaceCreated, whichever path finds a camera. onPause
 * and surfaceDestroyed release it. configureCamera picks one size for preview and picture and
 * stores pictureHeight, which the shutter callback later uses. That callback rotates, scales and
 * saves the photo as a JPEG and sends its path to UploadingImageActivity. Picking from the gallery
 * sends the chosen Uri there instead.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cydavo.shop.R;
import com.cydavo.shop.utils.CameraHelper;
import com.cydavo.shop.utils.ImageSaver;
import com.cydavo.shop.utils.ImageUtils;
import com.cydavo.ttutil.AppUtil;

import java.io.File;
import java.io.IOException;

public class CameraImageActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private SurfaceView surfaceView;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Used for opening the camera, for the display orientation, and for correcting the captured
     * bitmap, so all three stay consistent.
     */
    private int cameraId = 0;
    /**
     * previewWidth and previewHeight are the screen size in pixels. pictureHeight is set only in
     * configureCamera, so the shutter callback relies on a preview having been configured first.
     */
    private int previewWidth, previewHeight, pictureHeight;
    /**
     * Blocks a second takePicture while one is pending; startPreview clears it again.
     */
    private boolean takingPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_image);
        //设置全屏幕显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        initSurface();
        bindClickListeners();
        // The screen size is read in onCreate, before onResume configures the camera with it.
        initScreenSize();
    }

    private void initScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        previewWidth = dm.widthPixels;
        previewHeight = dm.heightPixels;
    }

    protected void initSurface() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // 给SurfaceHolder添加回调
        surfaceHolder.addCallback(this);
    }

    protected void bindClickListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_camera).setOnClickListener(this);
        findViewById(R.id.iv_photo).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens only when no camera is held; releaseCamera nulls the field, so the camera is
        // reopened after each pause.
        if (camera == null) {
            camera = openCamera(cameraId);
            if (surfaceHolder != null) {
                startPreview(camera, surfaceHolder);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only request code REQUEST_GALLERY is handled. A null data intent is ignored and the screen
                // stays open.
                case ImageUtils.REQUEST_GALLERY:
                    Uri imageUri;
                    if (data != null) {
                        imageUri = data.getData();
                        Intent intent = new Intent(this, UploadingImageActivity.class);
                        intent.setData(imageUri);
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Any failure to open (busy, missing or denied) is swallowed and returns null. Every caller
     * checks for null, so the screen then simply shows no preview.
     */
    private Camera openCamera(int id) {
        Camera camera = null;
        try {
            camera = Camera.open(id);
        } catch (Exception e) {
        }
        return camera;
    }

    /**
     * 开始预览相机内容
     */
    private void startPreview(Camera camera, SurfaceHolder holder) {
        if (camera != null) {
            try {
                // Parameters are applied and the SurfaceView is resized before the display is
                // attached and preview starts. An IOException from setPreviewDisplay is only
                // logged, and the preview stays off.
                configureCamera(camera);
                camera.setPreviewDisplay(holder);
                // 设置显示的偏转角度
                CameraHelper.getInstance().setDisplayOrientation(this, cameraId, camera);
                camera.startPreview();
                takingPicture = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 对相机参数进行配置
     */
    private void configureCamera(Camera camera) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Continuous-picture focus is set only when the device lists it as supported.
            if (parameters.getSupportedFocusModes().
                    contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            //根据屏幕大小确定合适的预览分辨率
            Camera.Size size = CameraHelper.findOptimalSize(camera, previewWidth, previewHeight);
            parameters.setPictureSize(size.width, size.height);
            parameters.setPreviewSize(size.width, size.height);

            try {
                // A rejected parameter set is ignored; the camera keeps its previous settings, but
                // the view is still resized below.
                camera.setParameters(parameters);
            } catch (Exception e) {
            }
            //调整照片预览图大小
            pictureHeight = previewWidth * size.width / size.height;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(previewWidth, pictureHeight);
            surfaceView.setLayoutParams(layoutParams);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared before stopping and releasing, and the field is
            // nulled so onResume opens a fresh camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();// 停掉原来摄像头的预览
            camera.release();// 释放资源
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Uses the field camera; if opening failed it is null and startPreview does nothing.
        startPreview(camera, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Restarts the preview so the new surface gets the configuration again. A null camera
        // throws here, which is caught and logged.
        try {
            camera.stopPreview();
            startPreview(camera, holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_photo:
                ImageUtils.openGallery(this);
                // The gallery button also records an analytics event.
                AppUtil.trackEvent("search_picture_photo");
                break;
            case R.id.iv_camera:
                takePhoto();
                break;
        }
    }

    private void takePhoto() {
        // Ignored when there is no camera or a capture is already in progress.
        if (camera != null && !takingPicture) {
            takingPicture = true;
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // The JPEG bytes are decoded and then rotated by CameraHelper for cameraId.
                    // The result is scaled to previewWidth x pictureHeight, the on-screen preview
                    // size, before saving.
                    Bitmap rawBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Bitmap bitmap = CameraHelper.getInstance().correctOrientation(cameraId, rawBitmap);
                    //压缩为预览界面比例大小
                    bitmap = Bitmap.createScaledBitmap(bitmap, previewWidth, pictureHeight, true);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, previewWidth, pictureHeight);
                    // When external storage is unavailable this returns null; nothing is saved and
                    // the activity stays open.
                    if (getExternalFilesDir(Environment.DIRECTORY_DCIM) != null) {
                        // The file name is the current time in milliseconds, and the image is
                        // saved at quality 100.
                        String img_path = getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + File.separator + System.currentTimeMillis() + ".jpeg";
                        ImageSaver.save(CameraImageActivity.this, bitmap, img_path, 100);

                        // Both bitmaps are recycled only after the save, since ImageSaver needs
                        // the final one.
                        if (!rawBitmap.isRecycled()) {
                            rawBitmap.recycle();
                        }
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        Intent intent = new Intent(CameraImageActivity.this, UploadingImageActivity.class);
                        // The camera path passes a file path extra, whereas the gallery path
                        // passes the Uri with setData.
                        intent.putExtra("file_path", img_path);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }


}

/*
 * Scans codes with a ZXingScannerView whose camera runs between onResume and onPause. A non-empty
 * result containing both "cydavo" and "listid=" opens the goods detail for that listing. Any other
 * non-empty result is returned to the caller under RQ_SEARCH_EXTRA with RESULT_OK. The torch runs
 * on a separate Camera instance held in camera: flashOn records the user's choice, and camera is
 * non-null only while the torch has been opened successfully.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.widgets.zxing.ZXingScannerView;

public class RQScannerActivity extends BaseToolbarActivity implements View.OnClickListener, ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;
    private ImageView ivFlashLight;

    /**
     * Key under which the scanned text is returned to the calling activity.
     */
    public static String RQ_SEARCH_EXTRA = "rq_search";

    /**
     * Kept across pause and resume so onResume can turn the torch back on after onPause released
     * it.
     */
    private boolean flashOn = false;
    private Camera camera;

    @Override
    public void initData() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_qrscanner);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initView() {
        scannerView = ((ZXingScannerView) findViewById(R.id.scanner));
        getAppBarLayout().setVisibility(View.GONE);
        getContentLayout().setLayoutState(2);
        inflateCenterTitle(R.layout.item_center_img_title);
        getSearchIcon().setVisibility(View.GONE);
        ivFlashLight =(ImageView) findViewById(R.id.iv_flash_light);

    }

    @Override
    protected void initListener() {

        ivFlashLight.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RQScannerActivity.this.finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again on each resume before the camera restarts, so results keep
        // reaching handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
        // Reopens the torch when it was on before the pause; if that fails, camera stays null and
        // the icon and flag are reset to off.
        if (flashOn) {
            turnOnFlash();
            if (camera == null) {
                ivFlashLight.setImageResource(R.mipmap.ic_flash_light);
                flashOn = false;
            }
        }
        // Hides the soft keyboard after a 500 ms delay instead of at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideSoftInput();
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the torch camera is released here; flashOn is left unchanged, so the next resume
        // restores the torch.
        if (camera != null) {
            turnOffFlash();
        }
        scannerView.stopCamera();
    }

    //扫描结果回调
    @Override
    public void handleResult(Result result) {
        String text = result.getText();
        String listIdStr = "listid=";
        // Empty text is ignored and the scanner screen stays open.
        if (!TextUtils.isEmpty(text)) {
            // The text must contain both "cydavo" and "listid=". The listing id is everything
            // after the first "listid=", so "x?listid=12" gives "12".
            if (text.contains("cydavo") && text.contains(listIdStr)) {//非搜索二维码
                String listId = text.substring(text.indexOf(listIdStr) + listIdStr.length(), text.length());
                // This branch sets no result, so the caller gets the default result when this
                // screen finishes.
                GoodsDetailActivity.startGoodsDetail(this, listId, null);
            } else {
                //返回扫描内容用于搜索
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString(RQ_SEARCH_EXTRA, text);
                intent.putExtras(bundle);
                this.setResult(Activity.RESULT_OK, intent);
            }
            // Both branches close the scanner once a non-empty result is handled.
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (flashOn) {
            ivFlashLight.setImageResource(R.mipmap.ic_flash_light);
            turnOffFlash();
            flashOn = false;
        } else {
            turnOnFlash();
            // A non-null camera after turnOnFlash is the only sign that opening the torch
            // succeeded.
            if (camera != null) {
                ivFlashLight.setImageResource(R.mipmap.ic_flash_light_close);
                flashOn = true;
            } else {
                Toast.makeText(this, "Flash light unavailable", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens a separate Camera instance for the torch. On failure the camera is released and left
     * null.
     */
    private void turnOnFlash() {
        try {
            // Camera.open throws a RuntimeException when the camera cannot be opened; the catch
            // below handles that and leaves camera null.
            camera = Camera.open();
            camera.startPreview();
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Callers reach this only while camera is non-null, through flashOn being true or an explicit
     * null check. It switches the torch off, then releases the camera and clears the field.
     */
    private void turnOffFlash() {
        try {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.release();
            camera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

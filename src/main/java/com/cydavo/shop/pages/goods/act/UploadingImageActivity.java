/*
 * Shows a chosen photo full screen under an animated searching label, sends the photo to Cloud
 * Vision label detection on a worker thread, and opens PictureGoodsListActivity with the labels it
 * finds. The image is decoded only after the window first gains focus, at the ImageView's size. A
 * decoded bitmap starts MyThread, which builds and runs the request and posts message 102 with
 * results, or 101 when there are no labels or the call fails. UploadHandler runs on the main
 * thread and handles those messages plus the repeating 100 tick. It reads label lists that the
 * thread filled in before posting, and both helper classes hold the activity only through a
 * WeakReference.
 */
package com.cydavo.shop.pages.goods.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.VisionRequest;
import com.google.api.services.vision.v1.VisionRequestInitializer;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Image;
import com.cydavo.shop.R;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.ImageSaver;
import com.cydavo.shop.utils.ImageUtils;
import com.cydavo.shop.utils.SignatureUtils;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片进行搜索界面
 */
public class UploadingImageActivity extends AppCompatActivity {

    /**
     * Main-thread handler for both the dot animation and the results posted by mVisionThread. It
     * is created before the thread because the thread posts through it.
     */
    private UploadHandler mHandler;
    /**
     * Created in onCreate but started only from handleIntent, and only once a bitmap exists. A
     * Thread can be started only once.
     */
    private MyThread mVisionThread;

    private ImageView backgroundImage;
    private Uri imageUri;
    private String filePath;
    /**
     * Parallel lists filled on the worker thread: index i of labelScores is the score for
     * labelDescriptions at index i, with duplicate descriptions dropped.
     */
    private List<Float> labelScores;
    private List<String> labelDescriptions;

    /**
     * Suffixes cycled every 300 ms after the searching text. Each entry has two characters, so the
     * label's character count stays the same.
     */
    private String[] searchDots = {"  ", ". ", ".."};//搜索结果中...效果
    private TextView searchText;
    private int dotIndex = 0;//搜索效果的index值
    private boolean firstFocus = true;//是否第一次获得焦点
    /**
     * Decoded at the ImageView's size. MyThread reads it for JPEG compression, so it must be set
     * before the thread starts.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploading_image);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        findViews();
        setListeners();
        initHandlerAndThread();
        // Hides the keyboard after 800 ms, posted through the same handler that drives the
        // animation.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 800L);
    }

    private void initHandlerAndThread() {
        mHandler = new UploadHandler(this);
        // Starts the searching animation: handleMessage reschedules message 100 every 300 ms until
        // the activity is finishing.
        mHandler.sendEmptyMessageDelayed(100, 300L);
        mVisionThread = new MyThread(this);
    }

    //隐藏键盘
    public void hideKeyboard() {
        View view = getWindow().peekDecorView();
        AppUtils.hideKeyboard(this, view);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // Needs either a data Uri or a non-empty file_path extra, otherwise the screen closes at
        // once. When both are present the Uri is used and filePath stays null.
        if (intent != null && (intent.getData() != null || !TextUtils.isEmpty(intent.getStringExtra("file_path")))) {
            imageUri = intent.getData();
            if (imageUri != null) {
                loadImageFromUri();
            } else {
                filePath = intent.getStringExtra("file_path");
                // Sampled to the ImageView's current width and height, which have been laid out by
                // the time this runs from onWindowFocusChanged.
                bitmap = ImageSaver.decodeSampledBitmap(filePath, backgroundImage.getWidth(), backgroundImage.getHeight());
                backgroundImage.setImageBitmap(bitmap);
            }
            // If decoding gives no bitmap, recognition never starts; the screen shows a toast and
            // closes.
            if (bitmap != null) {
                mVisionThread.start();
            } else {
                mHandler.sendEmptyMessage(101);
            }
        } else {
            finish();
        }
    }

    /**
     * 从Uri中获取Bitmap
     */
    private void loadImageFromUri() {
        // On an IOException, bitmap stays null. handleIntent turns that into the not-found toast
        // and finish.
        try {
            bitmap = ImageUtils.getBitmapFromUri(this, imageUri,
                    backgroundImage.getWidth(), backgroundImage.getHeight());
            backgroundImage.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * init components
     */
    protected void findViews() {
        backgroundImage = (ImageView) findViewById(R.id.iv_image_bg);
        searchText = (TextView) findViewById(R.id.tv_search);
    }

    /**
     * set listeners
     */
    protected void setListeners() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Deferred until first focus so backgroundImage has its measured size for decoding. The
        // flag also keeps handleIntent, and so mVisionThread.start, from running again on later
        // focus changes.
        if (firstFocus) {//首次获得焦点时加载图片并开始识别
            handleIntent();
            firstFocus = false;
        }
    }

    private static class UploadHandler extends Handler {
        private WeakReference<UploadingImageActivity> activityRef;

        public UploadHandler(UploadingImageActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UploadingImageActivity activity = activityRef.get();
            // Messages that arrive after finish, including the self-repeating 100, are dropped
            // here, which also ends the animation loop.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (msg.what == 100) {
                activity.mHandler.sendEmptyMessageDelayed(100, 300L);
                activity.searchText.setText(activity.getString(R.string.is_search) + activity.searchDots[activity.dotIndex]);
                // dotIndex runs 0, 1, 2 and then wraps to 0, so the text shows searchDots[0], [1],
                // [2], [0] and so on.
                if (activity.dotIndex < activity.searchDots.length - 1) {
                    activity.dotIndex++;
                } else {
                    activity.dotIndex = 0;
                }
            } else if (msg.what == 101) {
                ToastUtil.show(R.string.not_find);
                activity.finish();
            } else if (msg.what == 102) {
                List<String> selected = new ArrayList<>();
                List<String> unSelected = new ArrayList<>();


                if (!CollectionUtils.isEmpty(activity.labelScores)) {
                    for (int i = 0; i < activity.labelScores.size(); i++) {
                        // Only the first label is ever selected. At i=0 selected is empty, so the
                        // second test passes; after that selected.size() is 1 and both tests fail.
                        // With scores [0.95, 0.9, 0.6], the first description goes to selected and
                        // the other two to unselected.
                        if ((activity.labelScores.get(i) > 0.8 && selected.size() < 1) || selected.size() == 0) {
                            selected.add(activity.labelDescriptions.get(i));
                        } else {
                            unSelected.add(activity.labelDescriptions.get(i));
                        }
                    }
                    // Forwards both the Uri and the file path, so the next screen can load the
                    // same image from whichever one was used.
                    Intent intent = new Intent(activity, PictureGoodsListActivity.class);
                    intent.putExtra("has_data", true);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("selected", (ArrayList<String>) selected);
                    bundle.putStringArrayList("unselected", (ArrayList<String>) unSelected);
                    intent.setData(activity.imageUri);
                    intent.putExtra("file_path", activity.filePath);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }
    }


    public static class MyThread extends Thread {
        private WeakReference<UploadingImageActivity> activityRef;

        public MyThread(UploadingImageActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            super.run();

            // Taken once when the thread starts. The request initializer, the bitmap read and the
            // result posting all use this reference.
            final UploadingImageActivity activity = activityRef.get();
            Message msg;

            try {
                HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
                JsonFactory jsonFactory = GsonFactory.getDefaultInstance();

                VisionRequestInitializer requestInitializer =
                        new VisionRequestInitializer("YOUR_API_KEY") {
                            /**
                             * We override this so we can inject identifying fields into the HTTP
                             * headers.
                             */
                            @Override
                            protected void initializeVisionRequest(VisionRequest<?> visionRequest)
                                    throws IOException {
                                super.initializeVisionRequest(visionRequest);

                                // Every request built by this client carries the package name and
                                // the app signature from SignatureUtils as headers.
                                String packageName = activity.getPackageName();
                                visionRequest.getRequestHeaders().set(
                                        "X-Android-Package",
                                        packageName);

                                String sig = SignatureUtils.getAppSignature(activity.getPackageManager(), packageName);

                                visionRequest.getRequestHeaders().set(
                                        "X-Android-Cert",
                                        sig);
                            }
                        };

                Vision.Builder builder = new Vision.Builder(httpTransport, jsonFactory, null);
                // The saved root URL (developer options) replaces Vision's own address, as it does the shop's.
                builder.setRootUrl(ApiUrls.rootUrlOr(activity, Vision.DEFAULT_ROOT_URL));
                builder.setVisionRequestInitializer(requestInitializer);

                Vision vision = builder.build();

                BatchAnnotateImagesRequest batchAnnotateImagesRequest =
                        new BatchAnnotateImagesRequest();
                // The batch holds exactly one AnnotateImageRequest, which is why the response is
                // read at index 0 below.
                batchAnnotateImagesRequest.setRequests(new ArrayList<AnnotateImageRequest>() {{
                    AnnotateImageRequest annotateImageRequest = new AnnotateImageRequest();

                    Image base64EncodedImage = new Image();
                    // Convert the bitmap to a JPEG
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // JPEG at quality 90. encodeContent then stores the bytes in the Image as
                    // base64.
                    activity.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                    byte[] imageBytes = byteArrayOutputStream.toByteArray();

                    // Base64 encode the JPEG
                    base64EncodedImage.encodeContent(imageBytes);
                    annotateImageRequest.setImage(base64EncodedImage);

                    // add the features we want
                    annotateImageRequest.setFeatures(new ArrayList<Feature>() {{
                        Feature labelDetection = new Feature();
                        labelDetection.setType("LABEL_DETECTION");
                        // At most 10 labels come back.
                        labelDetection.setMaxResults(10);
                        add(labelDetection);
                    }});

                    // Add the list of one thing to the request
                    add(annotateImageRequest);
                }});

                Vision.Images.Annotate annotateRequest =
                        vision.images().annotate(batchAnnotateImagesRequest);
                // Sends the request body without gzip compression.
                annotateRequest.setDisableGZipContent(true);
                Log.d("UploadingImageActivity", "created Cloud Vision request object, sending request");

                BatchAnnotateImagesResponse response = annotateRequest.execute();
                List<EntityAnnotation> labels = response.getResponses()
                        .get(0).getLabelAnnotations();
                msg = Message.obtain();
                Bundle b = new Bundle();
                msg.setData(b);
                // Empty or absent labels become 101, which shows a toast and closes the screen.
                // Otherwise the lists are rebuilt here and 102 hands them to the handler.
                if (!CollectionUtils.isEmpty(labels)) {
                    activity.labelScores = new ArrayList<>();
                    activity.labelDescriptions = new ArrayList<>();

                    for (EntityAnnotation label : labels) {
                        // A repeated description keeps the first score seen, so both lists stay
                        // the same length.
                        if (!activity.labelDescriptions.contains(label.getDescription())) {
                            activity.labelScores.add(label.getScore());
                            activity.labelDescriptions.add(label.getDescription());
                        }
                    }
                    msg.what = 102;
                } else {
                    msg.what = 101;
                }
                activity.mHandler.sendMessage(msg);

            } catch (GoogleJsonResponseException e) {
                // GoogleJsonResponseException is a subclass of IOException, so it is caught first
                // to log the server's error content. Both catch branches end with message 101.
                msg = Message.obtain();
                msg.what = 101;
                activity.mHandler.sendMessage(msg);
                Log.d("UploadingImageActivity", "failed to make API request because " + e.getContent());
            } catch (IOException e) {
                msg = Message.obtain();
                msg.what = 101;
                activity.mHandler.sendMessage(msg);
                Log.d("UploadingImageActivity", "failed to make API request because of other IOException " +
                        e.getMessage());
            }
        }
    }

}

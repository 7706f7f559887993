/*
 * Lets a signed-in user append up to five photos and YouTube links to an existing review, then
 * submits them through WriteReviewPresenter. Photos come from the camera or the gallery. Each is
 * downscaled, rotated and saved as a JPEG file, then kept in imageFiles, whose trailing null acts
 * as the add slot. videoUrls holds one string per input row, and blank rows are ignored. On
 * submit, images are uploaded first and the presenter hands their URLs back through
 * showLabelNames, which builds and sends the append request; with no images the request goes out
 * directly. Success ends in showEmpty, which tells the caller which kinds of media were appended.
 */
package com.cydavo.shop.pages.user;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavo.http.entity.FormFileEntity;
import com.cydavo.http.entity.MultipartFormFile;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.common.VideoEntity;
import com.cydavo.shop.base.entity.request.AppendImageOrVideoCommentReq;
import com.cydavo.shop.base.entity.responsenew.LabelEntityRes;
import com.cydavo.shop.contracts.LabelView;
import com.cydavo.shop.presenter2.WriteReviewPresenter;
import com.cydavo.shop.pages.adapter.ImageFlowAdapter;
import com.cydavo.shop.pages.adapter.VideoUrlAdapter;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.FileUtils;
import com.cydavo.shop.utils.ImageSaver;
import com.cydavo.shop.utils.ImageUtils;
import com.cydavo.shop.utils.PermissionUtils;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.AppUtil;
import com.cydavo.ttutil.NumberUtils;
import com.cydavo.ttutil.ToastUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddReviewActivity extends BaseToolbarActivity implements View.OnClickListener, LabelView {
    private final static String TAG = AddReviewActivity.class.getSimpleName();

    private TagFlowLayout imageFlowLayout;
    private RecyclerView videoRecyclerView;
    private Button submitButton;
    private LinearLayout addVideoLayout, imagesLayout, videosLayout;
    private ImageFlowAdapter imageAdapter;
    private VideoUrlAdapter videoAdapter;

    /**
     * One entry per video input row; an empty string is a blank row, which validation and
     * submission both skip. It starts with one blank row, and the add button hides once five rows
     * exist.
     */
    private List<String> videoUrls = new ArrayList<>();
    /**
     * Picked images followed by a null placeholder that serves as the add slot while fewer than
     * five images exist; with five images the placeholder is dropped, so a full list holds five
     * images and no slot.
     */
    private List<FormFileEntity> imageFiles = new ArrayList<>();

    private PopupWindow photoPopup;
    /**
     * Set to the MediaStore row created when the camera opens; for a gallery pick it is
     * overwritten with the returned Uri before the path lookup.
     */
    private Uri cameraImageUri;
    private String imagePath;

    /**
     * Holds only the most recently processed image; it is recycled before the next pick and again
     * in onDestroy.
     */
    private Bitmap bitmap;

    private WriteReviewPresenter reviewPresenter;
    private AppendImageOrVideoCommentReq appendRequest;

    private String listingId;
    /**
     * appendImageFlag and appendVideoFlag come from the intent, and a value of 0 hides the
     * matching section.
     */
    private int orderId, commentId, appendImageFlag, appendVideoFlag;

    /**
     * Set in submitComment and reported back to the caller from showEmpty.
     */
    private boolean imageAppended, videoAppended;

    @Override
    public String getLabelTag() {
        return TAG;
    }

    @Override
    public void initData() {
        getContentLayout().setLayoutState(2);
        reviewPresenter = new WriteReviewPresenter(this);

        Intent intent = getIntent();
        if (intent != null) {
            listingId = intent.getStringExtra("listingId");
            // orderId arrives as a string extra and is converted here, while commentId is an int
            // extra that defaults to 0.
            orderId = NumberUtils.toInt(intent.getStringExtra("orderId"));
            commentId = intent.getIntExtra("commentId", 0);
            appendImageFlag = intent.getIntExtra("appendImage", 0);
            appendVideoFlag = intent.getIntExtra("appendVideo", 0);
        }

        // This touches views looked up in initView, so the method relies on initView having run
        // first.
        if (appendImageFlag == 0)
            imagesLayout.setVisibility(View.GONE);
        if (appendVideoFlag == 0)
            videosLayout.setVisibility(View.GONE);

        appendRequest = new AppendImageOrVideoCommentReq();

        // Resets both lists to their starting state: an image list holding only the add slot, and
        // one blank video row.
        imageFiles.clear();
        imageFiles.add(null);

        videoUrls.clear();
        videoUrls.add("");
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_add_review);
        setTitle(getResources().getString(R.string.write_review));
        hideSearchIcon();

        removeBackTop();
    }

    @Override
    protected void initView() {
        imageFlowLayout = findViewById(R.id.fl_img);
        videoRecyclerView = findViewById(R.id.rv_video_url);
        submitButton = findViewById(R.id.btn_submit_review);
        addVideoLayout = findViewById(R.id.ll_add_review_video);
        imagesLayout = findViewById(R.id.ll_images);
        videosLayout = findViewById(R.id.ll_videos);
    }

    @Override
    protected void initListener() {
        imageAdapter = new ImageFlowAdapter(AddReviewActivity.this, imageFiles, new ImageFlowAdapter.ImageActionListener() {
            @Override
            public void onDeleteClick(int position) {
                // After removal, an add slot is restored only if the list is short of five and
                // does not already end with null. For example, deleting one of five images leaves
                // four with no slot, so null is appended; deleting the image from [image, null]
                // leaves [null] unchanged.
                imageFiles.remove(position);
                if (imageFiles.size() < 5 && imageFiles.get(imageFiles.size() - 1) != null)
                    imageFiles.add(null);
                // Reassigning the adapter redraws the flow layout with the changed list.
                imageFlowLayout.setAdapter(imageAdapter);
            }

            @Override
            public void onImageClick(View view) {
                showPhotoPopup(view);
            }
        });

        imageFlowLayout.setAdapter(imageAdapter);

        videoAdapter = new VideoUrlAdapter(AddReviewActivity.this, videoUrls, new VideoUrlAdapter.VideoDeleteListener() {
            @Override
            public void onDelete(int position) {
                videoUrls.remove(position);

                videoRecyclerView.setAdapter(videoAdapter);
                // Removing a row brings the add button back once fewer than five rows remain.
                if (videoUrls.size() < 5) addVideoLayout.setVisibility(View.VISIBLE);
            }
        });

        videoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        videoRecyclerView.setAdapter(videoAdapter);
        videoRecyclerView.setItemAnimator(new DefaultItemAnimator());

        addVideoLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_review:
                submitReview();
                break;
            case R.id.ll_add_review_video:
                videoUrls.add("");
                videoRecyclerView.setAdapter(videoAdapter);
                // Hides the add button at five rows; for example, adding the fifth blank row makes
                // the size 5, which is above 4.
                if (videoUrls.size() > 4) addVideoLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Without a logged-in user, this opens the login screen and closes this one. Otherwise it
     * validates the video rows, shows loading, and then either uploads images or submits with no
     * image URLs. More than one entry in imageFiles means at least one real image sits beside the
     * slot.
     */
    private void submitReview() {
        if (DataControl.getInstance().getUser() == null) {
            startActivity(new Intent(AddReviewActivity.this, LoginOrRegistActivity.class));
            finish();
        } else {
            if (validateVideoUrls()) {
                showLoadingDialog();
                if (imageFiles.size() > 1) uploadImages();
                else submitComment(null);
            }
        }
    }

    /**
     * Stops at the first non-blank row whose link yields no video id, shows a toast and returns
     * false; blank rows pass.
     */
    private boolean validateVideoUrls() {
        for (String videoUrl : videoUrls) {
            if (!videoUrl.equals("")) {
                String youtubeUrlId = extractYoutubeId(videoUrl);
                if ("".equals(youtubeUrlId)) {
                    ToastUtil.show(getString(R.string.input_video_link));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns the 11-character id captured by group 7 of the pattern. It returns an empty string
     * when the input is null or blank, does not start with http, does not match, or captures a
     * part of another length. For example, a youtu.be link whose path is an 11-character id
     * returns that id, and for a watch link the part after watch?v= is read.
     */
    private String extractYoutubeId(String youtubeUrl) {
        String video_id = "";
        if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http")) {
            String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            CharSequence input = youtubeUrl;
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches()) {
                String str_id = matcher.group(7);
                if (str_id != null && str_id.length() == 11) video_id = str_id;
            }
        }
        return video_id;
    }

    private void uploadImages() {
        // Leaves out the trailing add slot, if present, so only real image entries reach the
        // presenter; subList gives a view over imageFiles.
        int lastIndex = imageFiles.size() - 1;
        boolean flag = imageFiles.get(lastIndex) == null;

        if (flag) {
            reviewPresenter.uploadImages(imageFiles.subList(0, lastIndex));
        } else {
            reviewPresenter.uploadImages(imageFiles);
        }
    }

    @Override
    public void showLabels(List<LabelEntityRes> data) {
    }

    /**
     * The presenter calls this after the image upload with the uploaded image URLs, which become
     * the request's images.
     */
    @Override
    public void showLabelNames(List<String> data) {
        submitComment(data);
    }

    @Override
    public void onUploadFailed() {
        // An upload failure ends the loading state, and no comment is sent.
        hideLoading();
        ToastUtil.show(R.string.failure);
    }

    /**
     * Builds the append request from the uploaded image URLs (null when there are no images) and
     * from every non-blank video row. Each video is paired with a YouTube thumbnail URL made from
     * its extracted id. Videos are reset to null first so a list from an earlier attempt is not
     * resent. If there are neither videos nor image URLs, the method stops with a tip toast.
     */
    private void submitComment(List<String> mListUpLoadImagesUrl) {
        imageAppended = mListUpLoadImagesUrl != null;
        appendRequest.setImages(mListUpLoadImagesUrl);
        videoAppended = false;
        List<VideoEntity> listSubmitVideos = new ArrayList<>();
        for (String videoUrl : videoUrls) {
            if (!videoUrl.equals("")) {
                videoAppended = true;
                VideoEntity entity = new VideoEntity();
                entity.setVideoUrl(videoUrl);
                String videoId = extractYoutubeId(videoUrl);
                String thumb = String.format("https://img.youtube.com/vi/%s/default.jpg", videoId);
                entity.setThumbnailUrl(thumb);
                listSubmitVideos.add(entity);
            }
        }

        appendRequest.setVideos(null);
        if (listSubmitVideos.size() > 0) {
            appendRequest.setVideos(listSubmitVideos);
        } else if (mListUpLoadImagesUrl == null){
            hideLoading();
            ToastUtil.show(getString(R.string.append_tip));
            return;
        }

        appendRequest.setListingId(listingId);
        appendRequest.setOrderId(orderId);
        appendRequest.setCommentId(commentId);
        // getUser was checked for null in submitReview before any upload or submission started.
        appendRequest.setEmail(DataControl.getInstance().getUser().getEmail());

        reviewPresenter.submitAppendComment(appendRequest);
    }

    @Override
    public void onCommentSubmitted() {

    }

    /**
     * Acts as the success callback of the append submission: it returns RESULT_OK with flags
     * telling the caller whether images and videos were appended.
     */
    @Override
    public void showEmpty() {
        hideLoading();
        ToastUtil.show(getString(R.string.add_review_success));
        Intent intent = new Intent();
        intent.putExtra("isAppendImage", imageAppended);
        intent.putExtra("isAppendVideo", videoAppended);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showMessage(String msg) {
        // Hides loading so that a message from the presenter does not leave the dialog open.
        hideLoading();
        ToastUtil.show(msg);
    }

    /**
     * 展示选择图片框
     */
    private void showPhotoPopup(View parent) {
        // The popup is built once and then reused, and a tap on its background dismisses it.
        if (photoPopup == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_select_photo, null);

            photoPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoPopup.dismiss();
                }
            });

            initPop(view);
        }

        // These settings are applied on every show, reuse included.
        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        photoPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void initPop(View view) {
        TextView photograph = view.findViewById(R.id.photograph);
        TextView albums = view.findViewById(R.id.albums);
        LinearLayout cancel = view.findViewById(R.id.cancel);

        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                photoPopup.dismiss();

                // The camera needs both camera and storage permissions, checked under request code
                // 11, which onRequestPermissionsResult also handles.
                PermissionUtils.checkCameraAndStoragePermissions(AddReviewActivity.this, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onGranted() {
                        ContentValues values = new ContentValues();
                        // Inserts an empty media row so the camera has a target Uri.
                        // handlePickedImage queries this Uri unless the code is REQUEST_GALLERY.
                        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        ImageUtils.openCamera(AddReviewActivity.this, cameraImageUri);
                    }
                }, 11);

            }
        });

        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                photoPopup.dismiss();

                // The gallery needs only the external storage write permission; when it is
                // missing, it is requested with code 12, which onRequestPermissionsResult handles.
                String EXTERNAL_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                // 检查该权限是否已经获取
                Boolean externalPermission = ContextCompat.checkSelfPermission(AddReviewActivity.this, EXTERNAL_PERMISSION) == PackageManager.PERMISSION_GRANTED;
                if (externalPermission)
                    ImageUtils.openGallery(AddReviewActivity.this);
                else
                    ActivityCompat.requestPermissions(AddReviewActivity.this, new String[]{EXTERNAL_PERMISSION}, 12);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                photoPopup.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful camera or gallery results are processed, so a cancelled pick changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ImageUtils.REQUEST_CAMERA:
                    handlePickedImage(requestCode, data);
                    break;
                case ImageUtils.REQUEST_GALLERY:
                    handlePickedImage(requestCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resolves the picked image to a file path through the MediaStore DATA column, then downsizes,
     * rotates and saves it as a new JPEG that replaces the add slot. If no Uri or path is found, a
     * fail toast shows and the list stays unchanged.
     */
    private void handlePickedImage(int requestCode, Intent data) {
        // REQUEST_GALLERY时图片Uri由返回的data带回
        if (requestCode == ImageUtils.REQUEST_GALLERY) {
            if (data == null) {
                ToastUtil.show("fail");
                return;
            }

            // For REQUEST_GALLERY the Uri comes from the returned data. Otherwise the Uri stored before
            // opening the camera is used.
            cameraImageUri = data.getData();
            if (cameraImageUri == null) {
                ToastUtil.show("fail");
                return;
            }
        }

        String[] projection = {MediaStore.Images.Media.DATA};
        ContentResolver resolver = getContentResolver();
        if (resolver != null) {
            imagePath = null;
            Cursor cursor = getContentResolver().query(cameraImageUri, projection, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                if (cursor.moveToFirst()) imagePath = cursor.getString(columnIndex);

                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (imagePath == null) {
                ToastUtil.show("fail");
                return;
            }

            // The previous bitmap is recycled before decoding, so only one processed image stays
            // in memory.
            if (bitmap != null) {
                System.out.println("not null");
                bitmap.recycle();
                bitmap = null;
            }

            // Decodes with reduced sampling for a 500 by 500 target, then passes the result to
            // ImageUtils.scaleBitmap with a limit of 2048.
            bitmap = ImageSaver.decodeSampledBitmap(imagePath, 500, 500);   //采样压缩
            bitmap = ImageUtils.scaleBitmap(bitmap, 2048);

            Matrix matrix = new Matrix();
            //旋转bitmap
            int degree = ImageUtils.readPictureDegree(imagePath);
            // Rotates by the degree ImageUtils.readPictureDegree returns for the file, applied
            // when the new bitmap is created below.
            matrix.preRotate(degree);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);// 新建压缩后的Bitmap
            //保存压缩后的图片
            String img_name = "commnent_" + AppUtil.randomString(5) + ".jpg";
            File img = FileUtils.createFile(getContext(), img_name, "");
            boolean issaver = ImageSaver.save(this, bitmap, img.getPath(), 100);
            // A failed save returns with no toast and leaves imageFiles untouched.
            if (!issaver) return;   //保存失败

            MultipartFormFile imageEntity = new MultipartFormFile();
            imageEntity.setFileName(img_name);
            imageEntity.setFilePath(img.getPath());

            Log.i("imgdebug", "图片路径：" + img.getPath());

            // Replaces the trailing entry with the new image, then adds a new slot while the list
            // has at most four entries. For example, [a, null] becomes [a, b, null], while [a, b,
            // c, d, null] becomes five images with no slot.
            if (imageFiles.size() > 0) {
                imageFiles.remove(imageFiles.size() - 1);

                imageFiles.add(imageEntity);
                if (imageFiles.size() <= 4) imageFiles.add(null);

                imageFlowLayout.setAdapter(imageAdapter);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
        // Code 11 is the camera request made through PermissionUtils, and on grant
        // ImageUtils.takePhoto runs. Code 12 is the storage request for the gallery: a grant opens
        // the gallery, and a denial shows a settings dialog with the same code. Any other code
        // goes to the base class.
        switch (requestCode) {
            case 11:
                PermissionUtils.handleCameraPermissionResult(AddReviewActivity.this, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onGranted() {
                        ImageUtils.takePhoto(AddReviewActivity.this);
                    }
                }, permissions, grantResults);
                break;
            case 12:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageUtils.openGallery(AddReviewActivity.this);
                } else {
                    PermissionUtils.showSettingsDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, getStringById(R.string.camera_permission), 12);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixels of the last processed bitmap when the screen is destroyed.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}

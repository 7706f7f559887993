/*
 * Lets a signed-in user write a product review: four sub-ratings whose average becomes the overall
 * rating, review text, optional comment labels, up to five photos, YouTube links and an anonymity
 * choice, all gathered into one AddCommentEntityReq. Submitting checks login and input, then
 * either uploads the photos through WriteReviewPresenter, which hands the resulting list back to
 * showLabelNames, or goes straight to submitComment. The presenter then reports through
 * onCommentSubmitted, onUploadFailed or showError. Photos come from the camera or the gallery, are
 * read back through MediaStore, resampled, rotated and saved as JPEG files before joining the
 * images list. Both images and videoUrls keep placeholder entries, a trailing null and blank
 * strings, which their adapters show as input slots.
 */
package com.cydavo.shop.pages.user;

import android.Manifest;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydavo.http.entity.FormFileEntity;
import com.cydavo.http.entity.MultipartFormFile;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.common.VideoEntity;
import com.cydavo.shop.base.entity.request.AddCommentEntityReq;
import com.cydavo.shop.base.entity.responsenew.LabelEntityRes;
import com.cydavo.shop.contracts.LabelView;
import com.cydavo.shop.pages.adapter.ImageFlowAdapter;
import com.cydavo.shop.pages.adapter.LabelTagAdapter;
import com.cydavo.shop.pages.adapter.VideoUrlAdapter;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.presenter2.WriteReviewPresenter;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.utils.FileUtils;
import com.cydavo.shop.utils.ImageSaver;
import com.cydavo.shop.utils.ImageUtils;
import com.cydavo.shop.utils.PermissionUtils;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.AppUtil;
import com.cydavo.ttutil.ToastUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description:撰写评论页面
 */
public class WriteReviewActivity extends BaseToolbarActivity implements View.OnClickListener,LabelView{

    /**
     * Returned from getLabelTag.
     */
    private static final String TAG = WriteReviewActivity.class.getSimpleName();
    private TagFlowLayout labelLayout, imageLayout;
    private List<LabelEntityRes> labels;
    private LabelTagAdapter labelAdapter;
    private ImageFlowAdapter imageAdapter;
    /**
     * Entries the adapter shows; a trailing null stands for the add-photo slot and is present
     * whenever fewer than five photos are held, so real photos never exceed five.
     */
    private List<FormFileEntity> images = new ArrayList<>();
    private TextView anonymousText;
    private CheckBox anonymousCheckBox;
    private Button submitButton;
    private RatingBar overallRating;
    private PopupWindow photoPopup;
    private Uri photoUri;
    private String photoPath;
    private Bitmap photoBitmap;
    private LinearLayout addVideoLayout;
    private RecyclerView videoRecyclerView;
    private VideoUrlAdapter videoAdapter;
    /**
     * One entry per link input row; "" is a row with nothing entered, and rows are capped at five
     * by the add-video button.
     */
    private List<String> videoUrls = new ArrayList<>();
    private EditText contentEdit;
    private WriteReviewPresenter commentPresenter;
    /**
     * Ratings are written here as the bars change; the remaining fields are filled in
     * submitComment just before sending.
     */
    private AddCommentEntityReq commentRequest;
    private String listingId;
    /**
     * Stays 0 when the caller passed no "mOrderId" extra.
     */
    private int orderId;


    @Override
    public void initData() {
        getContentLayout().setLayoutState(2);
        commentRequest = new AddCommentEntityReq();
        // Both lists are reset to a single placeholder: one add-photo slot and one empty link row.
        images.clear();//适配器数据
        images.add(null);
        videoUrls.clear();//适配器数据
        videoUrls.add("");
        //传递的数据
        listingId = getIntent().getStringExtra("mListingId");
        orderId = getIntent().getIntExtra("mOrderId", 0);
        commentPresenter = new WriteReviewPresenter(this);
        // The presenter answers with showLabels; until then labelAdapter stays null, which
        // submitComment allows for.
        commentPresenter.loadCommentLabels(listingId);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_write_review);
        setTitle(getResources().getString(R.string.write_review));
        hideSearchIcon();
        removeBackTop();
    }

    @Override
    protected void initView() {
        labelLayout = (TagFlowLayout) findViewById(R.id.fl_label);
        imageLayout = (TagFlowLayout) findViewById(R.id.fl_img);
        videoRecyclerView = (RecyclerView) findViewById(R.id.rv_video_url);
        anonymousText = (TextView) findViewById(R.id.tv_anonymous);
        anonymousCheckBox = (CheckBox) findViewById(R.id.cb_anonymous);
        RatingBar mPriceRating = (RatingBar) findViewById(R.id.rb_price);
        RatingBar mQualityRating = (RatingBar) findViewById(R.id.rb_quality);
        RatingBar mUsefulnessRating = (RatingBar) findViewById(R.id.rb_usefulness);
        RatingBar mShippingRating = (RatingBar) findViewById(R.id.rb_shipping);
        overallRating = (RatingBar) findViewById(R.id.rb_overall_rating);
        submitButton = (Button) findViewById(R.id.btn_submit_review);
        contentEdit = (EditText) findViewById(R.id.et_review_content);
        addVideoLayout = (LinearLayout) findViewById(R.id.ll_add_review_video);
        mPriceRating.setOnRatingBarChangeListener(ratingChangeListener);
        mQualityRating.setOnRatingBarChangeListener(ratingChangeListener);
        mUsefulnessRating.setOnRatingBarChangeListener(ratingChangeListener);
        mShippingRating.setOnRatingBarChangeListener(ratingChangeListener);
    }

    /**
     * For each of the four sub-rating bars, a user change is truncated to a whole number, raised
     * to at least 1 (written back to the bar too) and stored. For example, 0.5 stars becomes 0, so
     * the bar is reset to 1 and 1 is stored. Changes not made by the user, including that reset
     * itself, store nothing but still recompute the overall rating.
     */
    private RatingBar.OnRatingBarChangeListener ratingChangeListener=new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            switch (ratingBar.getId()) {
                case R.id.rb_price:
                    if (fromUser) {
                        int price = (int) rating;
                        if (price < 1) {
                            ratingBar.setRating(1);
                            price = 1;
                        }
                        commentRequest.setPrice(price);
                    }
                    break;
                case R.id.rb_quality:
                    if (fromUser) {
                        int quality = (int) rating;
                        if (quality < 1) {
                            ratingBar.setRating(1);
                            quality = 1;
                        }
                        commentRequest.setQuality(quality);
                    }
                    break;
                case R.id.rb_usefulness:
                    if (fromUser) {
                        int usefulness = (int) rating;
                        if (usefulness < 1) {
                            ratingBar.setRating(1);
                            usefulness = 1;
                        }
                        commentRequest.setUsefulness(usefulness);
                    }
                    break;
                case R.id.rb_shipping:
                    if (fromUser) {
                        int shipping = (int) rating;
                        if (shipping < 1) {
                            ratingBar.setRating(1);
                            shipping = 1;
                        }
                        commentRequest.setShipping(shipping);
                    }
                    break;
            }

            // Runs after every change, so the overall bar and the request hold the current
            // average.
            int average = calculateOverallRating();
            overallRating.setRating(average);
            commentRequest.setOverall(average);
        }

    };

    @Override
    protected void initListener() {
        //图片
        imageAdapter = new ImageFlowAdapter(this, images, new ImageFlowAdapter.ImageActionListener() {
            @Override
            public void onDeleteClick(int position) {
                // After removing a photo, a trailing add slot is restored if the list has fewer
                // than five entries and does not already end in one; e.g. five photos with no
                // slot, delete one, leaves four photos plus a null. Setting the adapter again
                // redraws the flow layout.
                images.remove(position);
                if (images.size() < 5) {
                    if (images.get(images.size() - 1) != null) {
                        images.add(null);
                    }
                }
                imageLayout.setAdapter(imageAdapter);
            }

            @Override
            public void onImageClick(View view) {
                showPhotoPopup(view);
            }
        });
        imageLayout.setAdapter(imageAdapter);
        //视频
        videoAdapter = new VideoUrlAdapter(this, videoUrls, new VideoUrlAdapter.VideoDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Removing a row brings the add-video button back once fewer than five rows
                // remain.
                videoUrls.remove(position);
                videoRecyclerView.setAdapter(videoAdapter);
                if (videoUrls.size() < 5) {
                    addVideoLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        videoRecyclerView.setAdapter(videoAdapter);
        videoRecyclerView.setItemAnimator(new DefaultItemAnimator());
        videoRecyclerView.setNestedScrollingEnabled(false);
        anonymousText.setOnClickListener(this);
        addVideoLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    //展示comment标签
    @Override
    public void showLabels(List<LabelEntityRes> data) {
        labels = data;
        labelAdapter = new com.cydavo.shop.pages.adapter.LabelTagAdapter(labels, this);
        labelLayout.setAdapter(labelAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_anonymous:
                // Tapping the text label toggles the checkbox next to it.
                anonymousCheckBox.setChecked(!anonymousCheckBox.isChecked());
                break;
            case R.id.btn_submit_review:
                submitReview();
                break;
            case R.id.ll_add_review_video:
                // Each tap adds an empty link row; at five rows the button is hidden, matching the
                // check in the delete listener.
                videoUrls.add("");
                videoRecyclerView.setAdapter(videoAdapter);
                if (videoUrls.size() > 4) {
                    addVideoLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    //提交评论
    private void submitReview() {
        // A signed-out user is sent to the login screen and this screen closes.
        if (!DataControl.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, LoginOrRegistActivity.class));
            finish();
        } else {
            if (validateReview()) {
                showLoadingDialog();
                // More than one entry means at least one real photo, because the list is a lone
                // null slot when empty and drops its slot only at five photos.
                if (images.size() > 1) {
                    uploadImages();
                } else {
                    submitComment(null);
                }
            }
        }
    }

    private boolean validateReview() {
        // Text under 20 characters is rejected before any network call.
        if (contentEdit.getText().toString().length() < 20) {
            ToastUtil.show(getString(R.string.review_content_check_tip));
            return false;
        }
        // Blank rows are ignored; any filled row must yield a video id from extractYoutubeId, or
        // submission stops.
        for (String videoUrl : videoUrls) {
            if (!videoUrl.equals("")) {
                String videoId = extractYoutubeId(videoUrl);
                if ("".equals(videoId)) {
                    ToastUtil.show(getString(R.string.input_video_link));
                    return false;
                }
            }
        }
        return true;
    }

    private String extractYoutubeId(String youtubeUrl) {
        String video_id = "";
        if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http")) {
            String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            CharSequence input = youtubeUrl;
            Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches()) {
                String str_id = matcher.group(7);
                if (str_id != null && str_id.length() == 11)
                    video_id = str_id;
            }
        }
        return video_id;
    }


    private void uploadImages() {
        int lastIndex = images.size() - 1;
        // The trailing null slot is cut off with subList so only real photos are sent; with five
        // photos there is no slot and the whole list goes.
        boolean flag = images.get(lastIndex) == null ? true : false;
        if (flag) {
            commentPresenter.uploadImages(images.subList(0, lastIndex));
        } else {
            commentPresenter.uploadImages(images);
        }
    }

    /**
     * Called by the presenter after the upload, with the list that submitComment stores as the
     * request's images.
     */
    @Override
    public void showLabelNames(List<String> data) {
        submitComment(data);
    }

    @Override
    public void onUploadFailed() {
        // Closes the loading dialog opened in submitReview.
        hideLoading();
        ToastUtil.show(R.string.failure);
    }

    /**
     * Completes commentRequest from the form and sends it. It is reached only after submitReview's
     * isLoggedIn check, and it reads name, country and avatar from DataControl's current user.
     * Empty collections are sent as null, not as empty lists.
     */
    private void submitComment(List<String> mListUpLoadImagesUrl) {
        if (mListUpLoadImagesUrl != null) {
            commentRequest.setImages(mListUpLoadImagesUrl);
        } else {
            commentRequest.setImages(null);
        }
        commentRequest.setListingId(listingId);
        commentRequest.setOrderId(orderId);
        commentRequest.setEmail(CartUtils.getUserEmail());
        commentRequest.setComment(contentEdit.getText().toString());
        commentRequest.setCountry(DataControl.getInstance().getUser().getCountry());
        // Checked means anonymous and is sent as 0; unchecked sends 1.
        commentRequest.setIsAccount(anonymousCheckBox.isChecked() ? 0 : 1);
        List<VideoEntity> listSubmitVideos = new ArrayList<>();
        for (String videoUrl : videoUrls) {
            if (!videoUrl.equals("")) {
                VideoEntity entity = new VideoEntity();
                entity.setVideoUrl(videoUrl);
                String videoId = extractYoutubeId(videoUrl);
                // Ids were checked in validateReview, so each thumbnail URL carries an
                // 11-character id.
                String thumb = String.format("https://img.youtube.com/vi/%s/default.jpg", videoId);
                entity.setThumbnailUrl(thumb);
                listSubmitVideos.add(entity);
            }
        }
        if (listSubmitVideos.size() > 0) {
            commentRequest.setVideos(listSubmitVideos);
        } else {
            commentRequest.setVideos(null);
        }
        // If labels never loaded, labelAdapter is null and no labels are sent.
        List<Integer> listSubmitLabels = labelAdapter != null ? labelAdapter.getSelectedLabelIds() : new ArrayList<Integer>();
        if (listSubmitLabels.size() > 0) {
            commentRequest.setLabels(listSubmitLabels);
        } else {
            commentRequest.setLabels(null);
        }
        commentRequest.setAccount(DataControl.getInstance().getUser().getName());
        commentRequest.setHeadImage(DataControl.getInstance().getUser().getAvatarUrl());
        commentPresenter.submitComment(commentRequest);
    }

    //最终结果
    @Override
    public void onCommentSubmitted() {
        hideLoading();
        ToastUtil.show(getString(R.string.submit_success));
        // RESULT_OK tells the calling screen that a review was posted.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError(String msg) {
        hideLoading();
        ToastUtil.show(msg);
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public String getLabelTag() {
        return TAG;
    }

    private void showPhotoPopup(View parent) {
        // The popup is built once and reused; a tap on its full-screen view outside the option
        // rows dismisses it.
        if (photoPopup == null) {
            View view = LayoutInflater.from(getContext()).inflate(com.cydavo.shop.R.layout.pop_select_photo, null);
            photoPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoPopup.dismiss();
                }
            });
            initPop(view);
        }
        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        // A background drawable is set along with outside-touchable so that touches outside the
        // popup dismiss it.
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        photoPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void initPop(View view) {
        TextView photograph = (TextView) view.findViewById(com.cydavo.shop.R.id.photograph);
        TextView albums = (TextView) view.findViewById(com.cydavo.shop.R.id.albums);
        LinearLayout cancel = (LinearLayout) view.findViewById(com.cydavo.shop.R.id.cancel);

        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                photoPopup.dismiss();
                // On grant, an empty MediaStore image row is inserted and its Uri kept in
                // photoUri, so the camera writes there and handleActivityResult can look up its
                // file path. Request code 11 is answered in onRequestPermissionsResult.
                PermissionUtils.checkCameraAndStoragePermissions(WriteReviewActivity.this, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onGranted() {
                        ContentValues values = new ContentValues();
                        photoUri = WriteReviewActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        ImageUtils.openCamera(WriteReviewActivity.this, photoUri);
                    }
                }, 11);
            }
        });
        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                photoPopup.dismiss();
                final String EXTERNAL_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                // Without storage permission, request code 12 is used and
                // onRequestPermissionsResult opens the gallery once it is granted.
                Boolean externalPermission = ContextCompat.checkSelfPermission(WriteReviewActivity.this, EXTERNAL_PERMISSION) == PackageManager.PERMISSION_GRANTED;
                if (externalPermission) {
                    ImageUtils.openGallery(WriteReviewActivity.this);
                } else {
                    ActivityCompat.requestPermissions(WriteReviewActivity.this, new String[]{EXTERNAL_PERMISSION}, 12);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                photoPopup.dismiss();
            }
        });
    }

    private int calculateOverallRating() {
        // Integer average of the four sub-ratings, never below 1; e.g. 5+4+3+0 = 12 gives 3, and
        // 1+1+1+0 = 3 gives 0, which is raised to 1.
        int o = commentRequest.getPrice() + commentRequest.getQuality() + commentRequest.getUsefulness() + commentRequest.getShipping();
        int count = o / 4;
        return count < 1 ? 1 : count;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ImageUtils.REQUEST_CAMERA:// 相机
                case ImageUtils.REQUEST_GALLERY:// 相册
                    handleActivityResult(requestCode, data);
                    break;
            }
        }
    }

    private void handleActivityResult(int requestCode, Intent data) {
        // Only the gallery returns its Uri in data; for the camera, photoUri already holds the Uri
        // inserted before launch.
        if (requestCode == ImageUtils.REQUEST_GALLERY) {// 相册需要获取data中的数据
            if (data == null) {
                ToastUtil.show(getString(R.string.failure));
                return;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                ToastUtil.show(getString(R.string.failure));
                return;
            }
        }
        // The DATA column gives the file path behind the Uri; a missing column, an empty cursor or
        // a null value ends with a failure toast.
        String[] pojo = {MediaStore.Images.Media.DATA};
        Cursor cursor =
                this.getContentResolver().query(photoUri, pojo, null, null, null);
        if (cursor != null) {
            String path = null;
            try {
                int columnIndex = cursor.getColumnIndex(pojo[0]);
                if (columnIndex >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(columnIndex);
                }
            } finally {
                // A failure while closing is only logged and does not discard the path already
                // read.
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (path == null) {
                ToastUtil.show(getString(R.string.failure));
                return;
            }
            photoPath = path;
        }
        // The previous photo's bitmap is freed before the next one is decoded.
        if (photoBitmap != null) {
            System.out.println("not null");
            photoBitmap.recycle();
            photoBitmap = null;
        }
        photoBitmap = ImageUtils.scaleBitmap(ImageSaver.decodeSampledBitmap(photoPath, 500, 500), 2048);
        Matrix matrix = new Matrix();
        // The bitmap is rotated by the angle readPictureDegree returns for the file before saving.
        matrix.preRotate(ImageUtils.readPictureDegree(photoPath));
        photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);
        // A random five-character suffix keeps successive photos from sharing a file name.
        String img_name = "commnent_" + AppUtil.randomString(5) + ".jpg";
        File img = FileUtils.createFile(getContext(), img_name, "");// 图片保存的地方
        // Only a successfully saved file is added to the list.
        if (ImageSaver.save(this, photoBitmap, img.getPath(), 100)) {
            MultipartFormFile imageEntity = new MultipartFormFile();
            imageEntity.setFileName(img_name);
            imageEntity.setFilePath(img.getPath());
            Log.i("ReviewUpload", "图片路径：" + img.getPath());
            if (images.size() > 0) {
                // The trailing add slot is replaced by the new photo, and a new slot is appended
                // while the list holds at most four; e.g. [a, null] becomes [a, b, null], but four
                // photos plus a slot become five photos with no slot.
                images.remove(images.size() - 1);
                images.add(imageEntity);
                if (images.size() <= 4) {
                    images.add(null);
                }
                imageLayout.setAdapter(imageAdapter);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Camera request from the popup; on grant, the camera is opened through takePhoto.
            case 11:
                PermissionUtils.handleCameraPermissionResult(this, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onGranted() {
                        ImageUtils.takePhoto(WriteReviewActivity.this);
                    }
                }, permissions, grantResults);
                break;
            case 12:
                // grantResults is empty when the permission request was cancelled
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageUtils.openGallery(WriteReviewActivity.this);
                } else {
                    // On denial, the settings dialog is shown with request code 12.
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
        // Frees the last decoded photo along with the screen.
        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
    }
}

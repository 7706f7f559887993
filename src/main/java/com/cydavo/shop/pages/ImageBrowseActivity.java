/*
 * Full-screen viewer for a list of image URLs, optionally with a video entry first, opened with or
 * without a shared-element transition. The launch methods pack options into intent extras, and
 * initialize reads them back, mirrors the list and start index for right-to-left layouts, and
 * fills the thumbnail strip. initView then builds the pager, whose pages ask loadImage to fill
 * them, and keeps the pager, the page indicator and the strip in sync both ways. On close, by tap
 * or back, the start and current positions are returned as the result, and during a transition
 * return the shared element is remapped to the image now shown.
 */
package com.cydavo.shop.pages;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.pages.adapter.PhotoPagerAdapter;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.widgets.CustomHorizontalScrollView;
import com.cydavo.shop.widgets.ViewPagerFixed;
import com.cydavo.ttshop.widgets.photoview.PhotoDraweeView;
import com.cydavo.ttutil.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 大图查看弹出activity
 */
public class ImageBrowseActivity extends BaseActivity {
    private static final String tag = ImageBrowseActivity.class.getSimpleName();
    private ViewPagerFixed viewPager;
    private List<String> imageUrls;
    /**
     * Index of the page on screen in the possibly reversed list; set from startPosition in
     * initialize and then by onPageSelected.
     */
    private int currentPosition;
    /**
     * Initial page index, already mirrored for right-to-left; compared with currentPosition when
     * the return transition maps shared elements.
     */
    private int startPosition;
    /**
     * Size passed to UrlUtils.buildImageUrl for the low-res preview of every page but page 0, on
     * the resized loading path only.
     */
    private int smallImageSize = 60;
    /**
     * Preview size for page 0; initialize defaults it to smallImageSize when the extra is absent.
     */
    private int firstImageSmallSize = 60;
    /**
     * Carries the requestCode given to the launchers; used as the result code on tap-close and
     * transition finish, and selects the loading path in loadImage.
     */
    private int fromType;
    /**
     * Caller's choice of whether closing should animate back; finishingWithTransition instead
     * marks that such a close is in progress.
     */
    private boolean isFinishWithTransition = true;
    private boolean finishingWithTransition;
    private PhotoDraweeView currentImageView;
    private Button buyNowButton;
    /**
     * Cleared while the strip drives the pager, so the pager does not push the same page back to
     * the strip.
     */
    private boolean isPageSyncEnabled = true;
    private CustomHorizontalScrollView galleryView;
    private boolean isVideo;
    /**
     * 商品主键id
     */
    private String goodsId;
    private int collectNum;
    private int depotId;


    /**
     * 统一的启动方法
     *
     * @param context            上下文
     * @param imagesUrl          url列表
     * @param startPosition      开始选中的图片位置
     */
    public static void launch(Context context, ArrayList<String> imagesUrl, int startPosition, int smallSize, int firstSmallSize, boolean isFinishWithTransition, View shareView, int requestCode) {
        // Packs every option into the extras read by initialize; requestCode travels as from_type
        // and is later used as the result code.
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("image_small_size", smallSize);
        bundle.putInt("first_image_small_size", firstSmallSize);
        bundle.putBoolean("is_finish_with_transition", isFinishWithTransition);
        bundle.putStringArrayList("images", imagesUrl);
        bundle.putInt("start_position", startPosition);
        bundle.putInt("from_type", requestCode);

        intent.putExtras(bundle);

        // The scene transition is used only on API 21+ with a shared view; a null transition name
        // becomes an empty string, and context must be an Activity on this path.
        if (Build.VERSION.SDK_INT >= 21 && shareView != null) {
            Bundle optionsBundle = ActivityOptions.makeSceneTransitionAnimation((Activity) context,
                    shareView, shareView.getTransitionName() == null ? "" : shareView.getTransitionName()).toBundle();
            context.startActivity(intent, optionsBundle);
        } else {
            context.startActivity(intent);
        }

    }
    /**
     * Same extras as launch plus the video flag, goods id, collect count and depot id; the gid
     * extra also decides whether the buy-now button is shown.
     */
    public static void launchWithVideo(Context context, ArrayList<String> imagesUrl, int startPosition, int smallSize, int firstSmallSize, boolean isFinishWithTransition, View shareView, int requestCode,boolean isVideo,String gid,int collect_num,int depotId) {
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("image_small_size", smallSize);
        bundle.putInt("first_image_small_size", firstSmallSize);
        bundle.putBoolean("is_finish_with_transition", isFinishWithTransition);
        bundle.putStringArrayList("images", imagesUrl);
        bundle.putInt("start_position", startPosition);
        bundle.putInt("from_type", requestCode);
        bundle.putBoolean("isVideo",isVideo);
        bundle.putString("gid",gid);
        bundle.putInt("collect_num",collect_num);
        bundle.putInt("depot_id",depotId);

        intent.putExtras(bundle);

        if (Build.VERSION.SDK_INT >= 21 && shareView != null) {
            // Any exception while building or starting the transition falls back to a plain start
            // without animation.
            try {
                Bundle optionsBundle = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                        shareView, shareView.getTransitionName() == null ? "" : shareView.getTransitionName()).toBundle();
                ActivityCompat.startActivity(context, intent, optionsBundle);
            }catch (Exception e){
                context.startActivity(intent);
            }

        } else {
            context.startActivity(intent);
        }

    }
    @Override
    public void initData() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_image_browse_layout);
        getWindow().setBackgroundDrawable(null);//移除背景
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initView() {
        if (Build.VERSION.SDK_INT >= 21) {
            // The enter transition is held until the pre-draw listener at the end of initView
            // releases it, so the target page is laid out first.
            postponeEnterTransition();
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    super.onMapSharedElements(names, sharedElements);
                    // Only the closing transition is remapped. With no known image view the
                    // mapping is emptied, so no element flies back; if the user moved to another
                    // page, the mapping is replaced by the current image keyed by its transition
                    // name, which loadImage set to its URL. On the start page the default mapping
                    // stays.
                    if (finishingWithTransition) {
                        if (currentImageView == null) {
                            names.clear();
                            sharedElements.clear();
                        } else if (startPosition != currentPosition) {
                            names.clear();
                            sharedElements.clear();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                names.add(currentImageView.getTransitionName());
                                sharedElements.put(currentImageView.getTransitionName(), currentImageView);
                            }
                        }
                    }
                }
            });
        }
        // Must run first: it fills imageUrls, goodsId, the positions and the strip used below.
        initialize();
        buyNowButton = (Button) findViewById(R.id.bt_buy_now);
        // When no gid extra is given, initialize falls back to "GoodsDetailActivity", which hides
        // the button.
        buyNowButton.setVisibility(goodsId.equals("GoodsDetailActivity")  ?View.GONE:View.VISIBLE);
        viewPager = (ViewPagerFixed) findViewById(R.id.image_browse_viewpager);
        final TextView mTvIndicatorTextTip = (TextView) findViewById(R.id.tv_goods_detail_indicator_page_tip);

        PhotoPagerAdapter photoVideoAdapter = new PhotoPagerAdapter(this, isVideo,imageUrls, new PhotoPagerAdapter.PhotoPagerListener() {

            @Override
            public void onPhotoViewTap(int position, PhotoDraweeView photoDraweeView){
               // The tapped view is kept so the return mapping and the buy-now transition can use
               // it; zoom is reset to 1 with animation before the transition so the image returns
               // at normal scale.
               currentImageView = photoDraweeView;
                if (Build.VERSION.SDK_INT >= 21 && isFinishWithTransition) {
                    currentImageView.setScale(1, true);
                    finishAfterTransition();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("start_position", startPosition);
                    intent.putExtra("current_position", currentPosition);
                    setResult(fromType, intent);
                    finish();
                }
            }

            @Override
            public void onPhotoTap(int position) {
                Intent intent=new Intent(ImageBrowseActivity.this, PlayYoutubeActivity.class);
                // In video mode, the original entry 0 (the last one after the right-to-left
                // reversal) is passed on as the video id.
                intent.putExtra("videoId",imageUrls.get(AppUtils.isRtlLayout() ? imageUrls.size() - 1 : 0));
                startActivity(intent);
            }

            @Override
            public void onPhotoLoad(String imageUrl, int position, PhotoDraweeView photoDraweeView) {
                loadImage(imageUrl, photoDraweeView, position);
            }
        });

        final int pageCount = imageUrls.size();

        // The initial label is for page 0. In right-to-left order page 0 holds the last original
        // image, so with 5 images it reads 5/5 instead of 1/5.
        if (AppUtils.isRtlLayout()) {
            mTvIndicatorTextTip.setText(String.format("%d/%d", pageCount, pageCount));
        } else {
            mTvIndicatorTextTip.setText(String.format("%d/%d", 1, pageCount));
        }

        viewPager.setAdapter(photoVideoAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }

            @Override
            public void onPageSelected(int position) {
                // Example with 5 pages at position 1: right-to-left shows 4/5 (5 - 1), otherwise
                // 2/5 (1 + 1).
                currentPosition = position;
                if (AppUtils.isRtlLayout()) {
                    mTvIndicatorTextTip.setText(String.format("%d/%d", pageCount - position, pageCount));
                } else {
                    mTvIndicatorTextTip.setText(String.format("%d/%d", position + 1, pageCount));
                }
                // Skipped when the change came from the strip itself, see setupGallery.
                if (isPageSyncEnabled) {
                    galleryView.setCurrentPage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
            
        });
        // Opens on startPosition, already mirrored, which initialize copied into currentPosition.
        viewPager.setCurrentItem(currentPosition);

        viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself so it runs once; returning true lets the frame draw.
                viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                if (Build.VERSION.SDK_INT >= 21) {
                    viewPager.requestLayout();
                    startPostponedEnterTransition();
                }
                return true;
            }

        });

    }

    @Override
    protected void initListener() {
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("img_buy_now");
                // In video mode, original entry 0 is the video, so the goods image is taken from
                // original entry 1. The index is mirrored when the list was reversed.
                int offset = isVideo ? 1 : 0;
                String image = imageUrls.get(AppUtils.isRtlLayout() ? imageUrls.size() - 1 - offset : offset);
                // The current image view serves as the shared element for the detail page, and
                // this viewer finishes right away.
                GoodsDetailActivity.startWithTransition(ImageBrowseActivity.this,goodsId,image,collectNum,500,true,currentImageView,depotId);
                finish();
            }
        });

    }

    private void initialize() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Starts with an empty list so imageUrls is non-null even without extras.
        imageUrls = new ArrayList<>();
        if (bundle != null) {
            smallImageSize = bundle.getInt("image_small_size", 60);
            firstImageSmallSize = bundle.getInt("first_image_small_size", smallImageSize);
            isFinishWithTransition = bundle.getBoolean("is_finish_with_transition", true);
            // If this list is missing or empty, the fallback below builds a one-entry list from an
            // "image" extra, which neither launcher sets.
            imageUrls = bundle.getStringArrayList("images");
            startPosition = bundle.getInt("start_position", 0);
            // Default 10 sends loadImage down the resized-URL path.
            fromType = bundle.getInt("from_type", 10);
            isVideo = bundle.getBoolean("isVideo",false);
            goodsId = bundle.getString("gid","GoodsDetailActivity");
            collectNum = bundle.getInt("collect_num",0);
            depotId= bundle.getInt("depot_id",0);
            if (imageUrls == null || imageUrls.size() <= 0) {
                imageUrls = new ArrayList<>();
                String image = bundle.getString("image");
                imageUrls.add(image);
            }
        } else {
            startPosition = 0;
        }

        // Mirrors the list and the start index. Example: 4 images and start 1 give start 2 (4 - 1
        // - 1), so the same image opens and the order reads right to left.
        if (AppUtils.isRtlLayout()) {
            Collections.reverse(imageUrls);
            startPosition = imageUrls.size() - 1 - startPosition;
        }

        // The strip gets the same, already reversed list, so its indices match pager pages.
        setupGallery(imageUrls);

        currentPosition = startPosition;
    }
    
    private void setupGallery(List<String> imageUrls) {

        galleryView = (CustomHorizontalScrollView) findViewById(R.id.csl_gallery);
        // Spacing values are given in dp and converted to pixels for the strip.
        galleryView.setMargin(DensityUtil.dpToPx(this, 12.0F));
        galleryView.setExtraHighItemDis(DensityUtil.dpToPx(this, 9.0F));
        galleryView.setData(imageUrls, isVideo);
        galleryView.setCurrentPage(currentPosition);
        galleryView.setCurrentImageChangeListener(new CustomHorizontalScrollView.ImageChangeListener() {
            @Override
            public void onCurrentImageChanged(int pageIndex, View view) {
                if (viewPager != null) {
                    // The flag is lowered around setCurrentItem so the onPageSelected it triggers
                    // does not push the page back to the strip, then restored.
                    isPageSyncEnabled = false;
                    viewPager.setCurrentItem(pageIndex);
                    isPageSyncEnabled = true;
                }
            }
        });

    }

    @Override
    public void finishAfterTransition() {
        // Must be set before super.finishAfterTransition(), so the shared-element callback in
        // initView sees it while mapping the return elements.
        finishingWithTransition = true;
        // Result code is fromType, as in the tap-close path.
        Intent intent = new Intent();
        intent.putExtra("start_position", startPosition);
        intent.putExtra("current_position", currentPosition);
        setResult(fromType, intent);
        super.finishAfterTransition();
    }
    
    @Override
    public String getPageTag() {
        return tag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back path looks up the current page by its position tag and takes its first
                // child as the image view, so the zoom reset and shared-element mapping use what
                // is on screen.
                if (Build.VERSION.SDK_INT >= 21 && isFinishWithTransition) {
                    
                    RelativeLayout relativelayout = (RelativeLayout)viewPager.findViewWithTag(currentPosition);
                    if (relativelayout != null) {
                        currentImageView = (PhotoDraweeView)relativelayout.getChildAt(0);
                        if (currentImageView != null) {
                            currentImageView.setScale(1, true);
                        }
                    }
                    finishAfterTransition();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("start_position", startPosition);
                    intent.putExtra("current_position", currentPosition);
                    // Without a transition, back returns RESULT_OK instead of fromType.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                // Back is always consumed here; all other keys go to the default handling.
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void loadImage(String url, final PhotoDraweeView view, int position) {
        // The URL doubles as the transition name.
        if (Build.VERSION.SDK_INT >= 21) {
            // The URL doubles as the transition name. The return mapping in initView uses this
            // name as the key for the current image.
            view.setTransitionName(url);
        }
        // Requests for types other than 10 and 30 load the URL as given with one request; types 10
        // and 30 go through UrlUtils.buildImageUrl with a low-res preview and a 2000x2000 main
        // request.
        if (fromType != 10 && fromType != 30) {

            // Placeholder, failure image and the image itself are all scaled with FIT_CENTER.
            GenericDraweeHierarchy hierarchy = ImageLoader.getInstance().configureHierarchy(view.getHierarchy());
            hierarchy.setPlaceholderImage(R.mipmap.icon_no_img, ScalingUtils.ScaleType.FIT_CENTER);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            hierarchy.setFailureImage(R.mipmap.icon_load_failure, ScalingUtils.ScaleType.FIT_CENTER);
            view.setHierarchy(hierarchy);

            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setImageRequest(ImageRequest.fromUri(url));
            // Passing the old controller lets Fresco reuse it when a page view is filled again.
            controller.setOldController(view.getController());
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (imageInfo != null) {
                        // Hands the decoded width and height to the zoomable view once the final
                        // image arrives.
                        view.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }

            });
            view.setController(controller.build());

        } else {

            GenericDraweeHierarchy hierarchy = ImageLoader.getInstance().configureHierarchy(view.getHierarchy());
            hierarchy.setPlaceholderImage(R.mipmap.icon_no_img, ScalingUtils.ScaleType.FIT_CENTER);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            hierarchy.setFailureImage(R.mipmap.icon_load_failure, ScalingUtils.ScaleType.FIT_CENTER);
            view.setHierarchy(hierarchy);

            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();

            // Position is the page index after mirroring, so in right-to-left order page 0 is the
            // last original image. With default sizes both previews are 60x60; Fresco shows the
            // low-res result until the main request finishes.
            if (position == 0) {
                controller.setLowResImageRequest(ImageRequest.fromUri(Uri.parse(UrlUtils.buildImageUrl(url, firstImageSmallSize, firstImageSmallSize))));
            } else {
                controller.setLowResImageRequest(ImageRequest.fromUri(Uri.parse(UrlUtils.buildImageUrl(url, smallImageSize, smallImageSize))));
            }

            controller.setImageRequest(ImageRequest.fromUri(Uri.parse(UrlUtils.buildImageUrl(url, 2000, 2000))));
            controller.setOldController(view.getController());
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (imageInfo != null) {
                        view.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }

            });
            view.setController(controller.build());

        }

    }
}

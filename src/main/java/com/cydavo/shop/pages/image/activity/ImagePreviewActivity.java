/*
 * Shows a swipeable gallery of image URLs, starting at a chosen page. start packs the URL list and
 * the start index into the launching intent. initView reads them back through initialize, which
 * builds one PhotoDraweeView per URL and starts loading each through Fresco. The views then go to
 * a ViewPagerAdapter, the circle indicator is bound to the pager, and the pager jumps to the
 * requested page.
 */
package com.cydavo.shop.pages.image.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.pages.image.adapter.ViewPagerAdapter;
import com.cydavo.ttshop.widgets.photoview.PhotoDraweeView;
import com.cydavo.shop.widgets.CircleIndicator;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
public class ImagePreviewActivity extends BaseActivity {

    private static final String TAG = ImagePreviewActivity.class.getSimpleName();
    private int currentPosition;
    private List<PhotoDraweeView> photoViews;

    /**
     * Extras use the keys images and position, which initialize reads back; position is a
     * zero-based index into images.
     */
    public static void start(Context context, ArrayList<String> images, int position) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("images", images);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Reads the extras and fills photoViews in URL order, so page i shows images[i]. With no
     * extras or an empty list it only shows a toast and leaves photoViews null, and the adapter
     * then reports zero pages. A missing position defaults to 0.
     */
    private void initialize() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        List<String> images = null;
        if (bundle != null) {
            images = bundle.getStringArrayList("images");
            currentPosition = bundle.getInt("position", 0);
        }
        if (CollectionUtils.isEmpty(images)) {
            ToastUtil.show(R.string.no_data, 3000);
        } else {
            photoViews = new ArrayList<>();
            int size = images.size();
            for (int i = 0; i < size; i++) {
                final PhotoDraweeView view = new PhotoDraweeView(this);
                String url = images.get(i);
                loadImage(url, view);
                photoViews.add(view);
            }
        }
    }

    /**
     * Builds a Fresco controller for the URL and passes the view's current controller as the old
     * one before attaching the new one. Loading then runs asynchronously.
     */
    private void loadImage(String url, final PhotoDraweeView view) {
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setUri(Uri.parse(url));
        controller.setOldController(view.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Once the final image is decoded, its pixel width and height are passed to the
                // view; a null info skips the update.
                if (imageInfo != null) {
                    view.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }
        });
        view.setController(controller.build());
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_image_preview_layout);
    }

    @Override
    protected void initView() {
        // Must run before the adapter is built, since it creates the photoViews list the adapter
        // wraps and sets currentPosition.
        initialize();
        ViewPager mPager = (ViewPager) findViewById(R.id.image_preview_viewpager);
        CircleIndicator mIndicator = (CircleIndicator) findViewById(R.id.image_preview_indicator);
        ViewPagerAdapter<PhotoDraweeView> adapter = new ViewPagerAdapter<>(photoViews);
        mPager.setAdapter(adapter);
        mIndicator.setViewPager(mPager);
        mPager.setCurrentItem(currentPosition);
    }

    @Override
    protected void initData() {

    }
}

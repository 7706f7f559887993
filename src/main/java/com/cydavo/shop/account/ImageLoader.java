/*
 * Wraps the Fresco image library behind a lazily created shared instance: it configures the
 * pipeline's caches once at startup, then offers display helpers for network, local-file, resource
 * and two-resolution images on a SimpleDraweeView. The network path runs displayImage to
 * buildSizedRequest to buildRequest for an optionally resized progressive request, then
 * buildRetryController to buildController for a tap-to-retry controller. It then applies the
 * shared loading, failure and placeholder drawables through configureHierarchy. The constructor
 * reads those drawables through TTApplication.getInstance(), so getInstance here must not be
 * called before the application instance is set.
 */
package com.cydavo.shop.account;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.utils.CacheUtils;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.ttutil.log.Logger;

public class ImageLoader {

    private static ImageLoader instance;
    /**
     * Built once and shared by every hierarchy this class configures; shown as the progress image
     * while a load is running.
     */
    private Drawable loadingDrawable;
    private Drawable failureDrawable;
    /**
     * Placeholder shown before an image arrives, while the failure drawable above is shown when a
     * load fails.
     */
    private Drawable emptyDrawable;

    private ImageLoader() {
        Resources res = TTApplication.getInstance().getResources();
        loadingDrawable = ResourcesCompat.getDrawable(res, R.mipmap.ic_refresh, null);
        failureDrawable = ResourcesCompat.getDrawable(res, R.mipmap.icon_load_failure, null);
        emptyDrawable = ResourcesCompat.getDrawable(res, R.mipmap.icon_no_img, null);
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }

        return instance;
    }

    public void initFresco(Context context) {
        // Must run before any Fresco controller or view is used, since Fresco.initialize installs
        // the pipeline built here.
        ImagePipelineConfig config = buildPipelineConfig(context);
        Fresco.initialize(context, config);
        FLog.setMinimumLoggingLevel(2);
    }

    public ImagePipelineConfig buildPipelineConfig(Context context) {
        ImagePipelineConfig.Builder imagePipelineConfigBuilder = ImagePipelineConfig.newBuilder(context);
        // Both settings chain on one builder: a heap-based bitmap memory cache, and a disk cache
        // kept in an "image" folder under the app's cache directory with a fixed byte cap.
        imagePipelineConfigBuilder.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                //计算可分配的内存
                int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
                //计算能用作内存缓存的大小
                int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 3;

                Logger.info("当前图片内存分配总大小", String.valueOf(MAX_MEMORY_CACHE_SIZE));

                // The bitmap cache gets a third of the maximum heap both as its total size and as
                // its eviction-queue size, with entry counts and the largest single entry
                // unbounded; for example a 192 MB heap limit gives 64 MB.
                MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                        MAX_MEMORY_CACHE_SIZE,
                        Integer.MAX_VALUE,
                        MAX_MEMORY_CACHE_SIZE,
                        Integer.MAX_VALUE,
                        Integer.MAX_VALUE);
                return bitmapCacheParams;
            }
        }).setMainDiskCacheConfig(DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(CacheUtils.getCacheDir())
                .setBaseDirectoryName("image")
                .setMaxCacheSize(314572800L).build());
        // At any trim level this clears Fresco's in-memory image caches; disk caches are left
        // alone.
        NoOpMemoryTrimmableRegistry.getInstance().registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                Fresco.getImagePipeline().clearMemoryCaches();
            }
        });

        // Downsampling lets decodes shrink images to the requested resize size, which buildRequest
        // sets only for positive dimensions.
        imagePipelineConfigBuilder.setDownsampleEnabled(true);
        imagePipelineConfigBuilder.setProgressiveJpegConfig(new SimpleProgressiveJpegConfig());
        return imagePipelineConfigBuilder.build();
    }

    public GenericDraweeHierarchy configureHierarchy(
            GenericDraweeHierarchy hierarchy) {

        // The hierarchy is changed in place and also returned for chaining; images fade in over
        // 300 ms, and failure and placeholder drawables are center-cropped.
        hierarchy.setFadeDuration(300);
        hierarchy.setProgressBarImage(loadingDrawable);
        hierarchy.setFailureImage(failureDrawable, ScalingUtils.ScaleType.CENTER_CROP);
        hierarchy.setPlaceholderImage(emptyDrawable, ScalingUtils.ScaleType.CENTER_CROP);
        return hierarchy;
    }

    public ImageRequest buildRequest(
            Uri uri,
            boolean progressiveRenderingEnabled,
            int width,
            int height) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        builder.setProgressiveRenderingEnabled(progressiveRenderingEnabled);

        // Resizing applies only when both sides are positive; a 0 or negative width or height
        // loads full size, which is how displayImageResized with its flag off opts out.
        if (width > 0 && height > 0) {
            //resize
            builder.setResizeOptions(new ResizeOptions(width, height));
        }

        return builder.build();
    }

    public ImageRequest buildSizedRequest(
            Uri uri,
            int width,
            int height) {

        // Sized requests always render progressively.
        return buildRequest(
                uri,
                true,
                width,
                height);
    }

    public DraweeController buildController(
            ImageRequest request,
            DraweeController oldController,
            boolean retryEnable,
            boolean autoPlay) {

        // Fresco passes image info as Object, so the overrides cast it to ImageInfo and forward to
        // typed overloads; only failures produce output, as a debug log of the throwable's
        // message.
        ControllerListener controllerListener =
                new BaseControllerListener() {

                    @Override
                    public void onFinalImageSet(String id, Object object, Animatable animatable) {
                        onFinalImageSet(id, (ImageInfo) object, animatable);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, Object object) {
                        onIntermediateImageSet(id, (ImageInfo) object);
                    }

                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

                        if (imageInfo == null) {
                            return;
                        }
                        imageInfo.getQualityInfo();

                    }

                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                    }

                    @Override
                    public void onFailure(String id, Throwable t) {
                        Logger.debug(t.getMessage());
                    }
                };

        PipelineDraweeControllerBuilder builder =
                        Fresco.newDraweeControllerBuilder()
                                .setControllerListener(controllerListener);

        builder.setImageRequest(request);
        // Tap-to-retry lets the user tap a failed image to reload it, and handing over the old
        // controller lets Fresco reuse it rather than build from scratch.
        builder.setTapToRetryEnabled(retryEnable);
        builder.setOldController(oldController);

        return builder.build();
    }

    public DraweeController buildAutoPlayController(
            ImageRequest request,
            DraweeController oldController,
            boolean autoPlay) {
        // Auto-play callers never get tap-to-retry; the autoPlay flag is passed along unchanged.
        return buildController(request, oldController, false, autoPlay);
    }

    public DraweeController buildRetryController(
            ImageRequest request,
            DraweeController oldController) {
        // Enables both tap-to-retry and auto-play; displayImage uses this variant.
        return buildController(request, oldController, true, true);
    }


    /**
     * 显示网络图片
     *
     * @param url       图片url
     * @param imageView
     */
    public void displayImage(String url, SimpleDraweeView imageView, int width, int height) {
        // A null or empty url only logs and leaves the view's current image and controller as they
        // were.
        if (TextUtils.isEmpty(url)) {
            Logger.info("obtainImage method:", "url is null");
        } else {

            // Spaces are percent-encoded before parsing so URLs containing literal spaces still
            // form a usable Uri; other characters pass through as-is.
            Uri uri = Uri.parse(url.replace(" ", "%20"));

            ImageRequest request = buildSizedRequest(
                    uri,
                    width,
                    height);

            DraweeController controller = buildRetryController(
                    request,
                    imageView.getController());

            // The aspect ratio follows the requested size, e.g. 300 x 200 gives 1.5; with either
            // side 0 the view keeps its existing ratio.
            if (width > 0 && height > 0) {
                imageView.setAspectRatio((float) width / height);
            }

            // setImageURI attaches a plain controller, and the controller set below replaces it,
            // so the resized retry request is the one that loads.
            imageView.setImageURI(uri);
            configureHierarchy(imageView.getHierarchy());

            imageView.setController(controller);
        }
    }

    /**
     * 按ImageView的尺寸显示网络图片
     *
     * @param url       图片url
     * @param imageView
     */
    public void displayImageAuto(String url, SimpleDraweeView imageView) {
        int maxWidth;
        int maxHeight;
        // Before API 16 ImageView has no getMaxWidth or getMaxHeight, so the laid-out size is
        // used, which is 0 before layout and then disables resizing.
        if (Build.VERSION.SDK_INT < 16) {
            maxWidth = imageView.getWidth();
            maxHeight = imageView.getHeight();
        } else {
            // Integer.MAX_VALUE means no maximum was set, so it becomes 0 to skip both resizing
            // and the aspect-ratio change in displayImage.
            maxWidth = imageView.getMaxWidth() == Integer.MAX_VALUE ? 0 : imageView.getMaxWidth();
            maxHeight = imageView.getMaxHeight() == Integer.MAX_VALUE ? 0 : imageView.getMaxHeight();
        }
        displayImage(url, imageView, maxWidth, maxHeight);
    }

    public void displayImageResized(String url, SimpleDraweeView imageView, boolean isResizeOptionEnable) {
        int maxWidth;
        int maxHeight;
        // With the flag on, the API 16+ branch passes getMaxWidth and getMaxHeight through as they
        // are; with it off both sizes are 0 and no resize is requested.
        if (isResizeOptionEnable) {
            if (Build.VERSION.SDK_INT < 16) {
                maxWidth = imageView.getWidth();
                maxHeight = imageView.getHeight();
            } else {
                maxWidth = imageView.getMaxWidth();
                maxHeight = imageView.getMaxHeight();
            }
        } else {
            maxWidth = 0;
            maxHeight = 0;
        }

        displayImage(url, imageView, maxWidth, maxHeight);
    }

    /**
     * 显示本地图片
     *
     * @param fileName
     * @param imageView
     */
    public void displayLocalImage(SimpleDraweeView imageView, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Logger.info("obtainLocalImage method:", "fileName is null");
        } else {
            Uri uri = Uri.parse("file://" + fileName);
            imageView.setImageURI(uri);
        }
    }

    /**
     * 显示缩略图
     *
     * @param picUrl    大图URL
     * @param imageView imageView对象
     */
    public void displayThumbnail(String picUrl, SimpleDraweeView imageView, int bigImgSize, int smallImgSize, GenericDraweeHierarchy hierarchy) {
        // Fresco shows the low-resolution request first and swaps in the large one when it
        // arrives; both URLs come from UrlUtils.buildImageUrl with square sizes.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequest.fromUri(Uri.parse(UrlUtils.buildImageUrl(picUrl, bigImgSize, bigImgSize))))
                .setLowResImageRequest(ImageRequest.fromUri(Uri.parse(UrlUtils.buildImageUrl(picUrl, smallImgSize, smallImgSize))))
                .setOldController(imageView.getController()).build();
        imageView.setController(controller);
    }

    public void displayBigImage(String picUrl, SimpleDraweeView imageView, int bigImgSize) {

        GenericDraweeHierarchy hierarchy = ImageLoader
                .getInstance()
                .configureHierarchy(imageView.getHierarchy());

        hierarchy.setPlaceholderImage(emptyDrawable, ScalingUtils.ScaleType.CENTER_CROP);
        hierarchy.setFailureImage(failureDrawable, ScalingUtils.ScaleType.CENTER_CROP);

        // The preview is always requested at 60 x 60 and shown until the bigImgSize x bigImgSize
        // image loads.
        int smallImgSize = 60;

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequest.fromUri(Uri.parse(UrlUtils.buildImageUrl(picUrl, bigImgSize, bigImgSize))))
                .setLowResImageRequest(ImageRequest.fromUri(Uri.parse(UrlUtils.buildImageUrl(picUrl, smallImgSize, smallImgSize))))
                .setOldController(imageView.getController()).build();
        imageView.setController(controller);
    }

    /**
     * 显示res中的图片
     *
     * @param imageView
     * @param resourceId 该图片在res/drawable中的id
     */
    public void displayResImage(SimpleDraweeView imageView, int resourceId) {
        // The id follows three slashes because Fresco's res URIs have no host part.
        Uri uri = Uri.parse("res:///" + resourceId);
        imageView.setImageURI(uri);
    }


    /**
     * 使用URL设置图片
     *
     * @param url
     * @param smImageView
     */
    public void displayUrl(String url, SimpleDraweeView smImageView) {
        // Unlike displayImage, the url is parsed as-is with no resize, hierarchy or retry
        // controller; a null view logs the same url message.
        if (!TextUtils.isEmpty(url) && smImageView != null) {
            Uri uri = Uri.parse(url);
            smImageView.setImageURI(uri);
        } else {
            Logger.info("obtainImage method:", "url is null");
        }
    }
}

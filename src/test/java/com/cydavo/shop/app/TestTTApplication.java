package com.cydavo.shop.app;

import com.cydavo.shop.StubShop;
import com.cydavo.shop.account.ImageLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * What Robolectric creates for the manifest's TTApplication (it looks for "Test" + its name):
 * SoLoader's test mode, which Fresco needs off a device, and the stand-in shop server saved as the
 * root URL, then the app's own onCreate. Fresco's native memory and transcoder can't run off a
 * device either, so the app's own pipeline settings then run on Java buffers and the Java
 * transcoder, and pictures decode in every run here, the start included.
 */
public class TestTTApplication extends TTApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        StubShop.point(this);
        super.onCreate();
        ImagePipelineConfig own = ImageLoader.getInstance().buildPipelineConfig(this);
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(own.getBitmapMemoryCacheParamsSupplier())
                .setMainDiskCacheConfig(own.getMainDiskCacheConfig())
                .setDownsampleEnabled(own.isDownsampleEnabled())
                .setProgressiveJpegConfig(own.getProgressiveJpegConfig())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
    }
}

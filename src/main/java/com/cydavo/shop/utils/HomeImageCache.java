/*
 * Saves home banner images as PNG files in the app's external "today" files directory. Once every
 * image is saved, it stores the banner list as JSON in the "app_share" preferences.
 * cacheHomeBanners clears the old files, fetches each banner through the Fresco pipeline at 377 by
 * 377, and counts finished saves in the shared counter i to decide when to write the JSON.
 * loadHomeBanners and loadCachedBitmap read the results back; files are named by
 * FileNameUtils.toFileName applied to the original image URL.
 */
package com.cydavo.shop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydavo.shop.base.entity.common.HomeImageEntity;
import com.cydavo.ttutil.SharedPrefsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 首页图片本地缓存
 */

public class HomeImageCache {

    /**
     * Counts completed saves starting from 1; cacheHomeBanners resets it, and the last save sets
     * it back to 1.
     */
    private static int i = 1;

    private static String CACHE_DIR = "today";


    public static List<HomeImageEntity> loadHomeBanners(Context context) {
        List<HomeImageEntity> ads = null;
        // Returns null, not an empty list, when nothing has been stored.
        String json = SharedPrefsUtil.getString(context, "app_share", "cache_home_today", "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            ads = gson.fromJson(json, new TypeToken<List<HomeImageEntity>>() {
            }.getType());
        }
        return ads;
    }

    public static void cacheHomeBanners(Context context, List<HomeImageEntity> banners) {
        i = 1;
        // Clearing deletes the directory as well; the getExternalFilesDir call below recreates it,
        // or returns null when external storage is unavailable, in which case nothing is fetched.
        clearBannerCache(context);
        final File file = context.getExternalFilesDir(CACHE_DIR);
        if (file != null) {
            for (final HomeImageEntity banner : banners) {
                // The file name comes from the unsized URL, which matches the lookup in
                // loadCachedBitmap.
                final String fileName = FileNameUtils.toFileName(banner.getImageUrl());
                String imageUrl = UrlUtils.buildImageUrl(banner.getImageUrl(), 377, 377);
                Uri uri = Uri.parse(imageUrl);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();
                DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        try {
                            File f = new File(file, fileName);
                            FileOutputStream out = new FileOutputStream(f);
                            // The quality argument is ignored for PNG, which is lossless.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                            out.flush();
                            out.close();
                            boolean last;
                            synchronized (HomeImageCache.class) {
                                i++;
                                // The last save is the one after banners.size() saves; with three
                                // banners, i goes 2, 3, 4, and 4 equals 3 + 1. If a fetch fails or
                                // a write throws, i is not incremented and the JSON is not
                                // written; an empty list also writes nothing.
                                last = i == banners.size() + 1;
                                if (last) {
                                    i = 1;
                                }
                            }
                            if (last) {
                                // 获取需要保存的数据的 Json 格式
                                Gson dataGson = new Gson();
                                String value = dataGson.toJson(banners);
                                SharedPrefsUtil.putString(context, "app_share", "cache_home_today", value);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {

                    }
                }, CallerThreadExecutor.getInstance());
            }
        }
    }

    public static void clearBannerCache(Context context) {
        File file = context.getExternalFilesDir(CACHE_DIR);
        if (file != null) {
            if (file.exists()) {
                // listFiles can return null, which skips the loop; only direct children are
                // deleted before the directory itself.
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        child.delete();
                    }
                }
                file.delete();
            }
        }
    }

    public static Bitmap loadCachedBitmap(String fileName, Context context) {
        Bitmap bitmap = null;
        File file = context.getExternalFilesDir(CACHE_DIR);
        if (file != null) {
            // The argument may be the original image URL, because it is mapped with the same
            // toFileName call cacheHomeBanners used when writing.
            fileName = FileNameUtils.toFileName(fileName);
            File f = new File(file, fileName);
            if (f.exists()) {
                try {
                    FileInputStream fi = new FileInputStream(f);
                    bitmap = BitmapFactory.decodeStream(fi);
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null when storage is unavailable, the file is missing, or decoding fails.
        return bitmap;
    }
}

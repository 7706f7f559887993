/*
 * Writes bitmaps as JPEG files. saveBitmap picks a cache directory and a timestamped name, then
 * relies on writeJpeg, which reports failure as a boolean instead of throwing.
 */
package com.cydavo.ttutil;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 把图片以 JPEG 存到应用的缓存目录(有外部缓存目录时用外部的), 返回文件路径; 失败时返回 null
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        // getExternalCacheDir returns null when shared storage is unavailable, hence the internal
        // cache fallback.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        return writeJpeg(bitmap, file, 100) ? file.getAbsolutePath() : null;
    }

    /**
     * 把图片以给定质量(0-100)写成 JPEG 文件; 写不成时返回 false
     */
    public static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returning false means the bitmap could not be encoded into the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return false;
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // out stays null only when opening the file threw, for example because the directory
            // is missing.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

package com.cydavo.shop.utils;

import android.content.Context;

import java.io.File;

/**
 * Files the app writes for upload, kept in its cache folder.
 */
public class FileUtils {

    /**
     * A file with the given name in the app's cache folder (external when there is one), under
     * the sub folder dirName when it is not empty. Folders are made as needed; the file itself is
     * not created.
     */
    public static File createFile(Context context, String fileName, String dirName) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (dirName != null && dirName.length() > 0) {
            dir = new File(dir, dirName);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }
}

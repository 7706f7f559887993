package com.cydavo.shop.utils;

import com.cydavo.shop.app.TTApplication;

import java.io.File;

/**
 * The app's cache folder: where Fresco keeps its disk cache, and what settings measures and clears.
 */
public class CacheUtils {

    /**
     * The application's cache directory; TTApplication sets its instance before anything asks.
     */
    public static File getCacheDir() {
        return TTApplication.getInstance().getCacheDir();
    }

    /**
     * Deletes the folder with everything in it. Returns false as soon as one entry cannot be
     * deleted, and for a null folder.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteDir(new File(dir, child))) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * Total size in bytes of the files under the folder; 0 for a null or missing one.
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }
}

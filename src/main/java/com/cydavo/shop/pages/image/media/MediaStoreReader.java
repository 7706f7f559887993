/*
 * Queries the device's external image table through a ContentResolver and turns its rows into
 * entities for an image picker. loadAllImages returns every image newest first. loadAlbums builds
 * a list headed by a recent-photos summary entry, followed by one entry per bucket name.
 * loadImagesInAlbum returns the images of a single bucket. Each method drops small files using a
 * 10240-byte size threshold, closes its cursor, and returns an empty list when the query gives a
 * null cursor.
 */
package com.cydavo.shop.pages.image.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydavo.shop.R;
import com.cydavo.shop.pages.image.entity.AlbumEntity;
import com.cydavo.shop.pages.image.entity.ImageEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：MediaStore 读取图片
 */
public class MediaStoreReader {

    /**
     * All three queries share this collection, the primary external-storage image table.
     */
    private static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    private ContentResolver resolver;
    private Resources resources;

    public MediaStoreReader(Context context) {
        // Fails immediately instead of letting a null context surface later, at the first query.
        if (context == null) {
            throw new NullPointerException("context can not be null!");
        }
        this.resolver = context.getContentResolver();
        this.resources = context.getResources();
    }

    /**
     * 从 MediaStore 中读取所有图片
     */
    public List<ImageEntity> loadAllImages() {
        // Only the path, date and size columns are requested; rows are sorted by DATE_ADDED
        // descending, so the first row is the newest image.
        Cursor cursor = resolver.query(imageUri, new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.SIZE}, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");

        List<ImageEntity> images = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Keeps only files strictly larger than 10240 bytes, so a file of exactly 10240
                // bytes is left out.
                if(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) > 10240){
                    ImageEntity image = new ImageEntity();
                    image.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    images.add(image);
                }
            }
            cursor.close();
        }
        return images;
    }

    /**
     * 获取所有相册
     */
    public List<AlbumEntity> loadAlbums() {

        List<AlbumEntity> albums = new ArrayList<>();
        Map<String, AlbumEntity> albumEntityMap = new HashMap<>();

        // No sort order is given, so rows come in whatever order the provider returns; the loop
        // below walks them from the last row to the first.
        Cursor cursor = resolver.query(imageUri, new String[]{MediaStore.Images.Media.DATA,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE}, null,
                null, null);

        if (cursor != null) {
            // This only checks that at least one row exists; an empty cursor produces an empty
            // album list.
            if (cursor.moveToNext()) {

                cursor.moveToLast();
                // The summary album takes its cover from the last row, with no size check on that
                // row, and starts at zero so it counts every kept image across all buckets.
                AlbumEntity album = new AlbumEntity(resources.getString(R.string.recent_photos), 0,
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                albums.add(album);
                do {
                    // Here only files under 10240 bytes are skipped, so a 10240-byte file is
                    // counted in albums.
                    if(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) < 10240){
                        continue;
                    }
                    album.increment();
                    String name = cursor
                            .getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    // The first row of a bucket creates its album with count 1 and that row's path
                    // as the cover; later rows only increment it. For example, visiting rows A, B,
                    // A gives Recent=3, A=2, B=1, listed as Recent, A, B.
                    if (albumEntityMap.keySet().contains(name)) {
                        albumEntityMap.get(name).increment();
                    } else {
                        AlbumEntity entity = new AlbumEntity(name, 1,
                                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        albumEntityMap.put(name, entity);
                        // The map keeps bucket names unique, while the list keeps them in
                        // first-seen order after the summary entry.
                        albums.add(entity);
                    }
                } while (cursor.moveToPrevious());
            }

            cursor.close();
        }

        return albums;
    }

    /**
     * 从 MediaStore 读取相册内容
     */
    public List<ImageEntity> loadImagesInAlbum(String name) {

        // Matches the bucket name exactly and sorts by DATE_ADDED ascending; walking backward from
        // the last row then yields the newest image first.
        Cursor cursor = resolver.query(imageUri, new String[]{MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE},
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ? ", new String[]{name}, MediaStore.Images.Media.DATE_ADDED);
        List<ImageEntity> images = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToNext()) {
                // 将游标移动到最后一个元素的位置
                cursor.moveToLast();
                do {
                    // Uses the same strict threshold as loadAllImages: only files larger than
                    // 10240 bytes are kept.
                    if(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) > 10240){
                        ImageEntity image = new ImageEntity();
                        image.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        images.add(image);
                    }
                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }

        return images;
    }

}

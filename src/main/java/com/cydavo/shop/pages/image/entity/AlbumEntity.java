/*
 * Holds an album's display name, a running photo count and the path of its cover image.
 */
package com.cydavo.shop.pages.image.entity;

/**
 * 描述：相册实体
 */
public class AlbumEntity {

    private String name;
    private int count;
    private String coverPath;

    public AlbumEntity(String albumName, int photoCount, String path) {
        this.name = albumName;
        this.count = photoCount;
        this.coverPath = path;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getCoverUri() {
        return "file://".concat(coverPath);
    }

    public void increment() {
        // Adds one photo to the count each time it is called.
        count++;
    }
}

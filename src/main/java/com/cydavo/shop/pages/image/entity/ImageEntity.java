/*
 * Carries one image's file path and its selection flag, and can be passed between Android
 * components as a Parcelable. Equality and hash code depend only on the path, so the checked flag
 * has no effect on set or list lookups. The parcel holds the path followed by the checked flag as
 * a single byte, and the Parcel constructor reads them back in that same order.
 */
package com.cydavo.shop.pages.image.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：图片实体
 */
public class ImageEntity implements Parcelable {

    private String path;
    private boolean checked;

    public String getFileUri() {
        // The path must be set first, because String.concat throws NullPointerException on a null
        // argument.
        return "file://".concat(path);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public ImageEntity() {
    }

    /**
     * Two entities are equal when they point at the same file, so a reloaded or captured image
     * matches the one already selected.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageEntity)) {
            return false;
        }
        ImageEntity other = (ImageEntity) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal paths give equal hashes, and every entity with a null path
        // hashes to 0.
        return path == null ? 0 : path.hashCode();
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; any nonzero byte means
     * checked.
     */
    protected ImageEntity(Parcel in) {
        this.path = in.readString();
        this.checked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeByte((byte) (this.checked ? 1 : 0));
    }

    /**
     * The Object-returning overrides hand off to the typed createEntity and createArray helpers,
     * which do the actual construction.
     */
    public static final Creator<ImageEntity> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return createEntity(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ImageEntity createEntity(Parcel source) {
            return new ImageEntity(source);
        }

        public ImageEntity[] createArray(int size) {
            return new ImageEntity[size];
        }
    };
}

package com.cydavo.shop.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydavo.shop.widgets.widgetLaunch.BitmapLoadListener;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image helpers: loading a bitmap from a url, decoding a picked image at a view's size and
 * opening the gallery.
 */
public class ImageUtils {

    /**
     * Request code of the gallery pick started by openGallery.
     */
    public static final int REQUEST_GALLERY = 120;

    /**
     * Request code of the camera capture started by openCamera.
     */
    public static final int REQUEST_CAMERA = 110;

    /**
     * Request code of the crop started by cropPhoto.
     */
    public static final int REQUEST_CROP = 130;

    private static Uri cameraUri;
    private static Uri cropUri;

    /**
     * Loads the image at the url through Fresco's pipeline and hands a copy of the bitmap to the
     * listener on the main thread; an empty url or a failed load calls onFailed.
     */
    public static void loadBitmap(final String url, Context context, final BitmapLoadListener listener) {
        if (url == null || url.length() == 0) {
            listener.onFailed();
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    listener.onFailed();
                    return;
                }
                // The pipeline's bitmap is released when the data source closes, so the listener
                // gets its own copy.
                Bitmap copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                listener.onLoaded(copy, url);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                listener.onFailed();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Decodes the image behind a content or file uri, scaled down by a power of two to no less
     * than width by height (0 decodes at full size).
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
        options.inSampleSize = ImageSaver.calculateInSampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        input = context.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
    }

    /**
     * Lets the user pick an image from the gallery; the result comes back to the activity with
     * request code 120 and the image's uri as the intent data.
     */
    public static void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Starts the camera app, which writes the photo to the given uri; the result comes back to
     * the activity with request code 110.
     */
    public static void openCamera(Activity activity, Uri outputUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Starts the camera writing into a new, empty media entry (request code 110);
     * cropCameraPhoto then crops that picture.
     */
    public static void takePhoto(Activity activity) {
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        openCamera(activity, cameraUri);
    }

    /**
     * Crops the picture takePhoto last took.
     */
    public static void cropCameraPhoto(Activity activity) {
        cropPhoto(activity, cameraUri);
    }

    /**
     * Lets the user crop the image to a square into a new media entry; the result comes back to
     * the activity with request code 130, and getCroppedPath gives the cropped file.
     */
    public static void cropPhoto(Context context, Uri uri) {
        cropUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The file the last crop wrote, or null when it cannot be found.
     */
    public static String getCroppedPath(Intent data) {
        Uri uri = cropUri != null ? cropUri : data.getData();
        Cursor cursor = uri == null ? null : DataControl.getInstance().getAppContext().getContentResolver()
                .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Degrees (0, 90, 180 or 270) the picture file must be turned to stand upright, read from its
     * EXIF orientation; 0 when the file has none or cannot be read.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Scales the bitmap down so its longer side is at most maxSide pixels, keeping its aspect
     * ratio; a smaller bitmap (or null) is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= maxSide || maxSide <= 0) {
            return bitmap;
        }
        float scale = (float) maxSide / longSide;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

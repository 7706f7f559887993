/*
 * Builds a picker cell in code: a FrameLayout whose picture fills it and whose 22dp round badge
 * sits in the top end corner. The checked flag is the cell's own state; setChecked copies it into
 * the bound ImageEntity, while setImageEntity copies it back out, so a reused cell shows the state
 * of whatever entity it now holds. updateCheckView redraws the badge and runs after every change
 * of the flag, starting from unchecked in the constructor.
 */
package com.cydavo.shop.pages.image.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydavo.shop.pages.image.entity.ImageEntity;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Square grid cell of the image picker: the picture with a check mark in its top right corner.
 * Checking the cell also marks its ImageEntity.
 */
public class ImageItem extends FrameLayout implements Checkable {

    private final SimpleDraweeView imageView;
    private final TextView checkView;
    /**
     * Both badge backgrounds are built once and swapped by updateCheckView rather than made anew
     * on each change.
     */
    private final GradientDrawable checkedBackground = new GradientDrawable();
    private final GradientDrawable uncheckedBackground = new GradientDrawable();
    /**
     * Null until setImageEntity runs; a setChecked call before that changes only the cell.
     */
    private ImageEntity imageEntity;
    private boolean checked;

    public ImageItem(Context context) {
        this(context, null);
    }

    public ImageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        imageView = new SimpleDraweeView(context);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        imageView.getHierarchy().setPlaceholderImage(new android.graphics.drawable.ColorDrawable(Color.parseColor("#EEEEEE")));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        checkedBackground.setShape(GradientDrawable.OVAL);
        checkedBackground.setColor(Color.parseColor("#FF6D00"));
        uncheckedBackground.setShape(GradientDrawable.OVAL);
        uncheckedBackground.setColor(Color.parseColor("#66000000"));
        // The ring's width truncates: 1.5dp at density 1.5 is 2.25, drawn as 2 pixels.
        uncheckedBackground.setStroke((int) (1.5f * density), Color.WHITE);
        checkView = new TextView(context);
        checkView.setGravity(Gravity.CENTER);
        checkView.setTextColor(Color.WHITE);
        checkView.setTextSize(12);
        int size = (int) (22 * density);
        // END puts the badge top right in left-to-right layouts and top left in right-to-left
        // ones.
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
        lp.setMargins(0, (int) (4 * density), (int) (4 * density), 0);
        addView(checkView, lp);
        updateCheckView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cells are square: the height follows the width the grid gives.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setImageEntity(ImageEntity imageEntity) {
        this.imageEntity = imageEntity;
        // Decode size is a third of the screen width, not the cell's measured width: a 1080px wide
        // screen asks for 360 by 360.
        int width = getResources().getDisplayMetrics().widthPixels / 3;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageEntity.getFileUri()))
                .setResizeOptions(new ResizeOptions(width, width))
                .build();
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController())
                .build());
        // Reading the entity's flag without calling setChecked keeps binding from writing anything
        // back to the entity.
        checked = imageEntity.isChecked();
        updateCheckView();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (imageEntity != null) {
            imageEntity.setChecked(checked);
        }
        updateCheckView();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Going through setChecked keeps the entity and the badge in step with the flag.
        setChecked(!checked);
    }

    private void updateCheckView() {
        checkView.setBackground(checked ? checkedBackground : uncheckedBackground);
        // An unchecked badge shows only the dark ring, with no text.
        checkView.setText(checked ? "\u2713" : "");
    }
}

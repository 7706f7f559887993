/*
 * Builds an album row entirely in code: a square cover on the left, a weighted column with the
 * name over the photo count, and a check mark on the right. setAlbumEntity fills the texts and
 * starts a Fresco load of the cover, decoded at the cover's pixel size, while setCheck only
 * switches the mark's visibility. The constructor leaves the row unmarked, so a caller that shows
 * the current album must call setCheck(true) after binding.
 */
package com.cydavo.shop.pages.image.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.shop.pages.image.entity.AlbumEntity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Row of the album list: cover picture, album name with its photo count, and a mark on the
 * album being shown.
 */
public class AlbumItem extends LinearLayout {

    private final SimpleDraweeView coverView;
    private final TextView nameView;
    private final TextView countView;
    private final TextView checkView;
    /**
     * Cover edge in pixels, 64dp times density (192 at density 3.0); it sizes both the view and
     * the decode request in setAlbumEntity.
     */
    private final int coverSize;

    public AlbumItem(Context context) {
        this(context, null);
    }

    public AlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 10dp in pixels, truncated by the cast (density 1.5 gives 15); also reused below as the
        // gap between the cover and the texts.
        int padding = (int) (10 * density);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        coverSize = (int) (64 * density);
        coverView = new SimpleDraweeView(context);
        coverView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        coverView.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#EEEEEE")));
        addView(coverView, new LayoutParams(coverSize, coverSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Width 0 with weight 1 gives the text column whatever width the cover and the mark leave
        // over.
        LayoutParams textsLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textsLp.leftMargin = padding;
        addView(texts, textsLp);
        nameView = new TextView(context);
        nameView.setTextColor(Color.parseColor("#333333"));
        nameView.setTextSize(15);
        texts.addView(nameView);
        countView = new TextView(context);
        countView.setTextColor(Color.parseColor("#999999"));
        countView.setTextSize(12);
        texts.addView(countView);

        checkView = new TextView(context);
        checkView.setTextColor(Color.parseColor("#FF6D00"));
        checkView.setTextSize(18);
        checkView.setText("\u2713");
        addView(checkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setCheck(false);
    }

    public void setAlbumEntity(AlbumEntity albumEntity) {
        nameView.setText(albumEntity.getName());
        countView.setText(String.valueOf(albumEntity.getCount()));
        // Resizing to coverSize lets Fresco decode the cover near the view's pixel size instead of
        // at full resolution.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(albumEntity.getCoverUri()))
                .setResizeOptions(new ResizeOptions(coverSize, coverSize))
                .build();
        // Passing the old controller lets Fresco reuse it when the row is bound to another album.
        coverView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(coverView.getController())
                .build());
    }

    /**
     * Shows the mark when this row's album is the one being shown.
     */
    public void setCheck(boolean check) {
        // INVISIBLE keeps the mark's space, so the texts have the same width whether or not the
        // row is marked.
        checkView.setVisibility(check ? VISIBLE : INVISIBLE);
    }
}

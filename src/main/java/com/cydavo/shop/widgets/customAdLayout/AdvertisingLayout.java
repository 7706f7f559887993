/*
 * Turns a flat list of banner entities into a vertical stack of ad cards, one card per group of
 * banners. setBanners scans the list in order and sorts entries by name into per-style buffers.
 * Once a buffer holds enough banners for its style, addAdCard inflates the matching card layout,
 * and bindAdCard sizes its images from contentWidth through calcItemHeight, loads the image URLs
 * and attaches click handlers; the buffer is then cleared. currentChildIndex, shared by setBanners
 * and addAdCard, tracks which child the next inflated card will occupy, and cards appear in the
 * order their groups complete.
 */
package com.cydavo.shop.widgets.customAdLayout;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.pages.home.function.FunctionRegistry;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 广告区域布局，包含了几种广告布局的样式
 */

public class AdvertisingLayout extends LinearLayout {
    //广告容器的宽度
    private int contentWidth;
    /**
     * Index of the next card to be inflated. It equals the number of cards kept so far, because a
     * card that fails to bind is removed without advancing it.
     */
    private int currentChildIndex = 0;

    /**
     * initLayout is called here as well, so contentWidth and the vertical orientation are set when
     * the layout is created in code.
     */
    public AdvertisingLayout(Context context) {
        super(context);
        initLayout();
    }

    public AdvertisingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }


    private void initLayout(){
        // Width available to cards: the pixel width held by DataControl minus 4dp. Every image
        // height below is derived from it, and it is set only here at construction.
        contentWidth = DataControl.getInstance().getDataCollection().getOther().getWidthPixels() - DensityUtil.dpToPx(getContext(), 4.0F);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Rebuilds from scratch: previous cards are removed and the index is reset before grouping.
     * The buffers are local, so a group still short of its size when the loop ends is never shown.
     * For example, five tag-3 banners produce one card from the first three, and the last two are
     * dropped. Entries whose names match no branch are skipped.
     */
    public void setBanners(List<BannerEntityRes> homeBanners){
        removeAllViews();
        currentChildIndex = 0;
        List<BannerEntityRes> mHomeBannersTag1h = new ArrayList<>();
        List<BannerEntityRes> mHomeBannersTag1 = new ArrayList<>();
        List<BannerEntityRes> mHomeBannersTag2 = new ArrayList<>();
        List<BannerEntityRes> mHomeBannersTag21 = new ArrayList<>();
        List<BannerEntityRes> mHomeBannersTag12 = new ArrayList<>();
        List<BannerEntityRes> mHomeBannersTag3 = new ArrayList<>();
        for (BannerEntityRes bannerEntity : homeBanners) {
            if(bannerEntity != null){
                String name = bannerEntity.getName();
                // A substring match, unlike the exact case-insensitive matches below, so a name
                // such as tag-1h-50 can carry its height percentage. Each such banner gets its own
                // card right away.
                if (name.contains("tag-1h-")) {
                    mHomeBannersTag1h.add(bannerEntity);
                    addAdCard(mHomeBannersTag1h, R.layout.include_home_ad_tag1, "tag-1h-");
                } else if (name.equalsIgnoreCase("tag-1")) {
                    mHomeBannersTag1.add(bannerEntity);
                    addAdCard(mHomeBannersTag1, R.layout.include_home_ad_tag1, "tag-1");
                } else if (name.equalsIgnoreCase("tag-2")||name.equalsIgnoreCase("tag-2-line")) {
                    mHomeBannersTag2.add(bannerEntity);
                    // The plain and -line variants share one buffer, so a pair may mix them;
                    // hasLineTag then decides separators for the whole card.
                    if (mHomeBannersTag2.size() == 2) {
                        addAdCard(mHomeBannersTag2, R.layout.include_home_ad_tag2, "tag-2");
                    }
                } else if (name.equalsIgnoreCase("tag-2-1")||name.equalsIgnoreCase("tag-2-1-line")) {
                    mHomeBannersTag21.add(bannerEntity);
                    if (mHomeBannersTag21.size() == 3) {
                        addAdCard(mHomeBannersTag21, R.layout.include_home_ad_tag21, "tag-2-1");
                    }
                } else if (name.equalsIgnoreCase("tag-1-2")||name.equalsIgnoreCase("tag-1-2-line")) {
                    mHomeBannersTag12.add(bannerEntity);
                    if (mHomeBannersTag12.size() == 3) {
                        addAdCard(mHomeBannersTag12, R.layout.include_home_ad_tag12, "tag-1-2");
                    }
                } else if (name.equalsIgnoreCase("tag-3") || name.equalsIgnoreCase("tag-3-line")) {
                    mHomeBannersTag3.add(bannerEntity);
                    if (mHomeBannersTag3.size() == 3) {
                        addAdCard(mHomeBannersTag3, R.layout.include_home_ad_tag3, "tag-3");
                    }
                }
            }
        }
    }


    /**
     * 添加广告布局元素
     * @param mHomeBannersTag 广告数据
     * @param includeId 广告布局
     * @param adTag 广告标签
     */
    private void addAdCard(List<BannerEntityRes> mHomeBannersTag, int includeId,String adTag) {
        // Inflating with this as root appends the card's top view as the last child, which
        // getChildAt(currentChildIndex) then fetches. This works only while every earlier child is
        // a card counted by the index.
        LayoutInflater.from(getContext()).inflate(includeId, this);
        CardView mCardTag = (CardView)getChildAt(currentChildIndex);
        // Any exception during binding, such as a cast failing on an unexpected layout, drops this
        // card and leaves the index unchanged, so the next card takes the same slot.
        try {
            bindAdCard(mHomeBannersTag,mCardTag, adTag);
            currentChildIndex++;
        } catch (Exception e) {
            e.printStackTrace();
            removeView(mCardTag);
        }
        // Emptied whether or not binding succeeded, so the caller's buffer starts the next group
        // fresh.
        mHomeBannersTag.clear();
    }

    /**
     * 绑定布局内的数据
     * @param homeBannerData 广告数据
     * @param cardView 布局
     * @param adTag 广告标签
     */
    private void bindAdCard(List<BannerEntityRes> homeBannerData,CardView cardView,String adTag) {
        // An empty batch or missing card returns without binding anything, and addAdCard still
        // counts the card.
        if (CollectionUtils.isEmpty(homeBannerData) || cardView == null) return;
        // Gap in pixels placed between neighbouring images when the batch contains a -line
        // variant.
        int lineWth = DensityUtil.dpToPx(getContext(), 5.0F);
        switch (adTag) {
            case "tag-1h-":
                BannerEntityRes homeBannerEntity1h = homeBannerData.get(0);
                String tag = homeBannerEntity1h.getName();
                // Text after the last hyphen is read as a percentage of contentWidth. For
                // tag-1h-50 with contentWidth 1076, scale1 is 0.5 and h is 538 px.
                String scale = tag.substring(tag.lastIndexOf("-") + 1);
                float scale1 = NumberUtils.parseFloat(scale) / 100.0F;
                int h = (int) ((contentWidth) * scale1);
                SimpleDraweeView simpleDraweeView1h = (SimpleDraweeView) cardView.getChildAt(0);
                simpleDraweeView1h.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
                ImageLoader.getInstance().displayImageResized(homeBannerEntity1h.getImgUrl(), simpleDraweeView1h, false);
                bindClickListener(simpleDraweeView1h, homeBannerEntity1h);
                break;
            case "tag-1":
                int height;
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) cardView.getChildAt(0);
                // Half the width, but at least 180dp. With contentWidth 1076 at density 3, 1076/2
                // = 538 is below 540, so 540 is used.
                height = calcItemHeight(2,180);
                simpleDraweeView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                BannerEntityRes homeBannerEntity = homeBannerData.get(0);
                ImageLoader.getInstance().displayImageResized(homeBannerEntity.getImgUrl(), simpleDraweeView, false);
                bindClickListener(simpleDraweeView, homeBannerEntity);
                break;
            case "tag-2":
                LinearLayout layout = (LinearLayout) cardView.getChildAt(0);
                if (layout != null) {
                    // A single -line name anywhere in the batch turns on separators for the whole
                    // card.
                    boolean isLine = hasLineTag(homeBannerData, "tag-2-line");
                    for (int i1 = 0; i1 < homeBannerData.size(); i1++) {
                        BannerEntityRes homeBannerEntity2 = homeBannerData.get(i1);
                        if(homeBannerEntity2 != null){
                            SimpleDraweeView simpleDraweeView2 = (SimpleDraweeView) layout.getChildAt(i1);
                            if(simpleDraweeView2 != null){
                                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) simpleDraweeView2.getLayoutParams();
                                // Only the first image gets the gap, on the side facing the second
                                // image; that side is the left in right-to-left layouts.
                                if(isLine&&i1 == 0){
                                    if(AppUtils.isRtlLayout()){
                                        param.leftMargin = lineWth;
                                    }else{
                                        param.rightMargin = lineWth;
                                    }
                                }
                                // Quarter width with a 100dp floor, so each half-width image is
                                // roughly half as tall as it is wide.
                                param.height = calcItemHeight(4, 100);
                                simpleDraweeView2.setLayoutParams(param);
                                ImageLoader.getInstance().displayImageResized(homeBannerEntity2.getImgUrl(), simpleDraweeView2, false);
                                bindClickListener(simpleDraweeView2, homeBannerEntity2);
                            }
                        }
                    }
                }
                break;
            case "tag-2-1":
                // Expected structure: card child 0 is a row whose child 0 is a column holding two
                // images and whose child 1 is the third image. The views are collected in that
                // order to match banner order.
                LinearLayout layout21 = (LinearLayout) cardView.getChildAt(0);
                if (layout21 != null) {
                    LinearLayout layout21ChildAt = (LinearLayout) layout21.getChildAt(0);
                    if(layout21ChildAt != null){
                        List<SimpleDraweeView> simpleDraweeViews = new ArrayList<>();
                        simpleDraweeViews.add((SimpleDraweeView) layout21ChildAt.getChildAt(0));
                        simpleDraweeViews.add((SimpleDraweeView) layout21ChildAt.getChildAt(1));
                        simpleDraweeViews.add((SimpleDraweeView) layout21.getChildAt(1));

                        boolean isLine = hasLineTag(homeBannerData, "tag-2-1-line");
                        int h21 = calcItemHeight(2,220);
                        LinearLayout.LayoutParams paramLayout21 = (LinearLayout.LayoutParams) layout21ChildAt.getLayoutParams();
                        // The two-image column and, in the loop below, the single image both get
                        // height h21, so the two sides of the card line up.
                        paramLayout21.height = h21;
                        if (isLine) {
                            if(AppUtils.isRtlLayout()){
                                paramLayout21.leftMargin = lineWth;
                            }else{
                                paramLayout21.rightMargin = lineWth;
                            }
                        }
                        layout21ChildAt.setLayoutParams(paramLayout21);
                        // Iterates over the three collected views. This batch is only bound once
                        // it holds three banners, so get(i1) stays in range.
                        for (int i1 = 0; i1 < simpleDraweeViews.size(); i1++) {
                            BannerEntityRes homeBannerEntity21 = homeBannerData.get(i1);
                            SimpleDraweeView view = simpleDraweeViews.get(i1);
                            if(homeBannerEntity21 != null && view != null){
                                if (isLine) {
                                    // The upper image of the column gets a bottom gap that
                                    // separates it from the lower one.
                                    if (i1 == 0) {
                                        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
                                        param.bottomMargin = lineWth;
                                        view.setLayoutParams(param);
                                    }
                                }
                                if (i1 == 2) {
                                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
                                    param.height = h21;
                                    view.setLayoutParams(param);
                                }
                                ImageLoader.getInstance().displayImageResized(homeBannerEntity21.getImgUrl(), view, false);
                                bindClickListener(view, homeBannerEntity21);
                            }
                        }
                    }
                }
                break;
            case "tag-1-2":
                // Mirror of tag-2-1: row child 0 is the single tall image and child 1 is the
                // two-image column. The tall image takes the side gap, and the column's upper
                // image takes the bottom gap.
                LinearLayout layout12 = (LinearLayout) cardView.getChildAt(0);
                if (layout12 != null) {
                    LinearLayout layout12ChildAt = (LinearLayout) layout12.getChildAt(1);
                    if(layout12ChildAt != null){
                        List<SimpleDraweeView> draweeViews = new ArrayList<>();
                        draweeViews.add((SimpleDraweeView) layout12.getChildAt(0));
                        draweeViews.add((SimpleDraweeView) layout12ChildAt.getChildAt(0));
                        draweeViews.add((SimpleDraweeView) layout12ChildAt.getChildAt(1));
                        boolean isLine = hasLineTag(homeBannerData, "tag-1-2-line");
                        int h12 = calcItemHeight(2,220);
                        LinearLayout.LayoutParams paramDraweeView12 = (LinearLayout.LayoutParams) layout12ChildAt.getLayoutParams();
                        paramDraweeView12.height = h12;
                        layout12ChildAt.setLayoutParams(paramDraweeView12);
                        for (int i1 = 0; i1 < homeBannerData.size(); i1++) {
                            BannerEntityRes bannerEntity = homeBannerData.get(i1);
                            SimpleDraweeView view = draweeViews.get(i1);
                            if(bannerEntity != null && view != null){
                                LinearLayout.LayoutParams view12 = (LinearLayout.LayoutParams) view.getLayoutParams();
                                if (i1 == 0) {
                                    view12.height = h12;
                                    if (isLine) {
                                        if (AppUtils.isRtlLayout()) {
                                            view12.leftMargin = lineWth;
                                        } else {
                                            view12.rightMargin = lineWth;
                                        }
                                    }
                                    view.setLayoutParams(view12);
                                } else if (i1 == 1) {
                                    if (isLine) {
                                        view12.bottomMargin = lineWth;
                                        view.setLayoutParams(view12);
                                    }
                                }
                                ImageLoader.getInstance().displayImageResized(bannerEntity.getImgUrl(), view, false);
                                bindClickListener(view, bannerEntity);
                            }
                        }
                    }
                }
                break;
            case "tag-3":
                LinearLayout linearLayout = (LinearLayout) cardView.getChildAt(0);
                if (linearLayout != null) {
                    boolean isLine = hasLineTag(homeBannerData, "tag-3-line");
                    int h3 = calcItemHeight(2,180);
                    for (int i1 = 0; i1 < homeBannerData.size(); i1++) {
                        BannerEntityRes homeBannerEntity3 = homeBannerData.get(i1);
                        SimpleDraweeView simpleDraweeView3 = (SimpleDraweeView) linearLayout.getChildAt(i1);
                        if(homeBannerEntity3 != null && simpleDraweeView3 != null){
                            LinearLayout.LayoutParams paramDraweeView3 = (LinearLayout.LayoutParams) simpleDraweeView3.getLayoutParams();
                            paramDraweeView3.height = h3;
                            // The last of the three images gets no trailing gap, so separators sit
                            // only between images.
                            if (isLine && i1 != 2) {
                                if (AppUtils.isRtlLayout()) {
                                    paramDraweeView3.leftMargin = lineWth;
                                } else {
                                    paramDraweeView3.rightMargin = lineWth;
                                }
                            }
                            simpleDraweeView3.setLayoutParams(paramDraweeView3);
                            ImageLoader.getInstance().displayImageResized(homeBannerEntity3.getImgUrl(), simpleDraweeView3, false);
                            bindClickListener(simpleDraweeView3, homeBannerEntity3);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Scans every entry without stopping at the first match. Entries are non-null because
     * setBanners filters out nulls before buffering.
     */
    private boolean hasLineTag(List<BannerEntityRes> homeBannerData, String adTagLine) {
        boolean isLine = false;
        for (BannerEntityRes entity : homeBannerData) {
            if (entity.getName().equalsIgnoreCase(adTagLine)) {
                isLine = true;
            }
        }
        return isLine;
    }

    /**
     * Returns contentWidth divided by size, raised to minHeightDp converted to pixels when
     * smaller. Integer division drops any remainder.
     */
    private int calcItemHeight(int size, int minHeightDp) {
        int height = contentWidth/size;
        int minHeight = DensityUtil.dpToPx(getContext(), minHeightDp);
        if (height < minHeight) height = minHeight;
        return height;
    }

    /**
     * Each click hands this banner entity to whatever function FunctionRegistry holds under
     * set_ad, which handles the click.
     */
    private void bindClickListener(SimpleDraweeView simpleDraweeView, final BannerEntityRes homeBannerEntity) {
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionRegistry manager = FunctionRegistry.getInstance();
                manager.invokeParamFunction("set_ad", homeBannerEntity);
            }
        });
    }
}

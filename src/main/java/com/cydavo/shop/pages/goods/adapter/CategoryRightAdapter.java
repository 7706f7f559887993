/*
 * Builds the right-hand category panel, a mixed RecyclerView whose row type is each
 * CategoryEntityRes's level: -1 is a banner carousel, 2 a section title with an "all" link, 3 a
 * square category image, 4 a brand section title and 5 a brand logo. getItemViewType returns the
 * level, onCreateViewHolder inflates the matching layout, and bindCategory fills it and wires
 * clicks to goods, category or brand screens. Banner taps go through copyBanner and then
 * onBannerClick, which routes by banner type. addCategory, updateFirstCategory and
 * replaceCategories edit the list in place and redraw it.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.base.entity.responsenew.CategoryEntityRes;
import com.cydavo.shop.base.entity.responsenew.RecommendEntityRes;
import com.cydavo.shop.pages.activity.BlackFiveActivity;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.goods.act.BrandGoodsListActivity;
import com.cydavo.shop.pages.goods.act.BrandListActivity;
import com.cydavo.shop.pages.goods.act.FullGiftGoodsActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.goods.act.GoodsListActivity;
import com.cydavo.shop.pages.goods.act.ShoppeAreaActivity;
import com.cydavo.shop.pages.settings.VersionCheckActivity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.widgets.ImageCycleView;
import com.cydavo.shop.widgets.ScalePageTransformer;
import com.cydavo.ttutil.AppUtil;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分类右侧 列表 adapter
 */
public class CategoryRightAdapter extends DataRecyclerAdapter {
    /**
     * Set by setupBanner to whether the last bound banner scrolls on its own; it is true only when
     * the banner has two or more images.
     */
    private boolean bannerAutoScroll;

    public CategoryRightAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object model, int position) {
        // Every entry must be a CategoryEntityRes. The row's view type, not this model, decides
        // which case runs.
        bindCategory(holder, (CategoryEntityRes) model, position);
    }

    /**
     * The cases use the same level values onCreateViewHolder uses to pick layouts. Level 3 and any
     * unknown level fall to the category image layout.
     */
    protected void bindCategory(RecyclerViewHolder holder, final CategoryEntityRes categoryEntityRes, final int position) {

        switch (holder.getItemViewType()) {
            case -1:
                // Banner rows read their images from the entity's banner list rather than from its
                // name or image fields.
                final ImageCycleView icvBanner = (ImageCycleView) holder.findView(R.id.icv_home_banner);
                LinearLayout root = (LinearLayout) holder.findView(R.id.ll_root);
                setupBanner(root, icvBanner, categoryEntityRes.getBannerEntityRes());
                break;
            case 2:
                TextView tvCategoryName = (TextView) holder.findView(R.id.tv_two_category_name);
                if (!TextUtils.isEmpty(categoryEntityRes.getCname())) {
                    tvCategoryName.setText(categoryEntityRes.getCname());
                }
                TextView tvAll = (TextView) holder.findView(R.id.tv_two_category_all);
                tvAll.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Opens the goods list for the entity's parent id, while an image row
                        // below opens its own category id.
                        if(categoryEntityRes!=null){
                            GoodsListActivity.launchCategory((BaseActivity)getContext(),categoryEntityRes.getParentId(), categoryEntityRes.getCname(),"");
                        }
                    }
                });
                break;

            case 3:
                TextView tvThreeCategoryTitle = (TextView) holder.findView(R.id.tv_three_category_title);
                if (!TextUtils.isEmpty(categoryEntityRes.getCname())) {
                    tvThreeCategoryTitle.setText(categoryEntityRes.getCname());
                }

                final SimpleDraweeView ivCategoryImg = (SimpleDraweeView) holder.findView(R.id.iv_category_three_image);
                GenericDraweeHierarchy hierarchy = ivCategoryImg.getHierarchy();
                // CENTER_INSIDE fits the whole image inside the view without cropping.
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                ImageLoader.getInstance().displayImageAuto(categoryEntityRes.getImageUrl(), ivCategoryImg);
                // The width is known only after layout, so the height is set in a pre-draw
                // listener.
                ivCategoryImg.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // Removing the listener first makes it run once per bind, and
                                // returning true lets this frame draw.
                                ivCategoryImg.getViewTreeObserver().removeOnPreDrawListener(this);
                                ViewGroup.LayoutParams layoutParams=ivCategoryImg.getLayoutParams();
                                int whidth=ivCategoryImg.getWidth();
                                // Dividing by 1 makes the height equal the width, so a 300 px wide
                                // image becomes 300 px tall and gives a square tile.
                                int height=whidth/1;
                                layoutParams.height=height;
                                ivCategoryImg.setLayoutParams(layoutParams);
                                return true;
                            }
                        });
                ivCategoryImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(categoryEntityRes!=null){
                            // The numeric category id is turned into a String for launchCategory.
                            GoodsListActivity.launchCategory((BaseActivity)getContext(),String.valueOf(categoryEntityRes.getCategoryId()), categoryEntityRes.getCname(),"");
                        }
                    }
                });
                break;
            case 4:
                // Brand titles reuse the level 2 title's view id, but in their own layout and with
                // no click.
                TextView tvBrandName = (TextView) holder.findView(R.id.tv_two_category_name);
                if (!TextUtils.isEmpty(categoryEntityRes.getCname())) {
                    tvBrandName.setText(categoryEntityRes.getCname());
                }

                break;
            case 5:
                TextView tvBrandTitle = (TextView) holder.findView(R.id.tv_three_category_title);
                SimpleDraweeView ivBrandImg = (SimpleDraweeView) holder.findView(R.id.iv_category_three_image);
                // Brand logo rows take their name, logo and id from the nested recommendation, not
                // from the category fields.
                if(categoryEntityRes.getRecommendEntityRes()!=null){
                    final RecommendEntityRes recommendEntityRes=categoryEntityRes.getRecommendEntityRes();
                    tvBrandTitle.setText(recommendEntityRes.getName());
                    GenericDraweeHierarchy hierarchy1 = ivBrandImg.getHierarchy();
                    hierarchy1.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                    ImageLoader.getInstance().displayImageAuto(recommendEntityRes.getLogoUrl(), ivBrandImg);

                    ivBrandImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The brand name fills both string arguments, and the brand id goes
                            // through Integer.valueOf.
                            BrandGoodsListActivity.start((BaseActivity)getContext(), recommendEntityRes.getName(), recommendEntityRes.getName(),Integer.valueOf(recommendEntityRes.getBrandId()));
                        }
                    });
                }

                break;

            // Levels -1, 2, 3, 4 and 5 are handled here; any other level gets the image layout but
            // nothing is bound.
            default:

                break;
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == -1) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_category_right_show_banner, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_category_right_show_title, parent, false);
        } else if (viewType == 4) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_category_right_show_brand_title, parent, false);
        }else if(viewType==5){
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_category_right_show_branch_image, parent, false);
        }
         else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_category_right_show_image, parent, false);
        }
        return new RecyclerViewHolder(view);

    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the level itself, so any level value is accepted as a type.
        return ((CategoryEntityRes) getData().get(position)).getLevel();
    }

    private void setupBanner(LinearLayout root, final ImageCycleView icvBanner, final List<BannerEntityRes> bannerEntityResList) {
        // An empty banner list returns early and leaves the banner view without height, images or
        // scrolling.
        if (CollectionUtils.isEmpty(bannerEntityResList)) {
            return;
        }
        icvBanner.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        icvBanner.getViewTreeObserver().removeOnPreDrawListener(this);
                        ViewGroup.LayoutParams layoutParams=icvBanner.getLayoutParams();
                        int whidth=icvBanner.getWidth();
                        // The banner's height is a fifth of its width, so a banner 1080 px wide
                        // becomes 216 px tall.
                        int height=whidth/5;
                        layoutParams.height=height;
                        icvBanner.setLayoutParams(layoutParams);
                        return true;
                    }
                });
        // URLs are collected in list order, so a carousel page index maps back to the same index
        // in bannerEntityResList.
        ArrayList<String> urlStr=new ArrayList<>();
       int count= bannerEntityResList.size();
        for(int i=0;i<count;i++){
            urlStr.add(bannerEntityResList.get(i).getImgUrl());
        }
        boolean autoEnable;
        boolean loop;

        icvBanner.getViewPager().setPageTransformer(false, new ScalePageTransformer());
        // A single banner neither loops, scrolls on its own nor shows an indicator, since there is
        // no other page.
        if (bannerEntityResList.size() <= 1) {
            loop = autoEnable = false;
            icvBanner.setIsAutoScrollEnable(autoEnable);
            icvBanner.showIndicator(false);
            bannerAutoScroll = autoEnable;
        } else {
            autoEnable = true;
            loop = true;
            bannerAutoScroll = true;
            // Right-to-left layouts turn off the infinite loop, but auto-scroll still runs.
            if (AppUtils.isRtlLayout()) {
                icvBanner.disableInfiniteLoop();
            }
            icvBanner.setIsAutoScrollEnable(autoEnable);
            icvBanner.showIndicator(true);
            icvBanner.setStayDuration(4000);
            icvBanner.setAutoScrollDuration(500);
            icvBanner.startAutoScroll();
        }
        // loop is passed so that a single image is not wrapped into an endless carousel.
        icvBanner.setImageUrls(loop, urlStr, new ImageCycleView.ImageCycleViewListener<SimpleDraweeView>() {
            @Override
            public void loadImage(String imageURL, SimpleDraweeView imageView, int position) {
                ImageLoader.getInstance().displayImageResized(imageURL, imageView, false);
            }

            @Override
            public void onItemClick(int position, int realPositon, SimpleDraweeView simpleDraweeView) {
                // The click's position, not realPositon, indexes the banner list, and the entry is
                // copied before routing.
                if (!CollectionUtils.isEmpty(bannerEntityResList)) {
                    BannerEntityRes mEntity = bannerEntityResList.get(position);
                    BannerEntityRes homeEntity = copyBanner(mEntity);
                    AppUtil.trackEvent("category_banner");
                    onBannerClick(homeEntity);
                }
            }

            @Override
            public SimpleDraweeView createItemView() {
                return new SimpleDraweeView(getContext());
            }
        });
    }

    /**
     * Builds a fresh banner with the source's image, name, title, type, url and sort, and with
     * message and aid set to empty strings. The source entity is left unchanged.
     */
    private BannerEntityRes copyBanner(BannerEntityRes info) {
        BannerEntityRes entity = new BannerEntityRes();
        entity.setImgUrl(info.getImgUrl());
        entity.setName(info.getName());
        entity.setMessage("");
        entity.setTitle(info.getTitle());
        entity.setAid("");
        entity.setType(info.getType());
        entity.setUrl(info.getUrl());
        entity.setSort(info.getSort());
        return entity;
    }

    /**
     * Routes by type: 1 goods detail for the url, 2 the in-app browser with url and title extras,
     * 3 a category list, 4 the brand list, 5 a search with the url as argument, 6 the version
     * check screen, 9 full-gift goods, 10 the shop area with 5, 12 its own activity.
     */
    public void onBannerClick(BannerEntityRes homeBannerEntity) {

        switch (homeBannerEntity.getType()) {
            case 1:
                GoodsDetailActivity.startWithTransition((BaseActivity) getContext(), homeBannerEntity.getUrl(), "", 0,60, false, null, 0);
                break;
            case 2:
                Bundle browseExtras = new Bundle();
                browseExtras.putString("url", homeBannerEntity.getUrl());
                browseExtras.putString("title", homeBannerEntity.getTitle());
                Intent browseIntent = new Intent(getContext(), BrowseActivity.class);
                browseIntent.putExtras(browseExtras);
                getContext().startActivity(browseIntent);
                break;
            case 3:
                GoodsListActivity.launchCategory((BaseActivity) getContext(), homeBannerEntity.getUrl(), "", "");
                break;
            case 4:
                AppUtil.trackEvent("top_brand");
                getContext().startActivity(new Intent(getContext(), BrandListActivity.class));
                break;
            case 5:
                GoodsListActivity.launchSearch((BaseActivity) getContext(), homeBannerEntity.getUrl(), "");
                break;
            case 6:
                Bundle versionCheckExtras = new Bundle();
                versionCheckExtras.putString("url", homeBannerEntity.getUrl());
                Intent versionCheckIntent = new Intent(getContext(), VersionCheckActivity.class);
                versionCheckIntent.putExtras(versionCheckExtras);
                getContext().startActivity(versionCheckIntent);
                break;
            case 12:
                BlackFiveActivity.start(getContext());
                break;
            case 9:
                FullGiftGoodsActivity.start((BaseActivity) getContext(),homeBannerEntity.getUrl(),homeBannerEntity.getTitle());
                break;
            case 10:
                ShoppeAreaActivity.launch((BaseActivity) getContext(),5);
                break;
            // Types 0, 7 and 8 are recognised but ignored, unlike unlisted types, which fall to
            // the default.
            case 0:
            case 7:
            case 8:

                break;
            default:
                // Any type not listed, for example 11 or 13, opens the shop area screen with 2.
                ShoppeAreaActivity.launch((BaseActivity) getContext(),2);
                break;
        }
    }
    /**
     * Inserts at index 0, so the new entry sits above all other rows.
     */
    public void addCategory(CategoryEntityRes addData){
       getData().add(0,addData);
        notifyDataSetChanged();
    }
    public void updateFirstCategory(CategoryEntityRes addData){
        // Replaces index 0, so the list must not be empty or List.set throws
        // IndexOutOfBoundsException.
        getData().set(0,addData);
        notifyDataSetChanged();
    }
    /**
     * Drops every level 4 and 5 row, appends addDatas at the end and redraws, so brand rows trail
     * the rest. For example, levels [-1, 2, 3, 4, 5] plus [4, 5] become [-1, 2, 3, 4, 5].
     * Synchronized on the adapter so two calls cannot edit the list at once.
     */
    public synchronized void replaceCategories(List<CategoryEntityRes> addDatas){
        Iterator<CategoryEntityRes> temeIterable=getData().iterator();
        while (temeIterable.hasNext()){
            CategoryEntityRes res=temeIterable.next();
            if(res.getLevel()==4 || res.getLevel()==5){
                // Removal goes through the iterator, because calling remove on the list inside
                // this loop would throw ConcurrentModificationException.
                temeIterable.remove();
            }
        }
        getData().addAll(addDatas);
        notifyDataSetChanged();
    }
}

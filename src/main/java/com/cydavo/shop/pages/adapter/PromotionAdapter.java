/*
 * Shows promotion banners as RecyclerView rows, each loading its banner image. A tap on a row
 * chooses a destination by the banner's numeric type, and the URL field carries a different
 * meaning for each type. The constructor keeps the context as a BaseActivity for launching screens
 * and reads the screen width once. replaceData swaps the whole data set in place and redraws.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.goods.act.GoodsListActivity;
import com.cydavo.shop.pages.goods.act.NewUserPrivilegeViewActivity;
import com.cydavo.shop.pages.goods.act.ShoppeAreaActivity;
import com.cydavo.shop.pages.settings.VersionCheckActivity;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.AppUtil;
import com.cydavo.ttutil.log.Logger;

import java.util.List;

/**
 * 类{@link "com.cydavo.shop.pages.adapter.PromotionAdapter"}
 * 功能描述: 促销Adapter
 */
public class PromotionAdapter extends DataRecyclerAdapter {
    //基类activity
    private BaseActivity activity;
    //屏幕的宽度
    private int screenWidth;


    /**
     * Every element of the data list must be a BannerEntityRes, or this cast throws
     * ClassCastException.
     */
    @Override
    protected void bindItem(RecyclerViewHolder holder, Object data, int pos) {
        bindPromotion(holder, (BannerEntityRes) data, pos);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return inflatePromotion(parent, type);
    }

    public PromotionAdapter(Context context, List mDataList) {
        super(context, mDataList);
        // The context must be a BaseActivity, or this cast throws. Every click destination opens
        // through it.
        activity = (BaseActivity) context;
        // The screen width in pixels is read once here from the shared DataControl collection.
        screenWidth = DataControl.getInstance().getDataCollection().getOther().getWidthPixels();
    }

    /**
     * 刷新banner的数据源
     */
    public void replaceData(List<BannerEntityRes> dataList) {
        // Empties the adapter's list in place, refills it from dataList, and then redraws every
        // row.
        getData().clear();
        getData().addAll(dataList);
        notifyDataSetChanged();
    }

    protected void bindPromotion(RecyclerViewHolder holder, final BannerEntityRes promotionEntity, int position) {
        // A null banner leaves the row unbound, with no image loaded and no click listener set.
        if (promotionEntity != null) {
            Logger.log("bindDataForView", "bindDataForView: " + promotionEntity);

            LinearLayout llPromotion = holder.findView(R.id.ll_promotion);
            SimpleDraweeView imageView = (SimpleDraweeView) holder.findView(R.id.img_promotion);
            ImageLoader.getInstance().displayImageResized(promotionEntity.getImgUrl(), imageView,false);
            llPromotion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getUrl holds a listing id for type 1, a web address for types 2 and 6, a
                    // category for type 3, and a search keyword for type 5. Type 4 does nothing,
                    // and any unlisted type opens ShoppeAreaActivity with argument 2.
                    int type = promotionEntity.getType();
                    switch (type) {
                        case 1: //商品
                            // No image URL and a null shared view are passed, so the detail screen
                            // opens without a transition from the banner.
                            GoodsDetailActivity.startWithTransition(activity, promotionEntity.getUrl(), "", 0, 60, false, null, 0);
                            break;
                        case 2: // 浏览器
                            Bundle bundle = new Bundle();
                            bundle.putString("url", promotionEntity.getUrl());
                            activity.openActivity(BrowseActivity.class, bundle);
                            break;
                        case 3: //分类
                            GoodsListActivity.launchCategory(activity, promotionEntity.getUrl(), "", "");
                            break;
                        case 4: //H5活动
                            break;
                        case 5: //搜索
                            // The same string serves as both the search keyword and the second
                            // argument.
                            GoodsListActivity.launchSearch(activity, promotionEntity.getUrl(), promotionEntity.getUrl());
                            break;
                        case 6: //版本更新
                            Bundle versionUpdateBundle = new Bundle();
                            versionUpdateBundle.putString("url", promotionEntity.getUrl());
                            activity.openActivity(VersionCheckActivity.class, versionUpdateBundle);
                            break;
                        case 7: //新人专享
                            // Opens with a null bundle, and then records the new-user privilege
                            // click event.
                            activity.openActivity(NewUserPrivilegeViewActivity.class, null);
                            AppUtil.trackEvent("home_click_new_user_privilege");
                            break;
                        default:
                            ShoppeAreaActivity.launch(activity, 2);
                            break;
                    }
                }
            });
        }
    }


    /**
     * viewType is ignored, so every banner row uses the same layout.
     */
    public RecyclerViewHolder inflatePromotion(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext())
                .inflate(R.layout.item_promotion_layout, parent, false);
        RecyclerViewHolder promotionRecyclerViewHolder = new RecyclerViewHolder(convertView);
        return promotionRecyclerViewHolder;
    }
}

/*
 * Shows the items of a shopping cart as rows in a RecyclerView. onCreateViewHolder inflates a
 * product row, and bindItem casts each list element to CartGoodsEntity and fills in the image,
 * title, price and quantity. Tapping the row opens the goods detail screen with the thumbnail as a
 * shared-element transition. Long-pressing the thumbnail requests every image of the listing and
 * opens an image browser, falling back to the cart image if the request fails. Both click paths
 * cast the adapter's context to BaseActivity, so the adapter must be built with a BaseActivity.
 */
package com.cydavo.shop.pages.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.requestnew.AllImagesReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.pages.ImageBrowseActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类{@link "com.cydavo.shop.pages.adapter.CartGoodsAdapter"}
 * 功能描述: 购物车商品列表
 */
public class CartGoodsAdapter extends DataRecyclerAdapter {
    //tag
    private static final String TAG = CartGoodsAdapter.class.getSimpleName();


    /**
     * Every element of the data list must be a CartGoodsEntity, or this cast throws
     * ClassCastException.
     */
    @Override
    protected void bindItem(RecyclerViewHolder holder, Object data, int pos) {
        bindProduct(holder, (CartGoodsEntity) data, pos);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return inflateProduct(parent, type);
    }

    public CartGoodsAdapter(Context context, List mDataList) {
        super(context, mDataList);
    }

    /**
     * When cartInfo is null, the image and text views are not touched, so a recycled holder keeps
     * what it showed before.
     */
    protected void bindProduct(RecyclerViewHolder holder, final CartGoodsEntity cartInfo, int position) {
        LinearLayout llProductDetail = holder.findView(R.id.ll_product_detail);
        final SimpleDraweeView ivHead = holder.findView(R.id.iv_order_details_head);
        TextView tvProductName = holder.findView(R.id.tv_order_details_product_name);
        TextView tvProductPrice = holder.findView(R.id.tv_order_details_product_price);
        TextView tvProductCount = holder.findView(R.id.tv_order_details_product_count);
        if (cartInfo != null) {
            // The image is loaded only for a non-empty URL and is requested at 265 by 265 through
            // UrlUtils.
            if (!TextUtils.isEmpty(cartInfo.getImageUrl())) {
                ImageLoader.getInstance()
                        .displayImageResized(UrlUtils.buildImageUrl(cartInfo.getImageUrl(),265,265), ivHead,false);
                // setTransitionName exists only from API 21. The image URL is used as the name,
                // and the same view is handed to startWithTransition on click.
                if (Build.VERSION.SDK_INT >= 21) {
                    ivHead.setTransitionName(cartInfo.getImageUrl());
                }
            }
            tvProductName.setText(cartInfo.getTitle());
            tvProductPrice.setText(PriceFormatter.formatPriceWithSymbol(getContext(), cartInfo.getNowprice()));
            // The quantity is prefixed with "x", so a qty of 3 shows as "x3".
            tvProductCount.setText("x" + String.valueOf(cartInfo.getQty()));
        }
        llProductDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the listing id, image URL, collect count and storage id, with ivHead as
                // the view the transition starts from.
                GoodsDetailActivity.startWithTransition((BaseActivity) CartGoodsAdapter.this.getContext(),
                        cartInfo.getListingId(), cartInfo.getImageUrl(),
                        cartInfo.getCollectNum(), 265, true, ivHead, cartInfo.getStorageId());
            }
        });
        ivHead.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongClickImages(cartInfo, ivHead);
                // Returns true, so the long press is consumed.
                return true;
            }
        });
    }

    /**
     * 显示
     */
    private void showLongClickImages(final CartGoodsEntity goodsEntity, final SimpleDraweeView goodsImage) {
        // The context must be a BaseActivity, both for tracking the event and for the loading
        // indicator.
        final BaseActivity baseActivity = (BaseActivity) getContext();
        baseActivity.trackEvent("long_click_large_image");
        AllImagesReqEntity entity = new AllImagesReqEntity();
        entity.setKey(goodsEntity.getListingId());
        // The loading indicator is shown before the request, and both callbacks hide it first
        // thing.
        baseActivity.showLoading();
        GoodsApi.fetchAllImages(entity, new ResultListener<ArrayBaseJson<String>>() {
            @Override
            public void onSuccess(ArrayBaseJson<String> data) {
                baseActivity.hideLoading();
                // Assumes getData returns an ArrayList. A null or empty result is replaced by a
                // new list so the cover image can still be inserted.
                ArrayList<String> imagesUrl = (ArrayList<String>) data.getData();
                if (CollectionUtils.isEmpty(imagesUrl)) {
                    imagesUrl = new ArrayList<>();
                }
                // Builds the page order as video, cover, then fetched images. With a video and two
                // fetched images a and b, the list is [video, cover, a, b] and the start index of
                // 1 opens the browser on the cover.
                imagesUrl.add(0, goodsEntity.getImageUrl());
                boolean isVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    isVideo = true;
                    imagesUrl.add(0, goodsEntity.getVideoUrl());
                }
                ImageBrowseActivity.launchWithVideo(baseActivity, imagesUrl, isVideo ? 1 : 0,
                        265, 265, true, goodsImage,
                        0x1e, isVideo, goodsEntity.getListingId(),
                        goodsEntity.getCollectNum(), goodsEntity.getStorageId());
            }

            @Override
            public void onError(int currentCode, int errorCode, String errorMsg, ArrayBaseJson<String> result) {
                baseActivity.hideLoading();
                // If the request fails, the browser shows only the cart image, with the video
                // first when there is one. The start index is again 1 for a video and 0 otherwise.
                ArrayList<String> imagesUrl = new ArrayList<>();
                imagesUrl.add(goodsEntity.getImageUrl());
                boolean isVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    isVideo = true;
                    imagesUrl.add(0, goodsEntity.getVideoUrl());
                }
                ImageBrowseActivity.launchWithVideo(baseActivity, imagesUrl, isVideo ? 1 : 0,
                        265, 265, true,
                        goodsImage, 0x1e, isVideo,
                        goodsEntity.getListingId(), goodsEntity.getCollectNum(),
                        goodsEntity.getStorageId());
            }
        }, TAG);
    }



    /**
     * viewType is ignored, and every row uses the same layout. attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    public RecyclerViewHolder inflateProduct(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(getContext())
                .inflate(R.layout.item_orderdetails_productdetails, parent, false);
        RecyclerViewHolder productRecyclerViewHolder = new RecyclerViewHolder(convertView);
        return productRecyclerViewHolder;
    }
}

/*
 * Lists the product lines of one order: title, thumbnail, attribute values, formatted price and
 * quantity, with a divider under every row except the last. It can be built from a full order
 * detail, where an isDetail flag enables a write-review button and a tap that opens the goods
 * page. It can also be built from a bare list of line items, as OrderListAdapter does, where only
 * the long-press image browser is wired. A long press fetches all images of the listing through
 * GoodsApi and opens ImageBrowseActivity with the row's own image first. If that request fails,
 * the browser opens with the row's image alone.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.requestnew.AllImagesReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.responsenew.OrderDetailEntityRes;
import com.cydavo.shop.base.entity.responsenew.OrderListDetailEntityRes;
import com.cydavo.shop.pages.ImageBrowseActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.user.WriteReviewActivity;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 父订单商品列表adapter
 */

public class ProductListAdapter extends DataRecyclerAdapter {
    private static final String TAG = ProductListAdapter.class.getSimpleName();
    /**
     * Prefix used when formatting each price. The detail constructor falls back to the app's
     * current currency symbol when it is given an empty one.
     */
    private String currencySymbol;
    /**
     * Reassigned from getContext on every bind; the click and long-press handlers read it later.
     */
    private BaseActivity activity;
    /**
     * Only the detail constructor can set this to true. It controls the review button and the tap
     * on the product details.
     */
    private boolean isDetail = false;
    /**
     * Copied from the order in the detail constructor and left at zero in list mode.
     */
    private int orderStatus;
    /**
     * Sent to WriteReviewActivity under "mOrderId".
     */
    private int orderId;

    /**
     * Passed on to the goods detail screen and the image browser.
     */
    private int storageId;

    private OnReviewListener listener;

    /**
     * Called with the row position when a review button is tapped, before WriteReviewActivity is
     * started.
     */
    public interface OnReviewListener {
        public void onReviewClick(int position);
    }

    public ProductListAdapter(Context context, OrderDetailEntityRes orderInfo, String csymbol, boolean isDetail, int storageId) {
        // The order's details list becomes the adapter data, and orderInfo is dereferenced right
        // away.
        super(context, orderInfo.getDetails());
        currencySymbol = csymbol;
        this.isDetail = isDetail;
        this.storageId = storageId;
        this.orderStatus = orderInfo.getStatus();
        this.orderId = orderInfo.getId();
        if (TextUtils.isEmpty(csymbol)) {
            currencySymbol = DataControl.getInstance().getDataCollection().getCurrency().getCsymbol();
        }
    }

    //构造函数
    public ProductListAdapter(Context context, List<OrderListDetailEntityRes> mDataList, String csymbol, int storageId) {
        super(context, mDataList);
        currencySymbol = csymbol;
        this.storageId = storageId;
    }

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object item, int position) {
        // Each item is cast to OrderListDetailEntityRes, so the list must hold only line items.
        bindProduct(holder, (OrderListDetailEntityRes) item, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewParent, int viewType) {
        return inflateViewHolder(viewParent, viewType);
    }

    public void setOnReviewListener(OnReviewListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新item数据
     *
     * @param holder
     * @param cart
     * @param position
     */
    protected void bindProduct(RecyclerViewHolder holder, final OrderListDetailEntityRes cart, final int position) {
        LinearLayout llProductDetail = (LinearLayout) holder.findView(R.id.ll_product_detail);
        TextView mTvName = (TextView) holder.findView(R.id.tv_name);
        TextView mTvProperty = (TextView) holder.findView(R.id.tv_property);
        TextView mTvPrice = (TextView) holder.findView(R.id.tv_price);
        TextView mTvPurchaseQuantity = (TextView) holder.findView(R.id.tv_purchaseQuantity);
        SimpleDraweeView iv_product = (SimpleDraweeView) holder.findView(R.id.img_productImg);
        View order = holder.findView(R.id.view_order);

        // Reassigned before the null check so the handlers built below use the current context; a
        // context that isn't a BaseActivity throws here.
        activity = (BaseActivity) getContext();
        // A null item returns early and leaves the row's views as the previous bind left them.
        if (null == cart) {
            return;
        }
        mTvName.setText(cart.getTitle());
        // The thumbnail URL is built for a 265 by 265 image.
        ImageLoader.getInstance().displayImageAuto(UrlUtils.buildImageUrl(cart.getImageUrl(), 265, 265), iv_product);

        // setTransitionName exists only from API 21; the image URL is used as the transition name.
        if (Build.VERSION.SDK_INT >= 21) {
            iv_product.setTransitionName(cart.getImageUrl());
        }

        // With no attribute map the row is made INVISIBLE, which keeps its space. Otherwise the
        // values are joined with two spaces each in key-set order, so Red and XL give "Red  XL  ".
        if (cart.getAttributeMap() == null) {
            mTvProperty.setVisibility(View.INVISIBLE);
        } else {
            StringBuffer attrs = new StringBuffer("");
            Set<String> keySet = cart.getAttributeMap().keySet();
            for (String key : keySet) {
                attrs.append(cart.getAttributeMap().get(key) + "  ");
            }

            mTvProperty.setText(attrs);
            mTvProperty.setVisibility(View.VISIBLE);
        }

        mTvPrice.setText(PriceFormatter.formatPriceWithCurrency(getContext(), cart.getPrice(), currencySymbol));
        // For example, a quantity of 3 shows as "x3".
        mTvPurchaseQuantity.setText(String.format("x%d", cart.getQty()));
        // The last row hides its divider with INVISIBLE, which keeps the row height the same.
        if (getItemCount() == position + 1) {
            order.setVisibility(View.INVISIBLE);
        } else {
            order.setVisibility(View.VISIBLE);
        }

        if (isDetail) {
            Button btnWriteReview = (Button) holder.findView(R.id.btn_write_review);
            // The review button is visible only for status 7 with commentState "COMMENT"; the
            // listener is attached either way.
            if (orderStatus == 7 && "COMMENT".equals(cart.getCommentState())) {
                btnWriteReview.setVisibility(View.VISIBLE);
            } else {
                btnWriteReview.setVisibility(View.GONE);
            }
            btnWriteReview.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    activity.trackEvent("order_detail_write_reviews");
                    if (listener != null) {
                        listener.onReviewClick(position);
                    }

                    Intent intent = new Intent(getContext(), WriteReviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mListingId", cart.getListingId());
                    bundle.putInt("mOrderId", orderId);
                    intent.putExtras(bundle);
                    // Started from the activity with request code 51, so the result goes to that
                    // activity's onActivityResult, not to this adapter.
                    activity.startActivityForResult(intent, 51);
                }
            });
            llProductDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GoodsDetailActivity.startWithTransition(activity, cart.getListingId(), cart.getImageUrl(), 0, 265, true,
                            iv_product, storageId);
                }
            });
        }//end if

        // Attached in both modes, unlike the review and product-detail clicks above.
        iv_product.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                activity.trackEvent("long_click_large_image");
                showImageBrowser(cart, iv_product);
                // Returning true consumes the long click.
                return true;
            }
        });
    }


    /**
     * 大图浏览
     */
    private void showImageBrowser(final OrderListDetailEntityRes goodsEntity, final SimpleDraweeView goodsImage) {
        //获取所有商品图片url
        AllImagesReqEntity entity = new AllImagesReqEntity();
        entity.setKey(goodsEntity.getListingId());

        // Loading is shown before the request and hidden in both callbacks.
        activity.showLoading();
        GoodsApi.fetchAllImages(entity, new ResultListener<ArrayBaseJson<String>>() {
            @Override
            public void onSuccess(ArrayBaseJson<String> data) {
                activity.hideLoading();
                // A null or empty result is replaced by a new list before the row's image is
                // inserted at index 0, so the browser opens on at least that image. The cast
                // assumes getData returns an ArrayList.
                ArrayList<String> imagesUrl = (ArrayList<String>) data.getData();
                if (CollectionUtils.isEmpty(imagesUrl)) {
                    imagesUrl = new ArrayList<String>();
                }
                //第一个大图显示的就是首张商品图片
                imagesUrl.add(0, goodsEntity.getImageUrl());

                //打开大图浏览
                ImageBrowseActivity.launchWithVideo(activity, imagesUrl, 0, 265, 265, true, goodsImage, 30, false, goodsEntity.getListingId(), 0, storageId);
            }

            @Override
            public void onError(int code, int status, String message, ArrayBaseJson<String> result) {
                activity.hideLoading();
                // On error the browser still opens, with only the row's own image.
                ArrayList<String> imagesUrl = new ArrayList<>();
                imagesUrl.add(0, goodsEntity.getImageUrl());
                ImageBrowseActivity.launchWithVideo(activity, imagesUrl, 0, 265, 265, true, goodsImage, 30, false, goodsEntity.getListingId(), 0, storageId);
            }
        }, TAG);
    }


    //创建item布局
    public RecyclerViewHolder inflateViewHolder(ViewGroup viewParent, int viewType) {
        // Every row uses one product layout; viewType is ignored.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_orderlist_productdetail, viewParent, false);
        return new RecyclerViewHolder(convertView);
    }
}

/*
 * Binds a mixed list of flash-deal goods into a RecyclerView, and each entity's adapter item type
 * picks its row. Type 0 is a product card, type 1 is an empty-result notice with the search text
 * highlighted, and type 2 is a header row that is inflated but not bound. getItemViewType maps an
 * entity to a view type, inflateViewHolder picks the layout for that type, and bindGoodsItem fills
 * types 0 and 1. A product card works out its current price from the entity's flash-deal data and
 * shows a discount badge. Its buy button opens an attribute dialog that is reused while the same
 * listing and storage id are clicked again.
 */
package com.cydavo.shop.pages.goods.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.common.FlashDealsEntity;
import com.cydavo.shop.base.entity.common.FlashGoodsEntity;
import com.cydavo.shop.base.entity.requestnew.AllImagesReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.goods.dialog.GoodsDetailPresenter2;
import com.cydavo.shop.goods.dialog.GoodsAttrDialog;
import com.cydavo.shop.pages.ImageBrowseActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.NumberUtils;
import com.cydavo.ttutil.MathUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 商品集合适配器
 */
public class FlashGoodsAdapter2 extends DataRecyclerAdapter {
    /**
     * Passed as the request tag to GoodsApi.fetchAllImages.
     */
    private static final String TAG = FlashGoodsAdapter2.class.getSimpleName();

    /**
     * Reassigned on every product-row bind and read by the click handlers and showGoodsImages, so
     * it is null until at least one type-0 row has been bound.
     */
    private BaseActivity activity;
    private boolean isSelectionLocked = false;
    private boolean isSearchMode = false;
    /**
     * The text coloured inside the empty-result message; it is replaced with a single space when
     * it is null at bind time.
     */
    private String highlightText;
    /**
     * Created in the constructor and replaced in loadDetail when the clicked listing or storage id
     * differs from lastEntity.
     */
    private GoodsAttrDialog detailLoader;
    /**
     * The entity the dialog was last shown for, compared in loadDetail to decide whether the
     * dialog can be reused.
     */
    private FlashGoodsEntity lastEntity;

    @Override
    protected void bindItem(RecyclerViewHolder holder, Object value, int position) {
        bindGoodsItem(holder, (FlashGoodsEntity) value, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * The context is cast to BaseActivity here and again in bindGoodsItem and loadDetail, so any
     * other Context type throws ClassCastException.
     */
    public FlashGoodsAdapter2(Context context, List mDataList) {
        super(context, mDataList);
        detailLoader = new GoodsAttrDialog((BaseActivity) getContext());
    }

    /**
     * Removes any existing rows of the same type first, so repeated calls leave one such row,
     * always at index 0; it does not notify the adapter, so the caller must refresh.
     */
    public void addHeaderItem(int type) {
        removeItemsOfType(type);
        FlashGoodsEntity entity = new FlashGoodsEntity();
        entity.setAdapterItemType(type);
        getData().add(0, entity);
    }

    public void removeItemsOfType(int type) {
        if (!CollectionUtils.isEmpty(getData())) {
            // Removing through the iterator avoids ConcurrentModificationException, and every
            // element is cast to FlashGoodsEntity.
            Iterator<FlashGoodsEntity> iterator = getData().iterator();
            while (iterator.hasNext()) {
                FlashGoodsEntity next = iterator.next();
                if (next.getAdapterItemType() == type) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null items and any adapter item type other than 1 or 2 fall through to 0 and get the
        // product-card layout.
        int itemType = 0;
        if (getItem(position) == null) {
            itemType = 0;
        } else {
            int adapterItemType = ((FlashGoodsEntity) getItem(position)).getAdapterItemType();
            if (adapterItemType == 1) {
                itemType = 1;
            } else if (adapterItemType == 2) {
                itemType = 2;
            }
        }
        return itemType;
    }

    protected void bindGoodsItem(RecyclerViewHolder holder, final FlashGoodsEntity entity, int position) {
        if (entity == null) {
            return;
        }
        int itemType = entity.getAdapterItemType();
        if (itemType == 0) {
            final RelativeLayout llGoods = (RelativeLayout) holder.findView(R.id.ll_goods);
            final SimpleDraweeView imgGoods = (SimpleDraweeView) holder.findView(R.id.img_goodsIamge);
            TextView tvGoodsName = (TextView) holder.findView(R.id.tv_goodsName);
            LinearLayout llRating = (LinearLayout) holder.findView(R.id.ll_rating);

            RatingBar bar = (RatingBar) holder.findView(R.id.rating_goods_overview);
            TextView view = (TextView) holder.findView(R.id.tv_goods_overview);
            TextView tvGoodsPrice = (TextView) holder.findView(R.id.tv_goodsPrice);
            TextView view1 = (TextView) holder.findView(R.id.tv_collect_num);
            Button btBuyNow = (Button) holder.findView(R.id.bt_goods_list_buy_now);
            CheckBox box = (CheckBox) holder.findView(R.id.cb_goods_wish);
            LinearLayout llIsWish = (LinearLayout) holder.findView(R.id.ll_iswish);
            RelativeLayout rlOffLayout = (RelativeLayout) holder.findView(R.id.rl_off_layout);

            TextView tvOff = (TextView) holder.findView(R.id.tv_off);
            TextView tvOriginalPrice = (TextView) holder.findView(R.id.tv_goodsOriginal_price);
            ImageView ivPresale = (ImageView) holder.findView(R.id.iv_goods_pre);
            TextView tvNewUserPrivilege = (TextView) holder.findView(R.id.tv_list_new_users_privilege);

            // Refreshed on each bind so the listeners created below use the current hosting
            // activity.
            activity = (BaseActivity) getContext();

            if (!TextUtils.isEmpty(entity.getImageUrl())) {
                ImageLoader.getInstance().displayBigImage(entity.getImageUrl(), imgGoods, 500);
                if (Build.VERSION.SDK_INT >= 21) {
                    // Using the image URL as the transition name lets the detail and image screens
                    // match this view for the shared-element animation; only API 21 and up support
                    // it.
                    imgGoods.setTransitionName(entity.getImageUrl());
                }
            }

            tvGoodsName.setText(entity.getTitle());
            btBuyNow.setVisibility(View.VISIBLE);
            llIsWish.setVisibility(View.GONE);
            tvNewUserPrivilege.setVisibility(View.VISIBLE);
            llRating.setVisibility(View.GONE);
            ivPresale.setVisibility(View.GONE);
            double originalPrice = entity.getOrigprice();
            // getNowPrice also copies the flash deal's storage id into the entity, so it must run
            // before finalDepotId is read below.
            double nowPrice = getNowPrice(entity);
            //计算折扣
            double result = (originalPrice - nowPrice) / originalPrice * 100;
            int reduce = MathUtils.roundToInt(result, 0);
            // The badge shows only for a discount strictly between 0 and 100, so 0%, 100% and
            // negative discounts (current price above the original) hide it.
            if (reduce > 0 && reduce < 100) {
                rlOffLayout.setVisibility(View.VISIBLE);
                tvOff.setText(String.format("%d%%", reduce));
                tvOriginalPrice.setVisibility(View.VISIBLE);
                String originalPriceFormat = PriceFormatter.formatPriceNoCurrency(getContext(),
                        originalPrice <= 0 ? 0 : originalPrice);
                tvOriginalPrice.setText(TextFormatter.strikeThrough(originalPriceFormat));
            } else {
                rlOffLayout.setVisibility(View.GONE);
                // INVISIBLE keeps the struck-through price's space in the layout, so the row
                // height does not change when there is no discount.
                tvOriginalPrice.setVisibility(View.INVISIBLE);
            }

            // With no symbol on the entity the default currency symbol is used; otherwise the
            // price is formatted with the entity's own symbol.
            if (TextUtils.isEmpty(entity.getSymbol())) {
                tvGoodsPrice.setText(PriceFormatter.formatPriceWithSymbol(getContext(), nowPrice));
            } else {
                tvGoodsPrice.setText(PriceFormatter.formatPriceWithCurrency(getContext(), nowPrice, entity.getSymbol()));
            }

            // Captured after getNowPrice, so the storage id already reflects the flash deal's
            // value when there is one.
            final int finalDepotId = entity.getStorageId();
            btBuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is sent before the attribute dialog is loaded.
                    activity.trackEvent("basic_addcart_liebiao");
                    loadDetail(entity);
                }
            });

            // The row and its image open the same detail screen, passing the image view for the
            // shared-element transition.
            llGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.startWithTransition(activity, entity.getListingId(), entity.getImageUrl(), 0, 500, true, imgGoods, finalDepotId);
                }
            });

            imgGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.startWithTransition(activity, entity.getListingId(), entity.getImageUrl(), 0, 500, true, imgGoods, finalDepotId);
                }
            });

            imgGoods.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    activity.trackEvent("long_click_large_image");
                    showGoodsImages(entity, imgGoods);
                    // Returning true consumes the long press, so the click listener does not
                    // also fire on release.
                    return true;
                }
            });
        } else if (itemType == 1) {
            TextView tvSorry = (TextView) holder.findView(R.id.tv_sorry);
            if (highlightText == null) {
                highlightText = " ";
            }
            // Example: for the text "usb" the formatted message contains "usb", and only its first
            // occurrence is coloured orange.
            String str = String.format(getContext().getString(R.string.sorry_not_find), highlightText);
            int index = str.indexOf(highlightText);
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            style.setSpan(new ForegroundColorSpan(0xFFFF5A00), index, index + highlightText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvSorry.setText(style);
            // Top and bottom padding are each a quarter of the screen height; for 1920 pixels that
            // is 960 / 2 = 480.
            int mHalfHeight = DataControl.getInstance().getDataCollection().getOther().getHeightPixels() / 2;
            int padding = (int) getContext().getResources().getDimension(R.dimen.mytomtop_bottom_item_marginRight_16);
            tvSorry.setPadding(padding, mHalfHeight / 2, padding, mHalfHeight / 2);
        }
    }

    /**
     * Shows a loading indicator, fetches every image of the listing, and opens the image browser.
     * The result list starts with the video URL when there is one, then the cover image, then the
     * server images. On failure the browser opens with only the cover and the video.
     */
    private void showGoodsImages(final FlashGoodsEntity goodsEntity, final SimpleDraweeView goodsImage) {
        AllImagesReqEntity entity = new AllImagesReqEntity();
        entity.setKey(goodsEntity.getListingId());
        activity.showLoading();
        GoodsApi.fetchAllImages(entity, new ResultListener<ArrayBaseJson<String>>() {
            @Override
            public void onSuccess(ArrayBaseJson<String> data) {
                activity.hideLoading();
                // The returned list is cast to ArrayList and changed in place by the add calls
                // below.
                ArrayList<String> imagesUrl = (ArrayList<String>) data.getData();
                if (CollectionUtils.isEmpty(imagesUrl)) {
                    imagesUrl = new ArrayList<>();
                }
                // Example: server images [a, b], cover c and video v give [v, c, a, b] with start
                // index 1, so the browser opens on the cover.
                imagesUrl.add(0, goodsEntity.getImageUrl());
                boolean isVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    isVideo = true;
                    imagesUrl.add(0, goodsEntity.getVideoUrl());
                }
                ImageBrowseActivity.launchWithVideo(activity, imagesUrl, isVideo ? 1 : 0, 500, 500, true, goodsImage, 30, isVideo, goodsEntity.getListingId(), 0, goodsEntity.getStorageId());

            }

            @Override
            public void onError(int re, int errCode, String msg, ArrayBaseJson<String> data) {
                activity.hideLoading();
                ArrayList<String> imagesUrl = new ArrayList<>();
                imagesUrl.add(goodsEntity.getImageUrl());
                boolean isVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    isVideo = true;
                    imagesUrl.add(0, goodsEntity.getVideoUrl());
                }
                ImageBrowseActivity.launchWithVideo(activity, imagesUrl, isVideo ? 1 : 0, 500, 500, true, goodsImage, 30, isVideo, goodsEntity.getListingId(), 0, goodsEntity.getStorageId());
            }
        }, TAG);
    }

    /**
     * The price comes from the count-based list if it is non-empty, else from the date-based list,
     * else from actPrice. An index of -1 from getActiveFlashDealIndex leaves the price at 0, and
     * an entity with no deal data returns 0. When deal data exists, its storage id is also written
     * into the entity.
     */
    private double getNowPrice(FlashGoodsEntity flashGoodsEntity) {
        double nowPrice = 0;
        FlashDealsEntity pa = flashGoodsEntity.getPa();
        if (pa != null) {
            if (!CollectionUtils.isEmpty(pa.getActCountList())) {
                int currentFlashDealsDistance = GoodsDetailPresenter2.getActiveFlashDealIndex(pa);
                if (currentFlashDealsDistance != -1) {
                    FlashDealsEntity.ActDistanceBean actDistanceBean = pa.getActCountList().get(currentFlashDealsDistance);
                    nowPrice = actDistanceBean.getPrice();
                }
            } else if (!CollectionUtils.isEmpty(pa.getActDateList())) {
                int currentFlashDealsDistance = GoodsDetailPresenter2.getActiveFlashDealIndex(pa);
                if (currentFlashDealsDistance != -1) {
                    FlashDealsEntity.ActDistanceBean actDistanceBean = pa.getActDateList().get(currentFlashDealsDistance);
                    nowPrice = actDistanceBean.getPrice();
                }
            } else {
                nowPrice = pa.getActPrice();
            }
            flashGoodsEntity.setStorageId(pa.getStorageId());
        }
        return nowPrice;
    }

    /**
     * The dialog from the constructor is used on the first click. A new dialog is created only
     * when the listing id or storage id differs from the previous click, so repeat clicks on the
     * same item reuse the loaded dialog.
     */
    private void loadDetail(FlashGoodsEntity flashGoodsEntity) {
        if (lastEntity != null
                && (!flashGoodsEntity.getListingId().equals(lastEntity.getListingId())
                || flashGoodsEntity.getStorageId() != lastEntity.getStorageId())) {
            detailLoader = new GoodsAttrDialog((BaseActivity) getContext());
        }
        lastEntity = flashGoodsEntity;
        detailLoader.setFilterSpecialDeals(true);
        detailLoader.setFlashDealsData(lastEntity.toDetailResList());
        detailLoader.setDefaultStorageId(lastEntity.getStorageId());
        detailLoader.showDetail(lastEntity.getListingId(), 4100);
    }

    /**
     * View type 1 gets the empty-result layout, 2 the header layout, and any other value the
     * product card.
     */
    public RecyclerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        if (viewType == 1) {
            convertView = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.item_goods_list_empty, parent, false);
        } else if (viewType == 2) {
            convertView = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.item_new_users_privilege_header, parent, false);
        } else {
            convertView = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.item_goods_list, parent, false);
        }
        return new RecyclerViewHolder(convertView);
    }
}

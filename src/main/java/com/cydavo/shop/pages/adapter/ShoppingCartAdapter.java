/*
 * Shows a shopping cart as one flat list mixing four row kinds: warehouse headers, plain goods,
 * activity headers for full-reduction (MANJIAN) or full-gift (MANZENG) offers, and gift rows.
 * getItemViewType picks the kind for each position and onBindViewHolder sends the row to the
 * matching bind method. Selection lives in each entity's defaultBuy and defaultStorage strings;
 * click handlers rewrite them, persist them through CartUtils.saveLocalCartItem, rebind every row
 * and call updateCartSummary, which reports totals to CartChangeListener. Quantity changes go to
 * the server first when logged in and are written locally once showCart is called. Deleting rows
 * edits the same list the caller passed in, the local database and the cached cart count.
 */
package com.cydavo.shop.pages.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.RecyclerViewHolder;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.requestnew.AddGiftReqEntity;
import com.cydavo.shop.base.entity.requestnew.AllImagesReqEntity;
import com.cydavo.shop.base.entity.requestnew.DelGiftReqEntity;
import com.cydavo.shop.base.entity.requestnew.UpdateCartItemReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.responsenew.ActivityEntityRes;
import com.cydavo.shop.base.entity.responsenew.CartEntityRes;
import com.cydavo.shop.base.entity.responsenew.GiftsEntityRes;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.presenter.cart.CartGiftPresenter;
import com.cydavo.shop.presenter.cart.UpdateCartPresenter;
import com.cydavo.shop.contracts.CartListView;
import com.cydavo.shop.contracts.CheckableView;
import com.cydavo.shop.contracts.OperationView;
import com.cydavo.shop.pages.ImageBrowseActivity;
import com.cydavo.shop.pages.goods.act.FullGiftGoodsActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.shop.widgets.MoreTouchCheckBox;
import com.cydavo.shop.widgets.swiperecycleview.com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttshop.widgets.QuantityChooseView;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The adapter is handed as the callback to UpdateCartPresenter, CartGiftPresenter and
 * FullGoodsAdapter, so the interface methods below are where their results arrive.
 */
public class ShoppingCartAdapter extends SwipeMenuAdapter<RecyclerViewHolder> implements CartListView
        , OperationView, FullGoodsAdapter.SelectCountListener {
    public final static String TAG = ShoppingCartAdapter.class.getSimpleName();
    public static boolean isCartEditing = false;
    private ImageLoader imageLoader;
    private Context context;
    private TextView selectNumText, listNumText;
    private RecyclerView giftRecyclerView;
    private FullGoodsAdapter giftAdapter;
    private ImageView cancelButton;
    /**
     * Gift limit passed to FullGoodsAdapter when the dialog opens. It starts at 1 and is
     * overwritten with the collect number of whichever MANZENG activity row was bound last, so its
     * value depends on bind order.
     */
    private int giftCount = 1;
    private Dialog bottomDialog;
    private Button giftConfirmButton;
    private CartGiftPresenter addGiftPresenter;
    /**
     * Goods whose defaultBuy was "1" when their row was last bound. It is updated only inside
     * bindGoodsItem, and removeCheckedGoods deletes from it.
     */
    private List<CartGoodsEntity> checkedGoods = new ArrayList<>();
    /**
     * Comma-separated accumulators read by buildDelGiftRequest. Each value is appended with a
     * trailing comma, for example "12,15,", and nothing in this class resets them.
     */
    StringBuilder activityCodes = new StringBuilder();
    StringBuilder giftIds = new StringBuilder();
    /**
     * setChecked(true) is called on this after a gift is added, after a server-confirmed quantity
     * change on a row with nonzero status, and after deleting such rows.
     */
    private CheckableView reloadData;
    private UserEntity currentUser;
    private CartChangeListener listener;
    private UpdateCartPresenter cartUpdatePresenter;
    /**
     * Holds the divider of the goods row bound most recently, so bindFullGoodsItem can hide the
     * divider above a gift row.
     */
    private View spaceDivider;
    /**
     * Snapshot of the last quantity change, kept so showCart can apply the same change locally
     * after the server replies. These fields are not reset afterwards.
     */
    private CartGoodsEntity pendingCartGoods;
    private int pendingQuantity, pendingLastQuantity;
    private QuantityChooseView pendingQuantityView;
    /**
     * The caller's list is stored as is, so every removal here also changes the caller's list, and
     * getCartGoods returns that same list.
     */
    private List<CartGoodsEntity> cartGoods;
    /**
     * manJianCodes and manJianGoods are scratch lists that updateCartSummary fills and
     * calculateManJianDiscount empties.
     */
    private double manJianPrice = 0.0;
    private List<String> manJianCodes = new ArrayList<>();
    private List<CartGoodsEntity> manJianGoods = new ArrayList<>();

    /**
     * dataList must be non-null because size() is called on it. onCartInitialized fires only when
     * there is more than one row, so a one-row list never triggers it. Totals are computed right
     * away, so the listener receives a summary before any row is bound.
     */
    public ShoppingCartAdapter(Context context, List<CartGoodsEntity> dataList, CartChangeListener listener, CheckableView mReloadData) {
        this.context = context;
        this.reloadData = mReloadData;
        currentUser = DataControl.getInstance().getUser();
        this.listener = listener;
        this.cartGoods = dataList;
        imageLoader = ImageLoader.getInstance();
        if (dataList.size() > 1 && this.listener != null) {
            this.listener.onCartInitialized();
        }
        updateCartSummary();
    }

    @Override
    public String getOperationTag() {
        return null;
    }

    /**
     * Acts only once a gift dialog has been created. It dismisses the most recent dialog and then
     * flags a reload.
     */
    @Override
    public void showSuccess(int code, String msg) {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
            reloadData.setChecked(true);
        }
    }

    @Override
    public void showFailure(int re, String msg) {

    }

    /**
     * Ignores the returned map and uses only the pending snapshot. The local database and the
     * totals are updated only after the server call completes; a row with nonzero status also
     * flags a reload.
     */
    @Override
    public void showCart(Map<String, List<CartEntityRes>> userCount) {
        if (pendingCartGoods != null && pendingQuantityView != null) {
            updateLocalCartQuantity(pendingCartGoods, pendingQuantity, pendingLastQuantity, pendingQuantityView);
            if (pendingCartGoods.getStatus() != 0) {
                reloadData.setChecked(true);
            }
        }
    }

    @Override
    public void showMessage(String msg) {
    }

    /**
     * Called by the gift adapter as the selection changes. The text shows the count before the
     * total set in showGiftDialog, so 2 selected out of 5 reads "2/5". Zero disables the confirm
     * button and greys it out.
     */
    @Override
    public void onSelectCountChanged(int num) {
        if (selectNumText != null) {
            selectNumText.setText(num + "/");
        }
        if (giftConfirmButton != null) {
            if (num == 0) {
                giftConfirmButton.setEnabled(false);
                giftConfirmButton.setBackgroundResource(R.drawable.btn_corners_gray_4dp);
            } else {
                giftConfirmButton.setEnabled(true);
                giftConfirmButton.setBackgroundResource(R.drawable.btn_corners_bg_4dp);
            }
        }
    }

    /**
     * 购物车变化监听
     */
    public interface CartChangeListener {
        /**
         * Called whenever a removal leaves the list with no rows.
         */
        void onCartEmpty();

        /**
         * The two strings are already formatted and the doubles are raw amounts; updateCartSummary
         * shows how each argument is derived.
         */
        void onSummaryChanged(String priceText, String originalPriceText, double discountAmount, double payableAmount);

        void onCartInitialized();
    }

    /**
     * The checks run in order, so a warehouse flag beats an activity and an activity beats a gift
     * flag. For example, a gift entity that also has an activity becomes type 2. Null entities and
     * plain goods fall through to type 1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 1;
        if (!CollectionUtils.isEmpty(cartGoods)) {
            CartGoodsEntity goodsEntity = cartGoods.get(position);
            if (goodsEntity != null) {
                if (goodsEntity.isWarehouse()) {
                    type = 0;
                } else if (goodsEntity.getActivity() != null) {
                    type = 2;
                } else if (goodsEntity.isGift()) {
                    type = 3;
                }
            }
        }
        return type;
    }

    private Context getContext() {
        return context;
    }

    @Override
    public RecyclerViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new RecyclerViewHolder(realContentView);
    }

    /**
     * These cases must match the type numbers produced by getItemViewType.
     */
    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0://仓库
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_shopping_cart_storage_warehouse, parent, false);
                break;
            case 1://商品
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_shoppingcart_goods, parent, false);
                break;
            case 2://活动（满减、满赠）
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_cart_gift, parent, false);
                break;
            case 3://满赠商品
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_shoppingcart_full_goods, parent, false);
                break;
        }
        return view;
    }

    @Override
    public int getItemCount() {
        return cartGoods == null ? 0 : cartGoods.size();
    }

    /**
     * Null entities get a view but are never bound.
     */
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (!CollectionUtils.isEmpty(cartGoods)) {
            CartGoodsEntity entity = cartGoods.get(position);
            if (entity != null) {
                switch (viewType) {
                    case 0: //仓库
                        bindStorageItem(holder, position, entity);
                        break;
                    case 1: //商品
                        bindGoodsItem(holder, position, entity);
                        break;
                    case 2://活动（满减、满赠）
                        bindActivityItem(holder, position, entity);
                        break;
                    case 3://满赠商品
                        bindFullGoodsItem(holder, position, entity);
                        break;
                }
            }
        }
    }

    /**
     * 绑定满减、满赠
     */
    private void bindActivityItem(RecyclerViewHolder holder, int position, CartGoodsEntity entity) {
        // Type 2 guarantees getActivity() is non-null here. Codes are matched with contains, so
        // any code containing MANJIAN or MANZENG takes that branch. The MANJIAN branch hides the
        // tv_t and iv_v views and records the row price; the MANZENG branch sets giftCount for the
        // dialog.
        final LinearLayout llActivity = (LinearLayout) holder.findView(R.id.ll_gift_list);
        final TextView tvActivityType = (TextView) holder.findView(R.id.tv_activity_type);
        final TextView tvActivityTitle = (TextView) holder.findView(R.id.tv_activity_content);
        LinearLayout llGift = (LinearLayout) holder.findView(R.id.ll_gift);
        TextView tv = (TextView) holder.findView(R.id.tv_t);
        ImageView iv = (ImageView) holder.findView(R.id.iv_v);
        final CartGoodsEntity finalCart = entity;

        if (finalCart != null) {
            final ActivityEntityRes activity = entity.getActivity();
            tvActivityTitle.setText(activity.getTitle());
            if (activity.getCode().contains("MANJIAN")) {
                tv.setVisibility(View.INVISIBLE);
                iv.setVisibility(View.INVISIBLE);
                tvActivityType.setText(context.getResources().getString(R.string.full_down));
                manJianPrice = entity.getNowprice();
            } else if (activity.getCode().contains("MANZENG")) {
                tvActivityType.setText(context.getResources().getString(R.string.full_gift));
                giftCount = entity.getCollectNum();
            }
            // Context is cast to BaseActivity, so the adapter must be created with an activity of
            // that type.
            llActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullGiftGoodsActivity.start((BaseActivity) context, activity.getCode(), activity.getTitle());
                }
            });
            // The gift list opens only for MANZENG codes. It receives the row's ranges and the
            // activity's gathered current price, which FullGoodsAdapter gets as its price
            // argument.
            llGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.getCode().contains("MANZENG")) {
                        AppUtils.trackEvent(context,"show_gift_list");
                        showGiftDialog(finalCart.getManzengRanges(), finalCart.getActivity().getCode(), activity.getGatherCurrentPrice());
                    }
                }
            });
        }
    }

    /**
     * 满赠商品
     */
    private void bindFullGoodsItem(RecyclerViewHolder holder, int position, CartGoodsEntity entity) {
        // A gift row takes one of two layouts. When isSync is above zero it becomes a points line:
        // the row shrinks to default_bt_height, the sendScore string is filled with the isSync
        // number, and the price, count, image and checkbox are hidden. Otherwise it shows the
        // gift's title, a zero price and a 265x265 image, and a tap opens the goods detail.
        final MoreTouchCheckBox checkBox = (MoreTouchCheckBox) holder.findView(R.id.cb_full_goods_check);
        final LinearLayout llAct = (LinearLayout) holder.findView(R.id.ll_act_code);
        ViewGroup.LayoutParams lp = llAct.getLayoutParams();
        final TextView tvName = (TextView) holder.findView(R.id.tv_full_goods_name);
        final TextView tvProperty = (TextView) holder.findView(R.id.tv_full_goods_property);
        // The property text and the checkbox are hidden on both gift layouts.
        tvProperty.setVisibility(View.INVISIBLE);
        checkBox.setVisibility(View.INVISIBLE);
        TextView tvPrice = (TextView) holder.findView(R.id.tv_full_goods_price);
        TextView tvGoodsNum = (TextView) holder.findView(R.id.tv_full_num);
        final SimpleDraweeView ivProductImg = (SimpleDraweeView) holder.findView(R.id.img_shopping_cart_product);
        if (spaceDivider != null) {
            spaceDivider.setVisibility(View.INVISIBLE);
        }
        final CartGoodsEntity goodsEntity = entity;
        if (goodsEntity != null && goodsEntity.getIsSync() > 0) {
            lp.height = ((int) context.getResources().getDimension(R.dimen.default_bt_height));
            llAct.setLayoutParams(lp);
            String str = context.getResources().getString(R.string.sendScore);
            str = String.format(str, goodsEntity.getIsSync() + "");
            tvName.setText(str);
            tvPrice.setVisibility(View.GONE);
            tvGoodsNum.setVisibility(View.GONE);
            ivProductImg.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            tvProperty.setVisibility(View.GONE);
        } else if (goodsEntity != null) {
            tvName.setText(goodsEntity.getTitle());
            tvPrice.setText("US$0");
            imageLoader.displayImageResized(UrlUtils.buildImageUrl(goodsEntity.getImageUrl(), 265, 265), ivProductImg, false);
            llAct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.trackEvent(context,"gift_to_details");
                    GoodsDetailActivity.startWithTransition((BaseActivity) getContext(),
                            goodsEntity.getListingId(),
                            goodsEntity.getImageUrl(),
                            goodsEntity.getCollectNum(),
                            265, true, ivProductImg, goodsEntity.getStorageId());
                }
            });
        }
    }

    /**
     * 绑定仓库
     *
     * @param position 传过来的位置
     */
    private void bindStorageItem(RecyclerViewHolder holder, int position, CartGoodsEntity entity) {
        // The radio button shows whether every plain goods row under this warehouse is checked;
        // computing that also writes defaultStorage. A tap toggles the whole warehouse, then
        // rebinds all rows and recomputes the totals.
        RadioButton rb = (RadioButton) holder.findView(R.id.rb_storage);
        TextView tv = (TextView) holder.findView(R.id.tv_shopping_cart_storage_name);
        String str = getContext().getResources().getString(R.string.shoppingCartShipFrom);
        str = String.format(str, entity.getStorageName());
        tv.setText(str);
        rb.setChecked(isStorageFullySelected(entity, position));
        final CartGoodsEntity finalGoods = entity;
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStorageSelection(finalGoods);
                notifyDataSetChanged();
                updateCartSummary();
            }
        });
    }

    /**
     * 绑定商品
     *
     * @param position 传过来的位置
     */
    private void bindGoodsItem(RecyclerViewHolder holder, int position, CartGoodsEntity entity) {
        // Binds a plain goods row: selection checkbox, title, attributes, price, quantity picker,
        // image and the navigation handlers.
        final MoreTouchCheckBox cbCheck = (MoreTouchCheckBox) holder.findView(R.id.cb_shopping_cart_check);
        final TextView tvName = (TextView) holder.findView(R.id.tv_shopping_cart_name);
        final TextView tvProperty = (TextView) holder.findView(R.id.tv_shopping_cart_property);
        TextView tvOldPrice = (TextView) holder.findView(R.id.tv_shopping_cart_old_price);
        TextView tvPrice = (TextView) holder.findView(R.id.tv_shopping_cart_price);
        QuantityChooseView qcQuantity = (QuantityChooseView) holder.findView(R.id.qcv_shopping_cart_quantity);
        final SimpleDraweeView ivProductImg = (SimpleDraweeView) holder.findView(R.id.img_shopping_cart_product);

        spaceDivider = holder.findView(R.id.view_space_divider);

        // The divider is hidden after the last row. It is also hidden between neighbours that
        // share a spu when this row's status is nonzero; for example, two status-1 rows with the
        // same spu show no divider between them.
        if (position != getItemCount() - 1) {
            spaceDivider.setVisibility(View.VISIBLE);
        } else {
            spaceDivider.setVisibility(View.GONE);
        }
        // This bounds check keeps get(position + 1) from running past the end of the list.
        if (position < cartGoods.size() - 1) {
            if (entity.getStatus() != 0
                    && entity.getSpu().equals(cartGoods.get(position + 1).getSpu())) {
                spaceDivider.setVisibility(View.GONE);
            }
        }
        final CartGoodsEntity goodsEntity = entity;
        // defaultBuy must not be null, since equals is called on it. Only the value "1" counts as
        // checked.
        cbCheck.setChecked(goodsEntity.getDefaultBuy().equals("1"));
        // Keeps checkedGoods in line with defaultBuy every time the row is bound. contains and
        // remove use the entity's equals.
        if (goodsEntity.getDefaultBuy().equals("1")) {
            if (!checkedGoods.contains(goodsEntity)) {
                if (goodsEntity.isGift()) {
                    giftIds.append(goodsEntity.getLid() + ",");
                    activityCodes.append(goodsEntity.getEmail() + ",");
                }
                checkedGoods.add(goodsEntity);
            }
        } else {
            if (checkedGoods.contains(goodsEntity)) {
                checkedGoods.remove(goodsEntity);
            }
        }
        // isChecked() already holds the toggled state when onClick runs. After the write, other
        // warehouses are cleared and every row is rebound, so their radio buttons are recomputed.
        cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbCheck.isChecked()) {
                    goodsEntity.setDefaultBuy("1");
                } else {
                    goodsEntity.setDefaultBuy("0");
                }
                CartUtils.saveLocalCartItem(goodsEntity);
                // 同一时间只能选择一个仓库
                clearOtherStorages(goodsEntity);

                notifyDataSetChanged();
                updateCartSummary();
            }
        });
        tvName.setText(goodsEntity.getTitle());
        // Attribute values are joined with two spaces, then HTML is stripped and the result
        // uppercased. For example, values "red" and "m" give "RED  M  ". The order follows the
        // map's key iteration.
        Map<String, String> map = goodsEntity.getAttributeMap();
        String property = "";
        if (CollectionUtils.isEmpty(map)) {
            tvProperty.setVisibility(View.INVISIBLE);
        } else {
            for (String key : map.keySet()) {
                property += map.get(key) + "  ";
            }
            tvProperty.setText(Html.fromHtml(property).toString().toUpperCase());
            tvProperty.setVisibility(View.VISIBLE);
        }

        bindPrice(tvOldPrice, tvPrice, entity);
        // The maximum is set before the quantity, so the picker already knows the stock limit when
        // it receives the current count.
        qcQuantity.setMaxQuantity(goodsEntity.getStock());
        qcQuantity.setQuantity(goodsEntity.getQty());

        if (!TextUtils.isEmpty(goodsEntity.getImageUrl())) {
            imageLoader.displayImageResized(UrlUtils.buildImageUrl(goodsEntity.getImageUrl(), 265, 265), ivProductImg, false);
            // setTransitionName exists only from API 21, so older devices open the detail page
            // without the shared-element name.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                ivProductImg.setTransitionName(goodsEntity.getImageUrl());
            }
        }
        // The image and the title both open the same detail page, with the image as the shared
        // element.
        ivProductImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.startWithTransition((BaseActivity) getContext(),
                        goodsEntity.getListingId(), goodsEntity.getImageUrl(), goodsEntity.getCollectNum(), 265, true, ivProductImg, goodsEntity.getStorageId());
                Log.d("-----ffdf----", "" + goodsEntity.getCollectNum());
            }
        });

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsDetailActivity.startWithTransition((BaseActivity) getContext(),
                        goodsEntity.getListingId(), goodsEntity.getImageUrl(), goodsEntity.getCollectNum(), 265, true, ivProductImg, goodsEntity.getStorageId());
            }
        });

        ivProductImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.trackEvent(context,"long_click_large_image");
                previewGoodsImages(goodsEntity, ivProductImg);
                // Returning true consumes the press, so the tap listener does not fire when the
                // finger lifts.
                return true;
            }
        });

        // The listener receives the new and the previous quantity; the difference becomes the
        // server delta in updateCartQuantity.
        qcQuantity.setOnQuantityChangeListener(new QuantityChooseView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int currentSelectQuantity, int lastSelectQuantity) {
                updateCartQuantity(goodsEntity, currentSelectQuantity, lastSelectQuantity, qcQuantity);
            }
        });
    }

    /**
     * Shows a loading state and fetches every image for the listing, then opens the browser. The
     * main image is put at index 0; if a video exists it is put in front of it. The start index is
     * 1 with a video and 0 without, so the browser always opens on the main image. For example,
     * [video, main, img2] opens at 1.
     */
    private void previewGoodsImages(final CartGoodsEntity goodsEntity, final SimpleDraweeView goodsImage) {
        final BaseActivity mBaseAct = (BaseActivity) getContext();
        AllImagesReqEntity entity = new AllImagesReqEntity();
        entity.setKey(goodsEntity.getListingId());
        mBaseAct.showLoading();
        GoodsApi.fetchAllImages(entity, new ResultListener<ArrayBaseJson<String>>() {
            @Override
            public void onSuccess(ArrayBaseJson<String> data) {
                mBaseAct.hideLoading();
                // The cast expects getData() to return an ArrayList; a null or empty result is
                // replaced with a new list.
                ArrayList<String> imagesUrl = (ArrayList<String>) data.getData();
                if (CollectionUtils.isEmpty(imagesUrl)) {
                    imagesUrl = new ArrayList<>();
                }
                imagesUrl.add(0, goodsEntity.getImageUrl());
                boolean isVideo = false;//是否有视频
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    isVideo = true;
                    imagesUrl.add(0, goodsEntity.getVideoUrl());
                }
                ImageBrowseActivity.launchWithVideo(mBaseAct, imagesUrl, isVideo ? 1 : 0, 265, 265, true, goodsImage, 30, isVideo, goodsEntity.getListingId(), goodsEntity.getCollectNum(), goodsEntity.getStorageId());
            }

            // On error the browser still opens, showing only the main image and the video if there
            // is one, so a long press always ends in a preview.
            @Override
            public void onError(int re, int errCode, String msg, ArrayBaseJson<String> data) {
                mBaseAct.hideLoading();
                ArrayList<String> imagesUrl = new ArrayList<>();
                imagesUrl.add(goodsEntity.getImageUrl());
                boolean isVideo = false;
                if (!TextUtils.isEmpty(goodsEntity.getVideoUrl())) {
                    isVideo = true;
                    imagesUrl.add(0, goodsEntity.getVideoUrl());
                }
                ImageBrowseActivity.launchWithVideo(mBaseAct, imagesUrl, isVideo ? 1 : 0, 265, 265, true, goodsImage, 30, isVideo, goodsEntity.getListingId(), goodsEntity.getCollectNum(), goodsEntity.getStorageId());
            }
        }, TAG);
    }

    /**
     * 仓库下的商品是否同时勾选了
     */
    private boolean isStorageFullySelected(CartGoodsEntity warehouse, int position) {
        // Scans forward from the header until storageId changes. Activity and gift rows are
        // skipped, and null rows are ignored. The first plain row with defaultBuy "0" makes the
        // result false. A header with no plain goods under it returns true. Each call also writes
        // the result into the header's defaultStorage.
        int count = getItemCount();
        CartGoodsEntity goods;
        for (int i = position + 1; i < count; i++) {
            goods = cartGoods.get(i);
            if (goods != null) {
                if (goods.getStorageId() != warehouse.getStorageId()) {
                    break;
                } else {
                    //活动商品和满赠商品不需要判断
                    if (goods.getActivity() == null && !goods.isGift() && "0".equals(goods.getDefaultBuy())) {
                        warehouse.setDefaultStorage("0");
                        return false;
                    }
                }
            }
        }
        warehouse.setDefaultStorage("1");
        return true;
    }

    /**
     * 同一时间只能选择一个仓库
     */
    private void toggleStorageSelection(CartGoodsEntity warehouse) {
        // Flips the header's defaultStorage from "0" to "1" or back. Every row with the same
        // storageId, including the header and its activity and gift rows, gets defaultBuy set to
        // the new value. Every other row is fully deselected, and each row is persisted.
        int count = getItemCount();
        CartGoodsEntity goods;
        String select = "0";
        if ("0".equals(warehouse.getDefaultStorage())) {
            select = "1";
        }
        warehouse.setDefaultStorage(select);
        for (int i = 0; i < count; i++) {
            goods = cartGoods.get(i);
            if (goods != null) {
                if (goods.getStorageId() == warehouse.getStorageId()) {
                    goods.setDefaultBuy(select);
                } else {
                    goods.setDefaultBuy("0");
                    goods.setDefaultStorage("0");
                }
                CartUtils.saveLocalCartItem(goods);
            }
        }
    }

    /**
     * 同一时间只能选择一个仓库
     */
    private void clearOtherStorages(CartGoodsEntity goods) {
        // Rows in the clicked item's own warehouse are left alone, so goods already checked there
        // stay checked.
        int count = getItemCount();
        CartGoodsEntity entity;
        for (int i = 0; i < count; i++) {
            entity = cartGoods.get(i);
            if (entity != null && entity.getStorageId() != goods.getStorageId()) {
                entity.setDefaultBuy("0");
                entity.setDefaultStorage("0");
                CartUtils.saveLocalCartItem(entity);
            }
        }
    }

    /**
     * per is the discount share of the original price. The struck-through original shows only when
     * the share is strictly between 0 and 1. Example: original 20 and current 15 give 0.25, so it
     * shows. Equal prices give 0 and a zero current price gives 1, so it hides. A zero original
     * gives NaN or infinity, which fails both tests.
     */
    private void bindPrice(TextView tvOldPrice, TextView tvPrice, CartGoodsEntity cart) {
        tvPrice.setText(PriceFormatter.formatPrice(getContext(), cart.getNowprice()));
        double per = (cart.getOrigprice() - cart.getNowprice()) / cart.getOrigprice();
        if (per > 0 && per < 1) {
            tvOldPrice.setText(TextFormatter.strikeThrough(PriceFormatter.formatPrice(getContext(), cart.getOrigprice())));
            tvOldPrice.setVisibility(View.VISIBLE);
        } else {
            tvOldPrice.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The snapshot is stored before branching so showCart can finish the change later. When logged
     * in, only the delta is sent: going from 2 to 3 sends "1", going from 3 to 1 sends "-2". A new
     * presenter is built for each change. When logged out, the local write happens at once.
     */
    private void updateCartQuantity(CartGoodsEntity cart, int quantity, int lastSelectQuantity, QuantityChooseView qcQuantity) {
        pendingCartGoods = cart;
        pendingQuantity = quantity;
        pendingLastQuantity = lastSelectQuantity;
        pendingQuantityView = qcQuantity;
        if (DataControl.getInstance().isLoggedIn()) {
            cartUpdatePresenter = new UpdateCartPresenter(this, (BaseActivity) context);
            UpdateCartItemReqEntity cartUpdate = new UpdateCartItemReqEntity();
            cartUpdate.setUpdateqty((quantity - lastSelectQuantity) + "");
            cartUpdate.setItemid(cart.getLid() + "");
            cartUpdate.setUserid(DataControl.getInstance().getUser().getCartId());
            cartUpdatePresenter.updateCart(cartUpdate);
        } else {
            updateLocalCartQuantity(cart, quantity, lastSelectQuantity, qcQuantity);
        }
    }

    /**
     * The row is stamped with the current user's email before the database write.
     */
    private void updateLocalCartQuantity(CartGoodsEntity cart, int quantity, int lastSelectQuantity, QuantityChooseView qcQuantity) {
        cart.setQty(quantity);
        cart.setEmail(CartUtils.getUserEmail());
        CartGoodsDao dbLocalCart = new CartGoodsDao();
        // When the database write fails, the row and the picker are put back to the previous
        // quantity and a failure toast is shown. Totals are not recomputed.
        if (dbLocalCart.updateQty(cart)) {
            updateCartSummary();
        } else {
            cart.setQty(lastSelectQuantity);
            qcQuantity.setQuantity(lastSelectQuantity);
            ToastUtil.show(getContext().getResources().getString(R.string.failure));
        }
    }

    private void updateCartSummary() {
        // Only checked plain goods count toward the totals. Activity rows with a MANJIAN code add
        // their code, and checked plain goods whose spu contains MANJIAN are collected; both feed
        // calculateManJianDiscount. An empty or null list leaves the listener
        // untouched.
        if (!CollectionUtils.isEmpty(cartGoods)) {
            // Sums nowprice*qty and origprice*qty over checked plain goods only. For example, two
            // units at 10 now and 12 originally add 20 and 24.
            double newPrice = 0, origPrice = 0;
            for (int i = 0; i < cartGoods.size(); i++) {
                CartGoodsEntity entity = cartGoods.get(i);
                // Warehouse and gift rows never count toward the totals.
                if (entity != null && !entity.isWarehouse() && !entity.isGift()) {
                    if (entity.getActivity() != null) {
                        if (entity.getActivity().getCode().contains("MANJIAN")) {
                            manJianCodes.add(entity.getActivity().getCode());
                        }
                    } else {
                        if (entity.getDefaultBuy().equals("1")) {
                            newPrice += entity.getNowprice() * entity.getQty();
                            origPrice += entity.getOrigprice() * entity.getQty();
                        }
                        // A goods row is tied to a full-reduction offer when its spu contains
                        // MANJIAN; calculateManJianDiscount later matches the spu exactly against
                        // each code.
                        if (entity.getDefaultBuy().equals("1") && cartGoods.get(i).getSpu().contains("MANJIAN")) {
                            //满减活动
                            manJianGoods.add(cartGoods.get(i));
                        }
                    }
                }
            }
            //计算满减
            double mFullDown = calculateManJianDiscount();
            // Example: new 20, original 24, reduction 5 gives a price text of 15, an original text
            // of 24, a discount amount of 9 and a payable amount of 15.
            if (listener != null) {
                listener.onSummaryChanged(
                        PriceFormatter.formatPriceDefault(getContext(), newPrice - mFullDown),
                        PriceFormatter.formatPriceDefault(getContext(), origPrice),
                        origPrice - newPrice + mFullDown, newPrice - mFullDown);
            }
        }
    }

    /**
     * 计算满减
     */
    private double calculateManJianDiscount() {
        // For each collected code, adds up nowprice*qty of the goods whose spu equals the code and
        // keeps the last match. If the sum is strictly greater than that item's avgScore, avgScore
        // is added as the reduction. Example: goods of 30 and 25 under one code with avgScore 50
        // give 55 > 50, so 50 is deducted; a sum of exactly 50 deducts nothing. When no goods were
        // collected the result is 0.
        double manJian = 0.0;
        if (!CollectionUtils.isEmpty(manJianGoods)) {//满减商品列表
            for (String str : manJianCodes) {
                double mPrice = 0.0;
                CartGoodsEntity cart = null;
                for (CartGoodsEntity cartGoodsEntity : manJianGoods) {
                    if (cartGoodsEntity.getSpu().equals(str)) {
                        mPrice += cartGoodsEntity.getNowprice() * cartGoodsEntity.getQty();
                        cart = cartGoodsEntity;
                    }
                }
                if (cart != null && mPrice > cart.getAvgScore()) {
                    manJian += cart.getAvgScore();
                }
            }
        }
        // The collecting fields are appended to on every summary, so they are emptied here.
        manJianCodes.clear();
        manJianGoods.clear();
        return manJian;
    }


    /**
     * itemPosition must be a valid index. The row is stamped with the user's email and checked
     * against the database. If the row above is a warehouse header and the next row is in the same
     * warehouse, only the item is removed; otherwise the header goes too. The status is read
     * before removal and stays 0 at position 0. The cached cart count drops by one, listeners are
     * notified and the totals are recomputed.
     */
    public void deleteItem(int itemPosition) {
        CartGoodsDao dbLocalCart = new CartGoodsDao();
        if (cartGoods.get(itemPosition) != null) {
            int num = 0;
            cartGoods.get(itemPosition).setEmail(CartUtils.getUserEmail());
            if (dbLocalCart.isStored(cartGoods.get(itemPosition))) {
                if (itemPosition > 0) {
                    CartGoodsEntity goods = cartGoods.get(itemPosition);
                    num = goods.getStatus();
                    CartGoodsEntity warehouse = cartGoods.get(itemPosition - 1);
                    if (warehouse != null && warehouse.isWarehouse()) {
                        if (itemPosition != cartGoods.size() - 1
                                && cartGoods.get(itemPosition + 1).getStorageId() == goods.getStorageId()) {
                            removeItemAt(itemPosition);
                        } else {
                            // 只剩下一个时，删除商品后另一个也一并删除
                            removeItemWithHeader(itemPosition);
                        }
                    } else {
                        removeItemAt(itemPosition);
                    }
                } else {
                    removeItemAt(itemPosition);
                }
                if (num != 0) {
                    reloadData.setChecked(true);
                }
                //更新购物车数量
                UserEntity cacheUser = DataControl.getInstance().getUser();
                cacheUser.setCartqty(DataControl.getInstance().getUser().getCartqty() - 1);
                cacheUser.saveCacheValue(TTApplication.getInstance());
                DataControl.getInstance().getDataCollection().notifyCartChange();

                //更新价格
                updateCartSummary();
            } else {
                // A row that is not stored locally is not removed here; removeCheckedGoods runs
                // only when the list is already empty.
                if (getItemCount() <= 0) {
                    removeCheckedGoods();
                }
            }
        }
    }


    /**
     * 删除选中的项
     */
    public void removeCheckedGoods() {
        // Deletes the checked goods from the database for the current email. Only when that
        // succeeds are they removed from the list, followed by cleanup passes for leftover
        // headers. The cached count is always reset from a database count, the totals recomputed
        // and checkedGoods emptied. A reload is flagged when any deleted row had nonzero status.
        if (!CollectionUtils.isEmpty(checkedGoods)) {
            CartGoodsDao dbLocalCart = new CartGoodsDao();
            boolean hasGift = false;
            if (dbLocalCart.deleteForEmail(checkedGoods, CartUtils.getUserEmail())) {
                cartGoods.removeAll(checkedGoods);//将checkedGoods中存在的所有元素从cartGoods移除

                for (int i = 0; i < checkedGoods.size(); i++) {
                    if (checkedGoods.get(i).getStatus() != 0) {
                        hasGift = true;
                    }
                }

                if (cartGoods.size() > 1) {
                    // When two activity rows sit next to each other the earlier one is removed,
                    // and i-- re-checks the same index after the shift.
                    for (int i = 0; i < (cartGoods.size() - 1); i++) {
                        if (cartGoods.get(i).getActivity() != null
                                && cartGoods.get(i + 1).getActivity() != null) {
                            cartGoods.remove(i--);
                        }
                    }
                    // Drops an activity row whose next row has status 0.
                    for (int i = 0; i < (cartGoods.size() - 1); i++) {
                        if (cartGoods.get(i).getActivity() != null) {
                            if (cartGoods.get(i + 1).getStatus() == 0) {
                                cartGoods.remove(i);
                            }
                        }
                    }

                    // Collapses consecutive warehouse headers left with no goods, keeping the
                    // later one; i-- re-checks after each removal.
                    for (int i = 0; i < (cartGoods.size() - 1); i++) {
                        if (cartGoods.get(i).isWarehouse() && cartGoods.get(i + 1).isWarehouse()) {
                            cartGoods.remove(i--);
                        }
                    }

                    // A header or activity row left at the very end has nothing under it, so it is
                    // removed.
                    if (cartGoods.get(cartGoods.size() - 1).isWarehouse()
                            || cartGoods.get(cartGoods.size() - 1).getActivity() != null) {
                        cartGoods.remove(cartGoods.size() - 1);
                    }
                }
                // A single remaining row is also cleared, which then triggers onCartEmpty.
                if (cartGoods.size() == 1) {
                    cartGoods.clear();
                }
                if (cartGoods.size() == 0 && listener != null) {
                    listener.onCartEmpty();
                }
                notifyDataSetChanged();
            }

            //更新购物车数量
            UserEntity cacheUser = DataControl.getInstance().getUser();
            CartGoodsDao dao = new CartGoodsDao();
            cacheUser.setCartqty(dao.countByEmail(CartUtils.getUserEmail()));
            cacheUser.saveCacheValue(TTApplication.getInstance());
            DataControl.getInstance().getDataCollection().notifyCartChange();

            //更新价格
            updateCartSummary();

            checkedGoods.clear();
            notifyItemRangeChanged(0, cartGoods.size());
            if (hasGift) {
                reloadData.setChecked(true);
            }
        }
    }

    /**
     * Removes a goods row together with the header row above it, so position must be at least 1.
     * The higher index is removed first so that position - 1 still points at the header.
     */
    public void removeItemWithHeader(int position) {
        if (!CollectionUtils.isEmpty(cartGoods)) {
            if (position < 1) {
                return;
            }
            notifyItemRemoved(position);
            notifyItemRemoved(position - 1);
            cartGoods.remove(position);
            cartGoods.remove(position - 1);
            if (cartGoods.size() == 0 && listener != null) {
                listener.onCartEmpty();
            }
            notifyItemRangeChanged(position - 1, cartGoods.size());
        }
    }

    /**
     * Removes a single row. The change is announced before the list shrinks, and the following
     * rows are re-notified so their positions rebind.
     */
    public void removeItemAt(int position) {
        if (!CollectionUtils.isEmpty(cartGoods)) {
            if (position <= -1) {
                return;
            }
            notifyItemRemoved(position);
            cartGoods.remove(position);
            if (cartGoods.size() == 0 && listener != null) {
                listener.onCartEmpty();
            }
            notifyItemRangeChanged(position, cartGoods.size());
        }
    }

    public List<CartGoodsEntity> getCartGoods() {
        return cartGoods;
    }


    public List<CartGoodsEntity> getCheckedGoods() {
        return checkedGoods;
    }

    /**
     * Builds the delete request from the accumulated comma-joined strings, trailing commas
     * included.
     */
    public DelGiftReqEntity buildDelGiftRequest(String uuid) {
        DelGiftReqEntity entity = new DelGiftReqEntity();
        entity.setUserid(uuid);
        entity.setActivityCode(activityCodes.toString());
        entity.setGiftId(giftIds.toString());

        return entity;
    }

    /**
     * Does nothing for a null or empty gift list. Each call creates a new presenter, adapter and
     * dialog and overwrites the fields, so showSuccess and onSelectCountChanged act on the newest
     * dialog. The window spans the screen width and is as tall as its content, capped at two
     * thirds of the screen height.
     */
    public void showGiftDialog(List<GiftsEntityRes> mGoodsList, final String actCode, double currentPrice) {
        if (!CollectionUtils.isEmpty(mGoodsList)) {
            addGiftPresenter = new CartGiftPresenter(this);
            giftAdapter = new FullGoodsAdapter(context, this, giftCount, currentPrice);
            bottomDialog = new Dialog(context, R.style.BottomDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_shaopping_car, null);
            initViews(view);
            giftRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            giftRecyclerView.setAdapter(giftAdapter);
            giftAdapter.setGifts(mGoodsList);
            listNumText.setText("" + mGoodsList.size());
            giftAdapter.notifyDataSetChanged();
            bottomDialog.setContentView(view);//将布局设置给Dialog
            Window dialogWindow = bottomDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);//显示在底部
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = context.getResources().getDisplayMetrics().widthPixels;

            // A MeasureSpec value of 0 means UNSPECIFIED with size 0, so the view reports its
            // natural height before the cap is applied.
            view.measure(0, 0);

            // The integer division runs first: a screen height of 1920 gives 1920/3*2 = 1280
            // pixels.
            if (view.getMeasuredHeight() > getScreenHeight() / 3 * 2) {
                lp.height = getScreenHeight() / 3 * 2;
            } else {
                lp.height = view.getMeasuredHeight();
            }
            lp.alpha = 9f; //设置本身的透明度
            dialogWindow.setAttributes(lp);//将属性设置给窗口

            // initViews must already have run, because setupCancelButton uses cancelButton.
            setupCancelButton(bottomDialog);
            bottomDialog.setCanceledOnTouchOutside(true);

            bottomDialog.getWindow().setWindowAnimations(R.style.animation_bottomDialog);
            bottomDialog.show();//显示

            // The first selected gift's type decides the request shape for all of them. Type 1
            // sends the sku with integtal 0, type 2 sends the gift's integtal without a sku, and
            // every gift is sent with qty 1. Any other type builds nothing, so no request goes
            // out. The cart id comes from the user captured in the constructor.
            giftConfirmButton.setOnClickListener(new View.OnClickListener() {//设置了监听
                @Override
                public void onClick(View v) {
                    AppUtils.trackEvent(context,"confirm_one_gift");
                    List<GiftsEntityRes> giftEntityList = giftAdapter.getSelectedGifts();
                    if (!CollectionUtils.isEmpty(giftEntityList)) {
                        List<AddGiftReqEntity> entity = new ArrayList<>();
                        for (GiftsEntityRes giftsEntityRes : giftEntityList) {//构造有赠品信息实体的集合
                            if (giftEntityList.get(0).getGiftType() == 1) {
                                AddGiftReqEntity giftReqEntity = new AddGiftReqEntity();
                                giftReqEntity.setActivityCode(actCode);
                                giftReqEntity.setGiftId(giftsEntityRes.getId());
                                giftReqEntity.setIntegtal(0);
                                giftReqEntity.setQty(1);
                                giftReqEntity.setSku(giftsEntityRes.getSku());
                                entity.add(giftReqEntity);
                            } else if (giftEntityList.get(0).getGiftType() == 2) {
                                AddGiftReqEntity giftReqEntity = new AddGiftReqEntity();
                                giftReqEntity.setActivityCode(actCode);
                                giftReqEntity.setGiftId(giftsEntityRes.getId());
                                giftReqEntity.setIntegtal(giftsEntityRes.getIntegtal());
                                giftReqEntity.setQty(1);
                                entity.add(giftReqEntity);
                            }
                        }
                        if (!CollectionUtils.isEmpty(entity)) {
                            addGiftPresenter.addGifts(currentUser.getCartId(), entity);
                        }
                    }
                }
            });
        }
    }

    /**
     * dialog is captured by the listener, so a tap dismisses the dialog this call was given.
     */
    private void setupCancelButton(Dialog dialog) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses the default display's full height in pixels to cap the dialog height.
     */
    private int getScreenHeight() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    /**
     * 获取各种View
     *
     * @param view 初始化View为弹出框的View哦
     */
    private void initViews(View view) {
        // Fills the dialog view fields that onSelectCountChanged and showGiftDialog use, and
        // resets the selection text to "0/" for the new list.
        giftRecyclerView = (RecyclerView) view.findViewById(R.id.rv_full_gift_goods);
        cancelButton = (ImageView) view.findViewById(R.id.bottom_dialog_cancel);
        selectNumText = (TextView) view.findViewById(R.id.tv_select_num);
        listNumText = (TextView) view.findViewById(R.id.tv_list_num);
        giftConfirmButton = (Button) view.findViewById(R.id.btn_gift_sub);
        selectNumText.setText("0/");
    }
}

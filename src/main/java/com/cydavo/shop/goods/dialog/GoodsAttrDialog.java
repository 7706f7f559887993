/*
 * A bottom-sheet dialog for picking one purchasable variant of a listing: attribute values,
 * warehouse and quantity. It then adds that variant to the cart, opens order confirmation, starts
 * a PayPal payment, or hands the choice back to the caller. showDetail either requests the detail
 * through a presenter, which answers in showData or showMessage, or reuses a detail set
 * beforehand. handleDetail then loads the detail into a GoodsSkuSelector, shows the dialog and
 * picks a starting variant. Selection results reach onSelectGoods and are kept in attrEntity.
 * Every attribute click reruns the reset, select and refreshViews sequence, which rebuilds deal,
 * buttons, price, stock and attribute list from attrEntity, buyCount and flashDealsEntity.
 */
package com.cydavo.shop.goods.dialog;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.cydavo.shop.R;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.activity.BaseGoodsDetailActivity;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.activity.BaseToolbarActivity2;
import com.cydavo.shop.base.entity.common.AttrEntity;
import com.cydavo.shop.base.entity.common.FlashDealsEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailAttrEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailEntity;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.db.DepotEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.requestnew.GoodsDetailReqEntity;
import com.cydavo.shop.base.entity.requestnew.ProductReqEntity;
import com.cydavo.shop.base.entity.response.DetailFlashDealsRes;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.GoodsDetailRes;
import com.cydavo.shop.base.recyclerview.decoration.ListSpacingDecoration;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.contracts.ObtainDataView;
import com.cydavo.shop.presenter.base.BaseView;
import com.cydavo.shop.contracts.ProgressView;
import com.cydavo.shop.contracts.ValueLoadView;
import com.cydavo.shop.presenter.base.AttrSelectListener;
import com.cydavo.shop.order.presenter.PaypalPresenter;
import com.cydavo.shop.presenter.cart.CartPresenter;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.pages.ConfirmOrderActivity;
import com.cydavo.shop.pages.ImageBrowseActivity;
import com.cydavo.shop.pages.ShoppingCartActivity;
import com.cydavo.shop.pages.adapter.PropertyAdapter;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.pages.user.ActivateEmailActivity;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.utils.DateUtil;
import com.cydavo.shop.utils.GoodsSkuSelector;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.shop.widgets.dialog.BottomDialog;
import com.cydavo.ttcom.widgets.ConfirmDialog;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.widgets.QuantityChooseView;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the data view for the detail request (getRequest, showData, showMessage) and as the
 * listener of its own GoodsSkuSelector. The buyType tag passed to showDetail decides which
 * purchase buttons appear.
 */
public class GoodsAttrDialog extends ViewPresenter<BaseView> implements ObtainDataView, GoodsSkuSelector.OnSelectGoodsListener {
    /**
     * Used as the log tag and as the progress tag handed to the PayPal presenter.
     */
    private static String TAG = GoodsAttrDialog.class.getSimpleName();
    private View dialogView;
    private BottomDialog dialog;
    private ImageView closeButton;
    private QuantityChooseView quantityView;
    private Button leftButton;
    private Button rightButton;
    private TextView dispatchTipView;
    private SimpleDraweeView goodsImageView;
    private TextView goodsCountView;

    private TextView attrValueView;

    // 商品名称
    private TextView goodsNameView;
    // 价格
    private TextView priceView;
    // 红色原价
    private TextView originPriceView;
    private TextView canBuyCountView;
    // 属性列表
    private RecyclerView attrRecyclerView;
    // 数量 默认选择1
    private int buyCount = 1;
    // 默认显示仓库
    private boolean showWarehouse = true;
    // 属性适配器
    private PropertyAdapter attrAdapter;
    /**
     * Filled from activityRef in showDetail. View building, strings, tracking and navigation all
     * go through it, so nothing else works before showDetail has run.
     */
    private BaseActivity activity;
    // 破折线
    private View dividerView;
    /**
     * Created only when no detail was cached through setGoodsDetailRes. onDestroy releases it.
     */
    private GoodsDetailPresenter goodsDetailTask;
    // 根据请求code加载数据 原始数据
    private GoodsDetailRes goodsDetailRes;
    // 根据请求code加载数据 属性数据
    private GoodsDetailAttrEntity attrEntity;
    /**
     * The tag given to showDetail. Outside an active flash deal, 4097 and 4099 show add-to-cart,
     * 40, 4100, 4102 and 4103 show a buy or presale button, and 4098 shows both. 4102 and 4103
     * also route guests to PayPal and make the third showDetail argument an aid.
     */
    private int buyType;
    private List<DetailFlashDealsRes> flashDealsData;
    /**
     * Recomputed from attrEntity and flashDealsData at the start of every refreshViews. Buttons,
     * limit tips and the price read it afterwards.
     */
    private FlashDealsEntity flashDealsEntity;
    // 默认仓库 id
    private int defaultStorageId = -1;
    /** 从购物车编辑以及修改 默认展示的仓库 */
    private String storageName;
    // 标记接入者 是否是自由匹配模式 无论选择的商品是哪一个，最后都要返回到接入者，接入者负责应用商品
    private boolean freeMatchMode;
    /**
     * Replaced by a new presenter on every addToCart call, so onDestroy only releases the latest
     * one.
     */
    private CartPresenter addCartRequest;
    private PaypalPresenter paypalPresenter;
    private GoodsSkuSelector.OnSelectGoodsListener selectGoodsListener;
    /**
     * Static, so it is shared by every dialog instance. It is set true just before a logged-in
     * upload, so the next showValue knows the server call has succeeded and also saves the entry
     * locally.
     */
    private static boolean pendingLoginCart = false; // 只在请求购物车时使用
    /**
     * Static and shared across instances. After a successful upload it tells a later showValue to
     * write the entry into the local cart through CartUtils before clearing itself.
     */
    private static boolean localCartPending = false; // 整个操作流程使用

    /**
     * Holds the attribute groups, the chosen attribute values and the variant-building logic. The
     * constructor registers this dialog as its listener.
     */
    private GoodsSkuSelector attrHelper = new GoodsSkuSelector();
    /** 过滤掉不是当前特价商品的属性 */
    private boolean filterSpecialDeals;
    /**
     * Only set for tags 4102 and 4103. goToConfirmOrder passes it on in the bundle under "aid".
     */
    private String aid;
    private GoodsDetailReqEntity requestEntity;

    /**
     * Lets the detail presenter read the request built in showDetail. This returns null until
     * showDetail has run.
     */
    @Override
    public Object getRequest() {
        return getRequestEntity();
    }

    /**
     * 构造方法
     */
    public GoodsAttrDialog(BaseActivity activity) {
        super(activity);
        attrHelper.setOnSelectGoodsListener(this);
    }

    public void setFlashDealsData(List<DetailFlashDealsRes> flashDealsData) {
        this.flashDealsData = flashDealsData;
    }

    public void setDefaultStorageId(int defaultSelectStorageId) {
        this.defaultStorageId = defaultSelectStorageId;
    }

    /**
     * 设置是否自由匹配模式
     * 
     * @param freeMatchMode
     */
    public void setFreeMatchMode(boolean freeMatchMode) {
        this.freeMatchMode = freeMatchMode;
    }

    public void setShowWarehouse(boolean showWarehouse) {
        this.showWarehouse = showWarehouse;
    }

    public void setBuyCount(int selectGoodsCount) {
        this.buyCount = selectGoodsCount;
    }

    public void setSelectGoodsListener(GoodsSkuSelector.OnSelectGoodsListener onSelectGoodsListener) {
        this.selectGoodsListener = onSelectGoodsListener;
    }

    @Override
    public void onDestroy() {
        if (addCartRequest != null) {
            addCartRequest.release();
        }
        if (goodsDetailTask != null) {
            goodsDetailTask.release();
        }
        if (paypalPresenter != null) {
            paypalPresenter.onDestroy();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Nothing happens when activityRef is null. onStart here is matched by onStop in handleDetail
     * or showMessage.
     */
    public void showDetail(String listingid, int tag) {
        if (activityRef != null) {
            this.activity = activityRef.get();
            requestEntity = new GoodsDetailReqEntity();
            requestEntity.setKey(listingid);
            this.buyType = tag;
            onStart(activity);
            // A detail supplied through setGoodsDetailRes skips the network call, and handleDetail
            // then runs synchronously inside this call.
            if (goodsDetailRes == null) {
                goodsDetailTask = new GoodsDetailPresenter(this);
                goodsDetailTask.loadGoodsDetail();
            } else {
                Logger.log("有数据，无需请求详情数据！");
                handleDetail(goodsDetailRes);
            }
        }
    }

    /**
     * otherParam is stored only after the two-argument showDetail returns. With a cached detail,
     * the first warehouse match in handleDetail therefore still sees the storageName set before
     * this call.
     */
    public void showDetail(String listingid, int tag, String otherParam) {
        showDetail(listingid, tag);
        // For 4102 and 4103 the extra value is an aid for order confirmation. For every other tag
        // it becomes the preferred warehouse name.
        if (tag == 4102 || tag == 4103) {
            this.aid = otherParam;
        } else {
            this.storageName = otherParam;
        }
    }

    /**
     * Call before showDetail to reuse a detail that is already loaded instead of requesting it
     * again.
     */
    public void setGoodsDetailRes(GoodsDetailRes data) {
        this.goodsDetailRes = data;
    }

    /**
     * A preset variant (for example when editing from the cart or an order). handleDetail then
     * skips the warehouse search and checks the attributes that match its attribute map.
     */
    public void setAttrEntity(GoodsDetailAttrEntity data) {
        this.attrEntity = data;
    }

    /**
     * 设置默认选择的仓库
     * 
     * @param defaultSelectStorageName
     */
    public void setStorageName(String defaultSelectStorageName) {
        this.storageName = defaultSelectStorageName;
    }

    @Override
    public String getDataTag() {
        return "get_attr";
    }

    /**
     * 显示发货时间的提示 status 2 : 下架 不显示 status 3:售罄 oversold==false,qty clear; status 3 :
     * 售罄 oversold== true qty positive ;
     * 
     */
    private void showDispatchTip(GoodsDetailAttrEntity entity) {
        if (entity.getStatus() == 2) {
            dispatchTipView.setVisibility(View.GONE);
            return;
        }
        String dispatch = activity.getStringById(R.string.overview_dispatch_tip);
        if (entity.isOversold()) {
            dispatchTipView.setVisibility(View.VISIBLE);
            String time;
            if (entity.getQty() > 0) {
                int inStockShipTime = entity.getInStockShipTime();
                time = formatDispatchTime(inStockShipTime);
                if (inStockShipTime <= 0) {
                    dispatchTipView.setVisibility(View.GONE);
                }
            } else {
                int outStockShipTime = entity.getOutStockShipTime();
                time = formatDispatchTime(outStockShipTime);
                if (outStockShipTime <= 0) {
                    dispatchTipView.setVisibility(View.GONE);
                }
            }
            // The dispatch template receives the "usually ships" prefix joined with the formatted
            // time as its single argument.
            String format = String.format(dispatch, activity.getStringById(R.string.usually_ship_tip) + time);
            dispatchTipView.setText(format);
        } else {
            dispatchTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Values above 3 are shown as days, and 3 or less are multiplied by 24 and shown as hours. For
     * example, 5 gives " 5 " plus the days string, and 2 gives " 48 " plus the hours string.
     */
    private String formatDispatchTime(int time) {
        if (time > 3) {
            return " " + time + " " + activity.getStringById(R.string.dispatch_days);// day
        } else {
            return " " + time * 24 + " " + activity.getStringById(R.string.dispatch_hours);
        }
    }

    /**
     * The quantity must lie within 1 and the entity's stock. With stock 3 and buyCount 4, or with
     * buyCount 0 after a sold-out refresh, only the out-of-stock toast appears. Logged-in users
     * upload to their cart id with a loading indicator, and guests save locally at once.
     */
    private void addToCart(final boolean isJump) {
        if (buyCount < 1 || buyCount > attrEntity.getStock()) {
            ToastUtil.show(R.string.out_of_stock_tip);
            return;
        }
        // 请求添加到购物车
        final CartGoodsEntity entity = new CartGoodsEntity();
        entity.setListingId(attrEntity.getListingId());
        entity.setQty(buyCount);
        entity.setStorageName(attrEntity.getStorageName());
        entity.setStorageId(attrEntity.getStorageid());
        addCartRequest = new CartPresenter(entity, new ValueLoadView() {
            @Override
            public String getRequestTag() {
                return "add_cart";
            }

            @Override
            public void showValue(Object data) {
                // The dialog closes on every successful result, before any cart bookkeeping.
                dialog.dismiss();
                // The first success after an upload stores the same entity locally and arms
                // localCartPending. The toast and navigation below are left for the following
                // result.
                if (pendingLoginCart) { // 登录成功
                    localCartPending = true; // 保存购物车指令
                    pendingLoginCart = false;
                    activity.hideLoading();
                    addCartRequest.saveEntityLocally(activity);
                } else {
                    if (localCartPending && !pendingLoginCart) {
                        localCartPending = false;
                        ArrayList<CartGoodsEntity> cartGoodsList = new ArrayList<>();
                        cartGoodsList.add(entity);
                        CartUtils.saveLocalCart(cartGoodsList);
                    }
                    // The success toast is shown only on API levels below 25.
                    if (Build.VERSION.SDK_INT < 25) {
                        ToastUtil.show(R.string.addCartSuccess);
                    }

                    // 跳转购物车
                    if (isJump) {
                        // Before opening the cart screen, the cached cart count is recounted from
                        // the local database for the current user's email, saved, and broadcast.
                        activity.trackEvent("tt_buy_cart_now");
                        // 更新购物车数目
                        UserEntity cacheUser = DataControl.getInstance().getUser();
                        cacheUser.setCartqty(new CartGoodsDao().countByEmail(CartUtils.getUserEmail()));
                        cacheUser.saveCacheValue(TTApplication.getInstance());
                        DataControl.getInstance().getDataCollection().notifyCartChange();

                        activity.openActivity(ShoppingCartActivity.class, null);
                    } else {
                        activity.trackEvent("tt_buy_cart");
                        // 更新购物车数目
                        UserEntity cacheUser = DataControl.getInstance().getUser();
                        cacheUser.setCartqty(new CartGoodsDao().countByEmail(CartUtils.getUserEmail()));
                        cacheUser.saveCacheValue(TTApplication.getInstance());
                        DataControl.getInstance().getDataCollection().notifyCartChange();

                        // Only these three activity base types get their badge refreshed. Hosts of
                        // any other type rely on notifyCartChange alone.
                        if (activity instanceof BaseToolbarActivity) {
                            ((BaseToolbarActivity) activity).updateCartCount(cacheUser.getCartqty());
                        } else if (activity instanceof BaseToolbarActivity2) {
                            ((BaseToolbarActivity2) activity).updateCartCount(cacheUser.getCartqty());
                        } else if (activity instanceof BaseGoodsDetailActivity) {
                            ((BaseGoodsDetailActivity) activity).updateCartCount(cacheUser.getCartqty());
                        }
                    }
                }
            }

            @Override
            public void showError(int re, String msg) {
                // Both the loading indicator and the dialog are closed on failure. An empty
                // message shows no toast.
                activity.hideLoading();
                dialog.dismiss();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }
        });
        // 请求 上传 或者 本地存储
        UserEntity cacheUser = DataControl.getInstance().getUser();
        // The pending flag is set before the upload starts so that showValue can tell the upload
        // result apart from a local save.
        if(DataControl.getInstance().isLoggedIn()){
            activity.showLoading();
            pendingLoginCart = true;
            addCartRequest.uploadEntity(cacheUser.getCartId());
        }else{
            pendingLoginCart = false;
            addCartRequest.saveEntityLocally(activity);
        }
    }

    /**
     * The order matters. The deal must be found before buttons and price read it, and refreshStock
     * runs after setupButtons so a sold-out state can override the button text and state.
     * bindAttrs comes last and rebuilds the list adapter.
     */
    private void refreshViews() {
        updateFlashDeal();
        setupButtons();
        bindGoodsInfo();
        refreshStock();
        bindAttrs();
    }

    private void updateFlashDeal() {
        flashDealsEntity = GoodsDetailPresenter2.findFlashDeal(attrEntity, flashDealsData);
    }

    /**
     * A new view is inflated on every call. It faces right-to-left or left-to-right from the
     * stored layout direction, and setLayoutDirection only exists from API 17.
     */
    private void showDialog() {
        // 此处应该适配 属性选择界面高度 默认大小时候bar出现竖直滚动条
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_buy_goods_choose_attr, null);
        if (Build.VERSION.SDK_INT >= 17) {
            if (DataControl.getInstance().getDataCollection().getOther().getLayoutDir() == View.LAYOUT_DIRECTION_RTL) {
                dialogView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                dialogView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        // The listener removes itself at once, so the height cap runs only on the first layout. On
        // a 1920 px tall screen the cap is 1440 px, and a 1600 px dialog is cut to 1440 px.
        dialogView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                dialogView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int measuredHeight = dialogView.getMeasuredHeight();
                int height = DataControl.getInstance().getDataCollection().getOther().getHeightPixels();
                int maxHeight = height * 3 / 4;
                if (measuredHeight > maxHeight) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeight);
                    dialogView.setLayoutParams(layoutParams);
                }
                Logger.debug(TAG, "布局加载结束");
            }
        });
        // Views must be looked up before refreshViews binds data into them.
        findViews();
        bindCloseButton();
        refreshViews();

        // Every showDialog call builds and shows a new BottomDialog, and dialog then refers to the
        // newest one.
        dialog = new BottomDialog(activity);
        dialog.setContentView(dialogView);
        dialog.show();
    }

    private void bindCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
        // Closing outside free-match mode still reports the current variant and count to the
        // caller's listener. In free-match mode only the apply button reports.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.trackEvent("basic_addcart_close");
                if (selectGoodsListener != null) {
                    if (!freeMatchMode) {
                        selectGoodsListener.onSelectGoods(attrEntity, buyCount);
                    }
                }
                dialog.dismiss();
            }
        });
    }

    private void findViews() {
        closeButton = (ImageView) dialogView.findViewById(R.id.img_close);
        quantityView = (QuantityChooseView) dialogView.findViewById(R.id.qcv_shopping_cart_quantity);
        leftButton = (Button) dialogView.findViewById(R.id.bt_bottom_dialog_left);
        rightButton = (Button) dialogView.findViewById(R.id.bt_bottom_dialog_right);

        dispatchTipView = (TextView) dialogView.findViewById(R.id.tv_buy_dialog_dispatch_tip);

        goodsImageView = (SimpleDraweeView) dialogView.findViewById(R.id.img_goods);
        goodsCountView = (TextView) dialogView.findViewById(R.id.tv_goodsCount);
        attrValueView = (TextView) dialogView.findViewById(R.id.tv_choose_attr_value);

        goodsNameView = (TextView) dialogView.findViewById(R.id.tv_goodsName);
        priceView = (TextView) dialogView.findViewById(R.id.tv_goodsPrice);
        originPriceView = (TextView) dialogView.findViewById(R.id.tv_price_origin);
        canBuyCountView = (TextView) dialogView.findViewById(R.id.tv_buy_dialog_can_buy_items_count_tip);

        // 属性
        attrRecyclerView = (RecyclerView) dialogView.findViewById(R.id.rcv_property);
        dividerView = dialogView.findViewById(R.id.view_space_divider);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        // The list is laid out at full height inside the dialog with nested scrolling off, and a
        // 20 dp gap separates attribute rows.
        attrRecyclerView.setHasFixedSize(false);
        attrRecyclerView.setLayoutManager(manager);
        attrRecyclerView.setNestedScrollingEnabled(false); // 防止属性中途滚动
        attrRecyclerView.addItemDecoration(new ListSpacingDecoration(DensityUtil.dpToPx(activity, 20F)));

    }

    /**
     * Free-match mode replaces all purchase actions with a single apply button. That button
     * returns the current variant and quantity to the caller, whatever was chosen.
     */
    private void setupButtons() {
        if (freeMatchMode) {
            leftButton.setVisibility(View.GONE);
            rightButton.setText(activity.getStringById(R.string.apply));
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectGoodsListener != null) {
                        selectGoodsListener.onSelectGoods(attrEntity, buyCount);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            setupBuyButtons();
        }
    }

    /**
     * An active flash deal takes priority over the plain tag cases. Inside it, 40 and 4103 show
     * the presale label, 4104 adds to cart, and any other tag buys now. Any tag not covered by a
     * branch leaves the buttons without new click listeners.
     */
    private void setupBuyButtons() {
        if (isFlashDealActive(attrEntity, flashDealsEntity)) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            if (buyType == 40
                    || buyType == 4103) {
                rightButton.setText(activity.getStringById(R.string.goods_presale_bt));
                bindBuyNowClick(rightButton);
            } else {
                if (buyType == 4104) {
                    rightButton.setText(activity.getStringById(R.string.add_to_cart));
                    bindAddCartClick(rightButton);
                } else {
                    rightButton.setText(activity.getStringById(R.string.buy_now));
                    bindBuyNowClick(rightButton);
                }
            }
        } else if (buyType == 4097
                || buyType == 4099) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(activity.getStringById(R.string.add_to_cart));
            rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (buyType == 4097) {
                        addToCart(false);
                    } else if (buyType == 4100) {
                        addToCart(true);
                    } else if (buyType == 4099) {
                        addToCart(false);
                    }
                }
            });
        } else if (buyType == 40
                || buyType == 4100
                || buyType == 4102
                || buyType == 4103) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            // 40 and 4103 only change the label to presale. Every tag in this branch buys through
            // checkLoginAndBuy.
            if (buyType == 40
                    || buyType == 4103) {
                rightButton.setText(activity.getStringById(R.string.goods_presale_bt));
            } else {
                rightButton.setText(activity.getStringById(R.string.buy_now));
            }
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkLoginAndBuy();
                }
            });
        } else if (buyType == 4098) {
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setText(activity.getStringById(R.string.buy_now));
            leftButton.setText(activity.getStringById(R.string.add_to_cart));
            // For 4098, buy now goes straight to goToConfirmOrder, which itself sends guests to
            // login.
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToConfirmOrder();
                }
            });
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCart(false);
                }
            });
        }
    }

    /**
     * Only bound inside an active flash deal, and isFlashDealActive is false for a null deal, so
     * flashDealsEntity is set here. A limit of 0 means unlimited. With a limit of 2 and a quantity
     * of 3, only a toast is shown.
     */
    private void bindAddCartClick(Button btAddCart) {
        // 加入购物车按钮
        btAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flashDealsEntity.getLimitSale() > 0 && flashDealsEntity.getLimitSale() < buyCount) {
                    ToastUtil.show(R.string.buy_cart_special_deals_can_order_count_tip);
                } else {
                    addToCart(false);
                }
            }
        });
    }

    /**
     * When the quantity exceeds the deal limit, a confirmation decides whether to continue.
     * Otherwise a group deal whose matching user is not activated opens email activation instead
     * of buying.
     */
    private void bindBuyNowClick(Button btBuyNow) {
        btBuyNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flashDealsEntity.getLimitSale() > 0 && flashDealsEntity.getLimitSale() < buyCount) {
                    showSpecialDealsDialog();
                } else {// 立即购买
                    if (isGroupDeal(attrEntity, flashDealsEntity)) { // 如果是当前用户的秒杀
                        // 跳转到激活界面
                        activity.openActivity(ActivateEmailActivity.class, null);
                    } else {
                        checkLoginAndBuy();
                    }
                }
            }
        });
    }

    private void showSpecialDealsDialog() {
        final ConfirmDialog materialDialog = new ConfirmDialog(activity);
        materialDialog.setTitle(R.string.msg_title);
        String string = activity.getString(R.string.buy_cart_special_deals_can_order_count_tip);
        // The limit-sale count fills the template's placeholder. Because the dialog cannot be
        // cancelled, the user must press one of the two buttons.
        String resultStr = String.format(string, flashDealsEntity.getLimitSale());
        materialDialog.setMessage(resultStr);
        materialDialog.setCancelable(false);
        materialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                checkLoginAndBuy();
            }
        });
        materialDialog.show();
    }

    /**
     * Guests on tags 4102 or 4103 pay through PayPal directly. Every other case goes to
     * goToConfirmOrder, which redirects guests to login.
     */
    private void checkLoginAndBuy() {
        if (!DataControl.getInstance().isLoggedIn()) {
            if (buyType == 4102
                    || buyType == 4103) {
                payWithPaypal();
            } else {
                goToConfirmOrder();
            }
        } else {
            goToConfirmOrder();
        }
    }

    /**
     * Sends a one-line order with the listing, quantity and warehouse. A payment URL opens the
     * payment browser with the current price, and any other result shows a failure toast. onStart
     * after the request is matched by onStop in both callbacks.
     */
    private void payWithPaypal() {
        paypalPresenter = new PaypalPresenter(new ProgressView() {

            @Override
            public void showProgressMessage(String payUrl, String orderId) {
                onStop(activity);
                // The hosting activity may be gone by the time the payment URL arrives, and then
                // nothing is opened.
                if (activityRef.get() != null) {
                    BrowseActivity.startForPayment(activity, activity.getStringById(R.string.payUrlTitle),
                            payUrl, orderId, "key_pay_type", attrEntity.getNowprice());
                }
            }

            @Override
            public void showProgress() {
                ToastUtil.show(R.string.failure);
                onStop(activity);
            }

            @Override
            public String getProgressTag() {
                return TAG;
            }
        }, activity);
        List<ProductReqEntity> payPalOrderCarts = new ArrayList<>();
        ProductReqEntity cartItem = new ProductReqEntity();
        cartItem.setListingid(attrEntity.getListingId());
        cartItem.setQty(buyCount);
        payPalOrderCarts.add(cartItem);
        paypalPresenter.payWithPaypal(payPalOrderCarts, attrEntity.getStorageid());
        onStart(activity);
    }

    /**
     * Checks the same quantity range as addToCart, then copies the variant into a single cart
     * entry. Its nowprice already holds any flash price written by bindGoodsInfo. The entry is
     * passed as JSON under "selected_carts_list".
     */
    private void goToConfirmOrder() {
        if (buyCount < 1 || buyCount > attrEntity.getStock()) {
            ToastUtil.show(R.string.out_of_stock_tip);
            return;
        }
        List<CartGoodsEntity> carts = new ArrayList<>();
        CartGoodsEntity cartGoodsEntity = new CartGoodsEntity();
        cartGoodsEntity.setStorageName(attrEntity.getStorageName());
        cartGoodsEntity.setStorageId(attrEntity.getStorageid());
        cartGoodsEntity.setNowprice(attrEntity.getNowprice());
        cartGoodsEntity.setOrigprice(attrEntity.getOrigprice());
        cartGoodsEntity.setQty(buyCount);
        cartGoodsEntity.setTitle(attrEntity.getTitle());
        cartGoodsEntity.setListingId(attrEntity.getListingId());
        cartGoodsEntity.setAttributeMap(attrEntity.getAttr());
        cartGoodsEntity.setImageUrl(attrEntity.getImageUrl());
        carts.add(cartGoodsEntity);

        Bundle bundle = new Bundle();
        // The dialog is dismissed before either screen opens, including the login path.
        dialog.dismiss();
        // 传递数据
        bundle.putString("selected_carts_list", new Gson().toJson(carts));
        bundle.putString("aid", aid);
        if (DataControl.getInstance().isLoggedIn()) {
            // 下一步处理
            activity.openActivityForResult(ConfirmOrderActivity.class, bundle, 1911);
        } else {
            // Guests are sent to login without the bundle, so the chosen variant is not carried
            // forward.
            activity.openActivity(LoginOrRegistActivity.class, null);
        }
    }

    /**
     * 刷新库存
     */
    private void refreshStock() {
        bindQuantity();
        if (attrEntity == null) {
            return;
        }
        boolean bclosed = false;

        // attrEntity is known to be non-null here, so this reduces to status 40 or tag 4103
        // (presale). Presale counts as closed once local time is past the converted sale end time.
        if (attrEntity == null || (attrEntity != null && (attrEntity.getStatus() == 40) || buyType == 4103)) {
            // 当前已预售
            long startSaleTime = DateUtil.toMillisWithOffset(attrEntity.getSaleEndTime());
            Date mLocalTime = Calendar.getInstance().getTime();
            if (mLocalTime.getTime() > startSaleTime) {
                bclosed = true;
            } else {
                bclosed = false;
            }
        }
        if (attrEntity != null) {
            int stock = attrEntity.getStock();
            // Negative stock is clamped so the quantity maximum never goes below 0.
            if (stock < 0) {
                stock = 0;
            }
            quantityView.setMaxQuantity(stock);
        }

        // Stock below 1, status 3 or 2, or a closed presale greys out and disables the main button
        // and hides the other. buyCount becomes 0, so the later quantity checks in addToCart and
        // goToConfirmOrder also refuse.
        if (attrEntity.getStock() < 1 || attrEntity.getStatus() == 3 || attrEntity.getStatus() == 2 || bclosed) {// 已售罄
            leftButton.setVisibility(View.GONE);
            rightButton.setEnabled(false);
            rightButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_circle_corner_gray));
            rightButton.setText(activity.getStringById(R.string.out_of_stock_tip));
            rightButton.setTextColor(activity.getColorById(R.color.white));
            this.buyCount = 0;
            bindQuantity();
        } else {// 还有货
            rightButton.setEnabled(true);
            leftButton.setEnabled(true);
            rightButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_circle_corner_orange));
            leftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_circle_corner_red));
            // Restores a count of at least 1 after a sold-out variant had forced it to 0.
            this.buyCount = this.buyCount > 0 ? this.buyCount : 1;
            bindQuantity();
        }
    }

    /**
     * The label reads back the view's own quantity after setQuantity. Each call replaces the
     * change listener, which writes every user change straight into buyCount.
     */
    private void bindQuantity() {
        quantityView.setQuantity(buyCount);
        goodsCountView.setText(String.format("X%s", String.valueOf(quantityView.getQuantity())));

        quantityView.setOnQuantityChangeListener(new QuantityChooseView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int currentSelectQuantity, int lastSelectQuantity) {
                buyCount = currentSelectQuantity;
                goodsCountView.setText(String.format("X%s", String.valueOf(buyCount)));
            }
        });
    }

    /**
     * 判断是否 是特价商品
     */
    public static boolean isFlashDealActive(GoodsDetailAttrEntity entity, FlashDealsEntity flashDealsEntity) {
        boolean flash = false;
        if (entity != null && flashDealsEntity != null) {
            flash = entity != null ? ((flashDealsEntity.getListingId().equals(entity.getListingId())
                    && flashDealsEntity.getStorageId() == entity.getStorageid())) : false;
            if (flashDealsEntity.getActType() == 5) {//group deal
                DataControl controlHelper = DataControl.getInstance();
                flash = controlHelper.isLoggedIn()? flash && controlHelper.getUser().getGroupId() == flashDealsEntity.getGroupId() : true;
            }
        }
        return flash;
    }

    /**
     * True only when the deal matches the listing and storage, is act type 5, belongs to the
     * user's group, and the user is not yet activated. A null deal gives false.
     */
    public static boolean isGroupDeal(GoodsDetailAttrEntity entity, FlashDealsEntity flashDealsEntity) {
        boolean flash = false;
        if (flashDealsEntity != null) {
            flash = (flashDealsEntity.getListingId().equals(entity.getListingId())
                    && flashDealsEntity.getStorageId() == entity.getStorageid());
            DataControl controlHelper = DataControl.getInstance();
            flash = flash && (!controlHelper.getUser().isBactivated()
                    && controlHelper.getUser().getGroupId() == flashDealsEntity.getGroupId() && flashDealsEntity.getActType() == 5);
        }
        return flash;
    }

    /**
     * Fills tips, image, title, attribute label and prices for the current variant. Nothing is
     * bound while attrEntity is null.
     */
    private void bindGoodsInfo() {
        if (attrEntity != null) {
            showDispatchTip(attrEntity);
            // The per-user limit tip appears only for an active deal with a positive limit.
            if (isFlashDealActive(attrEntity, flashDealsEntity) && flashDealsEntity.getLimitSale() > 0) {
                canBuyCountView.setVisibility(View.VISIBLE);
                String str = activity.getStringById(R.string.for_each_user_order_no_more_tip);
                String result = String.format(str, flashDealsEntity.getLimitSale());
                canBuyCountView.setText(result);
            } else {
                canBuyCountView.setText("");
                canBuyCountView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(attrEntity.getImageUrl())) {
                ImageLoader.getInstance().displayBigImage(attrEntity.getImageUrl(), goodsImageView, 265);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goodsImageView.setTransitionName(attrEntity.getImageUrl());
                }
                goodsImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> imagesUrl = new ArrayList<>();
                        imagesUrl.add(attrEntity.getImageUrl());
                        ImageBrowseActivity.launchWithVideo(activity, imagesUrl, 0, 265,
                                265, false, goodsImageView, 30, false, "GoodsDetailActivity",
                                0, 0);
                    }
                });
            } else {
                ImageLoader.getInstance().displayImageAuto("", goodsImageView);
            }
            goodsNameView.setText(attrEntity.getTitle());
            // Each chosen value is wrapped in brackets and followed by four spaces. Values RED and
            // XL give "[RED]    [XL]    ", which is then passed through Html.fromHtml and
            // upper-cased. A long press shows the full text for 3000 ms.
            String attrStr = "";
            if (!CollectionUtils.isEmpty(attrHelper.getAttrValues())) {
                for (String attrValue : attrHelper.getAttrValues()) {
                    attrStr = attrStr + "[" + attrValue + "]" + "    ";
                }
            }
            final String resultText = Html.fromHtml(attrStr).toString().toUpperCase();
            attrValueView.setText(resultText);
            attrValueView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ToastUtil.show(resultText, 3000);
                    return true;
                }
            });
            String csymbol = DataControl.getInstance().getDataCollection().getCurrency().getCsymbol();
            if (csymbol == null) {
                csymbol = "";
            }
            double nowPrice = attrEntity.getNowprice();
            if (isFlashDealActive(attrEntity, flashDealsEntity)) {
                nowPrice = calcFlashPrice();
            }
            // The effective price is written back into the entity, so later steps (order
            // confirmation, PayPal, later refreshes) read the displayed price.
            attrEntity.setNowprice(nowPrice);
            priceView.setText(PriceFormatter.formatPriceWithCurrency(activity, nowPrice, csymbol));

            // The discount is a percentage of the original price. Original 20 and current 15 give
            // 25, so the struck-through original is shown. A zero original price gives NaN or
            // infinity, which fails the range test and hides it.
            double reduce = (attrEntity.getOrigprice() - nowPrice) / attrEntity.getOrigprice() * 100;

            if (reduce > 0 && reduce < 100) {
                String originalPriceFormat = PriceFormatter.formatPriceNoCurrency(activity, attrEntity.getOrigprice());
                originPriceView.setText(TextFormatter.strikeThrough(originalPriceFormat));
                originPriceView.setVisibility(View.VISIBLE);
            } else {

                originPriceView.setVisibility(View.GONE);
            }
            goodsCountView.setText(String.format("X%s", String.valueOf(buyCount)));
        }
    }

    /**
     * Act type 1 uses the fixed deal price. Types 2 and 3 pick the date or count tier at the
     * active index. Type 5 uses the deal price for guests and for members of the deal's group.
     * After the switch, a non-null app price replaces the choice, and a deal with no remaining
     * count falls back to the entity's own price.
     */
    private double calcFlashPrice() {
        double nowPrice;
        int index;
        switch (flashDealsEntity.getActType()) {
            case 1:
                nowPrice = flashDealsEntity.getActPrice();
                break;
            case 2:
                index = GoodsDetailPresenter2.getActiveFlashDealIndex(flashDealsEntity);
                nowPrice = flashDealsEntity.getActDateList().get(index).getPrice();
                break;
            case 3:
                index = GoodsDetailPresenter2.getActiveFlashDealIndex(flashDealsEntity);
                nowPrice = flashDealsEntity.getActCountList().get(index).getPrice();
                break;
            case 5:
                DataControl controlHelper = DataControl.getInstance();
                if(controlHelper.isLoggedIn()){
                    if(controlHelper.getUser().getGroupId() == flashDealsEntity.getGroupId()){
                        nowPrice = flashDealsEntity.getActPrice();
                    }else{
                        nowPrice = attrEntity.getNowprice();
                    }
                }else{
                    nowPrice = flashDealsEntity.getActPrice();
                }
                break;
            default:
                nowPrice = attrEntity.getNowprice();
                break;
        }
        boolean isApp = flashDealsEntity.getAppPrice() != null;
        nowPrice = isApp ? flashDealsEntity.getAppPrice() : nowPrice;
        if (flashDealsEntity.getLastCount() <= 0) {
            nowPrice = attrEntity.getNowprice();// 当前商品的当前仓库
        }
        return nowPrice;
    }

    /**
     * 选择属性
     */
    private void bindAttrs() {
        // Each inner list is one attribute row. The divider is shown only when there are at least
        // two rows. A new adapter is built on every refresh.
        final List<List<AttrEntity>> wholeAttrs = attrHelper.getAttrGroups();
        if (CollectionUtils.isEmpty(wholeAttrs)) {
            Logger.error("getAttr().keySet()", "属性不合法!");
            return;
        } else {
            if (wholeAttrs.size() <= 1) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            attrAdapter = new PropertyAdapter(activity, wholeAttrs);
            attrAdapter.setShowWarehouse(showWarehouse);

            attrAdapter.setPropertyListener(new AttrSelectListener() {
                @Override
                public void onAttrSelected(int position, AttrEntity attrEntity) {
                    // A click checks only the entry with the same key and value inside the clicked
                    // row, which makes each row single-choice. The selector then reapplies
                    // defaults, rebuilds the chosen variant, and the whole dialog refreshes.
                    int floor = attrEntity.getFloor();
                    List<AttrEntity> attrEntities = wholeAttrs.get(floor);
                    for (int i = 0; i < attrEntities.size(); i++) {
                        attrEntities.get(i).setCheck(false);
                        if (attrEntity.getValue().equals(attrEntities.get(i).getValue()) &&
                                attrEntity.getKey().equals(attrEntities.get(i).getKey())) {
                            attrEntities.get(i).setCheck(true);
                        }
                    }
                    resetAttrs();
                    refreshSelectedGoods();
                    refreshViews();
                }
            });

            attrRecyclerView.setAdapter(attrAdapter);
            attrRecyclerView.setFocusable(false);
        }
    }

    @Override
    public void showData(Object data) {
        // The presenter's result is expected to be an InfoBaseJsonForNew that wraps a
        // GoodsDetailRes.
        onDetailLoaded((InfoBaseJsonForNew) data);
    }

    public void onDetailLoaded(InfoBaseJsonForNew<GoodsDetailRes> data) {
        this.goodsDetailRes = data.getData();
        handleDetail(goodsDetailRes);
    }

    /**
     * Stops progress first. A null detail or empty item list shows a failure toast and no dialog.
     * applyDetail shows the dialog before any variant is chosen.
     */
    private void handleDetail(GoodsDetailRes data) {
        onStop(activity);
        if (data == null || CollectionUtils.isEmpty(data.getPdbList())) {
            ToastUtil.show(R.string.failure);
            return;
        }
        applyDetail(data);
        // A preset variant only needs its attribute checks synced before the variant is rebuilt
        // and the views refreshed.
        if (attrEntity != null) { // 从订单进来 或者 购物车修改进来 或者是已经选择过了
            syncAttrSelection();
            resetAttrs();
            refreshSelectedGoods();
            refreshViews();
        } else if (!CollectionUtils.isEmpty(data.getPdbList()) && data.getPdbList().get(0) != null) {
            GoodsDetailEntity goodsDetailEntityFirst = null;
            DepotEntity depotEntityFirst = null;
            GoodsDetailEntity goodsDetailEntityChina = null;
            DepotEntity depotEntityChian = null;
            List<GoodsDetailEntity> list = data.getPdbList();
            for (GoodsDetailEntity goodsDetailEntity : list) {
                // Only items whose listing id equals the requested key and that have warehouses
                // are candidates.
                if (CollectionUtils.isEmpty(goodsDetailEntity.getWhouse()) || !goodsDetailEntity.getListingId().equals(requestEntity.getKey())) {
                    continue;
                }
                for (String key : goodsDetailEntity.getWhouse().keySet()) {
                    DepotEntity depotEntity = goodsDetailEntity.getWhouse().get(key);

                    // A depot whose name equals storageName or whose id equals defaultStorageId
                    // and that has stock or allows oversell is selected at once. Other depots are
                    // only remembered: the last stocked depot named CN, and the first stocked
                    // depot of any name.
                    if (!depotEntity.getDepotName().equals(storageName) && depotEntity.getDepotId() != defaultStorageId) {
                        if (depotEntity.getDepotName().equals("CN") || depotEntity.getDepotId() == defaultStorageId) {
                            if (depotEntity.isOversold() || depotEntity.getQty() > 0) {
                                goodsDetailEntityChina = goodsDetailEntity;
                                depotEntityChian = depotEntity;
                            }
                        }

                        if (goodsDetailEntityFirst == null && (depotEntity.isOversold() || depotEntity.getQty() > 0)) {
                            goodsDetailEntityFirst = goodsDetailEntity;
                            depotEntityFirst = depotEntity;
                        }
                    } else {
                        if (depotEntity.isOversold() || depotEntity.getQty() > 0) {
                            selectGoods(goodsDetailEntity, depotEntity);
                            finishDetailLoad();
                            return;
                        }
                    }
                }
            }
            // Fallback order: a remembered CN depot, then the first stocked depot, then the first
            // item with no depot.
            if (goodsDetailEntityChina != null) {
                selectGoods(goodsDetailEntityChina, depotEntityChian);
            } else if (goodsDetailEntityFirst != null) {
                selectGoods(goodsDetailEntityFirst, depotEntityFirst);
            } else {
                selectGoods(list.get(0), null);
            }
            finishDetailLoad();
        }
    }

    /**
     * Checks each attribute entry whose key and value appear in the variant's attribute map and
     * unchecks the rest. It then hands the map's values, in its iteration order, to the selector
     * for the label. Nothing happens while attrEntity is null.
     */
    private void syncAttrSelection() {
        if (attrEntity != null) {
            for (List<AttrEntity> wholeAttr : attrHelper.getAttrGroups()) {
                List<AttrEntity> attrEntities = wholeAttr;
                for (int i = 0; i < attrEntities.size(); i++) {
                    attrEntities.get(i).setCheck(false);
                    for (String key : attrEntity.getAttr().keySet()) {
                        if (attrEntity.getAttr().get(key).equals(attrEntities.get(i).getValue()) && key.equals(attrEntities.get(i).getKey())) {
                            attrEntities.get(i).setCheck(true);
                        }
                    }
                }
            }
            final HashMap<String, String> copyAttr = attrEntity.getAttr();
            List<String> attrValues = new ArrayList<>();
            for (String key : copyAttr.keySet()) {
                attrValues.add(copyAttr.get(key));
            }
            attrHelper.setAttrValues(attrValues);
        }
    }

    private void finishDetailLoad() {
        // If no variant resulted from the selection, the user gets a failure toast and the dialog
        // closes. The sync and refresh below still run.
        if (attrEntity == null && dialog != null) {
            ToastUtil.show(R.string.getFailure);
            dialog.dismiss();
        }
        syncAttrSelection();
        resetAttrs();
        refreshViews();
    }

    @Override
    public void showMessage(String msg) {
        // An empty message shows no toast, but progress is stopped either way.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
        onStop(activity);
    }

    public GoodsDetailReqEntity getRequestEntity() {
        return requestEntity;
    }

    private void refreshSelectedGoods() {
        attrHelper.updateSelectedGoods();
    }

    /**
     * curDepotEntity may be null when no depot had stock.
     */
    private void selectGoods(GoodsDetailEntity curEntity, DepotEntity curDepotEntity) {
        attrHelper.buildSelectedGoods(curEntity, curDepotEntity);
    }

    /**
     * 设置是否需要过滤不是当前特价的商品信息
     * 
     * @param filterNotSpecialDealsGoods
     */
    public void setFilterSpecialDeals(boolean filterNotSpecialDealsGoods) {
        this.filterSpecialDeals = filterNotSpecialDealsGoods;
    }

    /**
     * The deals filter must be set before the detail is loaded into the selector, because
     * loadGoodsDetail comes after it. The dialog is shown here on every handled detail.
     */
    private void applyDetail(GoodsDetailRes data) {
        if (filterSpecialDeals) {
            attrHelper.setFlashDealsFilter(filterSpecialDeals, flashDealsData, defaultStorageId);
        }
        attrHelper.loadGoodsDetail(data);
        showDialog();
    }

    /**
     * The adapter is null until bindAttrs has run once, so the first reset only updates the
     * selector.
     */
    private void resetAttrs() {
        attrHelper.selectDefaultAttrs();
        if (attrAdapter != null) {
            attrAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 应用选中的商品
     */
    @Override
    public void onSelectGoods(GoodsDetailAttrEntity entity, int buyCount) {
        attrEntity = entity;
        if (selectGoodsListener != null && !freeMatchMode && attrEntity != null) {
            selectGoodsListener.onSelectGoods(attrEntity, this.buyCount);
        }
    }
}

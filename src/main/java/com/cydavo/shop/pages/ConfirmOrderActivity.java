/*
 * Runs the checkout screen: it turns the cart lines passed in the launching Intent into an order,
 * shows and prices it, and sends it to payment. It reads the selected goods, asks the order
 * presenter for confirm-order data, and fills in the address, shipping methods, coupons, points
 * and gifts from the reply. Shipping choice, coupon or promo code, points and the COD fee all
 * write to shared price fields, and refreshTotals turns those fields into the displayed totals. A
 * pay action first checks the address, shipping method, price and CPF, then builds a
 * PayPlaceReqEntity. It either hands that to the presenter or opens a separate payment screen.
 * Cash on delivery also needs an SMS code, checked through SmsVerifier, whose callbacks reach the
 * UI through ActivityHandler.
 */
package com.cydavo.shop.pages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydavo.online.OnlineConfig;
import com.cydavo.shop.R;
import com.cydavo.shop.account.SmsVerifier;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.common.AddressEntity;
import com.cydavo.shop.base.entity.common.GoodQtyEntity;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.shop.base.entity.db.RemindEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.request.GetShipPriceEntityReq;
import com.cydavo.shop.base.entity.requestnew.ConfirmOrderReqEntity;
import com.cydavo.shop.base.entity.requestnew.CountryMinEntityRes;
import com.cydavo.shop.base.entity.requestnew.LoyaltyTypeReqEntity;
import com.cydavo.shop.base.entity.requestnew.PayPlaceReqEntity;
import com.cydavo.shop.base.entity.requestnew.ProductReqEntity;
import com.cydavo.shop.base.entity.requestnew.PruductReqEntity;
import com.cydavo.shop.base.entity.requestnew.QueryUsePointReqEntity;
import com.cydavo.shop.base.entity.requestnew.ShippingAddressReqEntity;
import com.cydavo.shop.base.entity.requestnew.UseCouponsCodeEntityReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.ShippingEntity;
import com.cydavo.shop.base.entity.response.UserCouponsEntityRes;
import com.cydavo.shop.base.entity.responsenew.ConfirmOrderEntityRes;
import com.cydavo.shop.base.entity.responsenew.ConfirmOrderPriceEntityRes;
import com.cydavo.shop.base.entity.responsenew.GiftsEntityRes;
import com.cydavo.shop.base.entity.responsenew.PayDoPayRes;
import com.cydavo.shop.base.entity.responsenew.QueryUsePoinyEntityRes;
import com.cydavo.shop.base.entity.responsenew.UseDiscountEntityRes;
import com.cydavo.shop.db.CountryDao;
import com.cydavo.shop.db.RemindDao;
import com.cydavo.shop.presenter2.CountryPresenter;
import com.cydavo.shop.order.presenter.OrderDetailsPresenter;
import com.cydavo.shop.contracts.CountryView;
import com.cydavo.shop.contracts.OrderView;
import com.cydavo.shop.pages.adapter.CartGoodsAdapter;
import com.cydavo.shop.pages.adapter.ShippingMethodAdapter;
import com.cydavo.shop.pages.adapter.UserCouponsAdapter;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.goods.act.OrderDetailActivity;
import com.cydavo.shop.pages.goods.act.PayFailActivity;
import com.cydavo.shop.pages.goods.act.PaySuccessActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.pages.user.AddNewAddressActivity;
import com.cydavo.shop.pages.user.AddressManagerActivity;
import com.cydavo.shop.utils.AnalyticsTracker;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.utils.PreferenceUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.RemindStore;
import com.cydavo.shop.utils.TextFormatter;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.shop.widgets.CartDirectorDialog;
import com.cydavo.shop.widgets.CustomEditText;
import com.cydavo.shop.widgets.PaymentDialog;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.ttcom.view.decoration.ListDividerDecoration;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.NumberUtils;
import com.cydavo.ttutil.SharedPrefsUtil;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for several collaborators: OrderView receives the presenter's order, shipping,
 * points and discount results, SmsListener receives verification events, CountryView receives
 * country lookups, and PaymentCallback receives the choice made in PaymentDialog.
 */
public class ConfirmOrderActivity extends BaseToolbarActivity implements View.OnClickListener, SmsVerifier.SmsListener, OrderView, CountryView, PaymentDialog.PaymentCallback {
    private static final String LOG_TAG = ConfirmOrderActivity.class.getSimpleName();
    /**
     * Request codes for the address screens, routed in onActivityResult: 0 and 3 replace the
     * shipping address, and 4 and 5 replace the billing address.
     */
    private static final int TYPE_ADD_NEW_ADDRESS_SHIPPING = 3;
    private static final int TYPE_ADD_NEW_ADDRESS_BILLING = 5;
    private static final int TYPE_EDIT_ADDRESS_SHIPPING = 0;
    private static final int TYPE_EDIT_ADDRESS_BILLING = 4;
    /**
     * Which single coupon-style discount is active; buildPayRequest sends 1 as a PROMO entry, 2 as
     * a COUPON entry and 0 as neither, and refreshTotals zeroes couponsDiscount whenever the type
     * is 0.
     */
    private static final int DISCOUNT_TYPE_WITHOUT = 0;
    private static final int DISCOUNT_TYPE_PROMO_CODE = 1;//优惠码
    private static final int DISCOUNT_TYPE_COUPON = 2;//优惠券
    /**
     * Request code shared by the Qiwi, Boleto and installment screens; a RESULT_OK reply for it
     * closes this activity.
     */
    private static final int ADDRESS_MODIFY_FOR_DIALING_CODE = 6;
    /**
     * Payment types passed to startPay and dispatched in dispatchPay: 1 and 2 come from the two
     * pay buttons, 3 from the COD text, and the rest from PaymentDialog callbacks.
     */
    private static final int PAY_TYPE_PAYPAL = 1;
    private static final int PAY_TYPE_OCEAN_CREDIT = 2;
    private static final int PAY_TYPE_COD = 3;
    private static final int PAY_TYPE_INSTALLMENT = 4;
    private static final int PAY_TYPE_BOLETO = 5;
    private static final int PAY_TYPE_YANDEX = 6;
    private static final int PAY_TYPE_WEB_MONEY = 7;
    private static final int PAY_TYPE_QIWI = 8;
    private static final int PAY_TYPE_SOFORT = 9;
    private static final int PAY_TYPE_BLUE_CART = 10;
    /**
     * Handler message codes: 1 and 2 drive the SMS resend countdown, 3 to 7 are mapped from
     * onSmsEvent results 1 to 5, and 8 is also handled.
     */
    private static final int HANDLER_SMS_TIMER_COUNTING = 1;
    private static final int HANDLER_SMS_TIMER_START = 2;
    private static final int HANDLER_SMS_SEND_SUCCESS = 3;
    private static final int HANDLER_SMS_APPEND_THEN_SUBMIT_ORDER = 4;
    private static final int HANDLER_SMS_SUBMIT_ERROR = 5;
    private static final int HANDLER_SMS_SEND_ERROR = 6;
    private static final int HANDLER_SMS_VERIFY_ERROR = 7;
    private static final int HANDLER_SMS_VALIDATE_SUCCESS = 8;
    /**
     * Created only after the login check passes in initData, so it stays null when the activity
     * finishes early for a logged-out user.
     */
    private ActivityHandler handler;
    private boolean isBrazil;
    /**
     * Null until showConfirmOrder stores the server reply; refreshTotals returns without doing
     * anything while it is null.
     */
    private ConfirmOrderEntityRes confirmOrderData;
    /**
     * Lines shown in the expanded product list: the selected goods plus any gifts from the server.
     * Shipping price requests are built from this list.
     */
    private List<CartGoodsEntity> cartGoods;
    /**
     * Goods parsed from the Intent; the confirm-order, coupon, points and pay requests, and the
     * goods price sum, use this list.
     */
    private List<CartGoodsEntity> selectedGoods;
    /**
     * One-item list holding the same first object as selectedGoods, shown when the product list is
     * collapsed.
     */
    private List<CartGoodsEntity> firstGoods;
    /**
     * Whether the shipping method list is open; both the row click handler and the section toggle
     * flip it.
     */
    private boolean shippingExpanded = false;
    /**
     * Two-state flag for the Apply button: true means the next press applies the typed code, and
     * false means the next press cancels an applied promo code.
     */
    private boolean canApplyCoupon = true;
    private int discountType = DISCOUNT_TYPE_WITHOUT;
    private String couponCode;
    /**
     * Set by refreshTotals when the discounted goods price plus any COD fee is zero or less;
     * dispatchPay refuses to pay while it is true.
     */
    private boolean priceInvalid;
    /**
     * Once true, the COD text pays directly instead of submitting an SMS code, and the countdown
     * stops.
     */
    private boolean smsVerified;
    private boolean vatRequired;
    private boolean codSelected;
    /**
     * Seconds left before another SMS can be sent; 0 means sending is allowed. The background
     * ticker thread reads it, and ActivityHandler decrements it.
     */
    private int smsCountdown;
    private String smsPhone;
    private String areaCode;
    /**
     * Points the user asked to spend; buildPayRequest adds a POINT discount only when it is above
     * 0.
     */
    private int pointsUsed;
    /**
     * Goods price used as the base for totals and percentage coupons; it is reset from goodsTotal
     * before each request that carries a total price.
     */
    private double goodsSubtotal;
    private double shippingPrice;
    /**
     * Discounts are added to the goods price as they are stored, so a discount must be negative to
     * lower the total; applyCouponDiscount stores coupons as negative values.
     */
    private double couponsDiscount;
    private double pointsDiscount;
    private double goodsTotal;
    /**
     * Final amount shown and sent to analytics and to some payment screens; refreshTotals
     * recomputes it, and the request builders briefly overwrite it with goodsTotal.
     */
    private double grandTotal;
    /**
     * Largest point count the user may enter, from the confirm-order reply; -1 turns off the input
     * clamping in the text watcher.
     */
    private int maxPoints;
    /**
     * For a fixed-match order, the goods total is the package price from the Intent instead of the
     * sum of line prices. The pay request sends the package id in place of the main product.
     */
    private boolean isFixedMatchOrder;
    private double fixedMatchPrice;
    private String fixedMainProductGid;
    private String fixedPackageId;
    private String activityId;
    private OrderDetailsPresenter orderPresenter;
    private CountryPresenter countryPresenter;

    /**
     * 选中的优惠券对象
     */
    private UserCouponsEntityRes selectedCoupon;
    /**
     * 当前选中的物流对象
     */
    private ShippingEntity selectedShipping;
    /**
     * 收货地址
     */
    private AddressEntity shippingAddress;
    /**
     * 支付账单地址
     */
    private AddressEntity billingAddress;
    //Views
    private ImageView devHotImage;
    private LinearLayout addressExistLayout;
    private LinearLayout addressEmptyLayout;
    private LinearLayout billingExistLayout;
    private LinearLayout shippingSelectLayout;
    private LinearLayout shippingToggleLayout;
    private LinearLayout shippingListLayout;
    private LinearLayout productToggleLayout;
    private LinearLayout codDeliveryLayout;
    private LinearLayout payButtonsLayout;
    private LinearLayout couponLayout;
    private LinearLayout sendMsgLayout;
    private LinearLayout cpfLayout;
    private RelativeLayout oceanPayButton;
    private RelativeLayout paypalButton;
    private RelativeLayout codCostLayout;
    private RelativeLayout discountLayout;
    private RelativeLayout couponsPriceLayout;
    private RelativeLayout pointsLayout;
    private RelativeLayout billingAddressLayout;
    private RelativeLayout couponCodeLayout;
    private Button applyButton;
    private TextView nameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView billingNameText;
    private TextView billingPhoneText;
    private TextView billingAddressText;
    private TextView sendSmsText;
    private TextView codPayText;
    private TextView codPriceText;
    private TextView discountText;
    private CustomEditText areaCodeEdit;
    private ImageView trackImage;
    private TextView shippingMethodNameText;
    private TextView shippingMethodPriceText;
    private TextView subtotalPriceText;
    private TextView shippingCostText;
    private TextView couponsPriceText;
    private TextView pointsCountText;
    private TextView pointsPriceText;
    private TextView grandTotalText;
    private TextView cartPriceCountText;
    private TextView cartPriceSubText;
    private TextView shippingDayText;
    private TextView noRuleText;
    private TextView shippingEmptyText;
    private CheckBox shippingParcelCheck;
    private CheckBox productParcelCheck;
    private CheckBox sameShippingCheck;
    private CheckBox pointsCheck;
    private CheckBox couponCheck;
    private EditText couponCodeEdit;
    private EditText pointsCodeEdit;
    private EditText messageEdit;
    private EditText smsCodeEdit;
    private CustomEditText phoneNumberEdit;
    private CustomEditText cpfEdit;
    private RecyclerView productRecycler;
    private RecyclerView shippingRecycler;
    private RecyclerView couponRecycler;

    private ShippingMethodAdapter shippingAdapter;
    private UserCouponsAdapter couponAdapter;
    private CartGoodsAdapter productAdapter;
    private ScrollView scrollView;

    /**
     * Releases the presenters and the SMS listener so that no late callbacks reach a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (orderPresenter != null) {
            orderPresenter.onDestroy();
        }
        if(countryPresenter != null) {
            countryPresenter.detachView();
        }
        hideLoading();
        SmsVerifier.getInstance().unregister();
        super.onDestroy();
    }

    @Override
    public void initData() {
        // The verifier is set up before the login check, so onDestroy always has a matching
        // unregister.
        SmsVerifier.getInstance().init(this);
        SmsVerifier.getInstance().setSmsListener(this);
        if (checkLogin()) {
            handler = new ActivityHandler(this);
            // Order matters: the goods must be parsed before the presenters and lists use them,
            // and the product list is built from cartGoods and firstGoods.
            readIntentExtras();
            initPresenters();
            initLists();
            if(AppUtils.isRtlLayout()){
                findViewById(R.id.ll_send_msg).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

        }
    }

    /**
     * Sends a logged-out user to the login screen and closes checkout; buildPayRequest also calls
     * it, so a session that has expired cannot place an order.
     */
    private boolean checkLogin() {
        if (!DataControl.getInstance().isLoggedIn()) {
            startActivity(new Intent(this, LoginOrRegistActivity.class));
            finish();
            return false;
        }
        return true;
    }

    private void initPresenters() {
        orderPresenter = new OrderDetailsPresenter(this, this);
        // The content layout calls onLoading to fetch data, and this callback is the only caller
        // of requestConfirmOrder, so the confirm-order data loads from here.
        getContentLayout().setCallback( new LoadingCallback() {
            @Override
            public void onLoading() {
                requestConfirmOrder();
            }
        });

        initCountryPresenter();
        hideSearchEdit();
        hideSearchIcon();
        hideCart();
    }

    private void initCountryPresenter() {
        countryPresenter = new  CountryPresenter(this);
    }
    /**
     * 获取Intent传来的数据并进行价格的初始计算
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        List<CartGoodsEntity> result = null;
        String cartJson = bundle.getString("selected_carts_list");
        fixedMainProductGid = bundle.getString("fixed_match_order_main_product_gid");//搭配Gid
        fixedPackageId = bundle.getString("fixed_match_order_package_id");//搭配id
        activityId = bundle.getString("aid", "");
        isFixedMatchOrder = bundle.getBoolean("fixed_match_order");
        try {
            Gson gson = new Gson();
            // Malformed or missing JSON is only logged, which leaves result null and falls through
            // to the empty-list branch.
            result = gson.fromJson(cartJson, new TypeToken<List<CartGoodsEntity>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        cartGoods = new ArrayList<>();
        // With goods present, cartGoods gets a copy of the selected lines, and firstGoods shares
        // the first line object rather than a copy.
        if (!CollectionUtils.isEmpty(result)) {
            selectedGoods = result;
            cartGoods.addAll(selectedGoods);
            firstGoods = new ArrayList<>();
            firstGoods.add(selectedGoods.get(0));
        } else {
            selectedGoods = new ArrayList<>();
            firstGoods = new ArrayList<>();
        }
        // Read as 0 when the extra is absent; calculateGoodsPrice uses it only for fixed-match
        // orders.
        fixedMatchPrice = bundle.getDouble("fixed_match_order_price");//搭配价格
        calculateGoodsPrice();
    }
    /**
     * 初始计算的主要商品总价
     */
    private void calculateGoodsPrice() {
        goodsTotal = 0;
        if (!isFixedMatchOrder) {
            for (CartGoodsEntity product : selectedGoods) {
                goodsTotal += product.getNowprice() * product.getQty();
            }
        } else {
            goodsTotal = fixedMatchPrice;
        }
        goodsSubtotal = goodsTotal;
    }

    /**
     * 初始化物流、优惠券和商品列表
     */
    private void initLists() {
        // The adapters start with empty lists; server data arrives later through replaceAll.
        initShippingList();
        initCouponList();
        initProductList();
    }

    //优惠券列表初始化  横向的
    private void initCouponList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        couponRecycler.setLayoutManager(manager);
        List<UserCouponsEntityRes> list = new ArrayList<>();
        couponAdapter = new UserCouponsAdapter(this, list);
        couponRecycler.setAdapter(couponAdapter);
        bindCouponCallbacks();
    }

    //物流初始化 - 列表 和适配器
    private void initShippingList() {
        List<ShippingEntity> list = new ArrayList<>();
        shippingAdapter = new ShippingMethodAdapter(this, list);
        shippingRecycler.setLayoutManager(new LinearLayoutManager(this));
        shippingRecycler.setAdapter(shippingAdapter);
        // Picking a row collapses the list to the chosen summary, takes its price as the shipping
        // cost, and re-runs the COD check and the totals.
        shippingAdapter.setOnItemClickListener(new ShippingMethodAdapter.ShippingSelectListener() {
            //物流选中操作
            @Override
            public void onShippingSelected(ShippingEntity entity, int pos) {
                setShippingListVisible(true);
                shippingPrice = entity.getPrice();
                selectedShipping = entity;
                // The last argument is true only for a SurfaceType method, which showShippingInfo
                // marks with the untracked icon.
                showShippingInfo(entity.getTitle(), entity.getDescription(),
                        PriceFormatter.formatPriceWithSymbol(getContext(), entity.getPrice()),
                        "SurfaceType".toLowerCase().equals(entity.getType().toLowerCase()));

                // Keeps the toggle flag in step with the list being closed here, so the next press
                // on the section header opens it again.
                shippingExpanded = !shippingExpanded;
                refreshShippingState();
            }
        });
        if (!CollectionUtils.isEmpty(list)) {
            for (ShippingEntity entity : list) {
                //是否有cod物流
                if (entity.getType().toLowerCase().equals("CODType".toLowerCase())) {
                    showDeliveryTip();
                }
            }
        }
    }

    /**
     * Switches the page between COD mode and card mode for the selected shipping method. COD mode
     * needs both shippingAddress and confirmOrderData to be loaded.
     */
    private void refreshShippingState() {
        if (selectedShipping != null && selectedShipping.getType().toLowerCase().equals("CODType".toLowerCase())) {
            //cod支付
            codDeliveryLayout.setVisibility(View.VISIBLE);
            codCostLayout.setVisibility(View.VISIBLE);
            payButtonsLayout.setVisibility(View.INVISIBLE);
            codPayText.setVisibility(View.VISIBLE);
            //显示电话前区号
            CountryDao db = new CountryDao();
            CountryEntity countryEntity = db.findByIid(shippingAddress.getCountry());
            if (countryEntity == null) {
                countryEntity = new CountryEntity();
            }
            areaCode = countryEntity.getAreaCode();
            areaCodeEdit.setText(areaCode);
            codPriceText.setText(PriceFormatter.formatPriceWithSymbol(getContext(), NumberUtils.toDouble(confirmOrderData.getCodCost())));
            codSelected = true;
            phoneNumberEdit.requestFocus();
            //去掉电话前的区号
            String tel = shippingAddress.getTel();
            if (tel.startsWith(areaCode)) {
                tel = tel.substring(areaCode.length());
            }

            phoneNumberEdit.setText(tel);
        } else {
            //不是cod支付
            codDeliveryLayout.setVisibility(View.GONE);
            codCostLayout.setVisibility(View.GONE);
            codSelected = false;
            // Payment options depend on the address country, so they are refreshed only when an
            // address exists.
            if(shippingAddress != null) {
                refreshPaymentOptions();
            }
        }
        //设置物流费用后，刷新
        refreshTotals();
    }

    /**
     * 初始化商品列表部分
     */
    private void initProductList() {
        // Layout manager and divider are set only while no adapter exists, so a repeated call does
        // not stack dividers.
        if(productAdapter == null) {
            productRecycler.setHasFixedSize(false);
            productRecycler.setLayoutManager(new LinearLayoutManager(this));
            productRecycler.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL));
        }
        productParcelCheck.setChecked(!productParcelCheck.isChecked());
        toggleProductList();
    }

    @Override
    public void initLayout() {
        // Removing the window background avoids drawing under the full-screen layout, and
        // adjust-pan keeps a focused field visible above the keyboard.
        getWindow().setBackgroundDrawable(null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_orderdetails);
    }

    @Override
    protected void initView() {
        findViews();
    }

    private void findViews() {
        //地址存在
        addressExistLayout = (LinearLayout) findViewById(R.id.ll_address_exist);
        addressEmptyLayout = (LinearLayout) findViewById(R.id.ll_address_empty);
        //账单地址存在
        billingExistLayout = (LinearLayout) findViewById(R.id.ll_billing_address_exist);
        shippingSelectLayout = (LinearLayout) findViewById(R.id.ll_shipping_method_select_shipping);
        shippingToggleLayout = (LinearLayout) findViewById(R.id.ll_shipping_method_openOrClose);
        shippingListLayout = (LinearLayout) findViewById(R.id.ll_shipping_method_list);
        productToggleLayout = (LinearLayout) findViewById(R.id.ll_product_openOrClose);
        codDeliveryLayout = (LinearLayout) findViewById(R.id.ll_delivery);
        payButtonsLayout = (LinearLayout) findViewById(R.id.ll_shoppingcart_pay_view);
        paypalButton = (RelativeLayout) findViewById(R.id.btn_paypal);
        couponLayout = (LinearLayout) findViewById(R.id.ll_coupon);
        cpfLayout = (LinearLayout) findViewById(R.id.ll_show_cpf);
        oceanPayButton = (RelativeLayout) findViewById(R.id.btn_ocean_pay);
        codCostLayout = (RelativeLayout) findViewById(R.id.rl_cod_cost);
        applyButton = (Button) findViewById(R.id.btn_apply);
        billingAddressLayout = (RelativeLayout) findViewById(R.id.rl_billing_address);
        couponCodeLayout = (RelativeLayout) findViewById(R.id.rl_coupon_code_coupon);
        couponsPriceLayout = (RelativeLayout) findViewById(R.id.rl_coupons_price);
        pointsLayout = (RelativeLayout) findViewById(R.id.rl_points_price);
        discountLayout = (RelativeLayout) findViewById(R.id.rl_discount);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        addressText = (TextView) findViewById(R.id.tv_address);
        billingNameText = (TextView) findViewById(R.id.tv_billing_name);
        billingPhoneText = (TextView) findViewById(R.id.tv_billing_phone);
        billingAddressText = (TextView) findViewById(R.id.tv_billing_address);
        sendSmsText = (TextView) findViewById(R.id.tv_send_sms);
        codPayText = (TextView) findViewById(R.id.tv_cod_pay);
        codPriceText = (TextView) findViewById(R.id.tv_cod_price);
        discountText = (TextView) findViewById(R.id.tv_discount);
        devHotImage = (ImageView) findViewById(R.id.iv_dev_hot);
        areaCodeEdit = (CustomEditText) findViewById(R.id.et_area);
        areaCodeEdit.setPassWord(false);
        trackImage = (ImageView) findViewById(R.id.iv_track);
        shippingMethodNameText = (TextView) findViewById(R.id.tv_shipping_method_select_shipping_name);
        shippingMethodPriceText = (TextView) findViewById(R.id.tv_shipping_method_select_shipping_price);
        subtotalPriceText = (TextView) findViewById(R.id.tv_order_subtotal_price);
        shippingCostText = (TextView) findViewById(R.id.tv_shipping_cost);
        couponsPriceText = (TextView) findViewById(R.id.tv_coupons_price);
        pointsCountText = (TextView) findViewById(R.id.tv_cydavo_points_count);
        pointsPriceText = (TextView) findViewById(R.id.tv_cydavo_points_price);
        grandTotalText = (TextView) findViewById(R.id.tv_grand_total_price);
        noRuleText = (TextView) findViewById(R.id.tv_no_rule);
        shippingEmptyText = (TextView) findViewById(R.id.tv_shipping_method_empty);
        cartPriceCountText = (TextView) findViewById(R.id.tv_shoppingcart_price_price_count);
        cartPriceSubText = (TextView) findViewById(R.id.tv_shoppingcart_price_price_sub);
        shippingDayText = (TextView) findViewById(R.id.tv_shipping_method_select_shipping_day);
        shippingParcelCheck = (CheckBox) findViewById(R.id.cb_shipping_method_parcelRegister);
        productParcelCheck = (CheckBox) findViewById(R.id.cb_product_parcelRegister);
        sameShippingCheck = (CheckBox) findViewById(R.id.cb_same_shipping);
        pointsCheck = (CheckBox) findViewById(R.id.cb_coupon_point_points);
        couponCheck = (CheckBox) findViewById(R.id.cb_coupon);
        couponCodeEdit = (EditText) findViewById(R.id.et_coupon_code_coupon);
        pointsCodeEdit = (EditText) findViewById(R.id.et_coupon_code_points);
        messageEdit = (EditText) findViewById(R.id.et_message);
        smsCodeEdit = (EditText) findViewById(R.id.et_code);
        phoneNumberEdit = (CustomEditText) findViewById(R.id.et_number);
        cpfEdit = (CustomEditText) findViewById(R.id.et_cpf);
        phoneNumberEdit.setPassWord(false);
        productRecycler = (RecyclerView) findViewById(R.id.rv_product);
        productRecycler.setNestedScrollingEnabled(false);
        shippingRecycler = (RecyclerView) findViewById(R.id.rv_shipping_method_list);
        couponRecycler = (RecyclerView) findViewById(R.id.rv_coupon);
        scrollView = (ScrollView) findViewById(R.id.sv_parent);
        setTitle(R.string.confirm_order);
        // Limits the Brazilian tax id field to 20 characters.
        cpfEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), });   //巴西额税ID号

    }

    /**
     * 收货地址准备
     */
    private void fillAddressText() {
        String country = "";
        if(!TextUtils.isEmpty(shippingAddress.getCountryName())) {
            country = shippingAddress.getCountryName();
        }else {
            // The country id must be a numeric string, because Integer.valueOf throws on anything
            // else.
            CountryEntity countryEntity = countryPresenter.getCountry(1, Integer.valueOf(shippingAddress.getCountry()));
            if (countryEntity != null) {
                country = countryEntity.getCname();
                shippingAddress.setCountryName(country);
                shippingAddress.setShortName(countryEntity.getCshortname());
            }
        }
        addressText.setText(
                country + " " + shippingAddress.getProvince() + " " + shippingAddress.getCity() + " " + shippingAddress.getStreet());
        phoneText.setText(shippingAddress.getTel());
        nameText.setText(shippingAddress.getFname() + " " + shippingAddress.getLname());
        refreshPaymentOptions();
    }

    //根据地址和物流显示不同支付方式
    public void refreshPaymentOptions() {
        String isBRPayment = OnlineConfig.getInstance().getConfig(this,"showBRPayment", "1");
        String isOther = OnlineConfig.getInstance().getConfig(this, "showBRPayment", "1");
        // shippingAddress must have a short name by now, since it is compared directly.
        if ("BR".toLowerCase().equals(shippingAddress.getShortName().toLowerCase())) {
            isBrazil = true;
        } else {
            isBrazil = false;
        }
        if (isBRPayment.equals("0") && isOther.equals("0")) {
            if(!codSelected) {
                codPayText.setVisibility(View.GONE);
                payButtonsLayout.setVisibility(View.VISIBLE);
            }
        } else if (isBrazil && !isBRPayment.equals("0")) {
            codPayText.setVisibility(View.VISIBLE);
            payButtonsLayout.setVisibility(View.INVISIBLE);
        } else if (!isOther.equals("0") && !isBrazil) {
            codPayText.setVisibility(View.VISIBLE);
            payButtonsLayout.setVisibility(View.INVISIBLE);
        } else {
            if(!codSelected) {
                codPayText.setVisibility(View.GONE);
                payButtonsLayout.setVisibility(View.VISIBLE);
            }
        }

        // Reset on every call, so a CPF is required only for Brazil with an Express or Special
        // method, and the check is repeated after each address or shipping change.
        vatRequired = false;
        if (selectedShipping != null && isBrazil  && (selectedShipping.getType().toLowerCase().equals("ExpressType".toLowerCase())
                || selectedShipping.getType().toLowerCase().equals("SpecialType".toLowerCase()))) {
            vatRequired = true;
        }
        //巴西市场，且运费方式为Express或Special时需要填写CPF
        if (vatRequired ) {
            cpfLayout.setVisibility(View.VISIBLE);
            // Fills in the tax id saved on the user profile so the field does not have to be typed
            // again.
            String cpf = DataControl.getInstance().getUser().getTaxNum();
            if (!TextUtils.isEmpty(cpf)) {
                cpfEdit.setText(cpf);
            }
        } else {
            cpfLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 设置Address显示的视图
     * @param isEmpty
     */
    private void setAddressVisible(boolean isEmpty) {
        if (isEmpty) {
            addressEmptyLayout.setVisibility(View.VISIBLE);
            addressExistLayout.setVisibility(View.GONE);
        } else {
            addressEmptyLayout.setVisibility(View.GONE);
            addressExistLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 账单地址显示
     */
    private void fillBillingAddress() {
        CountryEntity countryEntity = countryPresenter.getCountry(1, Integer.valueOf(billingAddress.getCountry()));
        String country = "";
        if(countryEntity != null ) {
            country = countryEntity.getCname();
        }
        billingAddressText.setText(
                country + " " + billingAddress.getProvince() + " " + billingAddress.getCity() + " " + billingAddress.getStreet());
        billingPhoneText.setText(billingAddress.getTel());
        billingNameText.setText(billingAddress.getFname() + " " + billingAddress.getLname());
    }

    /**
     * A true value hides the separate billing block, meaning billing matches shipping.
     */
    private void setBillingVisible(boolean isShipping) {
        if (isShipping) {
            billingExistLayout.setVisibility(View.GONE);
        } else {
            billingExistLayout.setVisibility(View.VISIBLE);
        }
    }


    //物流
    private void setShippingListVisible(boolean isShow) {
        shippingParcelCheck.setChecked(!isShow);
        if (isShow) {
            shippingListLayout.setVisibility(View.GONE);
            shippingSelectLayout.setVisibility(View.VISIBLE);
        } else {
            shippingListLayout.setVisibility(View.VISIBLE);
            shippingSelectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the collapsed shipping summary and marks COD methods with an extra image. In
     * updateShippingList the price field changes after this call, so that caller refreshes the
     * totals again.
     */
    private void showShippingInfo(String name, String des, String shippingPrice, boolean isTrack) {
        shippingMethodNameText.setText(name);
        shippingDayText.setText(des);
        shippingMethodPriceText.setText(shippingPrice);
        if (!isTrack) {
            trackImage.setImageResource(R.mipmap.ic_tracking);
        } else {
            trackImage.setImageResource(R.mipmap.ic_untracking);
        }
        if (selectedShipping != null && selectedShipping.getType().toLowerCase().equals("CODType".toLowerCase())) {
            devHotImage.setVisibility(View.VISIBLE);
        } else {
            devHotImage.setVisibility(View.GONE);
        }

        refreshTotals();
    }


    /**
     * Removes methods flagged as hidden from the server list in place, preselects the first
     * remaining one and takes its price. It then redraws the section, the COD state and the
     * one-time COD tip.
     */
    private void updateShippingList(List<ShippingEntity> list) {
        if (!CollectionUtils.isEmpty(list)) {
            Iterator<ShippingEntity> iterator = list.iterator();
            while (iterator.hasNext()) {
                ShippingEntity entityRes = iterator.next();
                if (!entityRes.isIsShow()) {
                    // Removing through the iterator edits the list during the loop without a
                    // ConcurrentModificationException.
                    iterator.remove();
                }
            }
            if (list.size() > 0) {
                ShippingEntity entityRes = list.get(0);
                entityRes.setCheck(true);
                selectedShipping = entityRes;
                shippingAdapter.replaceAll(list);
                showShippingInfo(entityRes.getTitle(), entityRes.getDescription(),
                        PriceFormatter.formatPriceWithSymbol(getContext(), entityRes.getPrice()), "SurfaceType".toLowerCase().equals(entityRes.getType().toLowerCase()));
                // Set after showShippingInfo has already refreshed with the old price, so the
                // refresh below picks up the new shipping cost.
                shippingPrice = selectedShipping.getPrice();
                refreshTotals();
            } else {
                selectedShipping = null;

            }
        } else {
            shippingAdapter.clear();
            selectedShipping = null;
        }

        // The section must know whether a method is selected before refreshShippingState decides
        // on COD mode.
        updateShippingSection();
        refreshShippingState();
        if (!CollectionUtils.isEmpty(list)) {
            // Runs once for each COD method, but the preference flag lets the tip dialog appear at
            // most once overall.
            for (ShippingEntity entity : list) {
                //是否有cod物流
                if (entity.getType().toLowerCase().equals("CODType".toLowerCase())) {
                    showDeliveryTip();
                }
            }
        }

    }

    /**
     * 首次出现货到付款物流时显示提示对话框
     */
    private void showDeliveryTip() {
        SharedPreferences sp = PreferenceUtils.getPrefs(this, "cart_storage_tip");
        boolean flagShowDirector = PreferenceUtils.getBoolean(sp, "delivery", true);
        if (flagShowDirector) {
            PreferenceUtils.putBoolean(sp, "delivery", false);
            CartDirectorDialog directorDialog = new CartDirectorDialog(this,R.layout.dialog_delivery_director);
            directorDialog.show();
        }
    }

    /**
     * With a method selected, the list's open or closed state follows shippingExpanded; without
     * one, only the empty-state text is shown.
     */
    private void updateShippingSection() {
        if (selectedShipping != null) {
            setShippingListVisible(shippingExpanded);
            shippingEmptyText.setVisibility(View.GONE);

        } else {
            shippingSelectLayout.setVisibility(View.GONE);
            shippingEmptyText.setVisibility(View.VISIBLE);
            shippingListLayout.setVisibility(View.GONE);

        }
    }

    /**
     * An empty or null coupon list leaves the adapter as it is, and only logs.
     */
    private void updateCoupons(List<UserCouponsEntityRes> list){
        if (list != null && list.size() > 0) {
            couponAdapter.replaceAll(list);
        } else {
            Log.e(LOG_TAG, "setCouponAdapter: \u6ca1\u6709 \u4f18\u60e0\u5377");
        }
    }

    //发生价格变化时，刷新
    private void refreshTotals() {
        if(confirmOrderData == null) {
            return;
        }
        if(discountType == DISCOUNT_TYPE_WITHOUT) {
            couponsDiscount=0;
        }
        grandTotal = goodsSubtotal + couponsDiscount + pointsDiscount;
        if (codSelected) {
            grandTotal += NumberUtils.toDouble(confirmOrderData.getCodCost());
        }
        // Validity is judged before the gather discount and shipping, so only goods, discounts and
        // the COD fee decide whether paying is allowed.
        if(grandTotal <=0) {
            priceInvalid = true;
        }else {
            priceInvalid = false;
        }
        double gathtDiscount = confirmOrderData.getGatherDiscount();
        grandTotal -= gathtDiscount;
        if (gathtDiscount == 0) {
            discountLayout.setVisibility(View.GONE);
        } else {
            discountLayout.setVisibility(View.VISIBLE);
        }
        //当折扣为零的时候，就不显示
        if (couponsDiscount == 0) {
            couponsPriceLayout.setVisibility(View.GONE);
        } else {
            couponsPriceLayout.setVisibility(View.VISIBLE);
        }
        if (pointsDiscount == 0) {
            pointsLayout.setVisibility(View.GONE);
        } else {
            pointsLayout.setVisibility(View.VISIBLE);
        }
        // Shipping is added last, and any total that is still negative is shown and charged as 0.
        grandTotal += shippingPrice;
        if (grandTotal <= 0) {//总价不为负，最低按0 处理
            grandTotal = 0;
        }
        subtotalPriceText.setText(PriceFormatter.formatPriceWithSymbol(getContext(), goodsSubtotal));
        shippingCostText.setText(PriceFormatter.formatPriceWithSymbol(getContext(), shippingPrice));
        // Math.abs lets these labels show one minus sign whatever the sign of the stored discount.
        couponsPriceText.setText("-" +PriceFormatter.formatPriceWithSymbol(getContext(), Math.abs(couponsDiscount)));
        pointsPriceText.setText("-" +PriceFormatter.formatPriceWithSymbol(getContext(), Math.abs(pointsDiscount)));
        grandTotalText.setText(PriceFormatter.formatPriceWithSymbol(getContext(), grandTotal));
        cartPriceCountText.setText(PriceFormatter.formatPriceWithSymbol(getContext(), grandTotal));
        cartPriceSubText.setText(TextFormatter.strikeThrough(PriceFormatter.formatPriceWithSymbol(getContext(), goodsSubtotal + this.shippingPrice)));
        pointsCountText.setText(String.format(getStringById(R.string.cydavo_Points), ""+pointsUsed));
        discountText.setText("-" + PriceFormatter.formatPriceWithSymbol(getContext(),Math.abs(gathtDiscount)));

    }

    /**
     * Wires the click, focus and text listeners; onClick routes each view to its action by id.
     */
    @Override
    protected void initListener() {
        //积分输入框有焦点时，触摸滚动区域把焦点移到留言框
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pointsCodeEdit.hasFocus()) {
                    messageEdit.setFocusable(true);
                    messageEdit.setFocusableInTouchMode(true);
                    messageEdit.requestFocus();           //请求获得焦点
                }

                return false;
            }
        });
        addressExistLayout.setOnClickListener(this);
        addressEmptyLayout.setOnClickListener(this);
        productToggleLayout.setOnClickListener(this);
        shippingToggleLayout.setOnClickListener(this);
        paypalButton.setOnClickListener(this);
        oceanPayButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        billingAddressLayout.setOnClickListener(this);
        couponCodeLayout.setOnClickListener(this);
        pointsCheck.setOnClickListener(this);
        // Points are checked with the server only when the field loses focus, not on every
        // keystroke.
        pointsCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    applyPointsDiscount();
                }
            }
        });

        /**判断划分积分，不能超过最大积分，不能小于零*/
        pointsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Here s is the text before the edit; it is checked only when the edit position is
                // past the second character.
                if (start > 1) {
                    if (maxPoints == -1) {
                        return;
                    }
                    int i = NumberUtils.toInt(s.toString());
                    if (i > maxPoints) {//输入大于最大积分
                        String compareString = String.valueOf(maxPoints);
                        pointsCodeEdit.setText(compareString);
                    } else if (i < 0) {//输入小于0
                        String compareString = String.valueOf(0);
                        pointsCodeEdit.setText(compareString);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    if (maxPoints == -1) {
                        return;
                    }
                    int value = 0;
                    try {
                        value = NumberUtils.toInt(s.toString());
                    } catch (NumberFormatException e) {

                    }
                    // Setting the text again calls this watcher once more, but the value then
                    // equals maxPoints, so the loop stops after one pass.
                    if (value > maxPoints) {
                        pointsCodeEdit.setText(String.valueOf(maxPoints));
                    }


                }
            }
        });
        sendSmsText.setOnClickListener(this);
        codPayText.setOnClickListener(this);
    }

    /**
     * Routes results from the address screens and payment screens by request code; unknown codes
     * fall through to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TYPE_EDIT_ADDRESS_SHIPPING: {
                handleNewAddressResult(resultCode, data);
                break;
            }
            case TYPE_ADD_NEW_ADDRESS_SHIPPING: {
                handleShippingAddressResult(resultCode, data);
                break;
            }

            case TYPE_EDIT_ADDRESS_BILLING: {
                handleBillingAddressResult(resultCode, data);
                break;
            }
            case TYPE_ADD_NEW_ADDRESS_BILLING: {
                handleBillingAddressResult(resultCode, data);
                break;
            }
            case ADDRESS_MODIFY_FOR_DIALING_CODE: {
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A new billing address shows the separate billing block and flips the same-as-shipping box.
     * The address is replaced only when the result carries an address_info parcel.
     */
    private void handleBillingAddressResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setBillingVisible(false);
            sameShippingCheck.setChecked(!sameShippingCheck.isChecked());
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            AddressEntity entity = bundle.getParcelable("address_info");
            if (entity != null) {
                billingAddress = entity;
                fillBillingAddress();
            }
        }
    }

    /**
     * Editing and adding a shipping address are handled the same way: the returned address
     * replaces the current one and the shipping prices are requested again.
     */
    private void handleShippingAddressResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            AddressEntity entity = bundle.getParcelable("address_info");
            if (entity != null) {
                shippingAddress = entity;
                applyAddressChange();
            }

        }
    }

    private void handleNewAddressResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            AddressEntity entity = bundle.getParcelable("address_info");
            if (entity != null) {
                shippingAddress = entity;
                applyAddressChange();
            }

        }
    }

    /**
     * Shipping prices and the address text are updated only when the country is found; otherwise
     * only the layout switches to the filled state.
     */
    private void applyAddressChange() {
        setAddressVisible(false);
        CountryEntity countryEntity = countryPresenter.getCountry(1, Integer.valueOf(shippingAddress.getCountry()));
        if (countryEntity != null) {
            shippingAddress.setShortName(countryEntity.getCshortname());
            requestShippingPrice();
            fillAddressText();
        }
    }

    /**
     * The COD text has two roles: with COD shipping it pays or checks the SMS code, and otherwise
     * it opens the payment method dialog for the address country.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address_exist:
                openAddressManager();
                break;
            case R.id.ll_address_empty:
                openAddAddress();
                break;
            case R.id.ll_shipping_method_openOrClose:
                toggleShippingList();
                break;
            case R.id.ll_product_openOrClose:
                toggleProductList();
                break;
            case R.id.rl_coupon_code_coupon:
                toggleCouponSection();
                break;
            case R.id.cb_coupon_point_points:
                applyPointsDiscount();
                break;
            case R.id.btn_apply:
                onApplyClicked();
                break;
            case R.id.rl_billing_address:
                onBillingAddressClicked();
                break;
            case R.id.btn_paypal:
                startPay(PAY_TYPE_PAYPAL);
                break;
            case R.id.btn_ocean_pay:
                startPay(PAY_TYPE_OCEAN_CREDIT);
                break;
            case R.id.tv_send_sms:
                sendSmsCode();
                break;
            case R.id.tv_cod_pay:
                if (codSelected) {
                    //当cod支付
                    if (smsVerified) {
                        startPay(PAY_TYPE_COD);
                    } else {
                        String code = smsCodeEdit.getText().toString();
                        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(smsPhone)) {
                            // The result comes back through onSmsEvent; result 2 then starts the
                            // COD payment from the handler.
                            SmsVerifier.getInstance().submitVerificationCode(areaCode, smsPhone, code);
                            showLoadingDialog();
                            // Marks that a payment is in progress so that the app's share prompt
                            // is not shown; startPay sets the same flag.
                            SharedPrefsUtil.putBoolean(this, "setting", "show_star_save", true);//支付中不弹分享应用窗口
                        } else {
                            ToastUtil.show(R.string.confirm_order_sms_verification_code);
                        }
                    }
                } else {
                    PaymentDialog dialog = new PaymentDialog(this, this, shippingAddress == null ? "" : shippingAddress.getShortName());
                    dialog.show();
                }
                break;
        }
    }

    //发送验证码
    private void sendSmsCode() {
        smsPhone = phoneNumberEdit.getText().toString();
        areaCode = areaCodeEdit.getText().toString();
        if (TextUtils.isEmpty(areaCode)) {
            ToastUtil.show(R.string.enter_area);
        } else {
            if (!TextUtils.isEmpty(smsPhone) && smsCountdown == 0 && !smsVerified) {
                SmsVerifier.getInstance().requestVerificationCode(areaCode, smsPhone);
                smsCountdown = 60;
                handler.sendEmptyMessage(HANDLER_SMS_TIMER_START);
                // Posts one tick per second, and the handler decrements the count on its own
                // thread. The loop ends once the count reaches 0, which takes 60 ticks, or sooner
                // when verification sets it to 0.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            while (smsCountdown > 0) {
                                Thread.sleep(1000);
                                handler.sendEmptyMessage(HANDLER_SMS_TIMER_COUNTING);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                smsCodeEdit.requestFocus();
            } else {
                ToastUtil.show(R.string.confirm_order_sms_enter);
            }
        }
    }


    /**
     * An unchecked box shows every line including gifts, and a checked box shows only the first
     * line. A new adapter is created each time, and the box is flipped so the next press goes the
     * other way.
     */
    private void toggleProductList() {
        if(!productParcelCheck.isChecked()) {
            productAdapter = new CartGoodsAdapter(this,cartGoods);
        }else {
            productAdapter = new CartGoodsAdapter(this,firstGoods);
        }
        productRecycler.setAdapter(productAdapter);
        productParcelCheck.setChecked(!productParcelCheck.isChecked());
    }

    /**
     * Used when a promo code is applied: all coupons are unselected and the listener removed, so a
     * coupon cannot be combined with the code until the code is cancelled.
     */
    private void clearCouponSelection() {
        List<UserCouponsEntityRes> list = couponAdapter.getData();
        for (UserCouponsEntityRes res : list) {
            res.setSelect(false);
        }
        couponAdapter.notifyDataSetChanged();
        couponAdapter.clearListener();
    }

    /**
     * Selecting a coupon sets the coupon type and recomputes its discount. Unselecting sets the
     * type to none, which makes refreshTotals treat the stored discount as zero.
     */
    private void bindCouponCallbacks() {
        // 监听  coupon  选择
        couponAdapter.setOnItemClickListener(new UserCouponsAdapter.OnCouponSelectListener() {      //点击一张优惠券
            @Override
            public void onCouponSelected(UserCouponsEntityRes entity, boolean isChecked) {
                if (isChecked) {
                    selectedCoupon = entity;
                    discountType = DISCOUNT_TYPE_COUPON;
                    applyCouponDiscount();//加一张优惠券
                    couponCode = entity.getCode();
                }  else {
                    selectedCoupon = null;
                    discountType = DISCOUNT_TYPE_WITHOUT;
                }
                refreshTotals();
            }
        });
    }

    /**
     * 添加一张优惠券后他的优惠价格处理成double型，精确到分
     */
    private void applyCouponDiscount() {
        String discount = selectedCoupon.getValue();

        if (selectedCoupon.isCash()) {
            couponsDiscount =  - Math.abs(NumberUtils.toDouble(discount));
        } else {

            discount = discount.replaceAll("[^0-9.]", "");
            couponsDiscount = -goodsSubtotal * NumberUtils.toDouble(discount) / 100;
            //日元取整，其他货币精确到分
            if (DataControl.getInstance().getDataCollection().getCurrency().getIid() == 4) {
                int free = (int) Math.round(couponsDiscount);
                couponsDiscount = free;
            } else {
                int cents = (int) Math.round(couponsDiscount * 100);
                couponsDiscount = cents / 100.0;
            }

        }

        refreshTotals();
    }

    /**
     * One press applies the typed code, or shows the no-rule text if the field is empty. While a
     * code is applied, the same button cancels it and turns the coupon list back on.
     */
    private void onApplyClicked() {
        //每次apply只能用一张优惠券
        if (canApplyCoupon) {
            if (!couponCodeEdit.getText().toString().equals("")) {
                applyCouponCode();
            } else {
                noRuleText.setVisibility(View.VISIBLE);
            }
        } else {
            canApplyCoupon = true;
            applyButton.setText(getString(R.string.apply));
            bindCouponCallbacks();
            noRuleText.setVisibility(View.GONE);
            discountType = DISCOUNT_TYPE_WITHOUT;
            refreshTotals();
        }
    }

    /**
     * Every payment, from the buttons, the dialog or the SMS handler, passes through here, so the
     * share-prompt flag and the tracking event are set before the checks.
     */
    private void startPay(int type) {
        SharedPrefsUtil.putBoolean(this, "setting", "show_star_save", true);//支付中不弹分享应用窗口
        trackEvent("basic_payorder_pay");
        dispatchPay(type);
    }

    /**
     * 分发给每一个平台
     * @param type
     */
    private void dispatchPay(int type) {
        //检查地址、物流、价格和CPF
        if (isAddressMissing()) {
            ToastUtil.show(getStringById(R.string.msg_Null_selectAddress));
            return;
        } else {
            if (isShippingMissing()) {
                ToastUtil.show(getStringById(R.string.shipping_method_empty));
                return;
            }
        }
        if(priceInvalid) {
            Log.e(LOG_TAG, "sdkToPay: \u4ef7\u683c\u6709\u95ee\u9898\u4e0d\u80fd\u652f\u4ed8");
            ToastUtil.show(getStringById(R.string.filed_order));
            return;
        }
        if (vatRequired) {
            String cpf = cpfEdit.getText().toString();
            if(TextUtils.isEmpty(cpf) || !UrlUtils.isTaxIdValid(cpf)) {
                ToastUtil.show(getStringById(R.string.input_cpf));
                return;
            }
        }
        switch (type) {
            case PAY_TYPE_PAYPAL:
                showLoadingDialog();
                payPaypal();
                break;
            case PAY_TYPE_OCEAN_CREDIT:
                showLoadingDialog();
                payOceanCredit();
                break;
            case PAY_TYPE_COD:
                showLoadingDialog();
                payCod();
                break;
            case PAY_TYPE_INSTALLMENT:
                payInstallment();
                break;
            case PAY_TYPE_BOLETO:
                payBoleto();
                break;
            case PAY_TYPE_YANDEX:
                showLoadingDialog();
                trackEvent("basic_payorder_yandex_pay");
                payWithMethod("oceanpayment_yandex");
                break;
            case PAY_TYPE_WEB_MONEY:
                showLoadingDialog();
                trackEvent("basic_payorder_web_money_pay");
                payWithMethod("oceanpayment_webmoney");
                break;
            case PAY_TYPE_QIWI:
                payQiwi();
                break;
            case PAY_TYPE_SOFORT:
                showLoadingDialog();
                trackEvent("basic_payorder_sofort_pay");
                payWithMethod("oceanpayment_sofort");
                break;
            case PAY_TYPE_BLUE_CART:
                showLoadingDialog();
                trackEvent("basic_payorder_blue_cart_pay");
                payWithMethod("oceanpayment_cartebancaire");
                break;
        }
        dispatchAnalyticsEvent();
    }

    /**
     * 分发给2个分析平台
     */
    private void dispatchAnalyticsEvent() {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_price", grandTotal);
        eventValue.put("af_content_id", selectedShipping.getCode());
        eventValue.put("af_currency", DataControl.getInstance().getDataCollection().getCurrency().getCcode());
        AppUtils.trackEventWithValues(this, "af_initiated_checkout", eventValue);
        AnalyticsTracker.getInstance().trackCheckout(selectedShipping.getCode(), "", 1, false, DataControl.getInstance().getDataCollection().getCurrency().getCcode(), grandTotal);
    }

    /**
     * Qiwi支付
     */
    private void payQiwi() {
        trackEvent("basic_click_qiwi_pay");
        PayPlaceReqEntity entity = buildPayRequest();
        if (entity != null) {
            hideLoading();
            //显示电话前区号
            CountryDao db = new CountryDao();
            CountryEntity countryEntity = db.findByIid(shippingAddress.getCountry());
            if (countryEntity == null) {
                countryEntity = new CountryEntity();
            }
            String areaCode = countryEntity.getAreaCode();

            entity.setPaymentId("oceanpayment_qiwi");
            Gson gson = new Gson();
            String json = gson.toJson(entity);
            String products = gson.toJson(selectedGoods);

            Intent intent = new Intent(this, QiwiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("json", json);
            bundle.putString("products", products);
            bundle.putDouble("product_price", grandTotal);
            bundle.putString("area_code", areaCode);
            bundle.putString("phone", shippingAddress.getTel());

            intent.putExtras(bundle);
            startActivityForResult(intent, ADDRESS_MODIFY_FOR_DIALING_CODE);
        }
    }

    /**
     * Boleto also uses its own screen, with the serialized request, goods and grand total;
     * RESULT_OK from it closes checkout.
     */
    private void payBoleto() {
        trackEvent("basic_payorder_boleto_pay");
        PayPlaceReqEntity entity = buildPayRequest();
        if (entity != null) {
            hideLoading();
            entity.setPaymentId("oceanpayment_boleto");
            Gson gson = new Gson();
            String json = gson.toJson(entity);
            String products = gson.toJson(selectedGoods);

            Intent intent = new Intent(this, BoletoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("json", json);
            bundle.putString("products", products);
            bundle.putDouble("product_price", grandTotal);

            intent.putExtras(bundle);

            startActivityForResult(intent, ADDRESS_MODIFY_FOR_DIALING_CODE);
        }
    }

    /**
     * Card payment adds the billing address id when one exists; otherwise the request carries only
     * the shipping address.
     */
    private void payOceanCredit() {
        trackEvent("basic_payorder_ocean_pay");

        PayPlaceReqEntity entity = buildPayRequest();
        if (entity != null) {
            entity.setPaymentId("oceanpayment_credit");
            if(billingAddress != null) {
                entity.setBillAddresId(billingAddress.getId());
            }
            orderPresenter.payWithOceanPay(entity, LOG_TAG, selectedGoods);
        }
    }

    private void payPaypal() {
        trackEvent("basic_payorder_paypal_pay");
        PayPlaceReqEntity entity = buildPayRequest();
        if (entity != null) {
            entity.setPaymentId("paypal");
            orderPresenter.placeOrder(entity, LOG_TAG, selectedGoods);
        }
    }


    /**
     * Generic path used for Yandex, WebMoney, Sofort and Carte Bancaire, which differ only in the
     * payment id string.
     */
    private void payWithMethod(String method) {
        PayPlaceReqEntity entity = buildPayRequest();
        if (entity != null) {
            entity.setPaymentId(method);
            orderPresenter.placeOrder(entity, LOG_TAG, selectedGoods);
        }
    }
    /**
     * COD goes through submitOrder rather than placeOrder and passes true as its flag.
     */
    private void payCod() {
        trackEvent("basic_payorder_delivery_pay");
        PayPlaceReqEntity entity = buildPayRequest();
        if (entity != null) {
            entity.setPaymentId("cash_on_delivery");
            orderPresenter.submitOrder(entity, LOG_TAG, true, selectedGoods);
        }
    }

    //Installment 支付方式（巴西市场）
    private void payInstallment() {
        trackEvent("basic_click_installment_pay");
        PayPlaceReqEntity entity = buildPayRequest();
        if(confirmOrderData == null || entity == null || TextUtils.isEmpty(confirmOrderData.getInstallmentLimit()) || TextUtils.isEmpty(confirmOrderData.getInterestRate()) || TextUtils.isEmpty(confirmOrderData.getMaxInstallments())) {
            return;
        }
        hideLoading();
        entity.setPaymentId("oceanpayment_installment");
        Gson gson = new Gson();
        String json = gson.toJson(entity);
        String products = gson.toJson(selectedGoods);

        Intent intent = new Intent(this, InstalmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        bundle.putString("products", products);
        bundle.putString("instalment_limit", confirmOrderData.getInstallmentLimit());
        bundle.putString("interest_rate", confirmOrderData.getInterestRate());
        bundle.putString("max_instalment", confirmOrderData.getMaxInstallments());
        bundle.putDouble("product_price", goodsSubtotal);
        bundle.putDouble("shipping_price", shippingPrice);
        bundle.putDouble("coupons_price", couponsDiscount);
        bundle.putDouble("points_price", pointsDiscount);
        bundle.putInt("points", pointsUsed);

        intent.putExtras(bundle);

        startActivityForResult(intent, ADDRESS_MODIFY_FOR_DIALING_CODE);
    }

    private void applyPointsDiscount() {//输入框失去焦点时，进行当前input 积分使用数量校验，
        // pointsUsed is set right away, but pointsDiscount changes only when showPointsUsage
        // reports success. Until then refreshTotals still shows the previous discount.
        if (pointsCheck.isChecked()) {//使用积分
            String pointsString = pointsCodeEdit.getText().toString();
            if (!pointsString.isEmpty() && !pointsString.equals("")) {
                pointsUsed = NumberUtils.toInt(pointsString);
                List<PruductReqEntity> goods = new ArrayList<>();
                QueryUsePointReqEntity entity = new QueryUsePointReqEntity();
                entity.setPoint(pointsUsed);
                for (CartGoodsEntity product : selectedGoods) {
                    PruductReqEntity goodsEntity = new PruductReqEntity();
                    goodsEntity.setListingId(product.getListingId());
                    goodsEntity.setQty(product.getQty());
                    goodsEntity.setPrice(product.getNowprice());
                    goods.add(goodsEntity);
                }
                entity.setProductFilters(goods);
                orderPresenter.queryUsePoints(entity, LOG_TAG);
                showLoadingDialog();
            }
        } else {//取消 积分
            pointsDiscount = 0;
            pointsUsed = 0;
        }
        refreshTotals();
    }

    /**
     * Opens or closes the coupon area; closing also hides the no-rule message, and the checkbox
     * keeps the state for the next press.
     */
    private void toggleCouponSection() {
        if (couponCheck.isChecked()) {
            couponLayout.setVisibility(View.GONE);
            couponRecycler.setVisibility(View.GONE);
            noRuleText.setVisibility(View.GONE);
        } else {
            couponLayout.setVisibility(View.VISIBLE);
            couponRecycler.setVisibility(View.VISIBLE);//打开优惠券按钮
        }
        couponCheck.setChecked(!couponCheck.isChecked());
    }

    /**
     * With the box checked, it opens the add-address screen if no billing address exists, or the
     * address manager otherwise. With the box unchecked, it hides the billing block and flips the
     * box.
     */
    private void onBillingAddressClicked() {
        if (sameShippingCheck.isChecked()) {
            if(billingAddress == null) {
                AddNewAddressActivity.startAddFromOrderAlt(this, TYPE_ADD_NEW_ADDRESS_BILLING);
            }else {
                AddressManagerActivity.launchWithRefresh(this, billingAddress.getId(), false, TYPE_EDIT_ADDRESS_BILLING);
            }
        } else {//当收货和账单地址不一致的情况下的跳转
            setBillingVisible(true);
            sameShippingCheck.setChecked(!sameShippingCheck.isChecked());
        }
    }

    /**
     * Fills in the whole point balance as the starting value; the text watcher then limits it to
     * maxPoints.
     */
    private void showPointsInput() {
        pointsCodeEdit.setText("" + maxPoints);
    }

    /**
     * Only opens or closes when a method is selected, so the empty-state view stays put when there
     * are no methods.
     */
    private void toggleShippingList() {
        if(selectedShipping != null) {
            shippingExpanded = !shippingExpanded;
            setShippingListVisible(shippingExpanded);
        }
    }

    private void openAddAddress() {
        AddNewAddressActivity.startAddFromOrder(this, TYPE_ADD_NEW_ADDRESS_SHIPPING);
    }

    private void openAddressManager() {
        trackEvent("basic_payorder_address");//进入地址管理
        AddressManagerActivity.launch(this, shippingAddress.getId(), TYPE_EDIT_ADDRESS_SHIPPING);
    }

    /**
     * An address without a short country code counts as missing, since the code is set only after
     * a country lookup succeeds.
     */
    private boolean isAddressMissing() {
        return shippingAddress == null ?  true : TextUtils.isEmpty(shippingAddress.getShortName());
    }

    private boolean isShippingMissing() {
        return selectedShipping == null;
    }

    //使用优惠码
    private void applyCouponCode() {

        List<PruductReqEntity> goods = new ArrayList<>();
        UseCouponsCodeEntityReq entity = new UseCouponsCodeEntityReq();
        grandTotal = goodsTotal;
        int storageId = 0;
        for (CartGoodsEntity product : selectedGoods) {
            PruductReqEntity goodsEntity = new PruductReqEntity();
            storageId = product.getStorageId();
            goodsEntity.setListingId(product.getListingId());
            goodsEntity.setQty(product.getQty());
            goodsEntity.setPrice(product.getNowprice());
            goods.add(goodsEntity);
        }
        entity.setCode(couponCodeEdit.getText().toString());
        entity.setEmail(CartUtils.getUserEmail());
        entity.setDepotId(storageId);
        entity.setProductFilters(goods);
        showLoadingDialog();
        orderPresenter.applyCoupon(entity, LOG_TAG);
    }

    /**
     * 请求获得每种物流方式的价格
     */
    private void requestShippingPrice() {
        showLoadingDialog();
        GetShipPriceEntityReq entity = new GetShipPriceEntityReq();
        List<GoodQtyEntity> shippingCalculateLessParamBase = new ArrayList<>();
        int storageId = 0;
        for (CartGoodsEntity product : cartGoods) {
            GoodQtyEntity goodsEntity = new GoodQtyEntity(product.getListingId(), product.getQty());
            storageId = product.getStorageId();
            shippingCalculateLessParamBase.add(goodsEntity);
        }
        entity.setStorageId(storageId);
        grandTotal = goodsTotal;
        entity.setTotalPrice(grandTotal);
        entity.setShippingCalculateLessParamBase(shippingCalculateLessParamBase);
        entity.setCountry(shippingAddress.getShortName());
        orderPresenter.loadShippingPrice(entity, LOG_TAG);
        goodsSubtotal = grandTotal;
    }


    /**
     * 请求确认订单信息
     */
    private void requestConfirmOrder() {
        ConfirmOrderReqEntity reqEntity = new ConfirmOrderReqEntity();
        UserEntity user = DataControl.getInstance().getUser();
        List<PruductReqEntity> list = new ArrayList<>();
        int storageId = 0;
        for (CartGoodsEntity entity : selectedGoods) {
            PruductReqEntity productReq = new PruductReqEntity();
            storageId = entity.getStorageId();
            productReq.setPrice(entity.getNowprice());
            productReq.setListingId(entity.getListingId());
            productReq.setQty(entity.getQty());
            list.add(productReq);
        }
        grandTotal = goodsTotal;
        goodsSubtotal = grandTotal;
        reqEntity.setEmail(user.getEmail());
        reqEntity.setTotalPrice(grandTotal);
        reqEntity.setProductFilter(list);
        reqEntity.setStorageId(storageId);
        if (!TextUtils.isEmpty(DataControl.getInstance().getUser().getCartId())) {
            reqEntity.setUserid(DataControl.getInstance().getUser().getCartId());
        }
        orderPresenter.confirmOrder(reqEntity, LOG_TAG);
    }

    // 组装支付参数
    private PayPlaceReqEntity buildPayRequest() {
        PayPlaceReqEntity entity = new PayPlaceReqEntity();
        if (checkLogin()) {
            entity.setEmail(CartUtils.getUserEmail());
            entity.setStorageid(selectedGoods.get(0).getStorageId());
            entity.setUserid(DataControl.getInstance().getUser().getCartId());

            ShippingAddressReqEntity address = new ShippingAddressReqEntity();

            address.setFirstname(shippingAddress.getFname());
            address.setLastname(shippingAddress.getLname());
            address.setProvince(shippingAddress.getProvince());
            address.setCity(shippingAddress.getCity());
            address.setStreetaddress(shippingAddress.getStreet());
            address.setPostalcode(shippingAddress.getPostalcode());
            address.setTelephone(shippingAddress.getTel());
            if (vatRequired) {
                address.setVatnumber(cpfEdit.getText().toString());
            }
            CountryMinEntityRes min = new CountryMinEntityRes();
            min.setId(shippingAddress.getCountry());//模型需要countryid
            min.setIsoCode(shippingAddress.getShortName());
            address.setIsocountry(min);

            entity.setShippingAddres(address);
            entity.setShippingcode(selectedShipping.getCode());
            entity.setMessage(messageEdit.getText().toString());
            entity.setIp(UrlUtils.getLocalIpAddress());

            List<ProductReqEntity> cartItems = new ArrayList<>();
            for (CartGoodsEntity goods : selectedGoods) {
                // A fixed-match order sends one item, the package id with the main product's
                // quantity, and stops there. If the main product is not in the list, no item is
                // sent.
                if (isFixedMatchOrder) {
                    if (fixedMainProductGid.equals(goods.getListingId())) {
                        ProductReqEntity simpleGoodItemEntity = new ProductReqEntity();
                        simpleGoodItemEntity.setQty(goods.getQty());
                        simpleGoodItemEntity.setListingid(fixedPackageId);
                        cartItems.add(simpleGoodItemEntity);
                        break;
                    }
                } else {
                    ProductReqEntity simpleGoodItemEntity = new ProductReqEntity();
                    simpleGoodItemEntity.setQty(goods.getQty());
                    simpleGoodItemEntity.setListingid(goods.getListingId());
                    cartItems.add(simpleGoodItemEntity);
                }
            }
            entity.setItemPlaces(cartItems);

            // Points come first, then at most one promo or coupon entry, picked by discountType.
            List<LoyaltyTypeReqEntity> discounts = new ArrayList<>();
            if (pointsUsed > 0) {
                LoyaltyTypeReqEntity simpleDiscountEntity = new LoyaltyTypeReqEntity();
                simpleDiscountEntity.setCode("" + pointsUsed);
                simpleDiscountEntity.setType("POINT");
                discounts.add(simpleDiscountEntity);
            }

            switch (discountType) {
                case DISCOUNT_TYPE_PROMO_CODE: {
                    LoyaltyTypeReqEntity discount = new LoyaltyTypeReqEntity();
                    discount.setCode(couponCode);
                    discount.setType("PROMO");
                    discounts.add(discount);
                    break;
                }
                case DISCOUNT_TYPE_COUPON: {
                    LoyaltyTypeReqEntity discount = new LoyaltyTypeReqEntity();
                    discount.setCode(couponCode);
                    discount.setType("COUPON");
                    discounts.add(discount);
                    break;
                }
            }
            if (!TextUtils.isEmpty(activityId)) {
            }

            entity.setLoyaltys(discounts);
            entity.setVhost("app.shop.example");
        } else {
            return null;
        }
        return entity;
    }

    /**
     * Any order request failure closes the loading dialog and shows the server message as it is.
     */
    @Override
    public void showOrderError(int failCode, String msg) {
        hideLoading();
        ToastUtil.show(msg);
    }

    //运费价格显示逻辑，
    @Override
    public void showShippingMethods(ArrayBaseJson<ShippingEntity> dataBean, String msg) {
        if (dataBean != null) {
            List<ShippingEntity> shippingList = dataBean.getData();
            if (shippingList != null) {
                updateShippingList(shippingList);
            }
            hideLoading();
        }
    }

    @Override
    public void showConfirmOrder(InfoBaseJsonForNew<ConfirmOrderEntityRes> dataBean, String msg) {
        if (dataBean != null) {
            confirmOrderData = dataBean.getData();
            if (confirmOrderData != null) {
                applyPrices(confirmOrderData);
                shippingAddress = confirmOrderData.getAddress();
                billingAddress = confirmOrderData.getOrderAddress();
                if (shippingAddress != null) {
                    fillAddressText();
                    setAddressVisible(false);
                } else {
                    setAddressVisible(true);
                }
                maxPoints = confirmOrderData.getPoint();
                showPointsInput();
                updateShippingList(confirmOrderData.getLogistics());
                //设置优惠信息
                updateCoupons(confirmOrderData.getCoupons());


                getContentLayout().setLayoutState(2);
                refreshTotals();
                appendGifts();        //在商品列表末尾加入赠品
            }
        }

    }

    /**
     * Gifts become price-less lines in cartGoods only, so they appear in the full product list but
     * never add to goodsTotal or the pay request.
     */
    private void appendGifts() {
        List<GiftsEntityRes>  giftList =  confirmOrderData.getGifs();
        if (!CollectionUtils.isEmpty(giftList)) {
            for (GiftsEntityRes giftsEntity : giftList) {
                CartGoodsEntity entity = new CartGoodsEntity();
                entity.setStorageId(giftsEntity.getStorageId());
                entity.setTitle(giftsEntity.getTitle());
                entity.setImageUrl(giftsEntity.getImageUrl());
                entity.setQty(giftsEntity.getQty());
                entity.setListingId(giftsEntity.getListingid());
                entity.setSku(giftsEntity.getSku());
                cartGoods.add(entity);
            }
        }
    }



    /**
     * Updates line prices only when the reply has prices and goods exist. Fixed-match orders keep
     * their package price, but the goods total is still recomputed.
     */
    private void applyPrices(ConfirmOrderEntityRes entity) {
        if (entity != null && !CollectionUtils.isEmpty(entity.getPrices()) && !CollectionUtils.isEmpty(selectedGoods) && !CollectionUtils.isEmpty(firstGoods)) {
            if(!isFixedMatchOrder){
                List<ConfirmOrderPriceEntityRes> prices = entity.getPrices();
                applyPriceToGoods(selectedGoods, prices);
                applyPriceToGoods(firstGoods,prices);
            }
            calculateGoodsPrice();
            if(productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 用服务器返回的价格更新商品价格
     * @param list
     * @param prices
     */
    private void applyPriceToGoods(List<CartGoodsEntity> list, List<ConfirmOrderPriceEntityRes> prices) {
        for (CartGoodsEntity goodsEntity : list) {
            for (ConfirmOrderPriceEntityRes priceEntity : prices) {
                if (priceEntity.getListingId().equals(goodsEntity.getListingId())) {
                    double price = priceEntity.getPrice();
                    goodsEntity.setNowprice(price);
                }
            }
        }
    }


    @Override
    public void showShippingError(int failCode, String msg) {
        getContentLayout().setLayoutState(3);
    }

    // 积分查询结果
    @Override
    public void showPointsUsage(InfoBaseJsonForNew<QueryUsePoinyEntityRes> dataBean, String msg) {
        //拿积分显示
        if(dataBean != null) {
            QueryUsePoinyEntityRes entity = dataBean.getData();
            if (entity != null && entity.isSuccess()) {
                pointsDiscount = entity.getValue();
                refreshTotals();
            }

        }
        hideLoading();
    }

    @Override
    public void showPointsError(int failCodeNetHelper, String msg) {
        hideLoading();
    }

    // 优惠码使用结果
    @Override
    public void showDiscountUsage(InfoBaseJsonForNew<UseDiscountEntityRes> dataBean, String msg) {
        hideLoading();
        if(dataBean != null) {
            UseDiscountEntityRes entity = dataBean.getData();
            if (entity != null) {
                if (entity.isSuccess()) {
                    applyButton.setText(getString(R.string.cancel));
                    clearCouponSelection();
                    discountType = DISCOUNT_TYPE_PROMO_CODE;
                    canApplyCoupon = false;
                    couponsDiscount = entity.getValue();
                    refreshTotals();
                    couponCode = couponCodeEdit.getText().toString();
                } else {
                    noRuleText.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void showDiscountError(int failCode, String msg) {
        noRuleText.setVisibility(View.VISIBLE);
        hideLoading();
    }

    @Override
    public void showPayResult(PayDoPayRes dataBean) {
        BrowseActivity.startForPayment(this, getStringById(R.string.payUrlTitle), dataBean.getPayUrl(), dataBean.getOrderNumber(), "key_pay_type", Double.parseDouble(TextUtils.isEmpty(dataBean.getGrandtotalprice()) ? "0" : dataBean.getGrandtotalprice()));
        finish();
    }

    @Override
    public void showMessage(String orderId, String status) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("status", status);
        openActivity(PaySuccessActivity.class, bundle);
        hideLoading();
        finish();
    }
    /**
     * 保存30分钟后的订单支付提醒
     *
     * @param context 当前activity
     * @param orderId  订单Id
     */
    public static void scheduleOrderReminder(final BaseActivity context, final String orderId) {
        Logger.info("\u63d0\u9192\u652f\u4ed8\u53d1\u9001--orderid:"+orderId);
        context.trackEvent("order_pay_alert_me");
        RemindDao dbReminder = new RemindDao();
        RemindEntity entity = new RemindEntity();
        entity.setListingId(orderId);
        entity.setFlag(3);
        entity.setReminderMessage(context.getStringById(R.string.order_reminder));
        entity.setRemindTime(System.currentTimeMillis() + 30 * 60 * 1000);
        boolean isSuccess = dbReminder.save(entity);
        if (isSuccess) {
            RemindStore.saveRemind(context, context.getPackageName() + orderId, entity);
        }
    }
    @Override
    public void showMessageWithTitle(String orderId, String code, String payment) {
        scheduleOrderReminder(this, orderId);

        Bundle bundle = new Bundle();
        bundle.putString("order", orderId);
        bundle.putString("error_code", code);
        bundle.putString("payment", payment);
        openActivity(PayFailActivity.class, bundle);
        hideLoading();
        finish();
    }

    @Override
    public void showError(String orderId) {
        scheduleOrderReminder(this, orderId);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("currency", DataControl.getInstance().getDataCollection().getCurrency().getCsymbol());
        openActivity(OrderDetailActivity.class, bundle);
        hideLoading();
        finish();
    }

    @Override
    public void showWarning(String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("currency", DataControl.getInstance().getDataCollection().getCurrency().getCsymbol());
        openActivity(OrderDetailActivity.class, bundle);
        hideLoading();
        finish();
    }

    @Override
    public void showCountry(CountryEntity entity) {
        //无需处理
    }

    // 短信验证事件回调
    @Override
    public void onSmsEvent(String msg, int result) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        message.setData(bundle);
        switch (result) {
            case 1:
                message.what = HANDLER_SMS_SEND_SUCCESS;
                handler.sendMessage(message);
                break;
            case 2:
                message.what = HANDLER_SMS_APPEND_THEN_SUBMIT_ORDER;
                handler.sendMessage(message);
                break;
            case 3:
                message.what = HANDLER_SMS_SEND_ERROR;
                handler.sendMessage(message);
                break;
            case 4:
                message.what = HANDLER_SMS_VERIFY_ERROR;
                handler.sendMessage(message);
                break;
            case 5:
                message.what = HANDLER_SMS_SUBMIT_ERROR;
                handler.sendMessage(message);
                break;
        }
    }

    /**
     * Holds the activity weakly so pending countdown messages do not keep a closed screen in
     * memory; messages that arrive after it is collected are dropped.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<ConfirmOrderActivity> activityRef;
        public ActivityHandler(ConfirmOrderActivity activity) {
            activityRef = new WeakReference<ConfirmOrderActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ConfirmOrderActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Each tick removes one second and shows the count; at 0 it restores the send
                    // label and color. Once the phone is verified, the countdown ends at once with
                    // the gray style.
                    case HANDLER_SMS_TIMER_COUNTING: {
                        if (activity.smsVerified) {
                            activity.smsCountdown = 0;
                            activity.sendSmsText.setText(R.string.confirm_order_send_sms);
                            activity.sendSmsText.setBackgroundDrawable(activity.getResources()
                                    .getDrawable(R.drawable.shape_circle_corner_gray));
                        } else {
                            if (activity.smsCountdown > 0) {
                                activity.smsCountdown -= 1;
                                activity.sendSmsText.setText(activity.smsCountdown + "S");
                            } else {
                                activity.smsCountdown = 0;
                                activity.sendSmsText.setText(R.string.confirm_order_send_sms);
                                activity.sendSmsText.setBackgroundDrawable(activity.getResources()
                                        .getDrawable(R.drawable.shape_circle_corner_light_red));
                            }
                        }
                        break;
                    }
                    case HANDLER_SMS_TIMER_START: {
                        activity.sendSmsText.setText(activity.smsCountdown + "S");
                        activity.sendSmsText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_circle_corner_gray));
                        break;
                    }
                    case HANDLER_SMS_SEND_SUCCESS: {
                        activity.trackEvent("send_sms");
                        break;
                    }
                    // A verified code continues straight into COD payment, which goes through all
                    // of dispatchPay's checks again.
                    case HANDLER_SMS_APPEND_THEN_SUBMIT_ORDER: {
                        activity.startPay(PAY_TYPE_COD);
                        break;
                    }
                    case HANDLER_SMS_SUBMIT_ERROR: {
                        activity.hideLoading();
                        break;
                    }
                    case HANDLER_SMS_SEND_ERROR: {
                        activity.hideLoading();
                        break;
                    }
                    case HANDLER_SMS_VERIFY_ERROR: {
                        activity.hideLoading();
                        ToastUtil.show(R.string.confirm_order_sms_verification_code);
                        break;
                    }
                    case HANDLER_SMS_VALIDATE_SUCCESS: {//验证码成功
                        activity.sendMsgLayout.setVisibility(View.GONE);
                        activity.smsVerified = true;
                        ToastUtil.show(R.string.free_code);
                        break;
                    }
                }
            }
        }
    }

    /**
     * PaymentDialog choices map one to one onto payment types and all go through startPay.
     */
    @Override
    public void onPaypalClick() {
        startPay(PAY_TYPE_PAYPAL);
    }

    @Override
    public void onCardClick() {
        startPay(PAY_TYPE_OCEAN_CREDIT);
    }

    @Override
    public void onInstalmentClick() {
        startPay(PAY_TYPE_INSTALLMENT);
    }

    @Override
    public void onNativeClick() {
        //boleto
        startPay(PAY_TYPE_BOLETO);
    }

    @Override
    public void onYandexClick() {
        startPay(PAY_TYPE_YANDEX);
    }

    @Override
    public void onWebMoneyClick() {
        startPay(PAY_TYPE_WEB_MONEY);
    }

    @Override
    public void onQiwiClick() {
        //Qiwi
        startPay(PAY_TYPE_QIWI);
    }

    @Override
    public void onSofortClick() {
        startPay(PAY_TYPE_SOFORT);
    }

    @Override
    public void onBlueCartClick() {
        startPay(PAY_TYPE_BLUE_CART);
    }

}

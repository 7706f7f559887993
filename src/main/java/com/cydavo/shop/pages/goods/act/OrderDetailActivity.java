/*
 * Shows one order's detail (number, date, status, tracking, shipping address, price breakdown and
 * line items) and offers payment, copying the order id, customer service and per-item reviews.
 * initData requires a login and reads the order id and entry flags from the intent extras.
 * onResume then reloads the detail through OrderPresenter on every resume, and showOrderDetail
 * stores the response in orderDetail and fills the views through bindOrderDetail. Payment either
 * goes through OrderDetailsPresenter or opens OrderSelectPayTypeActivity, depending on an online
 * config value. Review results come back through onActivityResult and are matched to the row
 * recorded by onReviewClick.
 */
package com.cydavo.shop.pages.goods.act;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.online.OnlineConfig;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.requestnew.OrderDetailReqEntity;
import com.cydavo.shop.base.entity.requestnew.PayDoPayReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.OrderDetailEntityRes;
import com.cydavo.shop.base.entity.responsenew.OrderEntityRes;
import com.cydavo.shop.base.entity.responsenew.RewardFromOrderEntityRes;
import com.cydavo.shop.mvp.callback.OrderResultCallback;
import com.cydavo.shop.order.presenter.OrderDetailsPresenter;
import com.cydavo.shop.order.presenter.OrderPresenter;
import com.cydavo.shop.contracts.OrderDetailView;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.goods.adapter.ProductListAdapter;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.utils.DateUtil;
import com.cydavo.shop.utils.OrderTypeUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

public class OrderDetailActivity extends BaseToolbarActivity implements OrderResultCallback, OrderDetailView, ProductListAdapter.OnReviewListener {

    /**
     * Starts as an empty entity, so click handlers see a non-null object before the first response
     * replaces it in showOrderDetail.
     */
    private OrderDetailEntityRes orderDetail = new OrderDetailEntityRes();
    /**
     * Read from the intent extras; it is both the number sent in the detail request and the text
     * copied to the clipboard.
     */
    private String orderId;
    private RecyclerView productRecycler;
    private TextView numberText;
    private TextView dateText;
    private TextView statusText;
    private TextView trackText;
    private TextView shippedText;
    private TextView methodText;
    private TextView nameText;
    private TextView telephoneText;
    private TextView addressText;
    private TextView subtotalText;
    private TextView costText;
    private ImageView copyButton;
    private TextView economizeText;
    private RelativeLayout economizeLayout;
    private TextView totalText;
    private OrderPresenter orderDetailLoader;
    private OrderDetailsPresenter payLoader;
    private LinearLayout trackNumberLayout;
    private RelativeLayout interestLayout;
    private TextView interestText;
    private RelativeLayout codLayout;
    private TextView codText;
    /**
     * Row index last reported by onReviewClick; onActivityResult updates that row.
     */
    private int selectedPosition;
    /**
     * Entry flags read from the intent, each recorded as an event and forwarded to the pay-type
     * screen.
     */
    private boolean fromNotification;
    private boolean fromReminder;
    private String sourceUrl;
    private ProductListAdapter productAdapter;
    private Button payPalButton;

    /**
     * Opens the order detail page for the given order.
     */
    public static void start(BaseActivity context, String orderId) {
        // The id is stored under the key orderId, which initData reads back.
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        context.openActivity(OrderDetailActivity.class, bundle);
    }

    @Override
    public String getPageTag() {
        return "order_detail";
    }

    @Override
    public void initData() {

        // Without a login, the login screen opens and this one finishes before any extras are
        // read.
        if (!DataControl.getInstance().isLoggedIn()) {
            openActivity(LoginOrRegistActivity.class, null);
            finish();
            return;
        }

        // With no intent, or when no order id ends up in the extras, the content layout is set to
        // state 4.
        if (getIntent() == null) {
            getContentLayout().setLayoutState(4);
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("orderId");
            Logger.log("mOrderId:" + orderId);

            // Both flags default to false when absent; each true flag records its own event.
            fromNotification = bundle.getBoolean("click_notification_jump_to_order_detail", false);
            fromReminder = bundle.getBoolean("click_reminder_go_for_order_pay", false);
            Logger.log("mIsNotificationClickOrder:" + fromNotification + "  mIsGoButtonClickOrder:" + fromReminder);
            if (fromNotification) {
                trackEvent("click_notification_jump_to_order_detail");
            }

            if (fromReminder) {
                trackEvent("click_reminder_go_for_order_pay");
            }

            sourceUrl = bundle.getString("purl");
        }

        if (TextUtils.isEmpty(orderId)) {
            getContentLayout().setLayoutState(4);
        }
    }

    /**
     * load order detail info
     */
    private void loadOrderDetail() {

        // Presenters are created once and reused on later resumes; only the request entity is
        // rebuilt on each load.
        if (orderDetailLoader == null) {
            orderDetailLoader = new OrderPresenter(this);
        }
        if (payLoader == null) {
            payLoader = new OrderDetailsPresenter(this, null);
        }

        // The activity is passed to payLoader.setProgressDialog on every load, before the detail
        // request goes out.
        payLoader.setProgressDialog((OrderResultCallback) this);

        OrderDetailReqEntity orderDetailReqEntity = new OrderDetailReqEntity();
        // The request pairs the user's email from CartUtils with the order id from the intent.
        orderDetailReqEntity.setEmail(CartUtils.getUserEmail());
        orderDetailReqEntity.setOrdernumber(orderId);
        orderDetailLoader.loadOrderDetail(orderDetailReqEntity);

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_orderdetail);

    }

    @Override
    protected void initView() {
        setTitle(R.string.activity_orderdetail);

        findViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the order after the user returns from another
        // screen, such as payment.
        loadOrderDetail();
    }

    private void findViews() {

        productRecycler = (RecyclerView) findViewById(R.id.rv_products);
        numberText = (TextView) findViewById(R.id.tv_number);
        dateText = (TextView) findViewById(R.id.tv_date);
        statusText = (TextView) findViewById(R.id.tv_status);
        trackText = (TextView) findViewById(R.id.tv_track);
        trackNumberLayout = (LinearLayout) findViewById(R.id.ll_track_number);
        shippedText = (TextView) findViewById(R.id.tv_shipped);
        methodText = (TextView) findViewById(R.id.tv_method);
        nameText = (TextView) findViewById(R.id.tv_name);
        telephoneText = (TextView) findViewById(R.id.tv_telephone_number);
        addressText = (TextView) findViewById(R.id.tv_address);

        subtotalText = (TextView) findViewById(R.id.tv_subtotal);
        costText = (TextView) findViewById(R.id.tv_cost);
        copyButton = (ImageView) findViewById(R.id.iv_copy);
        TextView economizeTitle = (TextView) findViewById(R.id.tv_mize);
        economizeLayout = (RelativeLayout) findViewById(R.id.rl_economize);
        totalText = (TextView) findViewById(R.id.tv_total);
        economizeText = (TextView) findViewById(R.id.tv_economize);
        interestText = (TextView) findViewById(R.id.tv_interest);
        codText = (TextView) findViewById(R.id.tv_cod);
        interestLayout = (RelativeLayout) findViewById(R.id.rl_interest);
        codLayout = (RelativeLayout) findViewById(R.id.rl_cod);

        payPalButton = (Button) findViewById(R.id.btn_paypal);

        ImageView mIvContactService = (ImageView) findViewById(R.id.iv_contact_service);

        payPalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the online config value isUseH5Pay equals "1", payment runs through
                // payWithPaypal; any other value opens OrderSelectPayTypeActivity with the order
                // number, payment type, grand total and both entry flags.
                if (orderDetail != null) {
                    trackEvent("basic_payorder_payagain");
                    if (OnlineConfig.getInstance().getConfig(OrderDetailActivity.this, "isUseH5Pay").equals("1")) {
                        payWithPaypal();
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("order", orderDetail.getOrderNumber());
                        intent.putExtra("payment", orderDetail.getPaymentType());
                        intent.putExtra("alert_type_jump_to_pay_order", fromNotification);
                        intent.putExtra("click_go_button_jump_to_pay_order", fromReminder);
                        intent.putExtra("order_price", orderDetail.getGrandTotal());
                        intent.setClass(OrderDetailActivity.this, OrderSelectPayTypeActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // Records an event and opens the customer-service page in BrowseActivity, titled with the
        // app name.
        mIvContactService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("goods_detail_contact_customer_service");
                //联系客服
                BrowseActivity.startForCustomerService(OrderDetailActivity.this, getStringById(R.string.app_name_cydavo),
                        "http://tb.53kf.com/webCompany.php?arg=YOUR_COMPANY_ID&style=1", true);
            }
        });
    }

    /**
     * 使用paypal支付
     */
    private void payWithPaypal() {
        // Shows loading and asks payLoader to pay this order number with payment type paypal-ec;
        // payLoader already exists because loadOrderDetail runs in onResume.
        if (orderDetail != null) {

            showLoading();

            PayDoPayReqEntity payContract = new PayDoPayReqEntity();
            payContract.setPaymenttype("paypal-ec");
            payContract.setOrdernumber(orderDetail.getOrderNumber());

            payLoader.payAndOpenBrowser(payContract, "order_list");
        }
    }

    @Override
    protected void initListener() {

        // Copies the intent's order id, not the number from the response, as plain text labelled
        // label_code, then confirms with a toast.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("label_code", orderId);
                cmb.setPrimaryClip(mClipData);
                ToastUtil.show(getContext().getResources().getString(R.string.copy_success));
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK the reviewed item's comment state becomes NONE and only that row is
        // redrawn; selectedPosition must be a valid index into getDetails().
        if (resultCode == RESULT_OK) {
            if (orderDetail.getDetails() != null) {
                orderDetail.getDetails().get(selectedPosition).setCommentState("NONE");
                productAdapter.notifyItemChanged(selectedPosition);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Either presenter may still be null if the screen closes before its first resume, hence
        // the separate checks.
        if (payLoader != null) {
            payLoader.onDestroy();
        }
        if (orderDetailLoader != null) {
            orderDetailLoader.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * bind order detail info
     */
    private void bindOrderDetail() {
        if (orderDetail != null) {

            // The pay button's visibility is changed only when paying is allowed: then it shows
            // for status 1 and hides for any other status. When paying is not allowed, it keeps
            // its current visibility.
            if (orderDetail.isAllowPay()) {
                payPalButton.setVisibility(orderDetail.getStatus() == 1 ? View.VISIBLE : View.GONE);
            }

            numberText.setText(orderDetail.getOrderNumber());
            dateText.setText(DateUtil.formatSourceDate(orderDetail.getCreateDateStr()));
            statusText.setText(OrderTypeUtils.getOrderTypeName(getContext(), orderDetail.getStatus()));
            if (orderDetail.getShippingMethodInfo() != null) {
                // The tracking row appears only when a tracking number is present.
                if (TextUtils.isEmpty(orderDetail.getShippingMethodInfo().getTrackingNumber())) {
                    trackNumberLayout.setVisibility(View.GONE);
                } else {
                    trackNumberLayout.setVisibility(View.VISIBLE);
                    trackText.setText(orderDetail.getShippingMethodInfo().getTrackingNumber());
                }
                shippedText.setText("");
                if (orderDetail.getShippingMethodInfo() != null) {
                    methodText.setText(orderDetail.getShippingMethodInfo().getShippingDescribe());
                }else {
                    methodText.setVisibility(View.GONE);
                }
            }

            // Everything from here on, including prices and the product list, is filled only when
            // the order has a shipping address.
            if (orderDetail.getShippingAddress() != null) {
                nameText.setText(orderDetail.getShippingAddress().getFirstName() + " " + orderDetail.getShippingAddress().getLastName());
                telephoneText.setText(orderDetail.getShippingAddress().getTelephone());
                String currencySymbol;
                // The order's own symbol wins, and an empty one falls back to the currency symbol
                // in DataControl's data collection; the product adapter below still gets the
                // order's symbol unchanged.
                if (TextUtils.isEmpty(orderDetail.getSymbol())) {
                    currencySymbol = DataControl.getInstance().getDataCollection().getCurrency().getCsymbol();
                } else {
                    currencySymbol = orderDetail.getSymbol();
                }

                // The address reads country, city and street joined by single spaces; for example,
                // country X, city Y and street Z give "X Y Z".
                StringBuffer addressBuffer = new StringBuffer("");
                addressBuffer.append(orderDetail.getShippingAddress().getCountry()).append(" ");
                addressBuffer.append(orderDetail.getShippingAddress().getCity()).append(" ");
                addressBuffer.append(orderDetail.getShippingAddress().getAddress());
                addressText.setText(addressBuffer);

                double shippcs = orderDetail.getShippingPrice();
                costText.setText(PriceFormatter.formatPriceWithCurrency(getContext(), shippcs, currencySymbol));
                // The savings row is hidden on every bind, while its amount text is still filled
                // below.
                economizeLayout.setVisibility(View.GONE);
                double odtotal = orderDetail.getGrandTotal();
                totalText.setText(PriceFormatter.formatPriceWithCurrency(getContext(), odtotal, currencySymbol));

                double interest = orderDetail.getInterest();
                interestText.setText(PriceFormatter.formatPriceWithCurrency(getContext(), interest, currencySymbol));

                double economize = orderDetail.getExtra();
                economizeText.setText(PriceFormatter.formatPriceWithCurrency(getContext(), economize, currencySymbol));
                double codCost = orderDetail.getCodCost();
                codText.setText(PriceFormatter.formatPriceWithCurrency(getContext(), codCost, currencySymbol));

                double sub = orderDetail.getOrderSubTotal();
                subtotalText.setText(PriceFormatter.formatPriceWithCurrency(getContext(), sub, currencySymbol));
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                productRecycler.setHasFixedSize(true);
                productRecycler.setLayoutManager(manager);
                productRecycler.setNestedScrollingEnabled(false);
                // A new adapter is built on each bind, and this activity receives its review
                // clicks through onReviewClick.
                productAdapter = new ProductListAdapter(getContext(), orderDetail, orderDetail.getSymbol(), true,orderDetail.getStorageId());
                //设置item的OnClicklistener
                productAdapter.setOnReviewListener(this);
                productRecycler.setAdapter(productAdapter);
            }
        }
    }

    @Override
    public String getRequestTag() {
        return "order_detail";
    }

    @Override
    public void showOrder(OrderEntityRes data) {
    }

    @Override
    public void showMessage(String errMsg) {
    }

    @Override
    public void showOrderDetail(InfoBaseJsonForNew<OrderDetailEntityRes> data) {
        // A response without data sets layout state 4. A request failure uses state 3 in
        // showError.
        if (data.getData() != null) {
            getContentLayout().setLayoutState(2);
            // Stores the response; then payment type oceanpayment_installment reveals the interest
            // row and cash_on_delivery the COD row before binding. This method only ever shows
            // those rows.
            orderDetail = data.getData();

            //分期付款
            if ("oceanpayment_installment".equals(orderDetail.getPaymentType())) {
                interestLayout.setVisibility(View.VISIBLE);
            }

            //货到付款
            if ("cash_on_delivery".equals(orderDetail.getPaymentType())) {
                codLayout.setVisibility(View.VISIBLE);
            }

            bindOrderDetail();
        } else {
            getContentLayout().setLayoutState(4);
        }
    }

    @Override
    public void showError(String errMsg) {

        // Any request error sets state 3; the message itself is not displayed.
        getContentLayout().setLayoutState(3);
    }

    @Override
    public void showReward(RewardFromOrderEntityRes data) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onRefresh() {
        // These callbacks show and hide the loading indicator; an exception from hideLoading is
        // printed rather than thrown.
        showLoading();
    }

    @Override
    public void onLoadMore() {
        try {
            hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the position of the item whose review is being written.
     *
     * @param position
     */
    @Override
    public void onReviewClick(int position) {
        selectedPosition = position;
    }

}

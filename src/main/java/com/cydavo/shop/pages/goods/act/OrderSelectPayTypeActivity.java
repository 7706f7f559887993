/*
 * Lets the user pick a payment method for an existing order, whose number comes from the "order"
 * extra, and submits the payment. After the login check, the content layout's loading callback
 * either pays an installment order directly or asks PayAddressPresenter for the pay address and
 * address list. The address result arrives in showSelectedAddress, which hides methods by country
 * code, fills the address views and preselects a method from the "payment" extra.
 * selectPaymentType keeps the checkboxes exclusive, and submitPayment turns the checked one into a
 * pay request or opens the Boleto or Qiwi screen. PaymentView callbacks then open the success,
 * failure, order detail or browser payment screen, and each one finishes this activity.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.common.AddressEntity;
import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.shop.base.entity.requestnew.PayDoPayReqEntity;
import com.cydavo.shop.base.entity.responsenew.PayDoPayRes;
import com.cydavo.shop.presenter2.CountryPresenter;
import com.cydavo.shop.order.presenter.OrderDetailsPresenter;
import com.cydavo.shop.order.presenter.PayAddressPresenter;
import com.cydavo.shop.contracts.AddressPickerView;
import com.cydavo.shop.contracts.CountryView;
import com.cydavo.shop.contracts.PaymentView;
import com.cydavo.shop.pages.BoletoActivity;
import com.cydavo.shop.pages.ConfirmOrderActivity;
import com.cydavo.shop.pages.QiwiActivity;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.pages.user.AddNewAddressActivity;
import com.cydavo.shop.pages.user.AddressManagerActivity;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.log.Logger;

public class OrderSelectPayTypeActivity extends BaseToolbarActivity implements View.OnClickListener, PaymentView, CountryView, AddressPickerView {

    private OrderDetailsPresenter payPresenter;
    private TextView nameView;
    private TextView telView;
    private TextView addressView;
    private RelativeLayout editAddressLayout;
    private LinearLayout layoutPaypal;
    private LinearLayout layoutOcean;
    private LinearLayout layoutBoleto;
    private LinearLayout layoutYandex;
    private LinearLayout layoutWebMoney;
    private LinearLayout layoutQiwi;
    private LinearLayout layoutSofort;
    private LinearLayout layoutBlueCart;
    private CheckBox cbPaypal;
    private CheckBox cbOcean;
    private CheckBox cbBoleto;
    private CheckBox cbYandex;
    private CheckBox cbWebMoney;
    private CheckBox cbQiwi;
    private CheckBox cbSofort;
    private CheckBox cbBlueCart;
    private AddressEntity selectedAddress;
    private Button submitButton;
    /**
     * The amount handed to the browser payment screen. It starts from the "order_price" extra and
     * is replaced by the server's grand total when one comes back.
     */
    private double orderPrice;
    private PayAddressPresenter orderLoader;
    private boolean fromNotification;
    private boolean fromGoButton;
    /**
     * Stays true until showSaveResult reports otherwise. It decides whether editAddress adds a new
     * address or opens the address manager.
     */
    private boolean hasNoBill = true;
    /**
     * Passed to the address manager. It starts at 3 and is replaced by the id of an address
     * returned from editing.
     */
    private int addressId = 3;
    private CountryPresenter countryRepository;

    /**
     * 检查登录,如果登录继进行初始化,
     */
    @Override
    public void initData() {

        if (!DataControl.getInstance().isLoggedIn()) {
            Intent intent = new Intent(this, LoginOrRegistActivity.class);
            startActivity(intent);
            finish();
        } else {
            orderPrice = getIntent().getDoubleExtra("order_price", 0.00);
            hideSearchEdit();
            hideSearchIcon();
            hideCart();
            payPresenter = new OrderDetailsPresenter(this, null);
            orderLoader = new PayAddressPresenter(this);
            // Loading starts from the content layout's callback rather than directly in initData.
            getContentLayout().setCallback(new LoadingCallback() {
                @Override
                public void onLoading() {
                    // An installment payment goes straight to a pay request, and no address is
                    // loaded on this path.
                    if ("oceanpayment_installment".equals(getIntent().getStringExtra("payment"))) {
                        PayDoPayReqEntity mDoPayEntityReq = buildPayRequest();
                        mDoPayEntityReq.setPaymenttype("oceanpayment_installment");
                        payPresenter.payAndNotify(mDoPayEntityReq, "OrderSelectPayTypeActivity", OrderSelectPayTypeActivity.this);
                    } else {
                        Bundle bundle = getIntent().getExtras();
                        // Both flags only add analytics events, on submit and on the result
                        // callbacks.
                        fromNotification = bundle.getBoolean("alert_type_jump_to_pay_order");
                        fromGoButton = bundle.getBoolean("click_go_button_jump_to_pay_order");
                        Logger.log("mIsNotificationClickOrder:" + fromNotification + "  mIsGoButtonClickOrder:" + fromGoButton);
                        // The results come back through the view callbacks this activity
                        // implements.
                        orderLoader.loadPayAddress(bundle.getString("order"));
                        orderLoader.loadAddressList();
                    }
                }
            });
            // fillAddressViews relies on this presenter to turn the address's country into a name.
            countryRepository = new CountryPresenter(this);

        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_select_order);
    }

    @Override
    protected void initView() {
        setTitleRes(R.string.select_payment_method, true);
        layoutPaypal = (LinearLayout) findViewById(R.id.ll_paypal_pay);
        layoutOcean = (LinearLayout) findViewById(R.id.ll_ocean_pay);
        layoutBoleto = (LinearLayout) findViewById(R.id.ll_boleto_pay);
        layoutYandex = (LinearLayout) findViewById(R.id.ll_yangdex_pay);
        layoutWebMoney = (LinearLayout) findViewById(R.id.ll_web_money_pay);
        layoutQiwi = (LinearLayout) findViewById(R.id.ll_qiwi_pay);
        layoutSofort = (LinearLayout) findViewById(R.id.ll_sofort_pay);
        layoutBlueCart = (LinearLayout) findViewById(R.id.ll_blue_cart_pay);
        cbPaypal = (CheckBox) findViewById(R.id.cb_paypal);
        cbOcean = (CheckBox) findViewById(R.id.cb_ocean);
        cbBoleto = (CheckBox) findViewById(R.id.cb_boleto);
        cbWebMoney = (CheckBox) findViewById(R.id.cb_web_money);
        cbYandex = (CheckBox) findViewById(R.id.cb_yangdex);
        cbQiwi = (CheckBox) findViewById(R.id.cb_qiwi);
        cbSofort = (CheckBox) findViewById(R.id.cb_sofort);
        cbBlueCart = (CheckBox) findViewById(R.id.cb_blue_cart);
        editAddressLayout = (RelativeLayout) findViewById(R.id.rl_edit_address);
        nameView = (TextView) findViewById(R.id.tv_select_order_name);
        telView = (TextView) findViewById(R.id.tv_select_order_tel);
        addressView = (TextView) findViewById(R.id.tv_select_order_address);
        submitButton = (Button) findViewById(R.id.tv_select_order_submit);


    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        layoutPaypal.setOnClickListener(this);
        layoutOcean.setOnClickListener(this);
        layoutYandex.setOnClickListener(this);
        layoutBoleto.setOnClickListener(this);
        layoutWebMoney.setOnClickListener(this);
        layoutSofort.setOnClickListener(this);
        layoutBlueCart.setOnClickListener(this);
        layoutQiwi.setOnClickListener(this);
        editAddressLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        // Presenters are released and any loading dialog is dismissed before the superclass
        // teardown.
        if (payPresenter != null) {
            payPresenter.onDestroy();
        }
        if (orderLoader != null) {
            orderLoader.onDestroy();
        }
        hideLoading();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Codes 4 and 5 match the two launches in editAddress. Code 6 matches the Boleto and
            // Qiwi screens started from submitPayment.
            case 4:
                handleAddressResult(resultCode, data);
                break;
            case 5:
                handleAddressResult(resultCode, data);
                break;
            case 6:
                /**
                 * 支付页返回成功时关闭当前页
                 */
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
        }

    }

    /**
     * 处理地址编辑返回的数据
     */
    private void handleAddressResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                AddressEntity addressInfo = extras.getParcelable("address_info");
                if (addressInfo != null) {
                    // Only a returned, non-null address replaces the current one. Any other result
                    // leaves the views and addressId as they were.
                    selectedAddress = addressInfo;
                    fillAddressViews();

                    // addressId follows the edited address, so a later edit opens the manager on
                    // it.
                    addressId = selectedAddress.getId();
                }
            }
        }
    }

    private void fillAddressViews() {
        String cname = "";
        // The country field is parsed as an integer, so non-numeric text throws
        // NumberFormatException. An unknown country leaves cname empty.
        CountryEntity country = countryRepository.getCountry(1, Integer.valueOf(selectedAddress.getCountry()));
        if (country != null) {
            cname = country.getCname();
        }
        // Example: with cname empty, province "A", city "B" and street "C", the line reads " A B
        // C" with a leading space.
        addressView.setText(cname + " " + selectedAddress.getProvince() + " " + selectedAddress.getCity() + " " + selectedAddress.getStreet());
        telView.setText(selectedAddress.getTel());
        nameView.setText(selectedAddress.getFname() + " " + selectedAddress.getLname());
    }

    /**
     * 处理界面点击事件
     */
    @Override
    public void onClick(View v) {
        // Each payment row maps to the code that selectPaymentType switches on. Codes 3 and 4 are
        // not used here.
        switch (v.getId()) {
            case R.id.ll_blue_cart_pay:
                selectPaymentType(10);
                break;
            case R.id.ll_paypal_pay:
                selectPaymentType(1);
                break;
            case R.id.ll_ocean_pay:
                selectPaymentType(2);
                break;
            case R.id.ll_boleto_pay:
                selectPaymentType(5);
                break;
            case R.id.ll_qiwi_pay:
                selectPaymentType(8);
                break;
            case R.id.ll_sofort_pay:
                selectPaymentType(9);
                break;
            case R.id.ll_web_money_pay:
                selectPaymentType(7);
                break;
            case R.id.ll_yangdex_pay:
                selectPaymentType(6);
                break;
            case R.id.rl_edit_address:
                editAddress();
                break;
            case R.id.tv_select_order_submit:
                submitPayment();
                break;

        }
    }

    /**
     * 在这个方法里处理编辑地址事件
     */
    private void editAddress() {
        // Without a stored bill address a new one is added with result code 5. Otherwise the
        // manager opens on addressId with result code 4.
        if (hasNoBill) {
            AddNewAddressActivity.startAddFromOrderAlt(this, 5);
        } else {
            AddressManagerActivity.launchWithRefresh(this, addressId, true, 4);
        }
    }

    /**
     * 按选中的支付方式提交支付
     */
    private void submitPayment() {
        // The payagain event is sent on every press, even when no method is checked.
        trackEvent("basic_payorder_payagain");
        if (fromNotification) {
            trackEvent("alert_type_jump_to_pay_order");
        }
        if (fromGoButton) {
            trackEvent("click_go_button_jump_to_pay_order");
        }
        // Only the first checked box in this order acts. If none is checked, only the analytics
        // events are sent.
        if (cbPaypal.isChecked()) {
            showLoadingDialog();
            PayDoPayReqEntity mDoPayEntityReq = buildPayRequest();
            mDoPayEntityReq.setPaymenttype("paypal");
            payPresenter.payAndNotify(mDoPayEntityReq, "OrderSelectPayTypeActivity", this);
        } else if (cbOcean.isChecked()) {
            showLoadingDialog();
            PayDoPayReqEntity mDoPayEntityReq = buildPayRequest();
            mDoPayEntityReq.setPaymenttype("oceanpayment_credit");
            // Credit payment is the only one that sends a bill id, and only for an address with a
            // positive id. It also uses payPlaceWithCallback rather than payAndNotify.
            if (selectedAddress != null && selectedAddress.getId() > 0) {
                mDoPayEntityReq.setBillid(selectedAddress.getId() + "");
            }
            payPresenter.payPlaceWithCallback(mDoPayEntityReq, "OrderSelectPayTypeActivity", this);
        } else if (cbBoleto.isChecked()) {
            // Boleto and Qiwi open their own screen without a loading dialog. A RESULT_OK from
            // that screen closes this activity through request code 6.
            Intent intent = new Intent(this, BoletoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order", getOrderNumber());
            bundle.putInt("start_for_activity", 1);
            intent.putExtras(bundle);
            startActivityForResult(intent, 6);
        } else if (cbYandex.isChecked()) {
            showLoadingDialog();
            PayDoPayReqEntity mDoPayEntityReq = buildPayRequest();
            mDoPayEntityReq.setPaymenttype("oceanpayment_yandex");
            payPresenter.payAndNotify(mDoPayEntityReq, "OrderSelectPayTypeActivity", this);
        } else if (cbWebMoney.isChecked()) {
            showLoadingDialog();
            PayDoPayReqEntity mDoPayEntityReq = buildPayRequest();
            mDoPayEntityReq.setPaymenttype("oceanpayment_webmoney");
            payPresenter.payAndNotify(mDoPayEntityReq, "OrderSelectPayTypeActivity", this);
        } else if (cbQiwi.isChecked()) {
            Intent intent = new Intent(this, QiwiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order", getOrderNumber());
            bundle.putInt("start_for_activity", 1);
            intent.putExtras(bundle);
            startActivityForResult(intent, 6);
        } else if (cbSofort.isChecked()) {
            showLoadingDialog();
            PayDoPayReqEntity mDoPayEntityReq = buildPayRequest();
            mDoPayEntityReq.setPaymenttype("oceanpayment_sofort");
            payPresenter.payAndNotify(mDoPayEntityReq, "OrderSelectPayTypeActivity", this);
        } else if (cbBlueCart.isChecked()) {
            showLoadingDialog();
            PayDoPayReqEntity mDoPayEntityReq = buildPayRequest();
            mDoPayEntityReq.setPaymenttype("oceanpayment_cartebancaire");
            payPresenter.payAndNotify(mDoPayEntityReq, "OrderSelectPayTypeActivity", this);
        }
    }

    /**
     * 创建支付请求实体
     */
    private PayDoPayReqEntity buildPayRequest() {
        // Only the order number is filled in here; each caller sets the payment type and any bill
        // id.
        String order = getOrderNumber();
        PayDoPayReqEntity mDoPayEntityReq = new PayDoPayReqEntity();
        mDoPayEntityReq.setOrdernumber(order);
        return mDoPayEntityReq;
    }

    private String getOrderNumber() {
        // Read from the intent on every call, so it is null when the extra is absent.
        return getIntent().getStringExtra("order");
    }

    /**
     * 选择支付方式
     */
    private void selectPaymentType(int payment) {
        // All boxes are cleared and the edit-address row is hidden first, so at most one method
        // stays selected. An unknown code leaves none selected.
        cbPaypal.setChecked(false);
        cbOcean.setChecked(false);
        cbYandex.setChecked(false);
        cbBoleto.setChecked(false);
        cbWebMoney.setChecked(false);
        cbSofort.setChecked(false);
        cbQiwi.setChecked(false);
        cbBlueCart.setChecked(false);
        editAddressLayout.setVisibility(View.INVISIBLE);
        switch (payment) {
            case 1:
                cbPaypal.setChecked(true);
                break;
            case 2:
                cbOcean.setChecked(true);
                // The edit-address row appears only for credit payment, and only once an address
                // with a street is known.
                if (selectedAddress != null && selectedAddress.getStreet() != null) {
                    editAddressLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                cbBoleto.setChecked(true);
                break;
            case 6:
                cbYandex.setChecked(true);
                break;
            case 7:
                cbWebMoney.setChecked(true);
                break;
            case 8:
                cbQiwi.setChecked(true);
                break;
            case 9:
                cbSofort.setChecked(true);
                break;
            case 10:
                cbBlueCart.setChecked(true);
                break;
        }
    }

    /**
     * @param orderNum 订单号
     * @param status   状态
     */
    @Override
    public void showMessage(String orderNum, String status) {
        // Success path: the source flags add their own success events before the success screen
        // opens.
        if (fromNotification) {
            trackEvent("alert_type_jump_to_pay_order_success");
        }
        if (fromGoButton) {
            trackEvent("click_go_button_jump_to_pay_order_success");
        }
        hideLoading();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderNum);
        bundle.putString("status", status);
        openActivity(PaySuccessActivity.class, bundle);
        finish();
    }

    @Override
    public void showMessageWithTitle(String orderNo, String errorcode, String payment) {
        // On failure a reminder is scheduled and the order, error code and payment go to
        // PayFailActivity. Its retry button opens this screen again with the same order and
        // payment.
        ConfirmOrderActivity.scheduleOrderReminder(this, orderNo);
        hideLoading();
        Bundle bundle = new Bundle();
        bundle.putString("order", orderNo);
        bundle.putString("error_code", errorcode);
        bundle.putString("payment", payment);
        openActivity(PayFailActivity.class, bundle);
        finish();
    }

    @Override
    public void showError(String orderNum) {
        ConfirmOrderActivity.scheduleOrderReminder(this, orderNum);
        hideLoading();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderNum);
        // The order detail screen gets the symbol of the current currency from DataControl.
        bundle.putString("currency", DataControl.getInstance().getDataCollection().getCurrency().getCsymbol());
        openActivity(OrderDetailActivity.class, bundle);
        finish();
    }

    @Override
    public void showPayResult(PayDoPayRes result) {
        // A non-empty grand total replaces the intent price, and parseDouble throws on non-numeric
        // text. Otherwise the "order_price" extra, or 0.00, is sent.
        if (!TextUtils.isEmpty(result.getGrandtotalprice())) {
            orderPrice = Double.parseDouble(result.getGrandtotalprice());
        }
        BrowseActivity.startForPayment(this, getStringById(R.string.payUrlTitle), result.getPayUrl(), getOrderNumber(), "key_pay_type", orderPrice);
        finish();
    }

    /**
     * 显示得到的数据
     */
    @Override
    public void showSelectedAddress(AddressEntity data, String msg) {
        getContentLayout().setLayoutState(2);
        // The address is stored even when null, so a null result clears any earlier address.
        selectedAddress = data;
        if (data != null) {
            // "BR" hides Yandex and WebMoney, and any other code hides Boleto. These rows are only
            // ever hidden here, so an earlier call's hiding stays in place.
            if (data.getShortName().equals("BR")) {
                layoutYandex.setVisibility(View.GONE);
                layoutWebMoney.setVisibility(View.GONE);
            } else {
                layoutBoleto.setVisibility(View.GONE);
            }
            // Blue Cart is shown only for "FR" and hidden for every other code.
            if (data.getShortName().equals("FR")) {
                layoutBlueCart.setVisibility(View.VISIBLE);
            } else {
                layoutBlueCart.setVisibility(View.GONE);
            }
            fillAddressViews();
        }

        // Runs after selectedAddress is set, so a preselected credit payment can decide on the
        // edit-address row. Installment and cartebancaire values have no mapping here and select
        // nothing.
        String payment = getIntent().getStringExtra("payment");
        if (!TextUtils.isEmpty(payment)) {
            if (payment.equals("paypal")){
                selectPaymentType(1);
            }else if (payment.equals("oceanpayment_credit")) {
                selectPaymentType(2);
            } else if (payment.equals("oceanpayment_boleto")) {
                selectPaymentType(5);
            } else if (payment.equals("oceanpayment_yandex")) {
                selectPaymentType(6);
            } else if (payment.equals("oceanpayment_webmoney")) {
                selectPaymentType(7);
            } else if (payment.equals("oceanpayment_sofort")) {
                selectPaymentType(9);
            } else if (payment.equals("oceanpayment_qiwi")) {
                selectPaymentType(8);
            }
        }
    }

    @Override
    public void showSaveError(int errorCode, String errorMessage) {
        getContentLayout().setLayoutState(3);
    }

    @Override
    public void showSaveResult(boolean noBill, String msg, int id) {
        // Stored for editAddress to choose which address screen to open.
        hasNoBill = noBill;
    }

    @Override
    public void showDeleteError(int errorCode, String errorMessage) {

    }

    @Override
    public void showCountry(CountryEntity countryEntity) {

    }
}

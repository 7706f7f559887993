/*
 * Collects a phone number and area code and starts a payment in one of two modes, chosen by the
 * "start_for_activity" extra. In mode 0 the extras carry the order request and cart goods as JSON,
 * a price and prefilled contact fields, and paying sends the order request to payInstallment. In
 * any other mode the extras carry an existing order number, the price row is hidden, and paying
 * sends a doPay request. The presenter answers through showPayResult, which opens the returned
 * payment URL in BrowseActivity and closes this screen, or through showPayError.
 */
package com.cydavo.shop.pages;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.requestnew.ExtraParasReq;
import com.cydavo.shop.base.entity.requestnew.PayDoPayReqEntity;
import com.cydavo.shop.base.entity.requestnew.PayPlaceReqEntity;
import com.cydavo.shop.base.entity.responsenew.PayDoPayRes;
import com.cydavo.shop.contracts.PayResultView;
import com.cydavo.shop.order.presenter.InstallmentPayPresenter;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.widgets.CustomEditText;
import com.cydavo.ttutil.ToastUtil;

import java.util.List;

public class QiwiActivity extends BaseToolbarActivity implements PayResultView {
    private CustomEditText phoneEdit;
    private CustomEditText areaCodeEdit;

    private TextView payButton;
    private TextView priceText;
    private LinearLayout priceLayout;
    /**
     * Set only in mode 0, from the "json" extra, and sent by the pay button in that mode.
     */
    private PayPlaceReqEntity orderRequest;
    private InstallmentPayPresenter payPresenter;
    /**
     * Set only in mode 0, from the "products" extra, and passed along with the order request.
     */
    private List<CartGoodsEntity> cartGoods;

    //支付启动方式
    private int startMode;
    /**
     * Set only outside mode 0; while it is empty, showPayResult takes the order number from the
     * response instead.
     */
    private String orderNumber;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payPresenter != null)
            payPresenter.onDestroy();
    }

    @Override
    public void initData() {
        setTitle(R.string.payment);
        // readExtras writes into priceText, areaCodeEdit, phoneEdit and priceLayout, so those
        // views must already be found by initView.
        readExtras();
        payPresenter = new InstallmentPayPresenter(this, this);
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is read, and startMode keeps its default of 0.
        if (bundle != null) {
            //支付启动方式
            startMode = bundle.getInt("start_for_activity", 0);
            if (startMode == 0) {
                //订单对象
                String json = bundle.getString("json");
                // The anonymous TypeToken subclass keeps the generic type at runtime so Gson can
                // build the target class; the same pattern keeps the element type for the goods
                // list below.
                orderRequest = new Gson().fromJson(json, new TypeToken<PayPlaceReqEntity>() {
                }.getType());

                //商品对象列表
                json = bundle.getString("products");
                cartGoods = new Gson().fromJson(json, new TypeToken<List<CartGoodsEntity>>() {
                }.getType());

                //价格
                final double mCheckedPrice = bundle.getDouble("product_price");
                // Bundle.getDouble returns 0.0 when "product_price" is absent, so the formatted
                // price would show zero.
                priceText.setText(PriceFormatter.formatPriceWithSymbol(getContext(), mCheckedPrice));
                String areaCode = bundle.getString("area_code");
                areaCodeEdit.setText(areaCode);
                String phone = bundle.getString("phone");
                phoneEdit.setText(phone);
            }
            //订单详情页面，发起支付
            else {
                orderNumber = bundle.getString("order");
                // Outside mode 0 no price is known here, so the price row is hidden.
                priceLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_qiwi);
    }

    @Override
    protected void initView() {
        // State 2 is set at once because this screen makes no request before the user acts.
        getContentLayout().setLayoutState(2);
        phoneEdit = (CustomEditText) findViewById(R.id.et_number);
        areaCodeEdit = (CustomEditText) findViewById(R.id.tv_phone_country);
        areaCodeEdit.setPassWord(false);
        phoneEdit.setPassWord(false);
        payButton = (TextView) findViewById(R.id.tv_pay);
        priceText = (TextView) findViewById(R.id.tv_price);
        priceLayout = (LinearLayout) findViewById(R.id.ll_shoppingcart_view_price);
    }

    @Override
    protected void initListener() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString();
                String area = areaCodeEdit.getText().toString();
                // Phone is checked before area code, so only the first missing field is reported.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(R.string.confirm_order_sms_enter);
                } else if (TextUtils.isEmpty(area)) {
                    ToastUtil.show(R.string.enter_area);
                } else {
                    //下单支付
                    if (startMode == 0) {
                        ExtraParasReq paras = new ExtraParasReq();
                        paras.setPay_userName(phone);
                        // The area code is sent with a leading plus, e.g. input "7" becomes "+7".
                        paras.setPay_countryCode("+" + area);
                        // Here the contact data goes in as a JSON string, while the doPay path
                        // below sets the object itself.
                        orderRequest.setExtraParas(new Gson().toJson(paras));

                        // Only this path shows a loading dialog before the request.
                        showLoadingDialog();
                        payPresenter.payInstallment(orderRequest, getTag(), cartGoods);
                    }

                    //订单详情发起支付
                    else {
                        ExtraParasReq paras = new ExtraParasReq();
                        paras.setPay_userName(phone);
                        paras.setPay_countryCode("+" + area);

                        PayDoPayReqEntity payDoPayReqEntity = new PayDoPayReqEntity();
                        payDoPayReqEntity.setExtraParas(paras);
                        payDoPayReqEntity.setPaymenttype("oceanpayment_qiwi");
                        payDoPayReqEntity.setOrdernumber(orderNumber);
                        payPresenter.doPay(payDoPayReqEntity, getTag());
                    }
                }
            }
        });
    }

    @Override
    public void showPayResult(PayDoPayRes res, String grandTotalPrice) {
        setResult(RESULT_OK);
        trackEvent("basic_payorder_qiwi_pay");
        // The existing order number is used when present, otherwise the one from the response. An
        // empty total becomes 0; for example, "12.50" is passed as 12.5.
        BrowseActivity.startForPayment(this, getStringById(R.string.payUrlTitle), res.getPayUrl(), TextUtils.isEmpty(orderNumber) ? res.getOrderNumber() : orderNumber, "key_pay_type", Double.parseDouble(TextUtils.isEmpty(grandTotalPrice) ? "0" : grandTotalPrice));
        hideLoading();
        // setResult runs before finish, so the caller receives RESULT_OK.
        finish();
    }

    @Override
    public void showPayError(int re, String msg) {
        // The loading dialog is hidden before the error message is shown.
        hideLoading();
        ToastUtil.show(msg);
    }
}

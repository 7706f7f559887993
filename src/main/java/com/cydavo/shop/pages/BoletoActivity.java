/*
 * Collects a payer's name, email and tax number for a boleto payment and sends them through
 * InstallmentPayPresenter. The launching intent picks one of two modes: mode 0 carries a
 * place-order request and the cart goods as JSON plus a display total, and any other mode carries
 * an existing order number and hides the price row. The pay button validates the form and calls
 * payInstallment or doPay, depending on the mode. The presenter reports back through
 * showPayResult, which opens the payment page in BrowseActivity and closes this screen, or through
 * showPayError, which shows the message.
 */
package com.cydavo.shop.pages;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.cydavo.shop.order.presenter.InstallmentPayPresenter;
import com.cydavo.shop.contracts.PayResultView;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.ToastUtil;

import java.util.List;

public class BoletoActivity extends BaseToolbarActivity implements PayResultView {
    private EditText cpfEdit;
    private EditText emailEdit;
    private EditText usernameEdit;
    private TextView payButton;
    private LinearLayout priceLayout;
    private TextView priceView;

    /**
     * placeRequest and cartGoods are set only when startMode is 0, from JSON extras; in order mode
     * both stay null and orderNumber is used instead.
     */
    private PayPlaceReqEntity placeRequest;
    private List<CartGoodsEntity> cartGoods;

    /**
     * 0, also the default when the extra is missing, means a new order is placed from the cart;
     * any other value means an existing order is paid.
     */
    private int startMode;
    private String orderNumber;
    private InstallmentPayPresenter presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void initData() {
        setTitle(R.string.payment);
        // loadArguments writes to priceView, priceLayout and cpfEdit, so it depends on initView
        // having assigned them first; the presenter is created only after the arguments are read.
        loadArguments();
        presenter = new InstallmentPayPresenter(this, this);
    }

    private void loadArguments() {
        // With no extras at all, startMode stays 0 and placeRequest stays null, so the tax number
        // is not prefilled.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            startMode = bundle.getInt("start_for_activity", 0);
            if (startMode == 0) {
                String sReq = bundle.getString("json");
                Gson gson = new Gson();
                placeRequest = gson.fromJson(sReq, new TypeToken<PayPlaceReqEntity>() {
                }.getType());
                String sGoods = bundle.getString("products");
                cartGoods = gson.fromJson(sGoods, new TypeToken<List<CartGoodsEntity>>() {
                }.getType());
                // The total is only displayed here; it is not added to the payment request.
                double fTotalPrice = bundle.getDouble("product_price");
                priceView.setText(PriceFormatter.formatPriceWithSymbol(getContext(), fTotalPrice));
            } else {
                orderNumber = bundle.getString("order");
                priceLayout.setVisibility(View.GONE);
            }
        }
        // Prefill order: the shipping address VAT number first, then the logged-in user's tax
        // number; if both are empty the field is left untouched.
        if (placeRequest != null) {
            String num = placeRequest.getShippingAddres().getVatnumber();
            if (TextUtils.isEmpty(num)) {
                num = DataControl.getInstance().getUser().getTaxNum();
            }

            if (!TextUtils.isEmpty(num)) {
                cpfEdit.setText(num);
            }

        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_boleto);
    }

    @Override
    protected void initView() {
        getContentLayout().setLayoutState(2);
        cpfEdit = findViewById(R.id.et_cpf);
        emailEdit = findViewById(R.id.et_email);
        usernameEdit = findViewById(R.id.et_username);
        // The length caps (50 characters for email, 20 for the tax number) act while typing,
        // before the click checks run.
        emailEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        cpfEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        payButton = findViewById(R.id.tv_pay);
        priceView = findViewById(R.id.tv_price);
        priceLayout = findViewById(R.id.ll_shoppingcart_view_price);
    }

    @Override
    protected void initListener() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cpf = cpfEdit.getText().toString();
                String userName = usernameEdit.getText().toString();
                String email = emailEdit.getText().toString();
                // Checks run in order and stop at the first failure: name, email present, email
                // format, then tax number present and valid. For example, a filled name and a
                // valid email with an empty tax field end in the input_cpf toast.
                if (TextUtils.isEmpty(userName)) {
                    ToastUtil.show(R.string.input_username);
                } else if (TextUtils.isEmpty(email)) {
                    ToastUtil.show(R.string.input_email);
                } else if (!UrlUtils.isEmailValid(email)) {
                    ToastUtil.show(R.string.check_email_failed);
                } else if (!TextUtils.isEmpty(cpf) && UrlUtils.isTaxIdValid(cpf)) {
                    if (startMode == 0) {
                        ExtraParasReq req = new ExtraParasReq();
                        req.setPay_cpf(cpf);
                        req.setPay_email(email);
                        req.setPay_userName(userName);
                        // In place mode the extras go in as a JSON string, while the order branch
                        // below hands the ExtraParasReq object itself to PayDoPayReqEntity.
                        placeRequest.setExtraParas(new Gson().toJson(req));
                        showLoading();
                        presenter.payInstallment(placeRequest, getTag(), cartGoods);
                    } else {
                        ExtraParasReq req = new ExtraParasReq();
                        req.setPay_cpf(cpf);
                        req.setPay_email(email);
                        req.setPay_userName(userName);

                        PayDoPayReqEntity mDoPayEntityReq = new PayDoPayReqEntity();
                        mDoPayEntityReq.setExtraParas(req);
                        mDoPayEntityReq.setPaymenttype("oceanpayment_boleto");
                        mDoPayEntityReq.setOrdernumber(orderNumber);
                        presenter.doPay(mDoPayEntityReq, getTag());
                    }
                } else {
                    ToastUtil.show(R.string.input_cpf);
                }
            }
        });
    }

    @Override
    public void showPayResult(PayDoPayRes payResult, String grandTotalPrice) {
        // RESULT_OK is set before finish so the caller learns that a payment page was opened.
        setResult(RESULT_OK);
        // In order mode the known order number wins; otherwise the number returned by placing the
        // order is used. An empty total becomes 0, so grandTotalPrice "" gives 0.0.
        BrowseActivity.startForPayment(this, getStringById(R.string.payUrlTitle), payResult.getPayUrl(), TextUtils.isEmpty(orderNumber) ? payResult.getOrderNumber() : orderNumber, "key_pay_type", Double.parseDouble(TextUtils.isEmpty(grandTotalPrice) ? "0" : grandTotalPrice));
        hideLoading();
        finish();
    }

    @Override
    public void showPayError(int code, String msg) {
        // The form keeps its values, so the user can correct them and tap pay again.
        hideLoading();
        ToastUtil.show(msg);
    }
}

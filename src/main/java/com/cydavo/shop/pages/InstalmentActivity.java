/*
 * Payment screen that splits an order into instalments. parseBundle reads the order amounts, the
 * maximum instalment count, a per-instalment limit and a pipe-separated interest-rate string from
 * the extras, then builds and trims the list of instalment options. The adapter shows those
 * options and reports each selection, after which showEmpty redraws the price summary with that
 * option's interest. Pay checks the tax-id field, puts CPF, optional CNPJ and the chosen count
 * into the request's extra params, and hands everything to the presenter. Its callbacks either
 * open the payment page and finish, or show the error.
 */
package com.cydavo.shop.pages;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.requestnew.ExtraParasReq;
import com.cydavo.shop.base.entity.requestnew.PayPlaceReqEntity;
import com.cydavo.shop.base.entity.responsenew.InstallmentEntity;
import com.cydavo.shop.base.entity.responsenew.PayDoPayRes;
import com.cydavo.shop.contracts.PayResultView;
import com.cydavo.shop.order.presenter.InstallmentPayPresenter;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.goods.adapter.InstallmentAdapter;
import com.cydavo.shop.utils.UrlUtils;
import com.cydavo.shop.utils.PriceFormatter;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.NumberUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InstalmentActivity extends BaseToolbarActivity implements PayResultView {
    private RecyclerView instalmentList;
    private EditText cpfEdit;
    private EditText cnpjEdit;
    private TextView payView;
    private TextView priceView;

    private TextView subtotalView;
    private TextView shippingView;
    private TextView couponsView;
    private TextView pointsPriceView;
    private TextView grandTotalView;
    private TextView pointsCountView;

    /**
     * Divides orderTotal to cap how many instalments the order may offer.
     */
    private float instalmentLimit;
    private int maxInstalment;
    /**
     * Options in ascending count order; selectedIndex indexes into it.
     */
    private List<InstallmentEntity> installments = new ArrayList<>();
    private PayPlaceReqEntity payPlaceReq;
    private InstallmentPayPresenter presenter;
    private List<CartGoodsEntity> cartGoods;
    private double productPrice;
    private double shippingPrice;
    private double couponsPrice;
    private double pointsPrice;
    /**
     * Sum of product, coupons, points and shipping as received.
     */
    private double orderTotal;
    private int points;
    /**
     * Amount shown in priceView; starts as orderTotal and is then set from the adapter's
     * selection.
     */
    private double currentPrice;

    private int selectedIndex = 0;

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
        // Must run before showEmpty and the adapter, which read the totals and list it fills; it
        // also writes to cpfEdit, so the views must already be bound.
        parseBundle();
        presenter = new InstallmentPayPresenter(this, this);
        showEmpty();
        setupInstalmentList();

    }

    private void setupInstalmentList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        instalmentList.setHasFixedSize(false);
        instalmentList.setLayoutManager(layoutManager);
        instalmentList.setNestedScrollingEnabled(false);
        // The adapter gets the options list and orderTotal.
        InstallmentAdapter adapter = new InstallmentAdapter(this, installments, orderTotal);
        instalmentList.setAdapter(adapter);
        adapter.setInstallmentSelectListener(new InstallmentAdapter.InstallmentSelectListener() {

            @Override
            public void onInstallmentSelected(int position, double mPrice) {
                // Stores the chosen index and price, then redraws the summary so the grand total
                // uses that option's rate.
                selectedIndex = position;
                currentPrice = mPrice;
                showEmpty();
            }

        });
    }

    private void showEmpty() {
        subtotalView.setText(PriceFormatter.formatPriceWithSymbol(getContext(), productPrice));
        shippingView.setText(PriceFormatter.formatPriceWithSymbol(getContext(), shippingPrice));
        // orderTotal adds these values as received, but the display always shows them as a minus
        // amount through Math.abs; -5 and 5 both show as minus 5.
        couponsView.setText("-" + PriceFormatter.formatPriceWithSymbol(getContext(), Math.abs(couponsPrice)));
        pointsPriceView.setText("-" + PriceFormatter.formatPriceWithSymbol(getContext(), Math.abs(pointsPrice)));
        // With no options, no interest is applied.
        Float interestRate = 0f;
        if (!CollectionUtils.isEmpty(installments)) {
            interestRate = installments.get(selectedIndex).getInterestRate();
        }
        // Example: total 200 and rate 2.5 give 200 * 1.025 = 205.0, then rounded to two decimals.
        double grandTotalPrice = orderTotal * (1 + interestRate / 100);
        grandTotalPrice = PriceFormatter.roundToTwoDecimals(grandTotalPrice);
        grandTotalView.setText(PriceFormatter.formatPriceWithSymbol(getContext(), grandTotalPrice));
        priceView.setText(PriceFormatter.formatPriceWithSymbol(getContext(), currentPrice));

        pointsCountView.setText(String.format(getStringById(com.cydavo.shop.R.string.cydavo_Points), "" + points));
    }

    private void parseBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String maxInstalmentStr = bundle.getString("max_instalment");
            if (!TextUtils.isEmpty(maxInstalmentStr)) {
                maxInstalment = NumberUtils.toInt(maxInstalmentStr);
            }

            String instalmentLimitStr = bundle.getString("instalment_limit");
            if (!TextUtils.isEmpty(instalmentLimitStr)) {
                instalmentLimit = NumberUtils.parseFloat(instalmentLimitStr);
            }

            String interestRates = bundle.getString("interest_rate");

            // Rates are parsed only for a positive maximum; otherwise installments stays the empty
            // list it was initialised with.
            if (maxInstalment > 0) {
                installments = new ArrayList<>();

                //获取数组
                if (!TextUtils.isEmpty(interestRates)) {
                    //使用|多个分割
                    String[] rates = interestRates.split("\\|");
                    if (rates.length > 0) {
                        // Index 0 is skipped, so entry i becomes an option with count i and sits
                        // at list index i - 1. Example "0|0|1.5|2" with a maximum of 3 gives
                        // counts 1, 2 and 3 with rates 0, 1.5 and 2.
                        for (int i = 1; i < rates.length; i++) {
                            if (i > maxInstalment) {//大于最大期数停止
                                break;
                            }
                            InstallmentEntity installmentEntity = new InstallmentEntity();
                            installmentEntity.setInstallmentNum(i);
                            float rate = NumberUtils.parseFloat(rates[i]);
                            installmentEntity.setInterestRate(rate);
                            installments.add(installmentEntity);
                        }
                    }
                }

            }

            String jsonStr = bundle.getString("json");
            // Gson returns null for a missing json extra, which the payPlaceReq check below allows
            // for.
            payPlaceReq = (PayPlaceReqEntity) new Gson().fromJson(jsonStr, new TypeToken<PayPlaceReqEntity>() {
            }.getType());

            String cartGoodsJson = bundle.getString("products");
            cartGoods = (List<CartGoodsEntity>) new Gson().fromJson(cartGoodsJson, new TypeToken<List<CartGoodsEntity>>() {
            }.getType());

            productPrice = bundle.getDouble("product_price");
            shippingPrice = bundle.getDouble("shipping_price");
            couponsPrice = bundle.getDouble("coupons_price");
            pointsPrice = bundle.getDouble("points_price");
            points = bundle.getInt("points");

            orderTotal = productPrice + couponsPrice + pointsPrice + shippingPrice;

            // Until an option is picked, the shown price equals the plain total.
            currentPrice = orderTotal;

            // Number of instalments the total supports. Example: 250 / 100 = 2.5 truncates to 2; a
            // total below the limit gives 0, raised to 1. A limit of 0 yields infinity, which
            // casts to Integer.MAX_VALUE, so nothing is trimmed.
            int dSize = (int) (orderTotal / instalmentLimit);
            if (dSize == 0) {
                dSize = 1;
            }

            if (dSize < maxInstalment) {
                //移除大于该订单可以期数
                for (int i = maxInstalment; i > dSize; i--) {
                    if (i <= installments.size()) {
                        installments.remove(i - 1);
                    }
                }
            }

            //移除7，8，11期数据
            Iterator<InstallmentEntity> it = installments.iterator();
                // Iterator.remove deletes during the walk without a
                // ConcurrentModificationException. This runs after the trim above, because the
                // trim relies on count i sitting at index i - 1.
                while (it.hasNext()) {
                    InstallmentEntity installmentEntity = it.next();
                    int installmentNum = installmentEntity.getInstallmentNum();
                    if (installmentNum == 7 || installmentNum == 8 || installmentNum == 11) {
                        it.remove();
                    }
                }

            // Prefills the tax-id field from the shipping address, or else from the user's stored
            // tax number.
            if (payPlaceReq != null) {
                String vatNumber = payPlaceReq.getShippingAddres().getVatnumber();
                if (TextUtils.isEmpty(vatNumber)) {
                    vatNumber = DataControl.getInstance().getUser().getTaxNum();
                }
                if (!TextUtils.isEmpty(vatNumber)) {
                    cpfEdit.setText(vatNumber);
                }
            }

        }
    }

    @Override
    public void initLayout() {
        //set default input mode as adjustPan
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_instalment);
    }

    @Override
    protected void initView() {
        getContentLayout().setLayoutState(2);
        pointsCountView = (TextView) findViewById(R.id.tv_cydavo_points_count);
        instalmentList = (RecyclerView) findViewById(R.id.rv_instalment);
        cpfEdit = (EditText) findViewById(R.id.et_cpf);
        cnpjEdit = (EditText) findViewById(R.id.et_cnp);
        payView = (TextView) findViewById(R.id.tv_pay);
        priceView = (TextView) findViewById(R.id.tv_price);

        subtotalView = (TextView) findViewById(R.id.tv_order_subtotal_price);
        shippingView = (TextView) findViewById(R.id.tv_shipping_cost);
        couponsView = (TextView) findViewById(R.id.tv_coupons_price);
        pointsPriceView = (TextView) findViewById(R.id.tv_cydavo_points_price);
        grandTotalView = (TextView) findViewById(R.id.tv_grand_total_price);

        // Caps typing at 20 characters; the CNPJ field has no such filter and relies only on its
        // watcher below.
        cpfEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    @Override
    protected void initListener() {

        cpfEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String edit = s.toString();
                // Setting the trimmed text fires this watcher again, but the text is then exactly
                // 20 characters, so it stops. The cursor moves to the end.
                if (edit.length() > 20) {
                    edit = edit.substring(0, 20);
                    cpfEdit.setText(edit);
                    cpfEdit.setSelection(edit.length());
                }
            }
        });
        cnpjEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String edit = s.toString();
                // Same 20-character trim as the CPF watcher; this watcher is the only length limit
                // on this field.
                if (edit.length() > 20) {
                    edit = edit.substring(0, 20);
                    cnpjEdit.setText(edit);
                    cnpjEdit.setSelection(edit.length());
                }
            }
        });

        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String cpfStr = cpfEdit.getText().toString();
                ExtraParasReq extraParasReq = new ExtraParasReq();
                // Proceeds only with a non-empty tax id that passes UrlUtils.isTaxIdValid; CNPJ is
                // optional.
                if (!TextUtils.isEmpty(cpfStr) && UrlUtils.isTaxIdValid(cpfStr)) {
                    extraParasReq.setPay_cpf(cpfStr);
                    String cnpStr = cnpjEdit.getText().toString();
                    if (!TextUtils.isEmpty(cnpStr)) {
                        extraParasReq.setPay_cnpj(cnpStr);
                    }

                    // With no options, the tap does nothing and sends no request.
                    if (CollectionUtils.isEmpty(installments)) {
                        return;
                    }
                    // Sends the instalment count, not the list index. Example: options 1, 2, 3
                    // with selectedIndex 1 send "2".
                    extraParasReq.setPay_installments(String.valueOf(installments.get(selectedIndex).getInstallmentNum()));
                    payPlaceReq.setExtraParas(new Gson().toJson(extraParasReq));
                    // The dialog is closed by hideLoading in either presenter callback.
                    showLoadingDialog();
                    presenter.payInstallment(payPlaceReq, getTag(), cartGoods);
                } else {
                    ToastUtil.show(com.cydavo.shop.R.string.input_cpf);
                }

            }
        });

    }

    @Override
    public void showPayResult(PayDoPayRes payDoPayResEntity, String mTotalPrice) {
        // RESULT_OK is set before the payment page opens and this screen finishes.
        setResult(RESULT_OK);
        trackEvent("basic_payorder_installment_pay");
        // An empty total string is passed on as 0.
        BrowseActivity.startForPayment(InstalmentActivity.this, getStringById(R.string.payUrlTitle)
                , payDoPayResEntity.getPayUrl(), payDoPayResEntity.getOrderNumber(), "key_pay_type", Double.parseDouble(TextUtils.isEmpty(mTotalPrice) ? "0" : mTotalPrice));

        hideLoading();

        finish();
    }

    @Override
    public void showPayError(int errorCode, String errorMsg) {
        hideLoading();
        ToastUtil.show(errorMsg);
    }
}

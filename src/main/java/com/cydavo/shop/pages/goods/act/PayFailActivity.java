/*
 * Shows a failed payment for an order, using the "order", "error_code" and "payment" extras. The
 * error line appears only when a code was passed. The hardware back key and the toolbar's
 * navigation button both go to the home tab. Try-again reopens OrderSelectPayTypeActivity with the
 * same order and payment, and waive opens OrderListActivity on tab 0. Every exit finishes this
 * activity.
 */
package com.cydavo.shop.pages.goods.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.activity.DrawerActivity;
import com.cydavo.shop.pages.home.HomeTabActivity;

public class PayFailActivity extends BaseToolbarActivity {

    private TextView codeView;
    private TextView orderNumView;
    /**
     * The empty defaults hold only when there are no extras at all; a bundle without a key yields
     * null instead.
     */
    private String orderNumber = "";
    private String errorCode;
    private String payment = "";
    private static final String TAG = PayFailActivity.class.getSimpleName();

    /**
     * 读数据
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderNumber = bundle.getString("order");
            errorCode = bundle.getString("error_code");
            payment = bundle.getString("payment");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    private void setupKeyListener() {
        // Hardware back goes to the home tab instead of the previous screen.
        setOnKeyClickListener(new DrawerActivity.KeyClickListener() {
            @Override
            public void onBackPressed() {
                openActivity(HomeTabActivity.class, null);
                finish();
            }

            @Override
            public void onMenuPressed() {

            }
        });
    }

    @Override
    public void initData() {
        // This uses codeView and orderNumView, so initView must have run first.
        getContentLayout().setLayoutState(2);
        readIntentExtras();
        // With no code passed, the error line is hidden rather than shown blank.
        if (TextUtils.isEmpty(errorCode)) {
            codeView.setVisibility(View.GONE);
        } else {
            codeView.setVisibility(View.VISIBLE);
            codeView.setText(getStringById(R.string.pay_fail_error) + " " + errorCode);
        }
        orderNumView.setText(getStringById(R.string.pay_fail_detail) + " " + orderNumber);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_payfail);
    }

    @Override
    protected void initView() {
        setTitle(getStringById(R.string.pay_fail));
        codeView = (TextView) findViewById(R.id.tv_code);
        orderNumView = (TextView) findViewById(R.id.tv_order_num);
    }

    @Override
    protected void initListener() {
        setupKeyListener();
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(HomeTabActivity.class, null);
                finish();
            }
        });
        //重新支付按钮,跳转到支付方式页面
        findViewById(R.id.btn_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry passes the same order and payment, so the selection screen preselects that
                // method.
                Intent intent = new Intent(getContext(), OrderSelectPayTypeActivity.class);
                intent.putExtra("order", orderNumber);
                intent.putExtra("payment", payment);
                startActivity(intent);
                finish();
            }
        });
        //放弃支付,跳转到订单列表页
        findViewById(R.id.btn_waive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Type 0 opens the first order tab, or the last one under right-to-left layout.
                bundle.putInt("orderType", 0);
                openActivity(OrderListActivity.class, bundle);
                finish();
            }
        });
    }

}

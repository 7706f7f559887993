/*
 * Shows a reminder message taken from the launching intent, with a close button and a go button;
 * either one finishes the activity. Go opens the order detail when flag is 3 and the flash goods
 * page otherwise, logging a tracking event in each case. The intent extras are read on every
 * onResume, so a new intent stored by onNewIntent replaces the message, flag and order id.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.utils.AppUtils;

public class ReminderDialogActivity extends Activity implements View.OnClickListener{

    private TextView tvMessage;
    /**
     * Defaults to 1 when the extra is missing; only the value 3 selects the order path.
     */
    private int flag;
    private String orderId;

    public void refreshMessage(){
        readIntentData();
    }

    private void readIntentData(){
        Intent intent = getIntent();
        if(intent!=null){
            String message = intent.getStringExtra("message");
            flag = intent.getIntExtra("flag",1);
            orderId = intent.getStringExtra("orderId");
            tvMessage.setText(message);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets the onResume that follows read the new extras through
        // getIntent.
        setIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading here instead of in onCreate keeps the view in step with any intent delivered
        // through onNewIntent.
        refreshMessage();
    }

    public void initLayout() {
        setContentView(R.layout.activity_remind_dialog);
    }

    protected void initViews() {
        tvMessage = (TextView) findViewById(R.id.tv_message);
        ImageView ivArrow = (ImageView) findViewById(R.id.iv_device);
    }

    protected void initListeners() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_go).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_go navigates; the close button and any other id just fall through to finish.
        switch (v.getId()) {
            case R.id.btn_go:
                jumpToTarget();
                break;
        }
        finish();
    }

    private void jumpToTarget(){
        Intent intent = new Intent();
        if(flag==3){
            intent.putExtra("orderId",orderId);
            // Passes the order id together with a marker extra to the order detail screen.
            intent.putExtra("click_reminder_go_for_order_pay",true);
            intent.setClass(this, OrderDetailActivity.class);
            AppUtils.trackEvent(this,"click_reminder_go_for_order_pay");
        }else{
            intent.setClass(this, FlashGoodsActivity.class);
            AppUtils.trackEvent(this,"click_reminder_go_flash_deals");
        }
        startActivity(intent);
    }
}

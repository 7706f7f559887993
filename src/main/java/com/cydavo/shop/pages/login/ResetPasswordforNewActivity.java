/*
 * Shows a reset-password notice for the email passed through start() and sends the reset email as
 * soon as the presenter is set up. ResetPwdPresenter answers through showEmptyResult or
 * showEmptyError, and a success locks the resend button behind a 60-second countdown. Sends are
 * throttled to one per 5 seconds through lastSendTime. firstSend decides whether a result updates
 * the content layout state or hides the loading indicator left by a resend click.
 */
package com.cydavo.shop.pages.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.account2.ResetPwdPresenter;
import com.cydavo.shop.contracts.EmptyResultView2;
import com.cydavo.ttutil.NumberUtils;
import com.cydavo.ttutil.ToastUtil;

/**
 * 重置密码
 */

public class ResetPasswordforNewActivity extends BaseToolbarActivity implements EmptyResultView2 {

    private static final String TAG = ResetPasswordforNewActivity.class.getSimpleName();

    private TextView noticeText;
    private Button resendButton;
    private String email;
    /**
     * Time of the last accepted send; starting at 0 lets the first send pass the 5-second check.
     */
    private long lastSendTime = 0;
    /**
     * Stays true until the first successful send.
     */
    private boolean firstSend = true;
    private long countDownMillis = 60 * 1000;

    private ResetPwdPresenter resetPresenter;
    private ResendCountDownTimer countDownTimer;

    public static void start(Context context, String email) {
        Intent intent = new Intent(context, ResetPasswordforNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_resetpassword_fornew);
    }

    @Override
    public void initPresenter() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                email = bundle.getString("email", "");
                if (!TextUtils.isEmpty(email)) {
                    // The email is HTML-escaped before it is wrapped in a colored font tag, so
                    // characters such as < in it show as text when Html.fromHtml renders the
                    // notice; noticeText must already be set by initView.
                    String tempEmail = "<font color=\"#0295e8\">" + TextUtils.htmlEncode(email) + "</font>";
                    String test = String.format(getResources().getString(R.string.reset_passwrod_notice), tempEmail);
                    noticeText.setText(Html.fromHtml(test));
                    // Nothing is sent and the notice stays unset when no email was passed.
                    sendResetEmail();
                }
            }
        }
    }

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.reset_pwd_title));
        hideSearchIcon();
        hideCart();
        noticeText = (TextView) findViewById(R.id.tv_reset_notice);
        resendButton = (Button) findViewById(R.id.btn_resend_email);
    }

    @Override
    protected void initListener() {
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // sendResetEmail changes lastSendTime only when it actually sends, so an unchanged
                // value means a throttled click or invalid email and the indicator is hidden at
                // once; otherwise a presenter callback hides it.
                long previousSendTime = lastSendTime;
                sendResetEmail();
                if (lastSendTime == previousSendTime) {
                    hideLoading();
                }
            }
        });
    }

    // 5秒内不重复发送
    private void sendResetEmail() {
        long curTime = System.currentTimeMillis();
        // For example, a click 3000 ms after a send fails this check and is silently ignored,
        // while a click at 5000 ms or later proceeds.
        if (curTime - lastSendTime >= 5000) {
            if (!TextUtils.isEmpty(email) && NumberUtils.isEmail(email)) {
                lastSendTime = curTime;
                if (resetPresenter == null) {
                    resetPresenter = new ResetPwdPresenter(this);
                }
                resetPresenter.sendResetEmail(email);
            } else {
                ToastUtil.show(getStringById(R.string.email_more_illegal));
            }
        }
    }

    @Override
    public String getRequestTag() {
        return TAG;
    }

    @Override
    public void showEmptyResult(EmptyEntity data) {
        // Both branches start the countdown; the first result sets the page state, and later ones
        // hide the indicator shown by the resend click.
        if (firstSend) {
            firstSend = false;
            startCountDown();
            ToastUtil.show(getStringById(R.string.forgot_pwd_email));
            getContentLayout().setLayoutState(2);
        } else {
            startCountDown();
            hideLoading();
            ToastUtil.show(getStringById(R.string.activate_mail_re_send_success));
        }
    }

    @Override
    public void showEmptyError(int re, String msg) {
        if (firstSend) {
            showErrorMessage(re, msg, -9999);
            getContentLayout().setLayoutState(2);
        } else {
            showErrorMessage(re, msg, -9999);
            hideLoading();
        }
    }

    private class ResendCountDownTimer extends CountDownTimer {

        private ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, e.g. 59999 ms displays 59.
            resendButton.setText(String.valueOf(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            try {
                // Skips the button update when the activity is already destroyed.
                if (!isDestroyed()) {
                    resendButton.setBackgroundResource(R.drawable.shape_circle_corner_orange);
                    resendButton.setText(getStringById(R.string.resend_email));
                    resendButton.setEnabled(true);
                }
            } catch (Exception e) {
            }
        }

    }

    private void startCountDown() {
        resendButton.setEnabled(false);
        resendButton.setBackgroundResource(R.drawable.shape_circle_corner_gray);
        // Each success creates a new timer with a one-second tick; only the latest one is kept for
        // cancellation in onDestroy.
        countDownTimer = new ResendCountDownTimer(countDownMillis, 1000);
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resetPresenter != null) {
            resetPresenter.detach();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}

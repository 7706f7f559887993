/*
 * Shows the email-activation screen and lets the user ask for a re-send, limited by a 60-second
 * countdown. Every request goes through UserCenterPresenter.refreshUser, and its outcome arrives
 * in showStatusError as a result code. While waitingActivation is true, the codes drive the page
 * layout for the first load and its retries. After the first code 2 the flag is cleared and later
 * results go to handleActivationResult. Code 1 closes the screen in both phases.
 */
package com.cydavo.shop.pages.user;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.presenter2.UserCenterPresenter;
import com.cydavo.shop.contracts.OrderStatusView;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.ttutil.ToastUtil;

/**
 * @name：ActivateEmailActivity
 * @describe：激活邮箱
 */

public class ActivateEmailActivity extends BaseToolbarActivity implements View.OnClickListener, OrderStatusView {

    private Button resendButton;
    private TextView contentText;
    private UserCenterPresenter presenter;
    private ResendCountDownTimer countDownTimer;
    /**
     * Length of the countdown; ticks arrive every 1000 ms.
     */
    private long countDownMillis = 60 * 1000;//60s 倒计时

    // cleared once the first re-send succeeds
    private boolean waitingActivation = true;
    private Handler handler = new Handler();

    /**
     * Cancelling the timer stops onTick and onFinish from touching the button after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        // This first refreshUser call is the initial load, whose result is handled by the
        // waitingActivation branch of showStatusError.
        presenter = new UserCenterPresenter(this, this);
        presenter.refreshUser();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_activate_mail);
    }

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.activate_mail));
        hideSearchIcon();
        hideCart();
        resendButton = (Button) findViewById(R.id.btn_activate_re_send);
        contentText = (TextView) findViewById(R.id.tv_activate_content);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_activate_go_shop).setOnClickListener(this);
        resendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activate_re_send:
                // The resend button makes the same presenter call as the initial load;
                // handleActivationResult hides the dialog shown here.
                showLoadingDialog();
                presenter.refreshUser();
                break;
            case R.id.btn_activate_go_shop:
                openActivity(HomeTabActivity.class, null);
                break;
        }
    }

    /**
     * Disables the button and turns it grey until ResendCountDownTimer.onFinish restores it. A new
     * timer replaces the field on each call.
     */
    private void startCountDown() {
        resendButton.setEnabled(false);
        resendButton.setBackgroundResource(R.drawable.shape_circle_corner_gray);
        countDownTimer = new ResendCountDownTimer(countDownMillis, 1000);
        countDownTimer.start();
    }

    @Override
    public void showStatusError(int result, String msg) {
        if (waitingActivation) {
            switch (result) {
                // First code 2: clears the flag so later results take the handleActivationResult
                // path, starts the countdown and switches the content layout to state 2.
                case 2:
                    waitingActivation = false;
                    startCountDown();
                    ToastUtil.show(getStringById(R.string.activate_mail_re_send_success));
                    getContentLayout().setLayoutState(2);
                    break;
                // Keeps the first-phase path and installs a loading callback, so a retry from the
                // layout in state 3 runs refreshUser again.
                case -1:
                    waitingActivation = true;
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                    getContentLayout().setCallback(new LoadingCallback() {
                        @Override
                        public void onLoading() {
                            if (presenter != null)
                                presenter.refreshUser();
                        }
                    });
                    getContentLayout().setLayoutState(3);
                    break;
                case 1:
                    finish();
                    ToastUtil.show(getStringById(R.string.activate_mail_activated_tip));
                    break;
            }
        } else {
            handleActivationResult(result, msg);
        }
    }

    @Override
    public void showStatusWarning(int result, String msg) {

    }

    /**
     * Second-phase handling. Code -1 hides the dialog and shows the message, or the generic
     * failure string when the message is empty. Code 1 closes the screen with the activated tip.
     * Code 2 restarts the countdown.
     */
    private void handleActivationResult(int result, String msg) {
        switch (result) {
            case -1:
                hideLoading();
                if (TextUtils.isEmpty(msg)) {
                    msg = getStringById(R.string.failure);
                }
                ToastUtil.show(msg);
                break;
            case 1:
                hideLoading();
                finish();
                ToastUtil.show(getStringById(R.string.activate_mail_activated_tip));
                break;
            case 2:
                startCountDown();
                hideLoading();
                ToastUtil.show(getStringById(R.string.activate_mail_re_send_success));
                break;
        }
    }

    private class ResendCountDownTimer extends CountDownTimer {

        private ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms remaining shows as 59.
            resendButton.setText(String.valueOf(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Undoes startCountDown: orange background, the re-send label, and the button enabled
            // again.
            if (countDownTimer != null || resendButton != null) {
                resendButton.setBackgroundResource(R.drawable.shape_circle_corner_orange);
                resendButton.setText(getStringById(R.string.activate_mail_re_send));
                resendButton.setEnabled(true);
            }
        }
    }
}

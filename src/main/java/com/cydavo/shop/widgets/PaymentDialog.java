/*
 * Shows a full-width bottom sheet of payment methods and hides the rows that do not apply to the
 * given country code. A tapped row is reported through PaymentCallback. The constructor chooses
 * the visible rows, and onClick maps the row id to one callback method and then closes the dialog.
 */
package com.cydavo.shop.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.cydavo.shop.R;

public class PaymentDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null. In that case a tap only closes the dialog.
     */
    private PaymentCallback listener;


    public PaymentDialog(Context context, PaymentCallback listener, String countryShortName) {
        super(context, R.style.DialogStyle);
        this.listener = listener;
        setContentView(R.layout.dialog_br_pay);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        // Hidden first, so that only the France check below can show it. That check must stay
        // after this line.
        findViewById(R.id.rl_blue_cart).setVisibility(View.GONE);

        final String BRAZIL = "BR";
        final String FRANCE = "FR";
        // 控制巴西特殊的处理
        if (BRAZIL.toLowerCase().equals(countryShortName.toLowerCase())) {
            findViewById(R.id.rl_yandex).setVisibility(View.GONE);
            findViewById(R.id.rl_web_money).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_instalment).setVisibility(View.GONE);
            findViewById(R.id.rl_native).setVisibility(View.GONE);
        }

        // For "FR" both checks apply: the non-Brazil branch hides instalment and native, and this
        // branch shows the blue card row.
        if (FRANCE.toLowerCase().equals(countryShortName.toLowerCase())) {
            findViewById(R.id.rl_blue_cart).setVisibility(View.VISIBLE);
        }

        // All nine rows get the listener, including hidden ones, which cannot be tapped while
        // GONE.
        findViewById(R.id.rl_paypal).setOnClickListener(this);
        findViewById(R.id.rl_card).setOnClickListener(this);
        findViewById(R.id.rl_instalment).setOnClickListener(this);
        findViewById(R.id.rl_native).setOnClickListener(this);
        findViewById(R.id.rl_yandex).setOnClickListener(this);
        findViewById(R.id.rl_web_money).setOnClickListener(this);
        findViewById(R.id.rl_qiwi).setOnClickListener(this);
        findViewById(R.id.rl_sofort).setOnClickListener(this);
        findViewById(R.id.rl_blue_cart).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // dismiss() runs after the switch whether or not a listener is set or the id matched a
        // case.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.rl_paypal:
                    listener.onPaypalClick();
                    break;

                case R.id.rl_card:
                    listener.onCardClick();
                    break;

                case R.id.rl_instalment:
                    listener.onInstalmentClick();
                    break;

                case R.id.rl_native:
                    listener.onNativeClick();
                    break;

                case R.id.rl_yandex:
                    listener.onYandexClick();
                    break;

                case R.id.rl_web_money:
                    listener.onWebMoneyClick();
                    break;

                case R.id.rl_qiwi:
                    listener.onQiwiClick();
                    break;

                case R.id.rl_sofort:
                    listener.onSofortClick();
                    break;
                case R.id.rl_blue_cart:
                    listener.onBlueCartClick();
                    break;
                default:
                    break;
            }
        }
        dismiss();
    }

    /**
     * One method per payment row. onClick calls each one for its row id.
     */
    public interface PaymentCallback {
        void onPaypalClick();

        void onCardClick();

        void onInstalmentClick();

        void onNativeClick();

        void onYandexClick();

        void onWebMoneyClick();

        void onQiwiClick();

        void onSofortClick();

        void onBlueCartClick();
    }
}

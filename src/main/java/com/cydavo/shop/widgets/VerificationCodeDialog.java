/*
 * Shows a cancelable dialog built from the verification_code_director layout in DialogStyle. On
 * screens narrower than 600dp the window is stretched to full width, sized to its content and
 * centred; on wider screens the style's own size applies. The close icon dismisses the dialog.
 */
package com.cydavo.shop.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cydavo.shop.R;
import com.cydavo.shop.utils.ViewUtils;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.DensityUtil;

public class VerificationCodeDialog extends Dialog {

    private ImageView closeButton;

    public VerificationCodeDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.verification_code_director);
        setCancelable(true);
        // Converts the pixel width held by DataControl to dp, so the 600 cutoff below is
        // density-independent.
        int dip = DensityUtil.pxToDp(getContext(), DataControl.getInstance().getDataCollection().getOther().getWidthPixels());

        // 窄屏时弹窗铺满宽度并居中
        if (dip < 600) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

        closeButton = (ImageView) findViewById(R.id.iv_verification_director_close);
        // Grows the small close icon's touch target by 10 on every side, in ViewUtils' units, so
        // it is easier to hit.
        ViewUtils.expandTouchArea(closeButton, 10, 10, 10, 10);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

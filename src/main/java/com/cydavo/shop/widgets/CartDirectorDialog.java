/*
 * Builds a dialog with the DialogStyle theme and, on narrow screens, stretches it to full width
 * and centres it. Both constructors share this sizing step. The first constructor also inflates
 * the cart layout and wires its close button.
 */
package com.cydavo.shop.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cydavo.shop.R;
import com.cydavo.shop.utils.ViewUtils;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.DensityUtil;

public class CartDirectorDialog extends Dialog {
    private ImageView closeButton;
    public CartDirectorDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_cart_director);
        setCancelable(true);
        // The screen width in pixels comes from the DataControl cache and is passed to
        // DensityUtil.pxToDp. A result under 600 counts as a narrow screen, and wider screens keep
        // the window size given by the style.
        int density = DensityUtil.pxToDp(getContext(),
                DataControl.getInstance().getDataCollection().getOther().getWidthPixels());
        if(density < 600){
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        closeButton = (ImageView) findViewById(R.id.iv_cart_director_close);
        // Enlarges the close icon's touch area by 10 on each side.
        ViewUtils.expandTouchArea(closeButton,10,10,10,10);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * Takes any layout id and wires no close button. The back key still closes the dialog because
     * it is cancelable.
     */
    public CartDirectorDialog(Context context ,int layout) {
        super(context, R.style.DialogStyle);
        setContentView(layout);
        setCancelable(true);
        int density = DensityUtil.pxToDp(getContext(),
                DataControl.getInstance().getDataCollection().getOther().getWidthPixels());
        if(density < 600){
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

}

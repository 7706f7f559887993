/*
 * Shows a progress layout in a ConfirmDialog on a transparent background. Touches outside do not
 * dismiss it, and it starts out cancelable, which setCancelable can change before or after show.
 */
package com.cydavo.shop.base.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cydavo.shop.R;
import com.cydavo.ttcom.widgets.ConfirmDialog;

/**
 * 加载提示框
 */
public class LoadingDialog {
    private ConfirmDialog dialog;

    public LoadingDialog(Context context) {
        dialog = new ConfirmDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.include_progress_dialog_layout, null);
        dialog.setContentView(view);
        dialog.setBackgroundDrawable(context.getResources().getDrawable(com.cydavo.shop.base.R.color.transparent));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
    }

    public void setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

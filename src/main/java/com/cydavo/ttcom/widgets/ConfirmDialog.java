/*
 * Wraps a themed Dialog whose content is inflated once, in the constructor. Each setter fills one
 * part of that layout and makes it visible, while the cancel settings, show and dismiss go
 * straight to the Dialog. Visibility is only ever switched on, except for the message, which
 * setContentView hides. The stored context is used to resolve string resource ids.
 */
package com.cydavo.ttcom.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.shop.R;

/**
 * Dialog with an optional title, message or custom content view, and optional negative and
 * positive buttons. Parts that are never set stay hidden. Button clicks go only to the given
 * listener, so the caller decides when to dismiss.
 */
public class ConfirmDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView messageView;
    private FrameLayout contentLayout;
    private LinearLayout buttonLayout;
    private Button negativeButton;
    private Button positiveButton;

    public ConfirmDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.DialogStyle);
        // The layout is inflated without a parent and then set as the dialog's whole content at
        // the end of the constructor. The views found here stay bound to it for the dialog's whole
        // life.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_confirm_root);
        titleView = (TextView) view.findViewById(R.id.tv_confirm_title);
        messageView = (TextView) view.findViewById(R.id.tv_confirm_message);
        contentLayout = (FrameLayout) view.findViewById(R.id.fl_confirm_content);
        buttonLayout = (LinearLayout) view.findViewById(R.id.ll_confirm_buttons);
        negativeButton = (Button) view.findViewById(R.id.btn_confirm_negative);
        positiveButton = (Button) view.findViewById(R.id.btn_confirm_positive);
        dialog.setContentView(view);
    }

    public void setTitle(int resId) {
        // The resource-id overloads resolve the text through the stored context and then delegate,
        // so both forms behave the same.
        setTitle(context.getString(resId));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(int resId) {
        setMessage(context.getString(resId));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the view in place of the message.
     */
    public void setContentView(View view) {
        // Clearing first means a second call replaces the earlier view instead of stacking it
        // beside it.
        contentLayout.removeAllViews();
        contentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setVisibility(View.VISIBLE);
        // Calling setMessage after this makes the message visible again, so the message and the
        // content view then both show.
        messageView.setVisibility(View.GONE);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        rootLayout.setBackgroundDrawable(drawable);
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        setNegativeButton(context.getString(resId), listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        // The new listener replaces any earlier one; a null listener leaves the button visible but
        // with no click action.
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
        // Either button reveals the shared button row. Nothing here hides the row or a button
        // again, so a button that has been set stays for the dialog's life.
        buttonLayout.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setPositiveButton(context.getString(resId), listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

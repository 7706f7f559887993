/*
 * Shows a piece of text in a centred dialog with buttons to copy it, to close, and to open it as a
 * link when it contains an http or https scheme. Each button press does its action and then
 * dismisses the dialog.
 */
package com.cydavo.shop.widgets;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydavo.shop.R;

public class QrCodeDialog extends Dialog implements View.OnClickListener{

    /**
     * Holds the whole title text, used unchanged both as the URI to open and as the text to copy.
     */
    String  url;
    public QrCodeDialog(Context context,String title) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_rq_code);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        url = title;
        TextView Tvtitle = (TextView) findViewById(R.id.tv_title);
        Tvtitle.setText(title);
        if(title.contains("http://") || title.contains("https://")){
            findViewById(R.id.tv_open).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_open).setOnClickListener(this);
        }
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
        // Overrides the earlier setCancelable(true), so the back key and outside touches do not
        // close the dialog. Only the buttons do.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open:
            {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The whole text is parsed, so any words around a link become part of the URI.
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app handles this URI; the dialog just closes.
                }
                break;
            }
            case R.id.tv_copy:
            {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData mClipData = ClipData.newPlainText("Label", url);
                cm.setPrimaryClip(mClipData);
                break;
            }
        }
        // Reached for every button, including tv_cancle, which has no case of its own.
        dismiss();
    }
}

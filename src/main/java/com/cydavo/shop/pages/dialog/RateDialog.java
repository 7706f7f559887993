package com.cydavo.shop.pages.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cydavo.online.OnlineConfig;
import com.cydavo.shop.R;
import com.cydavo.shop.cache.entity.CommentAppEntity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.ttcom.widgets.ConfirmDialog;
import com.cydavo.ttutil.ToastUtil;

/**
 * Asks the user to rate the app in the store. The answer is kept in CommentAppEntity: rating marks
 * the app as rated, cancelling counts one more cancel.
 */
public class RateDialog {

    private final Activity activity;
    private boolean fromPay;

    public RateDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Whether the prompt may be offered without the user asking for it: the online switch
     * "isOpenCommentApp" is not "0", showing is allowed and the app is not rated yet.
     */
    public static boolean shouldShow(Context context) {
        CommentAppEntity commentApp = CommentAppEntity.getInstance();
        String isOpen = OnlineConfig.getInstance().getConfig(context, "isOpenCommentApp");
        return !"0".equals(isOpen) && commentApp.isNotifyShowView() && !commentApp.isCommentApp();
    }

    /**
     * Marks the prompt as offered after a payment. Such a prompt uses up the permission to show,
     * like the one CommentAppEntity offers.
     */
    public RateDialog setFromPay(boolean fromPay) {
        this.fromPay = fromPay;
        return this;
    }

    public void show() {
        if (fromPay) {
            CommentAppEntity.getInstance().setIsNotifyShowView(false);
        }
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(R.string.rate_cydavo_title);
        dialog.setMessage(R.string.comment_tip);
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackEvent(activity, "other_ratecancel");
                CommentAppEntity commentApp = CommentAppEntity.getInstance();
                commentApp.setCancelTimes(commentApp.getCancelTimes() + 1);
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.rate_now_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.trackEvent(activity, "other_rateconfirm");
                CommentAppEntity.getInstance().setIsCommentApp(true);
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show(R.string.no_application_market);
                }
            }
        });
        dialog.show();
    }
}

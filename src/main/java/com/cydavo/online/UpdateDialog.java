/*
 * Builds a non-cancelable update prompt from an UpdateVersionEntityRes and fills it with the
 * entity's version, size and description. It wires two buttons, and each one dismisses the dialog
 * and then notifies an optional UpdateClickListener. "Not now" may first store the version code as
 * ignored through UpdateAgent. "Update now" starts the APK download through UpdateUtils before
 * calling onConfirm. When the installed version code is at or below the entity's force-update
 * value, the ignore row is hidden and both buttons are rewired without the ignore step; otherwise
 * the row shows only if the entity allows it.
 */
package com.cydavo.online;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.online.entity.UpdateVersionEntityRes;
import com.cydavo.shop.R;

public class UpdateDialog extends Dialog {

    private TextView latestVersionText, updateMessageText, targetSizeText;
    private CheckBox ignoreCheckBox;
    private Button notNowButton, updateNowButton;

    UpdateDialog(final Context context, final UpdateVersionEntityRes entity, final UpdateClickListener listener) {

        super(context, R.style.DialogStyle);

        // A null entity returns before any layout is set, so the dialog then has no content and no
        // button listeners.
        if (entity == null) {
            return;
        }

        setContentView(R.layout.dialog_version_update);

        // With cancel disabled, the back key and outside taps do not close the dialog, so the
        // buttons are the way out and each of them reaches the listener.
        setCancelable(false);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = null;
        if (dialogWindow != null) {
            lp = dialogWindow.getAttributes();
        }

        // A non-null lp can only come from a non-null dialogWindow, so the setAttributes call
        // inside never meets a null window.
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }

        latestVersionText = findViewById(R.id.tv_latest_version);
        targetSizeText = findViewById(R.id.tv_target_size);
        updateMessageText = findViewById(R.id.tv_update_message);
        ignoreCheckBox = findViewById(R.id.cb_ignore_update);
        notNowButton = findViewById(R.id.btn_not_now);
        updateNowButton = findViewById(R.id.btn_update_now);

        LinearLayout llIgnore = findViewById(R.id.ll_ignore);
        // Tapping anywhere on the row flips the box, so the label area acts as part of the
        // checkbox.
        llIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ignoreCheckBox.setChecked(!ignoreCheckBox.isChecked());
            }
        });

        latestVersionText.setText(entity.getVersion());
        targetSizeText.setText(entity.getSize());
        updateMessageText.setText(entity.getDescription());

        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is read when the button is clicked, so only its state at that moment
                // decides whether the version code is stored.
                if (ignoreCheckBox.isChecked()) {
                    UpdateAgent.ignoreVersion(context, entity.getCode());
                }
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        updateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateUtils.downloadApk(context, entity.getUrl(), entity.getApkName());
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        // Example: installed code 12 with forceUpdate 12 or 15 takes this branch, while
        // forceUpdate 11 does not. setOnClickListener replaces the listeners set above, so the
        // ones below decide what the buttons do.
        if (UpdateUtils.getVersionCode(context) <= entity.getForceUpdate()) {
            llIgnore.setVisibility(View.GONE);
            notNowButton.setVisibility(View.VISIBLE);
            // This replacement leaves out the ignore step, so a forced version is never stored as
            // ignored.
            notNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            updateNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateUtils.downloadApk(context, entity.getUrl(), entity.getApkName());
                    dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
        } else {
            // Outside a forced update, the ignore row stays visible only when the entity's
            // isIgnoreShow flag is true.
            if (!entity.isIgnoreShow()) {
                llIgnore.setVisibility(View.GONE);
            }
        }
    }
}

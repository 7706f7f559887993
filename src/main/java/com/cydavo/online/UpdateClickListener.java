/*
 * Callbacks for the update dialog's confirm and cancel buttons.
 */
package com.cydavo.online;

public interface UpdateClickListener {

    /**
     * 点击更新按钮
     */
    void onConfirm();

    /**
     * 点击取消按钮
     */
    void onCancel();
}

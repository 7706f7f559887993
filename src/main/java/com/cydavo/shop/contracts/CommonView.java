package com.cydavo.shop.contracts;

/**
 * Shows a titled message, a message with title and action, or an error string.
 */
public interface CommonView {

    void showMessage(String title, String message);

    /**
     * show message with action
     */
    void showMessageWithTitle(String title, String action, String message);

    void showError(String message);
}

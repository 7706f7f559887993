/*
 * Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback), which is not served.
 * Plain.
 */
package com.alibaba.sdk.android.feedback.util;

public interface IWxCallback {

    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}

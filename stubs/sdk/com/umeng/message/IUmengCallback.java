/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which is not served. Plain.
 */
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String code, String description);
}

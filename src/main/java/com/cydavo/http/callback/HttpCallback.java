/*
 * Contract for receiving either a typed Retrofit response body or a transport failure code.
 */
package com.cydavo.http.callback;

import retrofit2.Call;
import retrofit2.Callback;

public interface HttpCallback<T> {
    void onSuccess(T response, Call<T> call, Callback callback);

    void onFailure(int errorStatus, String msg, int statuscode);
}

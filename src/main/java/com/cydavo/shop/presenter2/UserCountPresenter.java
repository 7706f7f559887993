/*
 * Loads the user's count values from the server and passes the returned list to the count view.
 * Failures are not reported to the view.
 */
package com.cydavo.shop.presenter2;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.responsenew.UserCountEntityRes;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.contracts.UserCountView;
import com.cydavo.ttshop.api2.UserRequests;

/**
 * 用户数值领域的业务逻辑类
 */

public class UserCountPresenter extends ViewPresenter<UserCountView> {

    private static final String TAG = UserInfoPresenter.class.getSimpleName();


    public UserCountPresenter(UserCountView view, BaseActivity activity) {
        super(view, activity);
    }

    /**
     * 调用服务器API加载用户数值
     */
    public void loadUserCount(){
        // There is no view check before the call, and the request tag is read from the view, so
        // this needs an attached view when it is called. The callback checks the view again before
        // showing data.
        UserRequests.getUserCounts(new ResultListener<ArrayBaseJson<UserCountEntityRes>>() {
            @Override
            public void onSuccess(ArrayBaseJson<UserCountEntityRes> result) {
                if(view != null && result != null){
                    view.showUserCounts(result.getData());
                }
            }

            @Override
            public void onError(int code, int errCode, String msg, ArrayBaseJson<UserCountEntityRes> result) {
            }
        }, view.getTag());
    }
}

/*
 * Loads the user's detail record for display and submits detail updates, reporting each outcome to
 * the user-details view. The loaded flag is reset to false when either request starts and is set
 * to true only on success. The same value is passed to the view, so the view gets true exactly
 * when the call succeeded. onDestroy clears the view so that later callbacks skip it.
 */
package com.cydavo.shop.presenter2;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.requestnew.UpdateUserDetailReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.UserDetailsEntityRes;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.contracts.UserDetailsView;
import com.cydavo.ttshop.api2.UserRequests;

/**
 * 用户信息领域的业务逻辑类
 */

public class UserInfoPresenter extends ViewPresenter<UserDetailsView> {

    private static final String TAG = UserInfoPresenter.class.getSimpleName();
    /**
     * Both requests share this flag, so when both are in flight a reply to one can overwrite the
     * value set by the other.
     */
    private boolean loaded = false;

    public UserInfoPresenter(UserDetailsView view, BaseActivity activity) {
        super(view, activity);
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo() {
        if (view != null) {
            loaded = false;
            UserRequests.getUserDetails(new ResultListener<InfoBaseJsonForNew<UserDetailsEntityRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<UserDetailsEntityRes> result) {
                    loaded = true;
                    if (view != null) {
                        // The message argument is always empty on success; the server's message is
                        // not passed on.
                        view.showUserDetails(result.getData(), loaded, "");
                    }
                }

                @Override
                public void onError(int code, int errCode, String msg, InfoBaseJsonForNew<UserDetailsEntityRes> result) {
                    loaded = false;
                    if (view != null) {
                        view.showUserDetails(null, loaded, msg);
                    }
                }
            }, view.getTag());
        }
    }

    /**
     * 更新用户信息
     *
     * @param updateUserDetailReqEntity   实体类含有邮箱密码电话及次用户性别
     */
    public void updateUserInfo(UpdateUserDetailReqEntity updateUserDetailReqEntity) {
        // Unlike loadUserInfo, there is no view check first, and the view's tag is read when the
        // request is built, so a view must be attached.
        loaded = false;
        UserRequests.updateUserDetails(updateUserDetailReqEntity, new ResultListener<BaseJson>() {
            @Override
            public void onSuccess(BaseJson result) {
                loaded = true;
                if (view != null) {
                    view.showUpdateResult(loaded, result.getErrMsg());
                }
            }

            @Override
            public void onError(int code, int errCode, String msg, BaseJson result) {
                loaded = false;
                if (view != null) {
                    view.showUpdateResult(loaded, msg);
                }
            }
        }, view.getTag());
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}

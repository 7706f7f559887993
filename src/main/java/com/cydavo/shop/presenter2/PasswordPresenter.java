/*
 * Sends a password-change request and passes either the empty success payload or the error code
 * and message to the view. The presenter is its own result listener.
 */
package com.cydavo.shop.presenter2;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.requestnew.UpdatePwdReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.contracts.EmptyResultView;
import com.cydavo.ttshop.api2.UserRequests;

/**
 * 密码修改逻辑实现类
 */

public class PasswordPresenter implements ResultListener<InfoBaseJsonForNew<EmptyEntity>> {

    private EmptyResultView view;

    public PasswordPresenter(EmptyResultView modifyPwView) {
        view = modifyPwView;
    }

    /**
     * 调用用修改密码接口
     * @param reqEntity
     */
    public void updatePassword(UpdatePwdReqEntity reqEntity){
        // A null request is dropped silently, and the view is shown no error.
        if(view != null && reqEntity != null){
            UserRequests.updatePassword(reqEntity, this, view.getRequestTag());
        }
    }

    @Override
    public void onSuccess(InfoBaseJsonForNew<EmptyEntity> result) {
        // The field is assigned only in the constructor, so this check matters only when the
        // presenter was built with a null view.
        if(view != null){
            view.showEmptyResult(result.getData());
        }
    }

    @Override
    public void onError(int code, int errCode, String msg, InfoBaseJsonForNew<EmptyEntity> result) {
        if(view != null){
            view.showEmptyError(code, msg);
        }
    }
}

/*
 * Sends create, update and detail requests for one address through UserRequests and hands each
 * reply to an AddressView callback, tagging each with view.getAddressTag(). addAddress and
 * updateAddress both take the address to send from view.getAddress(). Only addAddress checks view
 * first. updateAddress and loadAddressDetails read view before sending, so they must be called
 * while it is non-null.
 */
package com.cydavo.shop.presenter2;

import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.common.AddressEntity;
import com.cydavo.shop.base.entity.requestnew.GetAddressDetailsByIdEntityReq;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.contracts.AddressView;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttshop.api2.UserRequests;

/**
 *修改地址界面处理
 */
public class AddressPresenter extends ViewPresenter<AddressView> {

    public AddressPresenter(AddressView view) {
        super(view);
    }

    /**
     * 创建新地址
     */
    public void addAddress(){
        // Returns without sending when view is null, since both the address body and the tag come
        // from it.
        if (view == null) return;
        // Success goes to showAddressResult with a String payload; failure goes to showSaveError
        // with the result code, message and errCode.
        UserRequests.addAddress(view.getAddress(), new ResultListener<InfoBaseJsonForNew<String>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<String> response) {
                if (null != view){
                    view.showAddressResult(response);
                }
            }
            @Override
            public void onError(int result, int errCode, String msg, InfoBaseJsonForNew<String> response) {
                if (null != view){
                    view.showSaveError(result, msg, errCode);
                }
            }
        },view.getAddressTag());
    }

    /**
     * 修改地址
     */
    public void updateAddress(){
        // Success is reported through showDeleteResult and failure through showUpdateError, which
        // also receives errCode.
        UserRequests.updateAddress(view.getAddress(), new ResultListener<InfoBaseJsonForNew<EmptyEntity>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<EmptyEntity> response) {
                if (null != view){
                    view.showDeleteResult(response);
                }
            }
            @Override
            public void onError(int result, int errCode, String msg,InfoBaseJsonForNew<EmptyEntity> response) {
                if (null != view){
                    view.showUpdateError(result, msg, errCode);
                }
            }
        },view.getAddressTag());
    }

    /**
     * 查询地址详情
     */
    public void loadAddressDetails(GetAddressDetailsByIdEntityReq requestEntity){
        // A fetched address reaches showUpdateResult; failures pass only the message to
        // showMessage.
        UserRequests.getAddressDetails(requestEntity, new ResultListener<InfoBaseJsonForNew<AddressEntity>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<AddressEntity> response) {
                if (null != view){
                    view.showUpdateResult(response);
                }
            }
            @Override
            public void onError(int result, int errCode, String msg, InfoBaseJsonForNew<AddressEntity> response) {
                if (null != view){
                    view.showMessage(msg);
                }
            }
        },view.getAddressTag());
    }
}

/*
 * Sends address-book requests through UserRequests and routes each reply to a matching
 * AddressListView callback: deletion, a single-address lookup, and three list loads. Every request
 * is tagged with view.getAddressListTag(), so each method either returns early or sends nothing
 * while view is null. The listeners check view again when the reply comes, so a response that
 * arrives after view has become null is dropped. The three list methods send the same
 * getAddressList call. They differ only in the view method they feed and in how they report
 * errors.
 */
package com.cydavo.shop.presenter2;

import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.common.AddressEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.request.AddressListEntityReq;
import com.cydavo.shop.base.entity.request.DelAddressEntityReq;
import com.cydavo.shop.base.entity.request.GetAddressByIdEntityReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.contracts.AddressListView;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttshop.api2.UserRequests;

/**
 * @ClassName {@link AddressManagePresenter}.
 * @Description 地址管理逻辑处理层
 */

public class AddressManagePresenter extends ViewPresenter<AddressListView> {
    /**
     * Holds the position given to the most recent deleteAddress call. Each callback reports the
     * position of its own request.
     */
    private int selectedPosition;

    public AddressManagePresenter(AddressListView view) {
        super(view);
    }

    /**
     * 删除地址
     */
    public void deleteAddress(final int aid ,final int position,UserEntity userEntity){
        // Returns before building the request because the tag passed at the end of the call is
        // read from view.
        if(null == view) {
            return;
        }
        // Records the position of the most recent delete request.
        selectedPosition = position;
        DelAddressEntityReq delAddressEntity=new DelAddressEntityReq();
        // The id goes to the server as its decimal text, so aid 42 is sent as "42".
        delAddressEntity.setIds(String.valueOf(aid));
        // On success the view gets the whole response plus the position captured for this call. On
        // failure it gets showError with the result code and message, and errCode is not passed
        // on.
        UserRequests.deleteAddress(delAddressEntity, new ResultListener<InfoBaseJsonForNew<EmptyEntity>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<EmptyEntity> response) {
                if (view != null) {
                    view.showResultWithCode(response, position);
                }
            }
            @Override
            public void onError(int result, int errCode, String msg, InfoBaseJsonForNew<EmptyEntity> response) {
                if (view != null) {
                    view.showError(result, msg);
                }
            }
        },view.getAddressListTag());
    }

    /**
     * 获取地址详情数据
     */
    public void getAddress(GetAddressByIdEntityReq getAddressEntity){
        // Both view and the request must be non-null; otherwise nothing is sent and no callback
        // follows.
        if(null == view || null == getAddressEntity) {
            return;
        }
        // The reply body is typed as EmptyEntity. Success goes to showResult and failure to
        // showWarning, unlike deleteAddress, which uses showError.
        UserRequests.getAddressById(getAddressEntity, new ResultListener<InfoBaseJsonForNew<EmptyEntity>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<EmptyEntity> response) {
                if(null != view){
                    view.showResult(response);
                }
            }
            @Override
            public void onError(int result, int errCode, String msg, InfoBaseJsonForNew<EmptyEntity> response) {
                if(null != view){
                    view.showWarning(result, msg);
                }
            }
        },view.getAddressListTag());
    }

    /**
     * 获取地址列表数据
     */
    public void getAddressList(AddressListEntityReq requestEntity){
        // Nothing is sent while view is null, since the tag argument is read from it.
        if (view != null) {
            UserRequests.getAddressList(requestEntity, new ResultListener<ArrayBaseJson<AddressEntity>>() {
                @Override
                public void onSuccess(ArrayBaseJson<AddressEntity> response) {
                    if (view != null) {
                        view.showAddresses(response);
                    }
                }
                @Override
                public void onError(int result, int errCode, String msg, ArrayBaseJson<AddressEntity> response) {
                    if (view != null) {
                        // A result of 0 is shown through showMessage and any other result through
                        // showWarningMessage; errCode is ignored.
                        if(result==0){
                            view.showMessage(msg);
                        }else{
                            view.showWarningMessage(msg);
                        }
                    }
                }
            },view.getAddressListTag());
        }
    }

    /**
     * 获取地址列表数据
     */
    public void getUserAddressList(AddressListEntityReq requestEntity){
        if (view != null) {
            // Same request as getAddressList, but the list is passed to appendAddresses, and every
            // failure goes to showDetail with just the message.
            UserRequests.getAddressList(requestEntity, new ResultListener<ArrayBaseJson<AddressEntity>>() {
                @Override
                public void onSuccess(ArrayBaseJson<AddressEntity> response) {
                    if (view != null) {
                        view.appendAddresses(response);
                    }
                }

                @Override
                public void onError(int result, int errCode, String msg, ArrayBaseJson<AddressEntity> response) {
                    if(view != null){
                        view.showDetail(msg);
                    }
                }
            },view.getAddressListTag());
        }
    }

    /**
     * brief: 获取地址列表数据
     */
    public void getAddressListByCountry(AddressListEntityReq requestEntity){
        if (view != null) {
            // Same request again. Success feeds refreshAddresses, and failures, as in
            // getUserAddressList, go to showDetail regardless of result code.
            UserRequests.getAddressList(requestEntity, new ResultListener<ArrayBaseJson<AddressEntity>>() {
                @Override
                public void onSuccess(ArrayBaseJson<AddressEntity> response) {
                    if (view != null) {
                        view.refreshAddresses(response);
                    }
                }

                @Override
                public void onError(int result, int errCode, String msg, ArrayBaseJson<AddressEntity> response) {
                    if(view != null){
                        view.showDetail(msg);
                    }
                }
            },view.getAddressListTag());
        }
    }
}

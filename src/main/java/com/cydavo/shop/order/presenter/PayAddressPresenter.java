/*
 * Gives the address picker two loads: the shipping address kept with an order's payment data, and
 * whether the user has any saved addresses. The first asks PayApi for an order's pay-place data as
 * an OceanPayment credit payment. It copies the ship_* fields into a new AddressEntity and
 * resolves the country short name to a local country id. The second fetches the address list and
 * reports only whether it is empty. Both send nothing when no view is bound, and report errors
 * through the view's save or delete error methods.
 */
package com.cydavo.shop.order.presenter;

import com.cydavo.shop.base.entity.common.AddressEntity;
import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.shop.base.entity.request.AddressListEntityReq;
import com.cydavo.shop.base.entity.requestnew.PayDoPayReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.PayPlaceEntityRes;
import com.cydavo.shop.contracts.AddressPickerView;
import com.cydavo.shop.db.CountryDao;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttshop.api2.PayApi;
import com.cydavo.ttshop.api2.UserRequests;
import com.cydavo.ttutil.CollectionUtils;

import java.util.List;

/**
 * 获取支付地址辅助类
 */
public class PayAddressPresenter extends ViewPresenter<AddressPickerView> {
    public PayAddressPresenter(AddressPickerView iGetAddressView) {
        super(iGetAddressView);
    }

    /**
     * 从订单中获取支付地址.
     */
    public void loadPayAddress(String order) {
        if (view != null) {
            PayDoPayReqEntity entity = new PayDoPayReqEntity();
            // Only the order number and payment type are set, so the server answers from the order
            // as it stands.
            entity.setOrdernumber(order);
            entity.setPaymenttype("oceanpayment_credit");

            // Errors go to showSaveError. A success with a null response or null data produces no
            // view call at all.
            PayApi.fetchPayPlace(entity, new ResultListener<InfoBaseJsonForNew<PayPlaceEntityRes>>() {
                @Override
                public void onError(int errorCode, int what, String message, InfoBaseJsonForNew<PayPlaceEntityRes> response) {
                    if (view != null) {
                        view.showSaveError(errorCode, message);
                    }
                }

                @Override
                public void onSuccess(InfoBaseJsonForNew<PayPlaceEntityRes> response) {
                    if (response != null) {
                        PayPlaceEntityRes entityRes = response.getData();
                        if (entityRes != null) {
                            AddressEntity addressEntity = new AddressEntity();
                            addressEntity.setCity(entityRes.getShip_city());
                            addressEntity.setFname(entityRes.getShip_firstName());
                            addressEntity.setLname(entityRes.getShip_lastName());

                            CountryDao db = new CountryDao();
                            // A short name missing from the local country table keeps the short
                            // name but sets the country id to -1. For example, an unknown code
                            // gives country -1.
                            CountryEntity countryEntity = db.findByShortName(entityRes.getShip_country());
                            addressEntity.setShortName(entityRes.getShip_country());
                            addressEntity.setCountry(countryEntity != null ? countryEntity.getIid() : -1);

                            addressEntity.setProvince(entityRes.getShip_state());
                            addressEntity.setStreet(entityRes.getShip_addr());
                            addressEntity.setTel(entityRes.getShip_phone());
                            addressEntity.setId(-10);
                            if (view != null) {
                                // The server's error message text goes along with the built
                                // address.
                                view.showSelectedAddress(addressEntity, response.getErrMsg());
                            }
                        }
                    }
                }
            }, view == null ? "OrderSelectPayTypePrese" : view.getTag());
        }
    }

    /**
     * Asks for the list with atype set to 2. On failure the error goes to showDeleteError.
     */
    public void loadAddressList() {
        if (view != null) {
            AddressListEntityReq entity = new AddressListEntityReq();
            entity.setAtype(2);
            UserRequests.getAddressList(entity, new ResultListener<ArrayBaseJson<AddressEntity>>() {
                @Override
                public void onError(int errorCode, int what, String message, ArrayBaseJson<AddressEntity> response) {
                    if (view != null) {
                        view.showDeleteError(errorCode, message);
                    }
                }

                @Override
                public void onSuccess(ArrayBaseJson<AddressEntity> response) {
                    if (view != null) {
                        List<AddressEntity> list = response.getData();
                        // The flag is inverted relative to the list. Any saved address gives
                        // false, and an empty or null list gives true, always with -1 as the last
                        // argument.
                        if (!CollectionUtils.isEmpty(list)) {
                            view.showSaveResult(false, response.getErrMsg(), -1);
                        } else {
                            view.showSaveResult(true, response.getErrMsg(), -1);
                        }
                    }
                }
            }, view.getTag());
        }
    }
}

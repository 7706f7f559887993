/*
 * Receives address outcomes: showAddressResult gets a String body, showUpdateResult the
 * AddressEntity, and showDeleteResult an EmptyEntity. Update and save errors carry a type, a
 * message and a numeric code.
 */
package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.common.AddressEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.presenter.base.BaseView;

public interface AddressView extends BaseView {

    void showAddressResult(InfoBaseJsonForNew<String> dataObject);

    void showUpdateResult(InfoBaseJsonForNew<AddressEntity> dataObject);

    void showUpdateError(int type, String msg, int code);

    void showSaveError(int type, String msg, int code);

    void showDeleteResult(InfoBaseJsonForNew<EmptyEntity> dataObject);

    void showMessage(String msg);

    String getAddressTag();

    /**
     * The view also hands out the AddressEntity in question, beside its tag.
     */
    AddressEntity getAddress();
}

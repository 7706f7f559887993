/*
 * Receives AddressEntity lists wrapped in ArrayBaseJson in three ways (show, append and refresh),
 * along with warnings, errors and plain messages, each warning or error carrying an int type. It
 * also receives operation results whose body is an EmptyEntity.
 */
package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.common.AddressEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.presenter.base.BaseView;

public interface AddressListView extends BaseView {
    void showAddresses(ArrayBaseJson<AddressEntity> data);

    void appendAddresses(ArrayBaseJson<AddressEntity> data);

    void refreshAddresses(ArrayBaseJson<AddressEntity> data);

    void showWarning(int type, String msg);

    void showError(int type, String msg);

    void showMessage(String msg);

    void showDetail(String emptyMsg);

    void showWarningMessage(String msg);

    void showResult(InfoBaseJsonForNew<EmptyEntity> empty);

    /**
     * Unlike showResult, this variant also receives the int passed as deletedPosition next to the
     * empty result.
     */
    void showResultWithCode(InfoBaseJsonForNew<EmptyEntity> empty, int deletedPosition);

    String getAddressListTag();
}

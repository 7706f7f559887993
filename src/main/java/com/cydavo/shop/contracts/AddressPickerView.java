/*
 * Receives one selected AddressEntity with a tag, a save outcome as a flag with tag and type, and
 * save or delete errors; getTag supplies the tag.
 */
package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.common.AddressEntity;
import com.cydavo.shop.presenter.base.BaseView;

public interface AddressPickerView extends BaseView {

    void showSelectedAddress(AddressEntity dataObject, String tag);

    void showSaveResult(boolean success, String tag, int type);

    void showSaveError(int type, String msg);

    void showDeleteError(int type,String msg);

    String getTag();
}

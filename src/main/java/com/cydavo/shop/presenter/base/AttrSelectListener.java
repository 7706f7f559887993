/*
 * Called with the list position and the AttrEntity of the selected attribute.
 */
package com.cydavo.shop.presenter.base;

import com.cydavo.shop.base.entity.common.AttrEntity;

public interface AttrSelectListener {
    void onAttrSelected(int position, AttrEntity attr);
}

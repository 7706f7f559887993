package com.cydavo.shop.mvp.callback;

import com.cydavo.shop.presenter.base.Refreshable;

/**
 * A screen that shows the progress of an order payment: onRefresh when it starts, onLoadMore when
 * it ends.
 */
public interface OrderResultCallback extends Refreshable {
}

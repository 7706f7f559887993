/*
 * Pairs an onRefresh callback with an onLoadMore callback for implementors.
 */
package com.cydavo.shop.presenter.base;

public interface Refreshable {
    void onRefresh();

    void onLoadMore();
}

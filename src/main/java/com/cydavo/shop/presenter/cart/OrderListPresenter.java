/*
 * Loads pages of orders for a list view and picks the endpoint from the list tag the view reports
 * at construction. loadFirstPage and loadNextPage each send the request object the view builds.
 * The first page replaces what the view shows, and later pages are appended. The class also
 * implements a generic result listener, whose success path uses the refreshing flag to choose
 * between replacing and appending. The page methods set that flag but pass their own listeners to
 * the API.
 */
package com.cydavo.shop.presenter.cart;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.requestnew.OrderListReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.OrderEntityRes;
import com.cydavo.shop.contracts.ListPresenterView;
import com.cydavo.ttshop.api2.OrderApi;
import com.cydavo.ttutil.log.Logger;

public class OrderListPresenter extends BasePresenter implements ResultListener<Object> {
    private static final String TAG = OrderListPresenter.class.getSimpleName();
    private ListPresenterView view;
    /**
     * True after a first-page load and false after a next-page load; onSuccess reads it to choose
     * between showData and appendData.
     */
    private boolean refreshing = true;
    /**
     * Fixed at construction from the view's list tag; it also serves as the request tag for the
     * order requests.
     */
    private String orderType;

    public OrderListPresenter(ListPresenterView view) {
        super();
        this.view = view;
        // The tag is read once here, so the view must be non-null and able to report its tag when
        // the presenter is built.
        orderType=this.view.getListTag();
    }

    @Override
    public void onSuccess(Object data) {
        if (view != null) {
            if (data == null) {
                Logger.log(TAG, "return data null");
                view.showNoData();
            } else {
                // During a refresh the data replaces what the view shows; otherwise it is
                // appended.
                if (refreshing) {
                    view.showData(data);
                } else {
                    view.appendData(data);
                }


            }
        }
    }


    /**
     * Any failure logs the message and result code, then shows the empty state.
     */
    @Override
    public void onError(int re, int errCode, String msg, Object object) {
        Logger.log(TAG, "return data ----msg:" + msg + "  re:" + re);
        view.showNoData();
    }

    public void loadFirstPage() {
        if (view != null) {
            refreshing = true;
            // Only the "order_list" tag has a case; with any other tag no request is sent.
            switch (orderType) {
                case "order_list":
                    // The view's request is cast to OrderListReqEntity, so for this tag the view
                    // must supply that type.
                    OrderApi.fetchOrderList((OrderListReqEntity) view.getRequest(), new ResultListener<InfoBaseJsonForNew<OrderEntityRes>>() {
                        @Override
                        public void onSuccess(InfoBaseJsonForNew<OrderEntityRes> data) {
                            if (view != null) {
                                view.showData(data);
                            }
                        }



                        @Override
                        public void onError(int requestId, int resultId, String message, InfoBaseJsonForNew<OrderEntityRes> data) {
                            if (view != null) {
                                view.showNoData();
                            }
                        }
                    },orderType);
                    break;
            }

        }
    }

    /**
     * Same fetch as the first page. Which page is loaded depends only on what the view's request
     * holds, and the result is appended to the shown data.
     */
    public void loadNextPage() {
        if (view != null) {
            refreshing = false;
            switch (orderType) {
                case "order_list":

                OrderApi.fetchOrderList((OrderListReqEntity) view.getRequest(), new ResultListener<InfoBaseJsonForNew<OrderEntityRes>>() {
                    @Override
                    public void onSuccess(InfoBaseJsonForNew<OrderEntityRes> data) {
                        if (view != null) {
                            view.appendData(data);
                        }
                    }


                    @Override
                    public void onError(int requestId, int resultId, String message, InfoBaseJsonForNew<OrderEntityRes> data) {
                        if (view != null) {
                            view.showNoData();
                        }
                    }
                },orderType);
                break;
            }
        }
    }
}

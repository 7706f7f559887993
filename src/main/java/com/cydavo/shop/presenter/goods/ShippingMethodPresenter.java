/*
 * Loads shipping methods and filters them before display. loadShippingMethods takes the
 * GetShipPriceEntityReq and the data tag from the view and passes them, with this presenter as the
 * ResultListener, to ShippingRequests.getShipPrice. On success, entries whose isIsShow is false
 * are removed from the returned list. If the list is empty, before or after that removal, the view
 * gets the "null data" message; otherwise the remaining list goes to showData. On error, the
 * message received is passed to showMessage.
 */
package com.cydavo.shop.presenter.goods;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.request.GetShipPriceEntityReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.ShippingEntity;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.contracts.ObtainDataView;
import com.cydavo.ttshop.api2.ShippingRequests;
import com.cydavo.ttutil.CollectionUtils;

import java.util.Iterator;
import java.util.List;

public class ShippingMethodPresenter extends ViewPresenter<ObtainDataView<List<ShippingEntity>, GetShipPriceEntityReq>>
        implements ResultListener<ArrayBaseJson<ShippingEntity>> {

    public ShippingMethodPresenter(ObtainDataView<List<ShippingEntity>, GetShipPriceEntityReq> view, BaseActivity activity) {
        super(view, activity);
    }

    /**
     * With no view attached, no request is sent.
     */
    public void loadShippingMethods() {
        if (view != null) {
            ShippingRequests.getShipPrice(view.getRequest(), this, view.getDataTag());
        }
    }

    @Override
    public void onSuccess(ArrayBaseJson<ShippingEntity> data) {
        if (view != null) {
            List<ShippingEntity> entities = data.getData();
            if (CollectionUtils.isEmpty(entities)) {
                view.showMessage("null data");
            } else {
                // drop shipping methods that are not meant to be shown
                for (Iterator<ShippingEntity> iterator = entities.iterator(); iterator.hasNext(); ) {
                    ShippingEntity shipping = iterator.next();
                    // Removal goes through the iterator because removing from the list inside a
                    // for-each loop would throw ConcurrentModificationException.
                    if (!shipping.isIsShow())
                        iterator.remove();
                }
                // Checked again after filtering: for example, flags true, false, true leave two
                // entries for showData, while all false leaves none and gives the "null data"
                // message.
                if (CollectionUtils.isEmpty(entities)) {
                    view.showMessage("null data");
                } else {
                    view.showData(entities);
                }
            }
        }
    }

    @Override
    public void onError(int type, int code, String msg, ArrayBaseJson<ShippingEntity> data) {
        // The type, code and data arguments are ignored; only msg reaches the view.
        if (view != null) {
            view.showMessage(msg);
        }
    }
}

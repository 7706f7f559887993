/*
 * Adds goods to the cart either locally through a DAO or remotely through the cart API, for one
 * item or for a list, and reports each result to a value-loading view. The constructor decides
 * which field is set: the single-item methods read entity, the list methods read entities, and the
 * other field stays null. A local save stamps each item with the user's email, the default flags
 * and the current time before storing it. A remote upload maps each item to an add request for the
 * given user id.
 */
package com.cydavo.shop.presenter.cart;

import android.content.Context;

import com.cydavo.shop.R;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.requestnew.AddCartReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.contracts.ValueLoadView;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.utils.AnalyticsTracker;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.ttshop.api2.CartApi;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CartPresenter extends BasePresenter {
    private static final String TAG = CartPresenter.class.getSimpleName();
    /**
     * Set only by the single-item constructor; null when the presenter is built from a list.
     */
    private CartGoodsEntity entity;
    /**
     * Set only by the list constructor; null when the presenter is built from a single item.
     */
    private List<CartGoodsEntity> entities;
    private ValueLoadView view;

    public CartPresenter(CartGoodsEntity entity, ValueLoadView view) {
        this.view = view;
        this.entity = entity;
    }

    public CartPresenter(List<CartGoodsEntity> entities, ValueLoadView view) {
        this.view = view;
        this.entities = entities;
    }


    public void saveEntitiesLocally(Context mContext) {
        // Without a view, or with a null or empty list, nothing is saved or reported.
        if (view != null && !CollectionUtils.isEmpty(entities)) {
            CartGoodsDao dao = new CartGoodsDao();
            boolean res = false;
            int size = entities.size();
            for (int i = 0; i < size; i++) {
                CartGoodsEntity goodsEntity = entities.get(i);
                // Every item is stamped the same way: the current user's email, defaultBuy "1",
                // defaultStorage "0" and the save time in milliseconds.
                goodsEntity.setEmail(CartUtils.getUserEmail());
                goodsEntity.setDefaultBuy("1");
                goodsEntity.setDefaultStorage("0");
                goodsEntity.setUpdateTime(System.currentTimeMillis());
                // res is overwritten on each pass, so only the last item's save result survives
                // the loop.
                res = dao.save(goodsEntity);
                // The view is told only once, after the last item. For three items where only the
                // first save fails, the view still shows success.
                if (i == size - 1) {
                    if (res) {
                        view.showValue(mContext.getResources().getString(R.string.addCartSuccess));
                    } else {
                        view.showError(0, mContext.getResources().getString(R.string.failure));
                    }
                }
            }

        }
    }

    /**
     * Sends one add request holding an entry per item for the given user id. Nothing is sent for a
     * null or empty list. The view supplies the request tag.
     */
    public void uploadEntities(String uuid) {
        if (!CollectionUtils.isEmpty(entities)) {
            List<AddCartReqEntity> addEntitys = new ArrayList<>();
            for (CartGoodsEntity goodsEntity : entities) {
                AddCartReqEntity addCartEntityReq = new AddCartReqEntity();
                addCartEntityReq.setUserid(uuid);
                addCartEntityReq.setListingid(goodsEntity.getListingId());
                addCartEntityReq.setQty(goodsEntity.getQty());
                // The storage id is sent as a string, so 5 becomes "5".
                addCartEntityReq.setStorageid(goodsEntity.getStorageId() + "");
                addEntitys.add(addCartEntityReq);
            }

            CartApi.addToCart(addEntitys, new ResultListener<InfoBaseJsonForNew<String>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<String> data) {
                    // The view gets the server's string only when one is present; an empty payload
                    // produces no call.
                    if (data.getData() != null && view != null) {

                        view.showValue(data.getData());
                    }
                }

                @Override
                public void onError(int requestId, int resultId, String message, InfoBaseJsonForNew<String> data) {
                    if (view != null) {
                        view.showError(requestId, message);
                    }
                }
            }, view.getRequestTag());
        }
    }
    /**
     * Sends the single entity as a one-element add request for uuid, with the same field mapping
     * and callbacks as uploadEntities. It reads entity, so it needs the single-item constructor.
     */
    public void uploadEntity(String uuid){

            List<AddCartReqEntity> addEntitys = new ArrayList<>();

                AddCartReqEntity addCartEntityReq = new AddCartReqEntity();
                addCartEntityReq.setUserid(uuid);
                addCartEntityReq.setListingid(entity.getListingId());
                addCartEntityReq.setQty(entity.getQty());
                addCartEntityReq.setStorageid(entity.getStorageId() + "");
                addEntitys.add(addCartEntityReq);


            CartApi.addToCart(addEntitys, new ResultListener<InfoBaseJsonForNew<String>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<String> data) {
                    if (data.getData() != null && view != null) {

                        view.showValue(data.getData());
                    }
                }

                @Override
                public void onError(int requestId, int resultId, String message, InfoBaseJsonForNew<String> data) {
                    if (view != null) {
                        view.showError(requestId, message);
                    }
                }
            }, view.getRequestTag());

    }

    /**
     * Stamps and stores the single entity the same way as saveEntitiesLocally, then reports
     * success or failure. It needs the single-item constructor.
     */
    public void saveEntityLocally(Context mContext){
        if (view != null ) {
            CartGoodsDao dao = new CartGoodsDao();
            entity.setEmail(CartUtils.getUserEmail());
            entity.setDefaultBuy("1");
            entity.setDefaultStorage("0");
            entity.setUpdateTime(System.currentTimeMillis());
            boolean res = dao.save(this.entity);
                if (res) {
                    view.showValue(mContext.getResources().getString(R.string.addCartSuccess));
                    // Analytics events are sent only after a successful save: an app event, then
                    // an add-to-cart event with the listing id, the current currency code and the
                    // item's current price.
                    AppUtils.trackEventOnly(mContext.getApplicationContext(), "af_add_to_cart");//add to cart
                    AnalyticsTracker.getInstance().trackAddToCart(entity.getListingId(), "", DataControl.getInstance().getDataCollection().getCurrency().getCcode(), entity.getNowprice());
                } else {
                    // A failed save is shown with code 0 and the generic failure string, the same
                    // as in the list variant.
                    view.showError(0, mContext.getResources().getString(R.string.failure));
                }
            }
    }

    /**
     * After this, callbacks skip the view and both local save methods do nothing.
     */
    public void release() {
        this.view = null;
    }
}

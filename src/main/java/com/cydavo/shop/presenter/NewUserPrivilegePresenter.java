/*
 * Loads the new-user privilege goods list page by page for a FlashGoodsView. The request entity
 * belongs to the view; the presenter changes its page and status before each request. Three entry
 * points share one listener: the presenter itself. loadType records which entry point sent the
 * last request, so onSuccess and onError know which view method to call and how to repair the page
 * number.
 */
package com.cydavo.shop.presenter;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.common.FlashGoodsEntity;
import com.cydavo.shop.base.entity.request.NewUserPrivilegeReq;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActFlashGoodsRes;
import com.cydavo.shop.contracts.FlashGoodsView;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttutil.CollectionUtils;

import java.util.List;

/**
 * description：新人优惠列表
 */
public class NewUserPrivilegePresenter extends ViewPresenter<FlashGoodsView> implements ResultListener<InfoBaseJsonForNew2<ActFlashGoodsRes>>{

    private static final String TAG = NewUserPrivilegePresenter.class.getSimpleName();

    /**
     * 0 for loadFirstPage, 1 for refresh, 2 for loadMore. Only the last value is kept, so
     * overlapping requests are all handled as the most recent kind.
     */
    private int loadType = 0;

    public NewUserPrivilegePresenter(FlashGoodsView iBaseView, BaseActivity activity) {
        super(iBaseView, activity);
    }

    private void requestPrivilege(int obtainDataType) {
        if(view == null){
            return;
        }
        loadType = obtainDataType;
        NewUserPrivilegeReq reqEntity = view.getPrivilegeRequest();
        // Status 1 is set again on every request, whichever entry point sent it.
        reqEntity.setStatus(1);
        GoodsApi.fetchNewUserPrivilege(reqEntity, this, view.getRequestTag());
    }


    public void loadFirstPage() {
        requestPrivilege(0);
    }

    public void refresh() {
        if(view != null){
            // Resets to page 1 before sending; when there is no view, requestPrivilege returns
            // without sending anything.
            view.getPrivilegeRequest().setPage(1);
        }
        requestPrivilege(1);
    }

    public void loadMore() {
        if(view == null){
            return;
        }
        NewUserPrivilegeReq reqEntity = view.getPrivilegeRequest();
        // Advances the page before sending, for example 3 to 4; onError steps it back if the
        // request fails.
        reqEntity.setPage(reqEntity.getPage() + 1);
        requestPrivilege(2);
    }

    @Override
    public void onSuccess(InfoBaseJsonForNew2<ActFlashGoodsRes> data) {
        if(view == null){
            return;
        }
        // A null or empty result ends in view.onRefresh(), except on load more, which only ends
        // its loading and keeps the goods shown.
        if (data != null && data.getData() != null && !CollectionUtils.isEmpty(data.getData().getPblist())) {
            List<FlashGoodsEntity> sdList = data.getData().getPblist();
            switch (loadType) {
                case 0:
                    if(CollectionUtils.isEmpty(sdList)){
                        view.onRefresh();
                    }else {
                        view.showFlashGoods(sdList);
                    }
                    break;
                case 1:
                    // A refresh (type 1) hands its list to appendFlashGoods, and a load more (type
                    // 2) hands its list to refreshFlashGoods.
                    view.appendFlashGoods(sdList);
                    break;
                case 2:
                    view.refreshFlashGoods(sdList);
                    break;
            }
        } else if (loadType == 2) {
            view.refreshFlashGoods(null);
        } else {
            view.onRefresh();
        }
    }

    @Override
    public void onError(int errorCode, int statusCode, String message, InfoBaseJsonForNew2<ActFlashGoodsRes> response) {
        if(view == null){
            return;
        }
        NewUserPrivilegeReq reqEntity = view.getPrivilegeRequest();
        switch (loadType) {
            case 0:
                // On first load, error code 0 shows the refresh state and any other code shows the
                // empty state; either way the page goes back to 1.
                if(errorCode == 0){
                    view.onRefresh();
                }else {
                    view.showEmpty();
                }
                reqEntity.setPage(1);
                break;
            case 1:
                view.appendFlashGoods(null);
                reqEntity.setPage(1);
                break;
            case 2:
                view.refreshFlashGoods(null);
                // Steps back the page that loadMore advanced, for example 4 back to 3. The check
                // keeps the page from dropping below 1.
                if(reqEntity.getPage()>1) {
                    reqEntity.setPage(reqEntity.getPage() - 1);
                }
                break;
        }
    }


}

/*
 * Loads the province list for a given id and passes it to the province view. When the request
 * fails, it falls back to the view's error display. The caller supplies the request tag. The view
 * is set only in the constructor, and each callback checks it before use.
 */
package com.cydavo.shop.presenter2;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.responsenew.ProvinceEntityRes;
import com.cydavo.shop.presenter.cart.BasePresenter;
import com.cydavo.shop.contracts.ProvinceView;
import com.cydavo.ttshop.api2.CommonApi;
import com.cydavo.ttutil.CollectionUtils;

import java.util.List;

/**
 * 地区逻辑处理实现类
 */

public class RegionPresenter extends BasePresenter {

    private ProvinceView view;

    public RegionPresenter(ProvinceView view) {
        this.view = view;
    }

    /**
     * 加载省份列表
     */
    public void loadProvinces(final String tag, int id){
        // No view check happens before the request, so the call is made even with a null view.
        // Only the callbacks check the view.
        CommonApi.loadProvinces(id, new ResultListener<ArrayBaseJson<ProvinceEntityRes>>() {
            @Override
            public void onSuccess(ArrayBaseJson<ProvinceEntityRes> result) {
                if(view != null){
                    List<ProvinceEntityRes> infoes = result.getData();
                    // A successful response with an empty list is shown the same way as a failed
                    // request: both call showProvinceError.
                    if(!CollectionUtils.isEmpty(infoes)){
                        view.showProvinces(infoes);
                    }else {
                        view.showProvinceError();
                    }
                }
            }

            @Override
            public void onError(int code, int errCode, String msg, ArrayBaseJson<ProvinceEntityRes> result) {
                if(view != null){
                    view.showProvinceError();
                }
            }
        }, tag);
    }
}

/*
 * Callback contract for a search screen, which receives search results, banner data, stock lists
 * and failures from whatever loads them.
 */
package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.db.StorageEntityRes;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActProductRes;
import com.cydavo.shop.base.entity.responsenew.SearchGoodsEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * 描述：获取搜索结果时view接口
 */
public interface SearchResultView extends BaseView {
    /**
     * 获取搜索产品结果
     *
     * @param baseJsonForNew 结果
     */
    void showSearchResults(InfoBaseJsonForNew2<SearchGoodsEntityRes> baseJsonForNew);

    /**
     * 失败
     *
     * @param errorCode 错误码
     */
    void showSearchError(int status, String msg, int errorCode);


    /**
     * Receives activity product data in the same wrapper type used for search results, so it can
     * be shown alongside them.
     */
    void showBannerMap(InfoBaseJsonForNew2<ActProductRes> result);

    /**
     * 加载失败
     */
    void showFailure(int tag, String msg);

    /**
     * 库存信息
     */
    void showStorageStock(List<StorageEntityRes> storages,String goodsSku);
}

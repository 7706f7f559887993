/*
 * Turns search inputs into a SearchByKeywordReqEntity and sends it through SearchRequests, and
 * loads storage depots through CommonApi. Keyword searches report through searchCallback to
 * showSearchResults. Category and brand searches share listCallback, which reports to
 * showBannerMap, and both callbacks send failures to showSearchError. Each search stamps the
 * currency code DataControl holds at call time, so results follow the currency selected then.
 * loadStorage replaces the local StorageDao table with the fetched list before telling the view.
 */
package com.cydavo.shop.presenter;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.db.StorageEntityRes;
import com.cydavo.shop.base.entity.request.SearchByKeywordReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActProductRes;
import com.cydavo.shop.base.entity.responsenew.SearchGoodsEntityRes;
import com.cydavo.shop.contracts.SearchResultView;
import com.cydavo.shop.db.StorageDao;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.ttshop.api2.CommonApi;
import com.cydavo.ttshop.api2.SearchRequests;
import com.cydavo.ttshop.datacontrol.DataControl;

import java.util.List;

public class GoodsSearchPresenter extends ViewPresenter<SearchResultView> {

    /**
     * Shared by every searchByKeyword call; the view field is read when the response arrives, not
     * when the request is sent.
     */
    ResultListener<InfoBaseJsonForNew2<SearchGoodsEntityRes>> searchCallback = new ResultListener<InfoBaseJsonForNew2<SearchGoodsEntityRes>>() {
        @Override
        public void onSuccess(InfoBaseJsonForNew2<SearchGoodsEntityRes> data) {
            if (view != null) view.showSearchResults(data);
        }

        @Override
        public void onError(int code, int subCode, String message, InfoBaseJsonForNew2<SearchGoodsEntityRes> searchGoodsEntityResInfoBaseJsonForNew2) {
            if (view != null)
                view.showSearchError(code, message, -9999);
        }
    };
    /**
     * Shared by searchByCategory and searchByBrand, so the view cannot tell from the callback
     * which of the two produced a result.
     */
    ResultListener<InfoBaseJsonForNew2<ActProductRes>> listCallback = new ResultListener<InfoBaseJsonForNew2<ActProductRes>>() {
        @Override
        public void onSuccess(InfoBaseJsonForNew2<ActProductRes> goodsListResInfoBaseJsonForNew) {
            if (view != null) view.showBannerMap(goodsListResInfoBaseJsonForNew);
        }

        @Override
        public void onError(int code, int subCode, String message, InfoBaseJsonForNew2<ActProductRes> goodsListResInfoBaseJsonForNew) {
            if (view != null)
                view.showSearchError(code, message, -9999);
        }
    };

    public GoodsSearchPresenter(SearchResultView iGoodsListView) {
        super(iGoodsListView);
    }

    public void searchByKeyword(final String tag, String keyword, String sort, String depotName, int page,
                                double startPrice, double endPrice,
                                String tagName) {
        SearchByKeywordReqEntity entity = new SearchByKeywordReqEntity();
        entity.setKeyword(keyword);
        entity.setSort(sort);
        entity.setDepotName(depotName);
        entity.setPage(page);
        // A price of 0.0 means no bound and the setter is skipped; for example startPrice 0.0 with
        // endPrice 50.0 sets only the end price.
        if (startPrice != 0.0) entity.setStartPrice(startPrice);
        if (endPrice != 0.0) entity.setEndPrice(endPrice);
        entity.setTagName(tagName);
        entity.setCurrency(
                DataControl.getInstance().getDataCollection().getCurrency().getCcode()
        );
        SearchRequests.searchGoods(entity, searchCallback, tag);
    }

    /**
     * Same request shape as searchByKeyword but with categoryId in place of keyword. It is sent
     * through searchActProducts, so results reach showBannerMap rather than showSearchResults.
     */
    public void searchByCategory(String tag, String categoryId, String sort, String depotName,
                                 int page, double startPrice, double endPrice, String tagName) {
        SearchByKeywordReqEntity entity = new SearchByKeywordReqEntity();
        entity.setSort(sort);
        entity.setDepotName(depotName);
        entity.setCategoryId(categoryId);
        entity.setPage(page);
        if (startPrice != 0.0) entity.setStartPrice(startPrice);
        if (endPrice != 0.0) entity.setEndPrice(endPrice);
        entity.setTagName(tagName);
        entity.setCurrency(
                DataControl.getInstance().getDataCollection().getCurrency().getCcode()
        );
        SearchRequests.searchActProducts(entity, listCallback, tag);
    }

    /**
     * Brand search sends no price range or tagName and always fixes categoryId to "0".
     */
    public void searchByBrand(String tag, String brandName, String sort, String depotName,
                              int page) {
        SearchByKeywordReqEntity entity = new SearchByKeywordReqEntity();
        entity.setSort(sort);
        entity.setDepotName(depotName);
        entity.setBrand(brandName);
        entity.setPage(page);
        entity.setCurrency(DataControl.getInstance().getDataCollection().getCurrency().getCcode());
        entity.setCategoryId("0");
        SearchRequests.searchActProducts(entity, listCallback, tag);
    }

    public void loadStorage(String tag) {
        CommonApi.loadStorages(new ResultListener<ArrayBaseJson<StorageEntityRes>>() {
            @Override
            public void onSuccess(ArrayBaseJson<StorageEntityRes> response) {
                List<StorageEntityRes> list = response.getData();
                // A null or empty list leaves the stored table untouched and sends nothing to the
                // view, neither data nor failure.
                if (list != null && list.size() > 0) {
                    StorageDao db = new StorageDao();
                    // deleteAll runs before insertAll so the table is replaced, not appended to.
                    db.deleteAll();
                    db.insertAll(list);
                    // The view receives the same list just written to the database, along with the
                    // response's errMsg.
                    if (view != null) view.showStorageStock(list, response.getErrMsg());
                }
            }

            @Override
            public void onError(int code, int subCode, String message, ArrayBaseJson<StorageEntityRes>
                    storageEntityResArrayInfoBaseJsonForNew) {
                // Failures only reach the view; the stored table is left as it was.
                if (view != null) {
                    view.showFailure(code, message);
                }
            }
        }, tag);
    }
}

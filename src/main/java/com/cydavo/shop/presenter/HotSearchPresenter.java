/*
 * Serves two keyword lookups for a HotKeywordView. loadHotKeywords fetches hot keywords with its
 * own listener and, when the list is non-empty, replaces the local HotKeywordDao cache before
 * showing them. loadRelatedKeywords uses the presenter itself as listener and saves the searched
 * term in a field, so both callbacks can report which term their list belongs to. Neither request
 * is sent without an attached view.
 */
package com.cydavo.shop.presenter;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.db.HotKeywordEntityRes;
import com.cydavo.shop.base.entity.request.RelatedKeywordReqEntity;
import com.cydavo.shop.base.entity.requestnew.HotKeywordReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.contracts.HotKeywordView;
import com.cydavo.shop.db.HotKeywordDao;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.ttshop.api2.SearchRequests;

import java.util.ArrayList;
import java.util.List;

public class HotSearchPresenter extends ViewPresenter<HotKeywordView> implements ResultListener<ArrayBaseJson<String>> {

    private static final String TAG = HotSearchPresenter.class.getSimpleName();

    private int requestType;
    /**
     * Last term passed to loadRelatedKeywords. One field serves every request, so if two requests
     * overlap, both responses report the newer term.
     */
    private String keyword;

    public HotSearchPresenter(HotKeywordView iHotSearchView) {
        super(iHotSearchView);
    }

    public void loadHotKeywords() {
        if (view != null) {
            requestType = 0;
            HotKeywordReqEntity hr = new HotKeywordReqEntity();
            hr.setCategoryId(0);
            SearchRequests.getHotKeywords(hr, new ResultListener<ArrayBaseJson<HotKeywordEntityRes>>() {
                @Override
                public void onSuccess(ArrayBaseJson<HotKeywordEntityRes> response) {
                    List<HotKeywordEntityRes> list = response.getData();
                    // An empty or null list leaves both the cache and the view unchanged; no view
                    // call is made in that case.
                    if (list != null && list.size() > 0) {
                        HotKeywordDao hotKey = new HotKeywordDao();
                        // Clears the table before inserting, so the new list replaces the cached
                        // one instead of being added to it.
                        hotKey.deleteAll();
                        hotKey.insertAll(list);
                        if (view != null) {
                            view.showHotKeywords(0, list);

                        }
                    }
                }

                @Override
                public void onError(int errorCode, int statusCode, String message, ArrayBaseJson<HotKeywordEntityRes> response) {
                    if (view != null) {
                        // Status -1 with a null list tells the view the hot-keyword request
                        // failed.
                        view.showHotKeywords(-1, null);
                    }
                }
            }, view.getTag());
        }
    }

    public void loadRelatedKeywords(String keywords) {
        if (view != null) {
            requestType = 1;
            RelatedKeywordReqEntity sbk = new RelatedKeywordReqEntity();
            sbk.setKeyword(keywords);
            keyword = keywords;
            // Passing this routes the response to the onSuccess and onError methods below.
            SearchRequests.getRelatedKeywords(sbk, this, view.getTag());
        }
    }

    @Override
    public void onSuccess(ArrayBaseJson<String> response) {
        if (view != null) {
            // Success is reported through showKeywordsError with status 0 and the returned list.
            view.showKeywordsError(0, keyword, response.getData());
        }
    }

    @Override
    public void onError(int errorCode, int statusCode, String message, ArrayBaseJson<String> response) {
        // On failure the view gets an empty list, not null, with status -1.
        ArrayList<String> arrayList = new ArrayList<>();
        if (view != null) {
            view.showKeywordsError(-1, keyword, arrayList);
        }
    }
}

/*
 * Loads product comments page by page, either straight into the view or through a PreloadCache
 * paginator that calls back into this presenter. setPreLoad picks the mode and starts the first
 * request; in preload mode the cache's onLoadNext callback fetches a page and its onPreloaded
 * callback hands a stored page to the view. Every fetch goes through requestComments. Its reply
 * reaches the view, is stored with cacheData, or both, depending on the mode and on whether the
 * cache reports the page as preloading.
 */
package com.cydavo.shop.goods.dialog;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.request.DetailCommentListReqForNew;
import com.cydavo.shop.base.entity.response.ArrayBaseJson2;
import com.cydavo.shop.base.entity.responsenew.DetailCommentEntityRes;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.contracts.CommentListView;
import com.cydavo.shop.utils.PreloadCache;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.List;

/**
 * 商品评论
 */
public class DetailCommentPresenter extends ViewPresenter<CommentListView> implements PreloadCache.PreloadListener{

    /**
     * Mode set by the last setPreLoad call and read when each reply arrives, so switching modes
     * also affects replies still in flight.
     */
    private boolean preLoad;
    /**
     * Created with this presenter as its listener, so its onLoadNext and onPreloaded callbacks
     * land here; released in onDestroy.
     */
    private PreloadCache<List<DetailCommentEntityRes>, DetailCommentListReqForNew> paginator = new PreloadCache<>(this);

    @Override
    public void onLoadNext(Object req, int index) {
        // The cache hands the request back untyped, and index becomes its page number.
        loadPage((DetailCommentListReqForNew) req, index);

    }

    @Override
    public void onPreloaded(Object data, int index) {
        showComments((List<DetailCommentEntityRes>) data, index);
    }

    public DetailCommentPresenter(CommentListView iGoodsDetailComment, BaseActivity activity) {
        super(iGoodsDetailComment, activity);
    }

    @Override
    public void onDestroy() {
        if(paginator != null){
            paginator.release();
        }
        super.onDestroy();
    }
    /**
     * 加载评论
     *
     * @param isPreLoad
     */
    public void setPreLoad(boolean isPreLoad) {
        // With no view or no cache nothing happens, and preLoad keeps its earlier value.
        if (view != null && paginator != null) {
            this.preLoad = isPreLoad;
            if (isPreLoad) {
                // The preload path works on a clone. The direct path passes view.getCommentRequest() itself
                // to requestComments, which sets the size on it.
                DetailCommentListReqForNew requestEntity = view.getCommentRequest().clone();
                paginator.loadPage(requestEntity, requestEntity.getPage());
            } else {
                requestComments(view.getCommentRequest());
            }
        }
    }

    /**
     * Forces the page size to 24 and records the page number before the call, so the reply is
     * matched to the page it asked for even if the request object changes later.
     */
    private void requestComments(final DetailCommentListReqForNew requestEntity) {
        requestEntity.setSize(24);
        final int curPage = requestEntity.getPage();
        GoodsApi.fetchDetailComments(requestEntity, new ResultListener<ArrayBaseJson2<DetailCommentEntityRes>>() {
            @Override
            public void onSuccess(ArrayBaseJson2<DetailCommentEntityRes> data) {
                Logger.debug(curPage + "获取评论数据 onSuccess");
                if (view != null) {
                    if (CollectionUtils.isEmpty(data.getData())) {
                        // An empty first page means there are no comments; an empty later page
                        // goes to showMessage, which keeps the no-data state for page one.
                        if (curPage == 1) {
                            view.showNoData();
                        } else {
                            view.showMessage("");
                        }
                    } else {
                        if (preLoad) {
                            // A page the cache reports as preloading is only stored; any other
                            // page is shown and also stored.
                            if (!paginator.isPreloading(curPage)) {
                                Logger.debug("通知界面绑定评论数据");
                                view.showComments(data.getData());
                            }
                            paginator.cacheData(curPage, data.getData());
                        } else {
                            view.showComments(data.getData());
                        }
                    }
                }
            }

            @Override
            public void onError(int errorType, int errorNo, String errorMsg, ArrayBaseJson2<DetailCommentEntityRes> result) {
                // Errors on preloading pages stay silent; only other pages report the message.
                if (view != null && !paginator.isPreloading(curPage)) {
                    view.showMessage(errorMsg);
                }
            }
        }, view.getCommentTag());
    }

    public void showComments(List<DetailCommentEntityRes> data, int index) {
        if (view != null) {
            view.showComments(data);
        }
    }

    public void loadPage(DetailCommentListReqForNew req, int index) {
        // Writes the page into the request it was given, which in preload mode is the clone and
        // not the view's own request.
        req.setPage(index);
        requestComments(req);
    }
}

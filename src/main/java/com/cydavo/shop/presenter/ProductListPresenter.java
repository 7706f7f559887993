/*
 * Loads paged product lists of five kinds, plus an app-only list, into an ActProductView,
 * optionally through a PreloadCache. loadGoodsList records listType and preLoad, adds the
 * logged-in user's email, then either hands a cloned request to pageLoader or dispatches by type
 * itself. pageLoader calls back through pageCallback, which dispatches by the same listType. Each
 * loader sends its response to handleLoadedData or showLoadError, which read preLoad and ask
 * pageLoader whether the page is a preload to choose between showing, caching or staying silent.
 * Because those fields are set only in loadGoodsList, every callback follows its latest call.
 */
package com.cydavo.shop.presenter;

import android.text.TextUtils;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.request.GoodsListReqEntity;
import com.cydavo.shop.base.entity.requestnew.AppOnlyReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew2;
import com.cydavo.shop.base.entity.responsenew.ActProductRes;
import com.cydavo.shop.contracts.ActProductView;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.utils.PreloadCache;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.log.Logger;

public class ProductListPresenter extends ViewPresenter<ActProductView> {
    //具体哪个列表要加载数据
    private int listType;
    /**
     * Read by handleLoadedData when each response arrives, so it reflects the latest loadGoodsList
     * call, not the call that issued the request.
     */
    private boolean preLoad;

    public ProductListPresenter(ActProductView iProductView) {
        super(iProductView);
    }


    /**
     * Bridge from pageLoader back into this presenter: onLoadNext fetches a page through the same
     * type switch as loadGoodsList, and onPreloaded hands a cached page to the view with an empty
     * message.
     */
    private PreloadCache.PreloadListener<InfoBaseJsonForNew2<ActProductRes>, GoodsListReqEntity>
            pageCallback = new PreloadCache.PreloadListener<InfoBaseJsonForNew2<ActProductRes>, GoodsListReqEntity>() {
        @Override
        public void onLoadNext(GoodsListReqEntity goodsListReqEntity, int page) {
            dispatchPageLoad(goodsListReqEntity, page);
        }

        @Override
        public void onPreloaded(InfoBaseJsonForNew2<ActProductRes> goodsListRes, int page) {
            showPage(goodsListRes, page);
        }

        private void showPage(InfoBaseJsonForNew2<ActProductRes> goodsListRes, int page) {
            if (view != null) {
                view.showActProducts(goodsListRes, "");
            }
        }

        // Overwrites the page on the entity pageLoader supplies, then picks the loader from
        // listType; a listType outside 0 to 4 sends no request.
        private void dispatchPageLoad(GoodsListReqEntity goodsListReqEntity, int page) {
            goodsListReqEntity.setPage(page);
            switch (listType) {
                case 0:
                    loadFlashList(goodsListReqEntity);
                    break;
                case 1:
                    loadHotList(goodsListReqEntity);
                    break;
                case 2:
                    loadSaleList(goodsListReqEntity);
                    break;
                case 3:
                    loadSpecialList(goodsListReqEntity);
                    break;
                case 4:
                    loadNewList(goodsListReqEntity);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must stay after pageCallback: field initializers run in source order, so moving this above
     * would hand PreloadCache a null listener.
     */
    private PreloadCache<InfoBaseJsonForNew2<ActProductRes>, GoodsListReqEntity>
            pageLoader = new PreloadCache<>(pageCallback);

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageLoader != null) {
            pageLoader.release();
        }
    }

    /**
     * Only clears cached pages; later loads still go through the same pageLoader and the stored
     * listType.
     */
    public void refresh() {
        if (pageLoader != null) pageLoader.clearCache();
    }

    /**
     * 加载数据
     */
    public void loadGoodsList(GoodsListReqEntity reqEntity, int type, boolean
            isPreLoad) {
        // Both fields are overwritten on every call and are shared by every pending callback and
        // by pageCallback.
        this.listType = type;
        this.preLoad = isPreLoad;
        UserEntity loginUser = DataControl.getInstance().getUser();
        // Email is added only for a logged-in user with a non-empty address; otherwise the request
        // keeps whatever email it already had.
        if (loginUser != null && !TextUtils.isEmpty(loginUser.getEmail())) {
            reqEntity.setEmail(loginUser.getEmail());
        }
        if (isPreLoad) {
            // The cache receives the object returned by clone() instead of the caller's reference,
            // with the page taken from the original request.
            pageLoader.loadPage(reqEntity.clone(), reqEntity.getPage());
        } else {
            // Type mapping by called API: 0 fetchPromotionProducts, 1 fetchTopProducts, 2
            // fetchNewProducts, 3 fetchActProducts, 4 fetchHotProducts; any other value sends
            // nothing.
            switch (listType) {
                case 0:
                    loadFlashList(reqEntity);
                    break;
                case 1:
                    loadHotList(reqEntity);
                    break;
                case 2:
                    loadSaleList(reqEntity);
                    break;
                case 3:
                    loadSpecialList(reqEntity);
                    break;
                case 4:
                    loadNewList(reqEntity);
                    break;
                default:
                    break;
            }
        }
    }


    private void loadSpecialList(GoodsListReqEntity requestEntity) {
        if (view != null) {
            // The page is captured before sending, so both callbacks report this request's page
            // even if the entity's page is changed later, as dispatchPageLoad does.
            final int currPage = requestEntity.getPage();
            Logger.log("pre", currPage + "页加请求加载");
            GoodsApi.fetchActProducts(requestEntity, new ResultListener<InfoBaseJsonForNew2<ActProductRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew2<ActProductRes> data) {
                    handleLoadedData(data, data.getErrMsg(), currPage);
                }

                @Override
                public void onError(int code, int subCode, String message, InfoBaseJsonForNew2<ActProductRes> actProductResInfoBaseJsonForNew2) {
                    showLoadError(code, message, currPage);
                }
            }, view.getRequestTag());

        }
    }

    public void loadHotList(GoodsListReqEntity requestEntity) {
        if (view != null) {
            final int currPage = requestEntity.getPage();
            Logger.log("pre", currPage + "页加请求加载");
            GoodsApi.fetchTopProducts(requestEntity, new ResultListener<InfoBaseJsonForNew2<ActProductRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew2<ActProductRes> data) {
                    handleLoadedData(data, data.getErrMsg(), currPage);
                }

                @Override
                public void onError(int code, int subCode, String message, InfoBaseJsonForNew2<ActProductRes> actProductResInfoBaseJsonForNew2) {
                    showLoadError(code, message, currPage);
                }
            }, view.getRequestTag());
        }
    }

    public void loadNewList(GoodsListReqEntity requestEntity) {
        if (view != null) {
            final int currPage = requestEntity.getPage();
            Logger.log("pre", currPage + "页加请求加载");
            GoodsApi.fetchHotProducts(requestEntity, new ResultListener<InfoBaseJsonForNew2<ActProductRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew2<ActProductRes> data) {
                    handleLoadedData(data, data.getErrMsg(), currPage);
                }

                @Override
                public void onError(int code, int subCode, String message, InfoBaseJsonForNew2<ActProductRes> actProductResInfoBaseJsonForNew2) {
                    showLoadError(code, message, currPage);
                }
            }, view.getRequestTag());
        }
    }

    public void loadSaleList(GoodsListReqEntity requestEntity) {
        if (view != null) {
            final int currPage = requestEntity.getPage();
            Logger.log("pre", currPage + "页加请求加载");
            GoodsApi.fetchNewProducts(requestEntity, new ResultListener<InfoBaseJsonForNew2<ActProductRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew2<ActProductRes> d) {
                    handleLoadedData(d, d.getErrMsg(), currPage);
                }

                @Override
                public void onError(int code, int subCode, String message, InfoBaseJsonForNew2<ActProductRes> actProductResInfoBaseJsonForNew2) {
                    showLoadError(code, message, currPage);
                }
            }, view.getRequestTag());
        }
    }

    /**
     * Same flow as the other loaders but without the request log line.
     */
    public void loadFlashList(GoodsListReqEntity requestEntity) {
        if (view != null) {
            final int currPage = requestEntity.getPage();
            GoodsApi.fetchPromotionProducts(requestEntity, new ResultListener<InfoBaseJsonForNew2<ActProductRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew2<ActProductRes> data) {
                    handleLoadedData(data, data.getErrMsg(), currPage);
                }

                @Override
                public void onError(int code, int subCode, String message, InfoBaseJsonForNew2<ActProductRes> actProductResInfoBaseJsonForNew2) {
                    showLoadError(code, message, currPage);
                }
            }, view.getRequestTag());
        }
    }

    /**
     * Not reachable from loadGoodsList or pageLoader, yet its responses still go through
     * handleLoadedData. The preLoad value left by the last loadGoodsList call therefore decides
     * whether this page is cached.
     */
    public void loadAppOnlyList(AppOnlyReqEntity appOnlyReqEntity) {
        if (view != null) {
            final int currPage = appOnlyReqEntity.getPage();
            GoodsApi.fetchAppOnlyProducts(appOnlyReqEntity, new ResultListener<InfoBaseJsonForNew2<ActProductRes>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew2<ActProductRes> dataInfoBaseJsonForNew) {
                    handleLoadedData(dataInfoBaseJsonForNew, dataInfoBaseJsonForNew.getErrMsg(), currPage);
                }

                @Override
                public void onError(int re, int subCode, String msg, InfoBaseJsonForNew2<ActProductRes> actProductResInfoBaseJsonForNew2) {
                    showLoadError(re, msg, currPage);
                }
            }, view.getRequestTag());
        }
    }

    /**
     * Errors are logged for every page, but a page that isPreloading reports is kept from the
     * view, so a failed background load does not show an error screen.
     */
    private void showLoadError(int re, String msg, int curPage) {
        Logger.log("pre", curPage + "页加载失败");
        if (view != null) {
            if (pageLoader.isPreloading(curPage))
                return;
            Logger.log("pre", curPage + "页加载失败，通知界面！");
            view.showActError(re, msg);
        }
    }

    /**
     * A page with a non-empty pblist is shown directly when preLoad is false. When preLoad is true
     * it is always cached, and shown only if pageLoader does not mark it as preloading: page 3
     * fetched ahead is cached silently, while page 1 requested by the user is shown and cached.
     * Null data or an empty pblist becomes showActError(-1, msg) even for a preloading page,
     * unlike showLoadError.
     */
    private void handleLoadedData(InfoBaseJsonForNew2<ActProductRes> data, String msg, int curPage) {
        if (view != null) {
            if (data != null && data.getData() != null && !CollectionUtils.isEmpty(data.getData().getPblist())) {//防止空数据
                if (preLoad) {//这里不关注缓存结果，没有使用result
                    if (!pageLoader.isPreloading(curPage)) {
                        Logger.log("pre", "page " + curPage + "  加载成功");
                        Logger.log("pre", "page " + curPage + "  通知界面刷新！");
                        view.showActProducts(data, msg);
                    }
                    // Runs whether or not the page was shown, so displayed pages are cached too.
                    pageLoader.cacheData(curPage, data);
                    Logger.log("pre", "page " + curPage + " 缓存该页数据");
                } else {
                    view.showActProducts(data, msg);
                }
            } else {
                Logger.log("pre", "空数据" + curPage + "页加载失败");
                view.showActError(-1, msg);
            }
        }
    }


}

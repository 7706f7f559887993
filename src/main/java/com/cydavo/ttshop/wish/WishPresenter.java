/*
 * Drives the wish-list screen and keeps a local copy of wished listings. Load, refresh and
 * load-more each call UserRequests.getWishList and, on success, convert the server items to
 * GoodsEntity before passing them to the attached WishView. Save and delete go to the server
 * first, and only on success update WishDao. After every local write, cachedWishes is reloaded
 * from WishDao, and isInWishList answers from that cache, re-querying once more than a minute has
 * passed since its own last reload.
 */
package com.cydavo.ttshop.wish;

import android.text.TextUtils;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.request.SaveWishReqEntity;
import com.cydavo.shop.base.entity.requestnew.QueryWishListEntityRes;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.WishGoodEntityRes;
import com.cydavo.shop.db.WishDao;
import com.cydavo.ttshop.api2.UserRequests;
import com.cydavo.ttshop.presenter.Presenter;
import com.cydavo.ttshop.view.WishView;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * wish列表presenter
 */
public class WishPresenter extends Presenter<WishView> {
    /**
     * Wall-clock milliseconds of the last reload done by isInWishList; only that method updates
     * it. It starts at 0, so the first check always queries WishDao, even if another path has
     * already filled the cache.
     */
    private long lastLoadTime;
    /**
     * Snapshot of WishDao rows. It is null until the first reload and is replaced as a whole,
     * never edited in place.
     */
    private List<WishGoodEntityRes> cachedWishes;
    private WishDao wishDao = new WishDao();

    public WishPresenter(WishView view) {
        super(view);
    }

    /**
     * Leaves mView null. With this constructor, only loadAllWishes, isInWishList and
     * convertToGoods do anything; the view-driven methods return at once.
     */
    public WishPresenter() {

    }

    /**
     * 从服务器获取收藏夹列表并缓存到本地
     */
    public void loadAllWishes() {
        QueryWishListEntityRes requestEntity = new QueryWishListEntityRes();
        // Asks for a single page of size 1000; only what that one page returns is synced into
        // WishDao.
        requestEntity.setSize(1000);
        UserRequests.getWishList(requestEntity, new ResultListener<ArrayBaseJson<WishGoodEntityRes>>() {
            @Override
            public void onSuccess(ArrayBaseJson<WishGoodEntityRes> wishGoodEntityResArrayBaseJson) {
                if (wishDao != null) {
                    try {
                        // The cache is reloaded from the database after syncing, so it reflects
                        // what WishDao stored. If syncWish throws, the exception is printed and
                        // the previous cache is kept.
                        wishDao.syncWish(wishGoodEntityResArrayBaseJson.getData());
                        cachedWishes = wishDao.queryAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // A failed full load leaves the local copy and the cache as they were.
            @Override
            public void onError(int re, int errCode, String errMsg, ArrayBaseJson<WishGoodEntityRes> wishGoodEntityResArrayBaseJson) {

            }
        }, "");
    }

    /**
     * 首次加载wishlist
     *
     * @param requestEntity
     */
    public void loadWishList(QueryWishListEntityRes requestEntity) {
        // Nothing is requested without an attached view, because its tag is passed with the
        // request.
        if (mView != null) {
            UserRequests.getWishList(requestEntity, new ResultListener<ArrayBaseJson<WishGoodEntityRes>>() {

                @Override
                public void onSuccess(ArrayBaseJson<WishGoodEntityRes> wishGoodEntityResArrayBaseJson) {
                    if (mView != null) {
                        // convertToGoods returns null for empty data, so showWishList can receive
                        // null.
                        mView.showWishList(convertToGoods(wishGoodEntityResArrayBaseJson.getData()));
                    }
                }

                @Override
                public void onError(int re, int errCode, String errMsg, ArrayBaseJson<WishGoodEntityRes> goodsEntityArrayBaseJson) {
                    if (mView != null) {
                        // errCode -10001 is routed to showLoginRequired; every other failure goes
                        // to showLoadError.
                        if (errCode == -10001) {
                            mView.showLoginRequired(errMsg);
                        } else {
                            mView.showLoadError(errMsg);
                        }
                    }
                }
            }, mView.getTag());
        }
    }

    /**
     * 加载更多收藏
     *
     * @param requestEntity
     */
    public void loadMoreWishList(QueryWishListEntityRes requestEntity) {
        if (mView != null) {
            UserRequests.getWishList(requestEntity, new ResultListener<ArrayBaseJson<WishGoodEntityRes>>() {
                @Override
                public void onSuccess(ArrayBaseJson<WishGoodEntityRes> wishGoodEntityResArrayBaseJson) {
                    if (mView != null) {
                        mView.appendWishList(convertToGoods(wishGoodEntityResArrayBaseJson.getData()));
                    }
                }

                @Override
                public void onError(int re, int errCode, String errMsg, ArrayBaseJson<WishGoodEntityRes> goodsEntityArrayBaseJson) {

                    if (mView != null) {
                        mView.showLoadMoreError(errMsg);
                    }
                }
            }, mView.getTag());
        }
    }

    /**
     * 刷新收藏夹
     *
     * @param requestEntity
     */
    public void refreshWishList(QueryWishListEntityRes requestEntity) {
        if (mView != null) {
            UserRequests.getWishList(requestEntity, new ResultListener<ArrayBaseJson<WishGoodEntityRes>>() {
                @Override
                public void onSuccess(ArrayBaseJson<WishGoodEntityRes> wishGoodEntityResArrayBaseJson) {
                    if (mView != null) {
                        mView.showRefreshedWishList(convertToGoods(wishGoodEntityResArrayBaseJson.getData()));
                    }
                }

                @Override
                public void onError(int re, int errCode, String errMsg, ArrayBaseJson<WishGoodEntityRes> goodsEntityArrayBaseJson) {

                    if (mView != null) {
                        // A failed refresh is reported through showLoadMoreError, the same
                        // callback load-more uses, not showLoadError.
                        mView.showLoadMoreError(errMsg);
                    }
                }
            }, mView.getTag());
        }
    }

    /**
     * 是否存在于收藏夹
     *
     * @param listingId
     * @return
     */
    public boolean isInWishList(String listingId) {
        if (wishDao != null) {
            // TextUtils.isEmpty is true for null or "", so such ids are never reported as wished.
            if (TextUtils.isEmpty(listingId)) {
                return false;
            }
            long timeNow = System.currentTimeMillis();
            // Reloads at most once per 60,000 ms. For example, the first call reloads because
            // lastLoadTime is 0, while a call 30 s later reuses the cache unless a save, delete or
            // sync has replaced it meanwhile.
            if (timeNow - lastLoadTime > 60 * 1000) {
                lastLoadTime = timeNow;
                cachedWishes = wishDao.queryAll();
            }
            if (!CollectionUtils.isEmpty(cachedWishes)) {
                for (WishGoodEntityRes wish : cachedWishes) {
                    // Calling equals on the non-empty argument tolerates cached rows whose
                    // listingId is null.
                    if (listingId.equals(wish.getListingId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 添加到收藏夹
     *
     * @param entity
     */
    public void addToWish(final SaveWishReqEntity entity) {
        if (mView != null) {
            // The local row is written only after the server accepts the save.
            UserRequests.saveWish(entity, new ResultListener<InfoBaseJsonForNew<EmptyEntity>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<EmptyEntity> wishSaveEntityResInfoBaseJsonForNew) {
                    if (wishDao != null) {
                        // Only the listing id is stored locally, which is all isInWishList
                        // compares.
                        WishGoodEntityRes wishGoodEntityRes = new WishGoodEntityRes();
                        wishGoodEntityRes.setListingId(entity.getListingId());
                        try {
                            wishDao.save(wishGoodEntityRes);
                            cachedWishes = wishDao.queryAll();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    if (mView != null) {
                        // The success result is sent even when the local write threw, because that
                        // exception is caught and printed above.
                        mView.onSaveResult(true, wishSaveEntityResInfoBaseJsonForNew.getRet(), wishSaveEntityResInfoBaseJsonForNew.getErrMsg());
                    }


                }

                @Override
                public void onError(int re, int errCode, String errMsg, InfoBaseJsonForNew<EmptyEntity> wishSaveEntityResInfoBaseJsonForNew) {
                    if (mView != null) {
                        // On failure, the listener's re value, not errCode, is passed as the code.
                        mView.onSaveResult(false, re, errMsg);
                    }
                }
            }, mView.getTag());
        }
    }

    /**
     * 从收藏夹中删除
     */
    public void deleteWishes() {
        if (mView != null) {
            // getDelWishRequest is read here and again on success, so the view must keep returning
            // a request with the same ids until the response arrives. If it returns null by then,
            // the local delete is skipped but onDeleteSuccess still fires.
            UserRequests.deleteWish(mView.getDelWishRequest(), new ResultListener<InfoBaseJsonForNew<EmptyEntity>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<EmptyEntity> shareEntityResInfoBaseJsonForNew) {
                    if (mView != null) {
                        if (wishDao != null && mView.getDelWishRequest() != null) {
                            try {
                                wishDao.deleteWishes(mView.getDelWishRequest().getIds());
                                cachedWishes = wishDao.queryAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        mView.onDeleteSuccess(shareEntityResInfoBaseJsonForNew);
                    }
                }

                @Override
                public void onError(int re, int errCode, String errMsg, InfoBaseJsonForNew<EmptyEntity> shareEntityResInfoBaseJsonForNew) {
                    if (mView != null) {
                        // The error is reported with re as its code, as in addToWish.
                        mView.showError(re, errMsg);
                    }
                }
            }, mView.getTag());
        }
    }


    /**
     * Copies display, price, id, video, collect-count, shipping, wish and storage fields
     * one-to-one into new GoodsEntity objects, keeping their order. It returns null rather than an
     * empty list when CollectionUtils.isEmpty is true for the input.
     */
    public List<GoodsEntity> convertToGoods(List<WishGoodEntityRes> goodsEntityList) {
        List<GoodsEntity> list = null;
        if (!CollectionUtils.isEmpty(goodsEntityList)) {
            list = new ArrayList<>();
            for (WishGoodEntityRes res : goodsEntityList) {
                GoodsEntity entity = new GoodsEntity();
                entity.setSymbol(res.getSymbol());
                entity.setNowprice(res.getNowprice());
                entity.setVideoUrl(res.getVideoUrl());
                entity.setImageUrl(res.getImageUrl());
                entity.setSpu(res.getSpu());
                entity.setOrigprice(res.getOrigprice());
                entity.setListingId(res.getListingId());
                entity.setTitle(res.getTitle());
                entity.setSku(res.getSku());
                entity.setUrl(res.getUrl());
                entity.setCollectNum(res.getCollectNum());
                entity.setFreeShipping(res.isIsFreeShipping());
                entity.setWish(res.getWish());
                entity.setStorageId(res.getStorageId());
                list.add(entity);
            }
        }
        return list;
    }
}

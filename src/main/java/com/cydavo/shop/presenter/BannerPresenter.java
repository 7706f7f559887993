/*
 * Requests banners for a category page or the home page through BannerApi and passes them to a
 * BannerListView. Each load builds a request entity and sends it with an anonymous listener and
 * the caller's tag. The listener checks the view field when the response arrives, so results that
 * come in after detachView are dropped without notice. Errors from both loads go to
 * showBannerError.
 */
package com.cydavo.shop.presenter;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.request.CategoryBannerEntityReq;
import com.cydavo.shop.base.entity.requestnew.HomeBannerEntityReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.contracts.BannerListView;
import com.cydavo.shop.presenter.cart.BasePresenter;
import com.cydavo.ttshop.api2.BannerApi;

import java.util.List;
import java.util.Map;

/**
 * 分类和首页对应的banner
 */
public class BannerPresenter extends BasePresenter {

    /**
     * Set to null by detachView. Every callback checks it before use.
     */
    BannerListView bannerView;

    public BannerPresenter(BannerListView bannerView) {
        this.bannerView = bannerView;
    }

    /**
     * 加载分类时候的banner
     */
    public void loadCategoryBanners(String tag, int categoryId) {
        // The layout code and banner code are fixed for category requests; only the category id
        // varies.
        CategoryBannerEntityReq bannerEntity = new CategoryBannerEntityReq();
        bannerEntity.setCategoryId(categoryId);
        bannerEntity.setLayoutCode("CATEGORY");
        bannerEntity.setBannerCode("BANNER-SLIDER");

        BannerApi.fetchCategoryBanners(bannerEntity,
                new ResultListener<ArrayBaseJson<BannerEntityRes>>() {
                    @Override
                    public void onSuccess(ArrayBaseJson<BannerEntityRes> categoryBanner) {
                        // A null response body is ignored: neither the banners nor an error are
                        // shown.
                        if (bannerView != null && categoryBanner != null) {
                            bannerView.showBanners(categoryBanner.getData());
                        }
                    }

                    @Override
                    public void onError(int code, int subCode, String msg,
                            ArrayBaseJson<BannerEntityRes> errInfo) {
                        if (bannerView != null) {
                            // Only the code and message reach the view; subCode is dropped.
                            bannerView.showBannerError(code, msg);
                        }
                    }
                }, tag);
    }

    /**
     * 获取首页的banner数据
     */
    public void loadHomeBanners(String tag, String layoutCode) {
        // The layout code comes from the caller, and the category id is always 0 for home banners.
        HomeBannerEntityReq homeBannerEntityReq = new HomeBannerEntityReq();
        homeBannerEntityReq.setLayoutCode(layoutCode);
        homeBannerEntityReq.setCategoryId(0);

        BannerApi.fetchHomeBanners(homeBannerEntityReq,
                new ResultListener<InfoBaseJsonForNew<Map<String, List<BannerEntityRes>>>>() {
                    @Override
                    public void onSuccess(
                            InfoBaseJsonForNew<Map<String, List<BannerEntityRes>>> categoryBanner) {
                        if (bannerView != null && categoryBanner != null) {
                            // Hands over the whole response wrapper rather than its data, unlike
                            // the category load.
                            bannerView.showBannerMap(categoryBanner);
                        }
                    }

                    @Override
                    public void onError(int errorType, int errorNo, String errorMsg,
                            InfoBaseJsonForNew<Map<String, List<BannerEntityRes>>> arrayBaseJson) {
                        if (bannerView != null) {
                            bannerView.showBannerError(errorType, errorMsg);
                        }
                    }
                }, tag);
    }

    /**
     * Requests already in flight are not cancelled here; their callbacks just find a null view.
     */
    public void detachView() {
        bannerView = null;
    }

}

/*
 * Drives a goods detail screen. requestDetail fetches the detail and the warehouse list. onSuccess
 * keeps the response and passes it to bindDetail, which picks one listing, starts the
 * recommendation and comment requests, and binds price, depot and flash-deal data to the view. A
 * GoodsSkuSelector holds the attribute state, and selectDepot and onAttrSelected register this
 * presenter as its listener so the chosen SKU comes back through onSelectGoods. The two
 * sub-presenters get their requests through the callback fields, which read productRecommendReq
 * and detailCommentListReq, so those fields must be set before each load. The static helpers pick
 * the active flash-deal interval and the cheapest deal for a SKU and depot.
 */
package com.cydavo.shop.goods.dialog;

import android.text.TextUtils;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.common.AttrEntity;
import com.cydavo.shop.base.entity.common.DetailImgEntity;
import com.cydavo.shop.base.entity.common.FlashDealsEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailAttrEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailEntity;
import com.cydavo.shop.base.entity.db.DepotEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.db.StorageEntityRes;
import com.cydavo.shop.base.entity.request.DetailCommentListReqForNew;
import com.cydavo.shop.base.entity.requestnew.GoodsDetailReqEntity;
import com.cydavo.shop.base.entity.requestnew.ProductRecommendReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.DetailFlashDealsRes;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.DetailCommentEntityRes;
import com.cydavo.shop.base.entity.responsenew.GoodsDetailRes;
import com.cydavo.shop.contracts.CommentListView;
import com.cydavo.shop.contracts.GoodsDetailView;
import com.cydavo.shop.contracts.ObtainDataView;
import com.cydavo.shop.db.StorageDao;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.utils.DateUtil;
import com.cydavo.shop.utils.GoodsSkuSelector;
import com.cydavo.ttshop.api2.CommonApi;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.NumberUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsDetailPresenter2 extends ViewPresenter<GoodsDetailView> implements
        ResultListener<InfoBaseJsonForNew<GoodsDetailRes>>, GoodsSkuSelector.OnSelectGoodsListener {
    private static final String TAG = GoodsDetailPresenter2.class.getSimpleName();
    private GoodsSkuSelector attrHelper;
    /**
     * Starts as the preferred depot passed to the constructor. bindSku overwrites it when that
     * depot has no usable stock, and then passes it to showAttributes.
     */
    private int depotId;
    /**
     * The latest detail response, or null before the first success. commentCallback.showComments
     * reads several fields from it, so comments must only be shown after onSuccess has stored a
     * non-null value.
     */
    private GoodsDetailRes goodsDetailRes;
    private ProductRecommendReqEntity productRecommendReq;
    private DetailCommentListReqForNew detailCommentListReq;
    private final RecommendPresenter recommendPresenter;
    private final DetailCommentPresenter commentPresenter;

    public GoodsDetailPresenter2(GoodsDetailView view, BaseActivity act, int defaultDepotId) {
        super(view, act);
        this.depotId = defaultDepotId;
        attrHelper = new GoodsSkuSelector();
        // The callback fields are assigned by their initializers after super() and before this
        // body runs, so both sub-presenters receive non-null callbacks here.
        recommendPresenter = new RecommendPresenter(recommendCallback);
        commentPresenter = new DetailCommentPresenter(commentCallback, act);
    }


    public void requestDetail() {
        if (view != null) {
            // The detail request and the warehouse load run side by side. Warehouses do not wait
            // for the detail result.
            GoodsApi.fetchGoodsDetail(view.getDetailRequest(), this, view.getRequestTag());
            loadWarehouses();
        }
    }

    @Override
    public void onSuccess(InfoBaseJsonForNew<GoodsDetailRes> data) {
        if (view != null) {
            // Stored before the null check, so an empty response also clears any earlier detail.
            goodsDetailRes = data.getData();
            if (goodsDetailRes == null) {
                view.showEmpty();
            } else {
                view.showGoodsDetailRes(goodsDetailRes);
                bindDetail(goodsDetailRes);
            }
        }
    }

    @Override
    public void onError(int errorCode, int subCode, String msg, InfoBaseJsonForNew<GoodsDetailRes> data) {
        if (view != null) {
            view.showEmpty();
        }
    }

    private void bindDetail(GoodsDetailRes data) {
        attrHelper.loadGoodsDetail(data);

        List<GoodsDetailEntity> pdbList = data.getPdbList();
        // With no activity or an empty pdbList, only the selector has been loaded, and nothing
        // else is bound or requested.
        if (activityRef.get() != null && !CollectionUtils.isEmpty(pdbList)) {
            GoodsDetailEntity detailEntity = pdbList.get(0);
            GoodsDetailReqEntity requestEntity = view.getDetailRequest();
            boolean isMatchListingId = false;
            for (GoodsDetailEntity entity : pdbList) {
                // A listing counts only if it matches the request key and also has attributes. A
                // match without attributes falls through to the loop below.
                if (requestEntity.getKey().equals(entity.getListingId()) && !CollectionUtils.isEmpty(entity.getAttributeMap())) {
                    detailEntity = entity;
                    isMatchListingId = true;
                    break;
                }
            }
            // 未匹配到请求的 listingId 时，取第一个有属性的商品
            if (!isMatchListingId) {
                for (GoodsDetailEntity entity : pdbList) {
                    if (!CollectionUtils.isEmpty(entity.getAttributeMap())) {
                        detailEntity = entity;
                        break;
                    }
                }
            }
            // If no listing has attributes, detailEntity stays pdbList.get(0). The recommend
            // request must be built before bindSku, because the request field is what the
            // recommendation callback returns.
            requestRecommend(detailEntity);
            requestComments(data);
            bindSku(data, detailEntity);
        }
    }

    private void requestRecommend(GoodsDetailEntity detailEntity) {
        // Built in the field before loadRecommend, because RecommendPresenter obtains the request
        // through recommendCallback.getRequest, which returns this field.
        productRecommendReq = new ProductRecommendReqEntity();
        productRecommendReq.setListingId(detailEntity.getListingId());
        productRecommendReq.setDepotName("CN");
        productRecommendReq.setType("recommend");
        recommendPresenter.loadRecommend();
    }

    private void requestComments(GoodsDetailRes data) {
        // This is only built and stored here. The comment presenter reads it through the
        // callback's getCommentRequest.
        detailCommentListReq = new DetailCommentListReqForNew();
        detailCommentListReq.setSpu(data.getSpu());
        commentPresenter.setPreLoad(false);
        Logger.debug("开始获取评论数据");
    }

    private void bindSku(GoodsDetailRes data, GoodsDetailEntity detailEntity) {
        List<DetailImgEntity> detailImgList = detailEntity.getImgList();
        List<String> imgList = new ArrayList<>();
        if (detailImgList != null) {
            for (DetailImgEntity entity : detailImgList) {
                imgList.add(entity.getImgUrl());
            }
        }
        // An empty rate falls back to "1", so prices are shown unscaled. For example, an empty
        // rate gives setPriceRate(1.0).
        String rmbPrice = TextUtils.isEmpty(detailEntity.getRate()) ? "1" : detailEntity.getRate();
        view.setPriceRate(NumberUtils.toDouble(rmbPrice));
        view.showGoodsDetail(detailEntity);

        if (!CollectionUtils.isEmpty(imgList)) {
            // Shows the first image's position, for example "1/5" when the listing has five
            // images.
            view.showImageCount(String.format("%d/%d", 1, imgList.size()));
        }

        view.showTitle(detailEntity.getTitle(), detailEntity.getShortTitle(), detailEntity.getSku());
        view.showPromotion(detailEntity.getUrl(), detailEntity.getTitle());
        // Falls back to the generic options label while the selector has no selected text yet.
        view.showSelectedOptions(TextUtils.isEmpty(attrHelper.getSelectedInfo()) ?
                activityRef.get().getStringById(R.string.product_options) : attrHelper.getSelectedInfo());

        HashMap<String, DepotEntity> whouse = detailEntity.getWhouse();

        if (whouse != null) {
            // Depot choice, in priority order: the preferred depotId if it has stock or allows
            // overselling, then the "CN" depot under the same test, then any depot passing that
            // test, and finally the last key. Only status 1 or 40 counts for the first three.
            String preCheckKey = "";
            Set<String> keys = whouse.keySet();
            String tempKey = "";
            int tempDepotId = -1;
            String getFirst = "";
            int getFirstDepotId = -1;
            // 只考虑状态为 1 或 40 且有库存（或可超卖）的仓库
            for (String key : keys) {
                DepotEntity depotEntity = whouse.get(key);
                if (depotEntity.getStatus() == 1 ||
                        depotEntity.getStatus() == 40) {
                    if (depotEntity.getDepotId() == depotId) {
                        if (depotEntity.isOversold() || depotEntity.getQty() > 0) {
                            preCheckKey = key;
                        }

                    }

                    if (depotEntity.getDepotName().equals("CN")) {
                        if (depotEntity.isOversold() || depotEntity.getQty() > 0) {
                            tempKey = depotEntity.getDepotName();
                            tempDepotId = depotEntity.getDepotId();
                        }
                    }

                    if (depotEntity.isOversold() || depotEntity.getQty() > 0) {
                        // This is overwritten on every qualifying depot, so it ends up holding the
                        // last one in HashMap iteration order.
                        getFirst = depotEntity.getDepotName();
                        // getFirst stores the depot name rather than the map key. The later
                        // whouse.get(preCheckKey) finds it only when the two are equal.
                        getFirstDepotId = depotEntity.getDepotId();
                    }
                }

            }

            // 默认仓库不可用时，先取 CN 仓库，再取任一可用仓库
            if (TextUtils.isEmpty(preCheckKey)) {
                if (!TextUtils.isEmpty(tempKey)) {
                    preCheckKey = tempKey;
                    depotId = tempDepotId;
                } else if (!TextUtils.isEmpty(getFirst)) {
                    preCheckKey = getFirst;
                    depotId = getFirstDepotId;
                }
            }

            // 仍未找到时，取最后一个仓库
            if (TextUtils.isEmpty(preCheckKey)) {
                // The loop keeps overwriting, so the last key in HashMap iteration order wins,
                // whatever its status or stock. An empty map leaves preCheckKey empty.
                for (String key : keys) {
                    DepotEntity depotEntity = whouse.get(key);
                    depotId = depotEntity.getDepotId();
                    preCheckKey = key;
                }
            }

            // Null here means no key was found, or the chosen key is not in the map. In that case
            // the screen shows empty instead of prices.
            DepotEntity selectInfo = whouse.get(preCheckKey);
            if (selectInfo == null) {
                view.showEmpty();
            } else {
                // depotId is passed after the fallback above may have changed it.
                view.showAttributes(attrHelper.findChildAttrs(), depotId);
                view.showSaleEndDate(selectInfo.getSaleEndDate());

                double nowPrice = selectInfo.getNowprice();
                double origPrice = selectInfo.getOrigprice();
                view.showPrices(nowPrice, origPrice, false);
                //设置收藏
                view.setFavorite(data.isCollect());
                view.setFreeShipping(selectInfo.isFreeShipping());
                // Status 40 is passed both as the boolean flag and as the raw status value.
                view.updateSaleStatus(selectInfo.getStatus() == 40, selectInfo.getStatus());
                // Seeds the selector with this listing and depot, which registers the listener and
                // builds the initial selected SKU.
                selectDepot(detailEntity, selectInfo);
                // Flash deals cover every listing in pdbList, not only the chosen one, so
                // findFlashDeal can later look up whichever SKU is selected.
                view.showFlashDeals(buildFlashDeals(data));
            }
        }
    }

    /**
     * Produces one entry per depot that has a non-null pa deal, across all listings. Each entry's
     * paMap has a single key, the depot id as a string, holding a one-element list. For example,
     * depots 3 and 7 on one listing give two entries keyed "3" and "7".
     */
    private List<DetailFlashDealsRes> buildFlashDeals(GoodsDetailRes data) {
        List<DetailFlashDealsRes> detailFlashDealsRes = new ArrayList<>();
        List<GoodsDetailEntity> detailEntities = data.getPdbList();
        //仓库闪购处理
        if (!CollectionUtils.isEmpty(detailEntities)) {
            for (GoodsDetailEntity detailEntity : detailEntities) {
                if (detailEntity == null) continue;
                if (detailEntity.getWhouse() == null) continue;
                HashMap<String, DepotEntity> whouse = detailEntity.getWhouse();
                Set<String> whouseKeys = whouse.keySet();
                for (String key : whouseKeys) {
                    DepotEntity depot = whouse.get(key);
                    if (depot == null) continue;
                    if (depot.getPa() == null) continue;
                    FlashDealsEntity flashDealsEntity = depot.getPa();
                    Map<String, List<FlashDealsEntity>> paMap = new HashMap<>();
                    List<FlashDealsEntity> list = new ArrayList<>();
                    // This writes the listing id onto the deal object taken from the response,
                    // changing that object in place.
                    flashDealsEntity.setListingId(detailEntity.getListingId());
                    list.add(flashDealsEntity);
                    paMap.put(String.valueOf(depot.getDepotId()), list);
                    DetailFlashDealsRes flashDealsRes = new DetailFlashDealsRes();
                    flashDealsRes.setListingId(detailEntity.getListingId());
                    flashDealsRes.setSku(detailEntity.getSku());
                    flashDealsRes.setPaMap(paMap);
                    detailFlashDealsRes.add(flashDealsRes);
                }

            }
        }
        return detailFlashDealsRes;
    }


    public void selectDepot(GoodsDetailEntity goodsDetailEntity, DepotEntity depotEntity) {
        // The listener is registered again before each selector call, so selections are reported
        // to this presenter.
        attrHelper.setOnSelectGoodsListener(this);

        attrHelper.buildSelectedGoods(goodsDetailEntity, depotEntity);
    }

    public void onAttrSelected(AttrEntity attr, GoodsDetailAttrEntity currentGoodsEntity) {
        attrHelper.setOnSelectGoodsListener(this);

        // A null attribute or SKU skips the whole update, leaving the previous selection
        // untouched.
        if (attr != null && currentGoodsEntity != null) {
            markCheckedAttrs(attr, currentGoodsEntity);
            // Check marks must be set first, because the selector's default-attribute pass and SKU
            // update work from the checked state.
            attrHelper.selectDefaultAttrs();
            // 更新商品选型
            attrHelper.updateSelectedGoods();
        }

    }

    /**
     * @param attr              所点击的属性
     * @param currentGoodsEntity 当前展示的sku对象
     */
    private void markCheckedAttrs(AttrEntity attr, GoodsDetailAttrEntity currentGoodsEntity) {
        if (!CollectionUtils.isEmpty(attrHelper.getAttrGroups())) {
            for (List<AttrEntity> tempAttrs : attrHelper.getAttrGroups()) {
                // Assumes every group is non-empty. The floor of the group's first attribute
                // decides how the whole group is marked.
                int floor = tempAttrs.get(0).getFloor();
                for (AttrEntity tempAttr : tempAttrs) {
                    // Every attribute is cleared first, so after the loop only matching ones stay
                    // checked. If the current SKU has no attribute map, the whole group stays
                    // unchecked.
                    tempAttr.setCheck(false);
                    LinkedHashMap<String, String> attrMap = currentGoodsEntity.getAttr();
                    if (!CollectionUtils.isEmpty(attrMap)) {
                        for (String key : attrMap.keySet()) {
                            // Floor 0 groups follow the clicked attribute by key and value. Every
                            // other group follows the current SKU's own attribute map.
                            if (floor == 0) {
                                if (attr.getValue().equals(tempAttr.getValue()) &&
                                        attr.getKey().equals(tempAttr.getKey())) {
                                    tempAttr.setCheck(true);
                                }
                            } else {
                                if (key.equals(tempAttr.getKey()) &&
                                        attrMap.get(key).equals(tempAttr.getValue())) {
                                    tempAttr.setCheck(true);
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    public void loadWarehouses() {
        if (view != null) {
            StorageDao db = new StorageDao();
            // The locally cached warehouse list is used when it is non-empty. Otherwise the list
            // is fetched, and a non-empty result replaces the cache.
            List<StorageEntityRes> warehouseList = db.findAll();
            if (!CollectionUtils.isEmpty(warehouseList)) {
                view.showStorages(warehouseList);
            } else {
                CommonApi.loadStorages(new ResultListener<ArrayBaseJson<StorageEntityRes>>() {
                    @Override
                    public void onSuccess(ArrayBaseJson<StorageEntityRes> data) {
                        List<StorageEntityRes> list = data.getData();
                        if (list != null && list.size() > 0) {
                            StorageDao db = new StorageDao();
                            // The old rows are deleted before the insert, so the cache holds only
                            // the latest list. An empty or null response leaves the cache and the
                            // view unchanged.
                            db.deleteAll();
                            db.insertAll(list);
                            if (view != null) {
                                view.showStorages(list);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, int subCode, String msg, ArrayBaseJson<StorageEntityRes> data) {
                        if (view != null) {
                            // On failure the view gets null, not an empty list.
                            view.showStorages(null);
                        }
                    }
                }, view.getRequestTag());
            }
        }
    }

    /**
     * Feeds RecommendPresenter. getRequest returns whatever productRecommendReq holds at load
     * time, and the results or failure are forwarded to showRecommendations.
     */
    private ObtainDataView<InfoBaseJsonForNew<List<GoodsEntity>>, ProductRecommendReqEntity> recommendCallback = new ObtainDataView<InfoBaseJsonForNew<List<GoodsEntity>>, ProductRecommendReqEntity>() {
        @Override
        public String getDataTag() {
            return TAG;
        }

        @Override
        public ProductRecommendReqEntity getRequest() {
            return getProductRecommendReq();
        }

        @Override
        public void showData(InfoBaseJsonForNew<List<GoodsEntity>> goodsEntityArrayBaseJson) {
            Logger.debug("获取到推荐商品！");
            if (view != null) {
                view.showRecommendations(goodsEntityArrayBaseJson.getData());
            }
        }

        @Override
        public void showMessage(String msg) {
            Logger.debug("没获取到推荐商品！");
            if (view != null) {
                // A failure is shown as an empty recommendation list, so the view clears its
                // section instead of keeping stale items.
                view.showRecommendations(new ArrayList<GoodsEntity>());
            }
        }

        public ProductRecommendReqEntity getProductRecommendReq() {
            return productRecommendReq;
        }
    };

    @Override
    public void onSelectGoods(GoodsDetailAttrEntity detailAttrEntity, int selectCount) {
        // A clone is kept in goodsDetailAttr, while the view receives the selector's own object.
        // selectCount is not used here.
        goodsDetailAttr = detailAttrEntity.clone();
        if (view != null) {
            view.showDetailAttr(detailAttrEntity);
        }
    }

    private CommentListView commentCallback = new CommentListView() {
        @Override
        public String getCommentTag() {
            return TAG;
        }

        @Override
        public DetailCommentListReqForNew getCommentRequest() {
            // Returns null until requestComments has run for a detail response.
            return detailCommentListReq;
        }

        @Override
        public void showComments(List<DetailCommentEntityRes> list) {
            if (view != null) {
                // Shows the spu as the identifier, or the sku when the spu is empty.
                view.showReviews(goodsDetailRes.getLabelsNumList(), list,
                        goodsDetailRes.getStartNum(),
                        goodsDetailRes.getReviewCount(), goodsDetailRes.getReviewStart(),
                        TextUtils.isEmpty(goodsDetailRes.getSpu()) ? goodsDetailRes.getSku() : goodsDetailRes.getSpu());
            }
        }

        @Override
        public void showNoData() {

        }

        @Override
        public void showMessage(String msg) {

        }
    };
    private GoodsDetailAttrEntity goodsDetailAttr;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback fields are cleared before the sub-presenters are destroyed.
        recommendCallback = null;
        commentCallback = null;
        if (recommendPresenter != null) {
            recommendPresenter.onDestroy();
        }
        if (commentPresenter != null) {
            commentPresenter.onDestroy();
        }
    }

    /**
     * 获取当前闪购所在区间
     * 在闪购时间内
     * 在闪购数量内
     *
     * @return 当前区间下标，没有区间时为 -1
     */
    public static int getActiveFlashDealIndex(FlashDealsEntity flashDealsEntity) {
        // Starts at 0, so a non-empty list with no matching interval returns 0. Only an empty list
        // returns -1, and any actType other than 2 or 3 returns 0.
        int selectedIndex = 0;
        //当前时间
        Date localDate = Calendar.getInstance().getTime();
        long localTime = localDate.getTime();
        // This is the count already sold. For example, actQty 100 with lastCount 70 gives 30.
        int curCount = flashDealsEntity.getActQty() - flashDealsEntity.getLastCount();
        switch (flashDealsEntity.getActType()) {
            case 2:
                List<FlashDealsEntity.ActDistanceBean> list = flashDealsEntity.getActDateList();
                if (CollectionUtils.isEmpty(list)) {
                    selectedIndex = -1;
                } else {
                    // Time intervals use inclusive bounds, marking upcoming intervals as type 1
                    // and the current one as type 2. When several intervals match, the last
                    // matching index is returned.
                    for (int i = 0; i < list.size(); i++) {
                        FlashDealsEntity.ActDistanceBean distanceBean = list.get(i);
                        long endTime = DateUtil.toMillisWithOffset(distanceBean.getEndTime());
                        long startTime = DateUtil.toMillisWithOffset(distanceBean.getBeginTime());
                        //当前时间小于开始时间
                        if (localTime < startTime) {
                            distanceBean.setType(1);
                            Logger.debug("NOT_REACH--pos:" + i);
                        }
                        //当前时间在开始与结束时间之间
                        if (localTime >= startTime && localTime <= endTime) {
                            distanceBean.setType(2);
                            Logger.debug("CURRENT_CHECK--pos:" + i);
                            selectedIndex = i;
                        }
                    }
                }
                break;
            case 3:

                List<FlashDealsEntity.ActDistanceBean> countList = flashDealsEntity.getActCountList();
                if (CollectionUtils.isEmpty(countList)) {
                    selectedIndex = -1;
                } else {
                    for (int i = 0; i < countList.size(); i++) {
                        FlashDealsEntity.ActDistanceBean distanceBean = countList.get(i);
                        int startCount = distanceBean.getBeginCount();
                        int endCount = distanceBean.getEndCount();
                        //未到达-购买数量 小于 闪购结束 销量 两者之间
                        if (curCount < endCount) {
                            distanceBean.setType(1);
                        }

                        //已到达-购买数量 大于等于 闪购开始 销量 -1 两者之间
                        if (curCount >= startCount - 1 && curCount < endCount) {
                            distanceBean.setType(2);
                            selectedIndex = i;
                        }

                    }
                }

                break;

            default:
                break;
        }
        return selectedIndex;
    }

    /**
     * Returns null when the SKU or list is missing, or when no entry matches both the SKU's
     * listing id and its storage id. Storage ids are compared as strings with the paMap keys.
     */
    public static FlashDealsEntity findFlashDeal(GoodsDetailAttrEntity currentGoodsEntity, List<DetailFlashDealsRes> list) {
        FlashDealsEntity defaultShowEntity = null;
        if (currentGoodsEntity != null && !CollectionUtils.isEmpty(list)) {
            List<FlashDealsEntity> tempList = null;
            Set<String> flashDealsList;
            flashDealsLoop:
            for (DetailFlashDealsRes flashDealsRes : list) {
                if (flashDealsRes != null && flashDealsRes.getListingId().equals(currentGoodsEntity.getListingId())) {
                    Map<String, List<FlashDealsEntity>> flashDealsList2 = flashDealsRes.getPaMap();
                    if (CollectionUtils.isEmpty(flashDealsList2)) continue;
                    flashDealsList = flashDealsList2.keySet();
                    for (String storageId : flashDealsList) {
                        if (storageId.equals(String.valueOf(currentGoodsEntity.getStorageid()))) {
                            tempList = flashDealsList2.get(storageId);
                            // Stops at the first listing and depot match, even if later entries
                            // hold the same pair.
                            break flashDealsLoop;
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(tempList)) {
                //找出价格最低的
                defaultShowEntity = tempList.get(0);
                for (FlashDealsEntity flashDealsEntity : tempList) {
                    // Strict less-than means that, on equal prices, the earliest deal is kept.
                    if (flashDealsEntity.getActPrice() < defaultShowEntity.getActPrice()) {
                        defaultShowEntity = flashDealsEntity;
                    }
                }
                // These setters change the deal object stored in the list, so later lookups see
                // the same listing and storage ids.
                defaultShowEntity.setListingId(currentGoodsEntity.getListingId());
                defaultShowEntity.setStorageId(currentGoodsEntity.getStorageid());
            }
        }
        return defaultShowEntity;
    }
}

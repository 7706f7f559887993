package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.common.AttrEntity;
import com.cydavo.shop.base.entity.common.CommentStarEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailAttrEntity;
import com.cydavo.shop.base.entity.common.GoodsDetailEntity;
import com.cydavo.shop.base.entity.common.LabelEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.db.StorageEntityRes;
import com.cydavo.shop.base.entity.requestnew.GoodsDetailReqEntity;
import com.cydavo.shop.base.entity.response.DetailFlashDealsRes;
import com.cydavo.shop.base.entity.responsenew.DetailCommentEntityRes;
import com.cydavo.shop.base.entity.responsenew.GoodsDetailRes;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * 商品详情相关功能
 */
public interface GoodsDetailView extends BaseView {

    /**
     * 商品基础信息
     */
    void showGoodsDetail(GoodsDetailEntity goodsDetailEntity);

    /**
     * 商品基础信息
     */
    void showGoodsDetailRes(GoodsDetailRes detailRes);

    /**
     * 显示商品价格
     *
     * @param nowPrice  现价
     * @param origPrice 原价
     * @param appOnly   是否为 App 专享价
     */
    void showPrices(double nowPrice, double origPrice, boolean appOnly);


    /**
     * 设置价格汇率，闪购价格按它换算
     */
    void setPriceRate(double rate);

    /**
     * 商品的属性信息
     */
    void showDetailAttr(GoodsDetailAttrEntity detailAttrEntity);


    /**
     * 商品属性
     */
    void showAttributes(List<AttrEntity> attrEntities, int depotId);


    /**
     * 商品的规格属性信息
     */
    void showStorages(List<StorageEntityRes> detailStorages);

    /**
     * 秒杀活动
     */
    void showFlashDeals(List<DetailFlashDealsRes> detailFlashDealsRes);

    /**
     * 评论标签,评论条数 评论比例
     */
    void showReviews(List<LabelEntity> labels, List<DetailCommentEntityRes> commens, List<CommentStarEntity> commentStarEntities, int totalCount, double avgStar, String image_path);

    /**
     * 推荐的商品
     */
    void showRecommendations(List<GoodsEntity> goodsEntities);

    /**
     * Sets the favorite state shown for this goods; the boolean is the full state to display, not
     * a toggle request.
     */
    void setFavorite(boolean favorite);


    /**
     * 更新商品销售状态
     *
     * @param isPresale 是否预售（状态为 40）
     * @param status    仓库的销售状态
     */
    void updateSaleStatus(boolean isPresale, int status);


    /**
     * Receives whether the selected depot ships the goods free.
     */
    void setFreeShipping(boolean freeShipping);

    /**
     * 显示图片计数，例如 "1/4"
     */
    void showImageCount(String countText);

    /**
     * 显示已选的商品规格
     */
    void showSelectedOptions(String selectedOptions);

    /**
     * 关闭界面
     */
    void finishView();

    /**
     * 已经下架的商品
     */
    void showEmpty();


    /**
     * 获取商品详情请求参数
     */
    GoodsDetailReqEntity getDetailRequest();


    /**
     * 获取请求标签
     */
    String getRequestTag();

    /**
     * Shows the sale end date of the selected depot; an empty date hides the tip.
     */
    void showSaleEndDate(String saleEndDate);

    /**
     * 显示推广信息
     */
    void showPromotion(String shareIntro, String shareFooter);


    /**
     * 显示商品标题
     *
     * @param title      标题
     * @param shortTitle 短标题
     * @param sku        标题后显示的 SKU
     */
    void showTitle(String title, String shortTitle, String sku);


}

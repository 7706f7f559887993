/*
 * Callback contract a wish-list presenter uses to push results to its screen: full, refreshed and
 * appended lists, separate error paths for first load, load-more, save and delete, and a
 * login-required signal. The view also supplies the delete request and a tag sent along with
 * requests.
 */
package com.cydavo.ttshop.view;

import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.request.DelWishEntityReq;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

public interface WishView extends BaseView {
    void showWishList(List<GoodsEntity> wishList);

    void showRefreshedWishList(List<GoodsEntity> wishList);


    void appendWishList(List<GoodsEntity> wishList);

    /**
     * 显示加载更多的错误信息
     *
     * @param errMsg
     */
    void showLoadMoreError(String errMsg);

    void showError(int errCode, String errMsg);

    void showLoadError(String errMsg);

    /**
     * On success, errCode carries the server response's ret value; on failure, it carries the
     * listener's re value.
     */
    void onSaveResult(boolean success, int errCode, String errMsg);


    /**
     * 删除wish列表成功
     *
     * @param deleteResult
     */
    void onDeleteSuccess(InfoBaseJsonForNew<EmptyEntity> deleteResult);

    /**
     * 获取删除wish的参数
     *
     * @return
     */
    DelWishEntityReq getDelWishRequest();

    String getTag();

    void showLoginRequired(String errMsg);
}

/*
 * Loads the user's total points and pages through the points history for a TagView. Each history
 * success advances the page number held in pageAttr, so repeated calls to loadPointHistory move
 * forward one page at a time. hasMore turns false once a page comes back short, empty or null, or
 * once the error callback reports code 0. Nothing here resets the page or sets the flag back to
 * true. detach clears the view, but requests already sent still update the paging state.
 */
package com.cydavo.shop.presenter2;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.base.BaseAttr;
import com.cydavo.shop.base.entity.response.ArrayBaseJson2;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.PointHistroyEntityRes;
import com.cydavo.shop.contracts.TagView;
import com.cydavo.ttshop.api2.UserRequests;

import java.util.List;

/**
 * 积分列表逻辑实现类
 */

public class PointsPresenter {

    private static final String TAG = PointsPresenter.class.getSimpleName();

    private TagView view;
    /* 页面的分页属性类 */
    private BaseAttr pageAttr;
    /* 是否还有下一页数据 */
    private boolean hasMore = true;

    /**
     * 创建积分页面逻辑管理类
     * @param pointsView 积分页面回调
     */
    public PointsPresenter(TagView pointsView) {
        view = pointsView;
        // The first history request carries BaseAttr's default page and size.
        pageAttr = new BaseAttr();
    }

    /**
     * 加载用户总积分
     */
    public void loadTotalPoints(){
        if(view != null){
            UserRequests.getCountValue(new ResultListener<InfoBaseJsonForNew<Integer>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<Integer> result) {
                    if(view != null){
                        view.showResult(true, result.getData(),result.getErrMsg());
                    }
                }

                @Override
                public void onError(int code, int errCode, String msg, InfoBaseJsonForNew<Integer> result) {
                    if(view != null){
                        // The cast fixes which showResult signature the null argument binds to.
                        view.showResult(false, (Integer)null, msg);
                    }
                }
            }, view.getTag());
        }
    }

    /**
     * 加载积分历史
     * @param userId 用户号
     */
    public void loadPointHistory(String userId){
        // userId is not sent; the request carries only the paging attributes.
        if(view != null){
            UserRequests.getPointHistory(pageAttr, new ResultListener<ArrayBaseJson2<PointHistroyEntityRes>>() {
                @Override
                public void onSuccess(ArrayBaseJson2<PointHistroyEntityRes> result) {
                    // 将页码加1
                    pageAttr.setPage(pageAttr.getPage() + 1);
                    List<PointHistroyEntityRes> pointHistroyEntityReses = result.getData();
                    // Example: with a page size of 20, a page of 20 items keeps hasMore true,
                    // while 7 items or a null list ends paging. The page number has already been
                    // advanced in both cases.
                    if(pointHistroyEntityReses == null || pointHistroyEntityReses.size() < result.getPage().getPageSize()){
                        hasMore = false;
                    }
                    if(view != null){
                        // An empty list reaches the view as null data, and success is still
                        // reported as true.
                        if(pointHistroyEntityReses == null || pointHistroyEntityReses.size() == 0){
                            view.showListResult(true,null, result.getErrMsg());
                        }else {
                            view.showListResult(true,result.getData(), result.getErrMsg());
                        }
                    }
                }

                @Override
                public void onError(int code, int errCode, String msg, ArrayBaseJson2<PointHistroyEntityRes> result) {
                    // Code 0 is treated as the end of the list rather than a failure: paging stops
                    // and the view gets a successful, empty result. Any other code leaves both
                    // hasMore and the page number unchanged, so the same page can be requested
                    // again.
                    if(code == 0){
                        hasMore = false;
                        if(view != null){
                            view.showListResult(true, (List<PointHistroyEntityRes>) null, msg);
                        }
                    } else {
                        if(view != null){
                            view.showListResult(false, (List<PointHistroyEntityRes>) null, msg);
                        }
                    }
                }
            }, view.getTag());
        }
    }

    /**
     * 查看是否还有下一页
     * @return true:还有下一页，false:没有
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void detach(){
        view = null;
    }
}

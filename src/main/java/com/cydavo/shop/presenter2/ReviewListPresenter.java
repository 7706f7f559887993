/*
 * Requests the signed-in user's comment list in pages of ten with status -1. Each response goes to
 * a different view method depending on the caller: a recent-comments query, a first load of all
 * comments, or a follow-up page. The three loaders build nearly the same request and all use the
 * view's request tag. The email argument is never read. The page number comes from the caller, so
 * paging state is kept by the view.
 */
package com.cydavo.shop.presenter2;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.request.GetUserCommentListEntityReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson2;
import com.cydavo.shop.base.entity.responsenew.UserCommentEntityRes;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.contracts.UserCommentView;
import com.cydavo.ttshop.api2.UserRequests;

/**
 * 我的评论逻辑管理实现类
 */

public class ReviewListPresenter extends ViewPresenter<UserCommentView> {

    public ReviewListPresenter(UserCommentView view) {
        super(view);
    }

    /**
     * 获取近期评论（来自API2.0）
     * @param email 用户邮箱（未使用）
     * @param page 页码
     */
    public void loadRecentReviews(String email, int page){
        if(view != null){
            GetUserCommentListEntityReq entity = new GetUserCommentListEntityReq();
            entity.setSize(10);
            entity.setStatus(-1);
            // Only this loader sets a date type; the other two leave it at the request's default.
            entity.setDateType(3);
            entity.setPage(page);
            UserRequests.getUserComments(entity, new ResultListener<ArrayBaseJson2<UserCommentEntityRes>>() {
                @Override
                public void onSuccess(ArrayBaseJson2<UserCommentEntityRes> result) {
                    if(view != null){
                        view.showComments(result);
                    }
                }

                @Override
                public void onError(int code, int errCode, String msg, ArrayBaseJson2<UserCommentEntityRes> result) {
                    if(view != null){

                        // A failed recent query shows the empty state, while the other two loaders
                        // call onRefresh on failure.
                        view.showEmpty();
                    }
                }
            }, view.getRequestTag());
        }
    }

    /**
     * 加载所有评论（来自API2.0）
     * @param email 用户邮箱（未使用）
     * @param page 页码
     */
    public void loadAllReviews(String email, int page){
        if(view != null){
            GetUserCommentListEntityReq entity = new GetUserCommentListEntityReq();
            entity.setSize(10);
            entity.setStatus(-1);
            entity.setPage(page);
            UserRequests.getUserComments(entity, new ResultListener<ArrayBaseJson2<UserCommentEntityRes>>() {
                @Override
                public void onSuccess(ArrayBaseJson2<UserCommentEntityRes> result) {
                    if(view != null){
                        // Success goes to appendComments here and to refreshComments in
                        // loadMoreReviews. The view decides what each does with the list.
                        view.appendComments(result);
                    }
                }

                @Override
                public void onError(int code, int errCode, String msg, ArrayBaseJson2<UserCommentEntityRes> result) {
                    if(view != null){
                        view.onRefresh();
                    }
                }
            }, view.getRequestTag());
        }
    }

    /**
     * 加载更过评论（来自API2.0）
     * @param email 用户邮箱（未使用）
     * @param page 页码
     */
    public void loadMoreReviews(String email, int page){
        if(view != null){
            GetUserCommentListEntityReq entity = new GetUserCommentListEntityReq();
            entity.setSize(10);
            entity.setStatus(-1);
            // The page is sent as given; nothing here checks it against earlier results or a
            // total.
            entity.setPage(page);
            UserRequests.getUserComments(entity, new ResultListener<ArrayBaseJson2<UserCommentEntityRes>>() {
                @Override
                public void onSuccess(ArrayBaseJson2<UserCommentEntityRes> result) {
                    if(view != null){
                        view.refreshComments(result);
                    }
                }

                @Override
                public void onError(int code, int errCode, String msg, ArrayBaseJson2<UserCommentEntityRes> result) {
                    if(view != null){
                        // Failure hands control back to the view's refresh handling instead of
                        // showing an error, and the message is dropped.
                        view.onRefresh();
                    }
                }
            }, view.getRequestTag());
        }
    }
}

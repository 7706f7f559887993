/*
 * Supports writing a product review: it fetches the selectable comment labels for a listing,
 * uploads image files, submits the comment and submits the follow-up image or video attachment
 * request. Each call runs only while a label view is attached and tags its request with the view's
 * label tag. Each callback checks the view again before reporting. The presenter keeps no state of
 * its own beyond the inherited view, so the order of upload and submission calls is left to the
 * caller.
 */
package com.cydavo.shop.presenter2;

import android.util.Log;

import com.cydavo.http.entity.FormFileEntity;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.request.AddCommentEntityReq;
import com.cydavo.shop.base.entity.request.AppendImageOrVideoCommentReq;
import com.cydavo.shop.base.entity.request.ObtainCommentLabelsReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.LabelEntityRes;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.contracts.LabelView;
import com.cydavo.ttshop.api2.CommonApi;
import com.cydavo.ttshop.api2.GoodsApi;
import com.cydavo.ttshop.api2.UserRequests;
import com.cydavo.ttutil.log.Logger;

import java.util.List;

/**
 * 评论写入逻辑实现类
 */

public class WriteReviewPresenter extends ViewPresenter<LabelView> {

    public WriteReviewPresenter(LabelView view) {
        super(view);
    }

    /**
     * 调用评论标签获取接口
     *
     * @param listingId
     */
    public void loadCommentLabels(String listingId) {
        if (view != null) {
            ObtainCommentLabelsReq entity = new ObtainCommentLabelsReq();
            // The listing id is the only field set on the labels request.
            entity.setListingId(listingId);
            GoodsApi.fetchCommentLabels(entity, new ResultListener<ArrayBaseJson<LabelEntityRes>>() {
                @Override
                public void onSuccess(ArrayBaseJson<LabelEntityRes> result) {
                    if (view != null) {
                        view.showLabels(result.getData());
                    }
                }

                @Override
                public void onError(int code, int errCode, String msg, ArrayBaseJson<LabelEntityRes> result) {
                    if (view != null) {
                        // A label failure only writes a debug log line; the view is not told.
                        Log.d("appdev", "label fail");
                    }
                }
            }, view.getLabelTag());
        }
    }

    /**
     * 添加文件
     *
     * @param formFileList
     */
    public void uploadImages(List<FormFileEntity> formFileList) {
        if (view != null) {
            CommonApi.uploadFiles(formFileList, new ResultListener<InfoBaseJsonForNew<List<String>>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<List<String>> result) {
                    if (view != null) {
                        // The strings returned for the uploaded files go straight from the
                        // response data to showLabelNames.
                        view.showLabelNames(result.getData());
                    }
                }

                @Override
                public void onError(int code, int errCode, String msg, InfoBaseJsonForNew<List<String>> result) {
                    // The failure message is logged and not passed to the view, since
                    // onUploadFailed takes no arguments.
                    Logger.log("" + msg);
                    if (view != null) {
                        view.onUploadFailed();
                    }
                }
            }, view.getLabelTag());
        }
    }

    /**
     * 提交评论接口
     *
     * @param addCommentEntityReq
     */
    public void submitComment(AddCommentEntityReq addCommentEntityReq) {
        if (view != null) {
            UserRequests.addComment(addCommentEntityReq, new ResultListener<BaseJson>() {
                @Override
                public void onSuccess(BaseJson result) {
                    if (view != null) {
                        // Success passes no data to the view; only the completion callback runs.
                        view.onCommentSubmitted();
                    }
                }

                @Override
                public void onError(int code, int errCode, String msg, BaseJson result) {
                    if (view != null) {
                        // Comment submission errors pass the server message to showError, while
                        // attachment errors below use showMessage.
                        view.showError(msg);
                    }
                }
            }, view.getLabelTag());
        }
    }

    /**
     * 提交评论文件信息
     */
    public void submitAppendComment(AppendImageOrVideoCommentReq appendImageOrVideoCommentReq) {
        if (view != null) {
            UserRequests.appendImageOrVideoComment(appendImageOrVideoCommentReq, new ResultListener<BaseJson>() {
                @Override
                public void onSuccess(BaseJson result) {
                    if (view != null) {
                        // Success here calls showEmpty rather than onCommentSubmitted, so the view
                        // can tell the two submissions apart.
                        view.showEmpty();
                    }
                }

                @Override
                public void onError(int code, int errCode, String msg, BaseJson result) {
                    if (view != null) {
                        view.showMessage(msg);
                    }
                }
            }, view.getLabelTag());
        }
    }
}

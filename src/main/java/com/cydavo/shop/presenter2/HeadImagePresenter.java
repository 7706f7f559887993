/*
 * Uploads a chosen head image as a multipart form file and reports either the server's returned
 * string or the failure code and message to the callback view. The view is checked before the
 * upload starts and again inside each callback, so after detach no result reaches the view.
 */
package com.cydavo.shop.presenter2;

import com.cydavo.http.entity.MultipartFormFile;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.contracts.CallbackView;
import com.cydavo.ttshop.api2.CommonApi;

/**
 * 头像设置接口实现类
 */

public class HeadImagePresenter {


    private CallbackView view;

    public HeadImagePresenter(CallbackView headImageView) {
        this.view = headImageView;
    }

    /**
     * 解除引用关系
     */
    public void detach(){
        view = null;
    }

    /**
     * 上传头像文件
     * @param formFile
     */
    public void uploadHeadImage(MultipartFormFile formFile){
        if (view != null){
            // The page tag is read from the view when the request is built, so an upload can only
            // start while a view is attached.
            CommonApi.uploadFile(formFile, new ResultListener<InfoBaseJsonForNew<String>>() {
                @Override
                public void onSuccess(InfoBaseJsonForNew<String> result) {
                    if (view != null){
                        view.showInfo(result.getData());
                    }
                }

                @Override
                public void onError(int code, int errCode, String msg, InfoBaseJsonForNew<String> result) {
                    if (view != null){
                        view.onRequestFailed(code, msg);
                    }
                }
            }, view.getPageTag());
        }
    }
}

/*
 * Fetches the signed-in user's details and writes the avatar address, account name and activation
 * flag into the shared user and Other caches. It then shows the avatar in the view's image view
 * through the image loader. The presenter is its own result listener, so loadUserDetails starts
 * the request and onSuccess consumes the reply. The view reference is its only state. After detach
 * sets it to null, no new request starts and no image is shown, but a reply that is already on its
 * way still updates the cached user data.
 */
package com.cydavo.shop.presenter2;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.UserDetailsEntityRes;
import com.cydavo.shop.contracts.AvatarView;
import com.cydavo.ttshop.api2.UserRequests;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Other;
import com.cydavo.ttutil.log.Logger;

/**
 * 头像处理逻辑实现类
 */

public class AvatarPresenter implements ResultListener<InfoBaseJsonForNew<UserDetailsEntityRes>> {

    private static final String TAG = AvatarPresenter.class.getSimpleName();

    private AvatarView view;

    public AvatarPresenter(AvatarView view) {
        this.view = view;
    }

    /**
     * Fragment销毁时调用，解除引用关系
     */
    public void detach(){
        // Clearing the reference lets callbacks that arrive later run without reaching a destroyed
        // fragment, because cacheAvatar checks it before each display.
        view = null;
        Logger.log(TAG, "destroy");
    }

    /**
     * 缓存头像图片
     * @param url
     */
    public void cacheAvatar(String url){
        // The URL is logged even when no view is attached; only the display itself depends on the
        // view.
        Logger.log("url:" + url);
        if (view != null){
            ImageLoader.getInstance().displayUrl(url, view.getImageView());
        }
    }

    /**
     * 加载用户信息详情
     */
    public void loadUserDetails(){
        if (view != null){
            // Nothing is requested once detached. The view supplies the request tag.
            UserRequests.getUserDetails(this, view.getRequestTag());
        }
    }

    @Override
    public void onSuccess(InfoBaseJsonForNew<UserDetailsEntityRes> result) {
        UserDetailsEntityRes infoRes = result.getData();
        if(infoRes != null){
            UserEntity user = DataControl.getInstance().getUser();
            Other other = DataControl.getInstance().getDataCollection().getOther();
            // The account value fills both the nickname and the name. The user record is saved
            // before and again after the name and activation flag are set, so the last save holds
            // all four fields.
            user.setAvatarUrl(infoRes.getImageUrl());
            user.setNickName(infoRes.getAccount());
            user.saveCacheValue(TTApplication.getInstance());
            // The head-URL flag on the shared Other record is persisted separately from the user
            // record.
            other.setHeadUrl(true);
            other.saveCacheValue(TTApplication.getInstance());
            user.setName(infoRes.getAccount());
            user.setBactivated(infoRes.isActivated());
            user.saveCacheValue(TTApplication.getInstance());
            cacheAvatar(infoRes.getImageUrl());
        }
    }

    @Override
    public void onError(int code, int errCode, String msg, InfoBaseJsonForNew<UserDetailsEntityRes> result) {

    }
}

/*
 * Sends the reset-password e-mail request for one address and reports the empty result or the
 * error to an EmptyResultView2. The request is skipped entirely when the view is detached or the
 * address is blank. Callbacks re-check the view field, so detach() stops any response still in
 * flight from reaching the view.
 */
package com.cydavo.shop.account2;

import android.text.TextUtils;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.request.SimpleEmailUserEntityReq;
import com.cydavo.shop.contracts.EmptyResultView2;
import com.cydavo.ttshop.api2.UserRequests;

/**
 * Presenter that sends the reset password e-mail request and passes its result to the view.
 */
public class ResetPwdPresenter {

    private EmptyResultView2 resetPwdView;

    public ResetPwdPresenter(EmptyResultView2 resetPwdView) {
        this.resetPwdView = resetPwdView;
    }

    /**
     * A null or empty e-mail returns without a request and without notifying the view, so the
     * caller must validate input itself if feedback is needed.
     */
    public void sendResetEmail(String email) {
        if (resetPwdView != null && !TextUtils.isEmpty(email)) {
            SimpleEmailUserEntityReq simpleEmailUserEntityReq = new SimpleEmailUserEntityReq();
            simpleEmailUserEntityReq.setEmail(email);
            UserRequests.submitSimpleEmailUser(simpleEmailUserEntityReq, new ResultListener<EmptyEntity>() {
                @Override
                public void onSuccess(EmptyEntity data) {
                    if (resetPwdView != null) {
                        // The whole EmptyEntity is passed on; the view decides what success looks
                        // like.
                        resetPwdView.showEmptyResult(data);
                    }
                }

                @Override
                public void onError(int re, int errCode, String msg, EmptyEntity data) {
                    if(resetPwdView != null){
                        // Only re and msg go to the view; errCode and the body are not forwarded.
                        resetPwdView.showEmptyError(re,msg);
                    }
                }
            },resetPwdView.getRequestTag());
        }
    }

    /**
     * Releases the view reference so that it is not leaked.
     */
    public void detach() {
        // A request already sent still completes, but its callbacks see null and skip the view.
        resetPwdView = null;
    }
}

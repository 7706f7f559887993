/*
 * Loads and submits product questions and loads the question types, forwarding each result to a
 * QuestionView. Each request is tagged with the view's question tag, read when the request is
 * sent. Every callback checks the view for null, so detach stops results from reaching the view.
 * Loaded question types are also cached as JSON in shared preferences.
 */
package com.cydavo.shop.goods.dialog;

import android.content.Context;

import com.google.gson.Gson;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.base.BaseJson;
import com.cydavo.shop.base.entity.request.QuestionTypeReq;
import com.cydavo.shop.base.entity.requestnew.AddQAReqEntity;
import com.cydavo.shop.base.entity.requestnew.DetailQuestionListReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.response.QuestionTypeListRes;
import com.cydavo.shop.base.entity.responsenew.QATotalEntityRes;
import com.cydavo.shop.contracts.QuestionView;
import com.cydavo.ttshop.api2.CommonApi;
import com.cydavo.ttshop.api2.QaRequests;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.SharedPrefsUtil;

public class QuestionPresenter {

    private static final String TAG = QuestionPresenter.class.getSimpleName();

    private QuestionView questionView;
    private Context context;

    public QuestionPresenter(Context context, QuestionView questionView) {
        this.questionView = questionView;
        this.context = context;
    }

    /**
     * Must be called before detach, because the request tag is read from the view when the call is
     * made.
     */
    public void loadQuestions(DetailQuestionListReq entity) {
        QaRequests.getQuestionList(entity, new ResultListener<InfoBaseJsonForNew<QATotalEntityRes>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<QATotalEntityRes> qaEntityRes) {
                if (questionView != null) {
                    // Error code -10001 and missing data are both shown as an empty message rather
                    // than a list.
                    if (qaEntityRes.getErrCode() == -10001 || qaEntityRes.getData() == null) {
                        questionView.showMessage("");
                    } else {
                        questionView.showQAList(qaEntityRes.getData().getList());
                    }
                }
            }

            @Override
            public void onError(int errorCode, int subCode, String msg, InfoBaseJsonForNew<QATotalEntityRes> data) {
                if (questionView != null) {
                    questionView.showMessage(msg);
                }
            }
        }, questionView.getQuestionTag());
    }

    public void loadQuestionTypes() {
        QuestionTypeReq questionTypeReq = new QuestionTypeReq();
        questionTypeReq.setType("QUESTION-TYPE");
        CommonApi.loadQuestionTypes(questionTypeReq, new ResultListener<ArrayBaseJson<QuestionTypeListRes>>() {
            @Override
            public void onSuccess(ArrayBaseJson<QuestionTypeListRes> questionTypeListResArrayBaseJson) {
                // An empty or missing type list updates neither the view nor the cache.
                if (!CollectionUtils.isEmpty(questionTypeListResArrayBaseJson.getData())) {
                    if (questionView != null) {
                        questionView.showQuestionTypes(questionTypeListResArrayBaseJson.getData());
                    }
                    // The JSON is written even when the view has already detached, replacing the
                    // earlier cached value.
                    SharedPrefsUtil.putString(context, "app_share", "cache_details_qa", new Gson().toJson(questionTypeListResArrayBaseJson.getData()));
                }
            }

            @Override
            public void onError(int errorCode, int subCode, String msg, ArrayBaseJson<QuestionTypeListRes> data) {
                if (questionView != null) {
                    questionView.showError(msg);
                }
            }
        }, questionView.getQuestionTag());
    }

    public void submitQuestion(AddQAReqEntity entity) {
        QaRequests.addQuestion(entity, new ResultListener<BaseJson>() {
            @Override
            public void onSuccess(BaseJson baseJson) {
                if (questionView != null) {
                    // A successful submit sends null to showQAList, rather than reloading the
                    // list.
                    questionView.showQAList(null);
                }
            }

            @Override
            public void onError(int errorCode, int subCode, String msg, BaseJson baseJson) {
                if (questionView != null) {
                    questionView.showMessage(msg);
                }
            }
        }, questionView.getQuestionTag());
    }

    /**
     * After this, results are dropped, and the load and submit methods can no longer be called
     * because they read the tag from the view.
     */
    public void detach() {
        questionView = null;
    }
}

package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.response.QuestionTypeListRes;
import com.cydavo.shop.base.entity.responsenew.QAListEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Receives QuestionTypeListRes and QAListEntityRes lists, plus plain messages and errors;
 * getQuestionTag supplies the tag.
 */
public interface QuestionView extends BaseView {

    void showQuestionTypes(List<QuestionTypeListRes> dataObjects);

    void showQAList(List<QAListEntityRes> dataObjects);

    void showMessage(String msg);

    void showError(String msg);

    String getQuestionTag();
}

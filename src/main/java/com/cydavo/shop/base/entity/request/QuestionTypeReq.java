package com.cydavo.shop.base.entity.request;

/**
 * Dictionary lookup of the question types, e.g. type "QUESTION-TYPE".
 */
public class QuestionTypeReq {
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Carries one question about a sku with the asker's name and email. QuestionTypeListRes keeps its
 * value as a string while questionType here is an int, so that value has to be parsed before it is
 * set.
 */
package com.cydavo.shop.base.entity.requestnew;

/**
 * A question asked about one sku.
 */
public class AddQAReqEntity {
    private String sku;
    private String memberName;
    private String email;
    private String questionContent;
    private int questionType;

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
}

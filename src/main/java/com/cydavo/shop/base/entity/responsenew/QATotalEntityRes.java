package com.cydavo.shop.base.entity.responsenew;

import java.util.List;

/**
 * One page of questions and answers.
 */
public class QATotalEntityRes {
    private List<QAListEntityRes> list;

    public List<QAListEntityRes> getList() {
        return list;
    }
}

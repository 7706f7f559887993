package com.cydavo.shop.base.entity.request;

/**
 * Autocomplete suggestions for a typed keyword.
 */
public class RelatedKeywordReqEntity {
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}

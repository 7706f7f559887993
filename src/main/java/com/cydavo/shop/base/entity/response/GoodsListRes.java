/*
 * Page of goods from a response: paging data, the goods list, and a hasData flag.
 */
package com.cydavo.shop.base.entity.response;

import com.cydavo.shop.base.entity.common.PageEntity;
import com.cydavo.shop.base.entity.db.GoodsEntity;

import java.util.List;

public class GoodsListRes {
    private PageEntity page;
    private List<GoodsEntity> pblist;
    /**
     * Starts false and changes only through setHasData; it does not follow pblist, so a filled
     * list can still report false unless the caller sets the flag.
     */
    private boolean hasData = false;

    public PageEntity getPage() {
        return page;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public List<GoodsEntity> getPblist() {
        return pblist;
    }

    public void setPblist(List<GoodsEntity> pblist) {
        this.pblist = pblist;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }
}

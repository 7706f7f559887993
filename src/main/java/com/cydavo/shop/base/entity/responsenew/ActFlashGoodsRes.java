/*
 * Carries one set of flash-sale activity results: the FlashGoodsEntity list, the current category
 * name, an activity type code and ProductTypeId groups keyed by string. Nothing is defaulted.
 * Every reference field may read back null, and actType reads 0 when unset, so a 0 cannot be told
 * apart from a type that was never set.
 */
package com.cydavo.shop.base.entity.responsenew;

import com.cydavo.shop.base.entity.common.FlashGoodsEntity;

import java.util.List;
import java.util.Map;

public class ActFlashGoodsRes {
    private List<FlashGoodsEntity> pblist;//活动数据集合
    private String breadName;//当前分类名
    private int actType;
    private Map<String,List<ProductTypeId>> aggsMap;

    public List<FlashGoodsEntity> getPblist() {
        return pblist;
    }

    public void setPblist(List<FlashGoodsEntity> pblist) {
        this.pblist = pblist;
    }

    public String getBreadName() {
        return breadName;
    }

    public void setBreadName(String breadName) {
        this.breadName = breadName;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public Map<String, List<ProductTypeId>> getAggsMap() {
        return aggsMap;
    }

    public void setAggsMap(Map<String, List<ProductTypeId>> aggsMap) {
        this.aggsMap = aggsMap;
    }
}

package com.cydavo.shop.base.entity.responsenew;

import com.cydavo.shop.base.entity.db.LanguageEntity;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 语言列表
 */
public class LanguageEntityRes {

    /**
     * id : ID
     * name : 语言名
     * currency : 该语言默认的货币名(例如USD)
     */
    private int id;
    private String name;
    private String currency;

    /**
     * Converts response items into LanguageEntity rows. A null or empty input gives an empty list,
     * never null.
     */
    public static List<LanguageEntity> getLanguageValues(List<LanguageEntityRes> list) {
        List<LanguageEntity> languageEntities = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            LanguageEntity languageEntity;
            for (LanguageEntityRes entityRes : list) {
                languageEntity = new LanguageEntity();
                languageEntity.setIid(entityRes.id);
                languageEntity.setCname(entityRes.name);
                languageEntity.setCurrency(entityRes.currency);
                languageEntities.add(languageEntity);
            }
        }
        return languageEntities;
    }
}

/*
 * Converts per-star rating percentages into comment counts for a StarInfo, and turns counts back
 * into percentages for display.
 */
package com.cydavo.shop.utils.rating;

import com.cydavo.shop.base.entity.common.CommentStarEntity;
import com.cydavo.shop.base.entity.info.StarInfo;
import com.cydavo.ttutil.MathUtils;
import com.cydavo.ttutil.NumberUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * 星级工具类
 */

public class StarRatingUtils {

    /**
     * 将评分项转换为实体类
     *
     * @param data          评分项集合
     * @param wholeScore    总分
     * @param commentsCount 评论总数
     * @return
     */
    public static StarInfo buildStarInfo(List<CommentStarEntity> data, double wholeScore, int commentsCount) {
        StarInfo starInfo = new StarInfo();
        starInfo.setScore(wholeScore);
        starInfo.setQty(commentsCount);
        // Each entity's percentage share becomes a count: for example, ptage 45 with 7 comments
        // gives 315 / 100 = 3.15, which Math.round makes 3 for five and four stars. Star levels
        // outside 1 to 5 are ignored, and a later entity with the same level overwrites the
        // earlier count.
        for (CommentStarEntity entity : data) {
            int startNum = entity.getStartNum();
            switch (startNum) {
                case 5:
                    starInfo.setSt5(Math.round((entity.getPtage() * commentsCount) / 100f));
                    break;
                case 4:
                    starInfo.setSt4(Math.round((entity.getPtage() * commentsCount) / 100f));
                    break;
                case 3:
                    // Star levels 3 to 1 use plain division by 100 with no rounding call, unlike
                    // levels 5 and 4.
                    starInfo.setSt3((entity.getPtage() * commentsCount) / 100);
                    break;
                case 2:
                    starInfo.setSt2((entity.getPtage() * commentsCount) / 100);
                    break;
                case 1:
                    starInfo.setSt1((entity.getPtage() * commentsCount) / 100);
                    break;
            }
        }
        return starInfo;
    }


    /**
     * 获取百分比
     *
     * @param persent
     * @param totalCount
     * @return
     */
    public static int getPercent(int persent, int totalCount) {
        int localPersent = 0;
        // A totalCount of zero or less returns 0 and avoids dividing by zero. For 1 of 3 the value
        // handed on is about 33.33f, passed to MathUtils.roundToInt with 0 as its second argument.
        if (totalCount > 0) {
            localPersent = MathUtils.roundToInt(100 * persent * 1f / totalCount, 0);
        }
        return localPersent;
    }

    /**
     * 获取百分比 保留两位小数
     *
     * @param persent
     * @param totalCount
     * @return
     */
    public static float getPercentPrecise(int persent, int totalCount) {
        float localPersent = 0;
        if (totalCount > 0) {
            localPersent = persent * 100f / totalCount;
            // Locale.US keeps '.' as the decimal separator so NumberUtils.parseFloat can read the
            // text back, and at most two fraction digits remain, e.g. 1 of 3 gives 33.333…, then
            // "33.33", then 33.33.
            NumberFormat df = DecimalFormat.getInstance(Locale.US);
            df.setMaximumFractionDigits(2);
            localPersent = NumberUtils.parseFloat(df.format(localPersent));
        }
        return localPersent;
    }
}

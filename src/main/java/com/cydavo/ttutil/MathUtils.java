package com.cydavo.ttutil;

import java.math.BigDecimal;

/**
 * 数值计算工具类
 */
public class MathUtils {

    /**
     * 四舍五入保留 scale 位小数, 如 round(1.234, 1) 为 1.2
     */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 四舍五入保留 scale 位小数后取整, 如 roundToInt(33.5, 0) 为 34
     */
    public static int roundToInt(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).intValue();
    }
}

/*
 * Throttles repeated clicks using one static timestamp shared by all callers in the process.
 */
package com.cydavo.shop.utils;

/**
 * 设置 判断 两次点击同一个键的最短间隔时间  比如 快速地点击两次
 */

public class ClickThrottle {
    // 上次点击的时间
    private static long lastClickTime;

    public static boolean isClickAllowed(long mills){
        long time = System.currentTimeMillis();
        long spaceTime;
        if (lastClickTime == 0)
            lastClickTime = time;
         spaceTime = time - lastClickTime;
        lastClickTime = time;
        // A zero or negative gap, as on the first call, is allowed; otherwise the gap must exceed
        // mills. With mills 500, a call 300 ms after the last is refused, and the stored time
        // still moves forward.
        return spaceTime <= 0 || spaceTime > mills;
    }
}

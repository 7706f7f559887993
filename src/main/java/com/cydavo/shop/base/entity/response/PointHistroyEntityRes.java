/*
 * Read-only point history entry, exposed through getters only.
 */
package com.cydavo.shop.base.entity.response;

/**
 * 积分历史记录
 */
public class PointHistroyEntityRes {
    private int integral;       //积分变动
    private String source;      //来源说明
    private long createdate;    //时间戳

    public int getIntegral() {
        return integral;
    }

    public String getSource() {
        // Maps a missing source to an empty string, so callers never get null.
        return source != null ? source : "";
    }

    public long getCreatedate() {
        return createdate;
    }
}

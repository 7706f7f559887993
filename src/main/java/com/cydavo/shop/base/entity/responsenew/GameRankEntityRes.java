/*
 * Plain holder for one ranking row: an email and a turnCount. getEmail returns the stored value
 * unchanged, so it can return null.
 */
package com.cydavo.shop.base.entity.responsenew;

/**
 * @desc 榜单
 */
public class GameRankEntityRes {

    /**
     * email : 用户邮箱
     * turnCount : 10
     */

    private String email;
    private int turnCount;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getTurnCount() {
        return turnCount;
    }

    public void setTurnCount(int turnCount) {
        this.turnCount = turnCount;
    }
}

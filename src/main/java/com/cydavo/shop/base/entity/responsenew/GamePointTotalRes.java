/*
 * Plain holder for two int totals, gamePoint and mallPoint, each defaulting to 0 until its setter
 * is called.
 */
package com.cydavo.shop.base.entity.responsenew;

/**
 * @desc 总游戏币
 */
public class GamePointTotalRes {

    /**
     * "gamePoint": 100,
     * "mallPoint": 100
     */
    private int gamePoint;
    private int mallPoint;

    public int getGamePoint() {
        return gamePoint;
    }

    public void setGamePoint(int gamePoint) {
        this.gamePoint = gamePoint;
    }

    public int getMallPoint() {
        return mallPoint;
    }

    public void setMallPoint(int mallPoint) {
        this.mallPoint = mallPoint;
    }
}

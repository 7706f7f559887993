/*
 * Plain holder for three values, turnCount, gamePoints and createOn, exposed through getters and
 * setters. Unlike the Parcelable response classes in this package, getCreateOn returns null as it
 * is stored rather than substituting "".
 */
package com.cydavo.shop.base.entity.responsenew;

public class GamePointEntityRes {


    /**
     * turnCount : 2
     * gamePoints : 22
     */

    private int turnCount;
    private int gamePoints;
    private String createOn;

    public int getTurnCount() {
        return turnCount;
    }

    public void setTurnCount(int turnCount) {
        this.turnCount = turnCount;
    }

    public int getGamePoints() {
        return gamePoints;
    }

    public void setGamePoints(int gamePoints) {
        this.gamePoints = gamePoints;
    }

    public String getCreateOn() {
        return createOn;
    }

    public void setCreateOn(String createOn) {
        this.createOn = createOn;
    }
}

package com.cydavo.shop.contracts;

import com.cydavo.shop.base.entity.responsenew.GamePointEntityRes;
import com.cydavo.shop.base.entity.responsenew.GamePointTotalRes;
import com.cydavo.shop.base.entity.responsenew.GameRankEntityRes;
import com.cydavo.shop.presenter.base.BaseView;

import java.util.List;

/**
 * Receives game point data: a GamePointTotalRes total, turns left and exchanged points as boxed
 * Integer values, and lists of ranks and point records. It also receives plain messages and
 * errors, and getTag supplies the tag.
 */
public interface GamePointView extends BaseView{

    void showPointTotal(GamePointTotalRes dataObject);

    void showTurnsLeft(Integer dataObject);

    void showRanks(List<GameRankEntityRes> dataObjects);

    void showExchangedPoints(Integer dataObject);

    void showPointRecords(List<GamePointEntityRes> dataObjects);

    void showMessage(String msg);

    void showError(String msg);

    String getTag();
}

/*
 * Runs a game screen's server calls: reporting a turn's points, loading point records, the
 * ranking, the remaining turns and the point total, and exchanging points. Each method sends one
 * request through the game API, tagged with the view's tag, and passes the result or error message
 * to the matching view method. The view's tag is read when a request starts, so the view must
 * still be set at that point. release sets the view to null, after which callbacks skip it.
 */
package com.cydavo.shop.presenter.game;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.GamePointEntityRes;
import com.cydavo.shop.base.entity.responsenew.GamePointTotalRes;
import com.cydavo.shop.base.entity.responsenew.GameRankEntityRes;
import com.cydavo.shop.contracts.GamePointView;
import com.cydavo.shop.presenter.cart.BasePresenter;
import com.cydavo.ttshop.api2.GameApi;

public class GamePresenter extends BasePresenter {
    /**
     * Package-visible, so other classes in this package can read or replace it.
     */
    GamePointView view;

    public GamePresenter(GamePointView view) {
        this.view = view;
    }


    /**
     * points go to reportTurnPoints unchanged, and the server's string reply is shown as a message.
     */
    public void reportScore(int points) {
        GameApi.reportTurnPoints(points, new ResultListener<InfoBaseJsonForNew<String>>() {

            @Override
            public void onSuccess(InfoBaseJsonForNew<String> data) {
                // Unlike loadTurnsLeft, a missing string payload is skipped rather than passed on
                // as null.
                if (view != null && data != null && data.getData() != null) {
                    view.showMessage(data.getData());
                }
            }


            @Override
            public void onError(int requestId, int resultId, String message, InfoBaseJsonForNew<String> data) {
                if (view != null) {
                    view.showError(message);
                }
            }
        }, view.getTag());

    }

    public void loadGamePoints() {
        GameApi.loadGamePoints(new ResultListener<ArrayBaseJson<GamePointEntityRes>>() {

            @Override
            public void onSuccess(ArrayBaseJson<GamePointEntityRes> data) {
                // Point records reach the view only when the list is present; an empty response
                // shows nothing.
                if (view != null && data != null && data.getData() != null) {
                    view.showPointRecords(data.getData());
                }
            }

            @Override
            public void onError(int requestId, int resultId, String message, ArrayBaseJson<GamePointEntityRes> data) {
                if (view != null) {
                    // The server message is replaced here by a fixed text, unlike the loaders that
                    // return a single value.
                    view.showError("loading fail");
                }
            }
        }, view.getTag());
    }

    public void loadGameRank() {
        // The argument 100 is fixed here; callers cannot choose it.
        GameApi.loadGameRank(100, new ResultListener<ArrayBaseJson<GameRankEntityRes>>() {

            @Override
            public void onSuccess(ArrayBaseJson<GameRankEntityRes> data) {
                if (view != null && data != null && data.getData() != null) {
                    view.showRanks(data.getData());
                }
            }

            @Override
            public void onError(int requestId, int resultId, String message, ArrayBaseJson<GameRankEntityRes> data) {
                if (view != null) {
                    view.showError("loading fail");
                }
            }
        }, view.getTag());
    }
    public void loadTurnsLeft() {
        GameApi.loadGameChances(new ResultListener<InfoBaseJsonForNew<Integer>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<Integer> data) {
                // Only the wrapper is checked here, so showTurnsLeft is also called with a null
                // count when the payload is empty.
                if (view != null && data != null) {
                    view.showTurnsLeft(data.getData());
                }
            }

            @Override
            public void onError(int requestId, int resultId, String message, InfoBaseJsonForNew<Integer> data) {
                if (view != null) {
                    view.showError(message);
                }
            }
        }, view.getTag());
    }

    public void exchangePoints() {
        GameApi.exchangeGamePoints(new ResultListener<InfoBaseJsonForNew<Integer>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<Integer> data) {
                // As in loadTurnsLeft, only the wrapper is checked, so the exchanged count may
                // reach the view as null.
                if (view != null && data != null) {
                    view.showExchangedPoints(data.getData());
                }
            }

            @Override
            public void onError(int requestId, int resultId, String message, InfoBaseJsonForNew<Integer> data) {
                if (view != null) {
                    view.showError(message);
                }
            }
        }, view.getTag());
    }
    public void loadPointTotal() {
        GameApi.loadGamePointTotal(new ResultListener<InfoBaseJsonForNew<GamePointTotalRes>>() {
            @Override
            public void onSuccess(InfoBaseJsonForNew<GamePointTotalRes> data) {
                // The total is passed on even when it is null, as long as the wrapper exists.
                if (view != null && data != null) {
                    view.showPointTotal(data.getData());
                }
            }

            @Override
            public void onError(int requestId, int resultId, String message, InfoBaseJsonForNew<GamePointTotalRes> data) {
                if (view != null) {
                    view.showError(message);
                }
            }
        }, view.getTag());
    }




    /**
     * Pending callbacks then skip the view.
     */
    public void release() {
        this.view = null;
    }
}

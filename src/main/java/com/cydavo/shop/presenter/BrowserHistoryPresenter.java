/*
 * Runs ScanHistoryDao work on an AsyncTask and reports the result to a GoodsLoadView on
 * completion. One task class handles both jobs, chosen by a code: 0 loads every stored goods entry
 * and passes the list to showGoods. Code 1 hands the given list to deleteAll and then reports true
 * through showState. Each call starts a new task.
 */
package com.cydavo.shop.presenter;

import android.os.AsyncTask;

import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.contracts.GoodsLoadView;
import com.cydavo.shop.db.ScanHistoryDao;
import com.cydavo.shop.presenter.cart.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class BrowserHistoryPresenter extends BasePresenter {

    private GoodsLoadView historyView;

    public BrowserHistoryPresenter(GoodsLoadView historyView) {
        this.historyView = historyView;
    }

    public void loadHistory() {
        new HistoryTask(0).execute();
    }

    /**
     * Runs ScanHistoryDao.deleteAll on this list in the background and reports true when it
     * returns.
     */
    public void saveHistory(List<GoodsEntity> goodsList) {
        new HistoryTask(1).execute(goodsList);
    }

    /**
     * taskCode picks the branch in both doInBackground and onPostExecute, so the two switches must
     * stay in step. Any other code returns null and shows nothing.
     */
    private class HistoryTask extends AsyncTask<List<GoodsEntity>, Void, Object> {

        private int taskCode;

        HistoryTask(int taskCode) {
            this.taskCode = taskCode;
        }

        @SafeVarargs
        @Override
        protected final Object doInBackground(List<GoodsEntity>... params) {
            Object result = null;
            ScanHistoryDao scanHistoryGoodsDao = new ScanHistoryDao();
            switch (taskCode) {
                case 0:
                    // onPostExecute casts this result to ArrayList.
                    result = scanHistoryGoodsDao.findAll();
                    break;
                case 1:
                    scanHistoryGoodsDao.deleteAll(params[0]);
                    // Set only after deleteAll returns without throwing.
                    result = true;
                    break;
                default:
                    break;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (taskCode) {
                case 0:
                    if (historyView != null) {
                        historyView.showGoods((ArrayList<GoodsEntity>) result);
                    }
                    break;
                case 1:
                    if (historyView != null) {
                        historyView.showState((boolean) result);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}

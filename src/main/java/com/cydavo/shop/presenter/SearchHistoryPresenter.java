/*
 * Reads, clears or adds search-history entries in SearchHistoryDao on an AsyncTask background
 * thread and reports back to a HotKeywordView on the main thread. One HistoryTask class covers all
 * three jobs; its task code chooses both the database work in doInBackground and the view call in
 * onPostExecute. detachView clears the view so tasks that finish later skip their view calls; the
 * database work itself still runs.
 */
package com.cydavo.shop.presenter;

import android.os.AsyncTask;

import com.cydavo.shop.base.entity.db.SearchEntity;
import com.cydavo.shop.contracts.HotKeywordView;
import com.cydavo.shop.db.SearchHistoryDao;
import com.cydavo.shop.presenter.cart.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryPresenter extends BasePresenter {

    /**
     * Package-private so the inner HistoryTask can read it when it finishes.
     */
    HotKeywordView view;

    public SearchHistoryPresenter(HotKeywordView iHotSearchView) {
        this.view = iHotSearchView;
    }

    public void loadHistory() {
        new HistoryTask(1).execute();
    }

    public void clearHistory() {
        new HistoryTask(0).execute();
    }

    public void saveKeyword(String keywords) {
        // The keyword reaches queryHistory as the first varargs parameter.
        new HistoryTask(2).execute(keywords);
    }

    public void detachView() {
        view = null;
    }


    class HistoryTask extends AsyncTask<String, Void, Object> {

        /**
         * 0 clears the history, 1 loads it, 2 saves one keyword.
         */
        private int taskCode;

        public HistoryTask(int taskCode) {
            this.taskCode = taskCode;
        }

        @Override
        protected Object doInBackground(String... objects) {
            return queryHistory(objects);
        }

        /**
         * Returns a word list only for code 1; codes 0 and 2 return null.
         */
        protected Object queryHistory(String... params) {
            List<String> relateds = null;
            SearchHistoryDao mDBSeacherHistory = new SearchHistoryDao();
            switch (taskCode) {
                case 0://delete history
                    mDBSeacherHistory.deleteAll();
                    break;
                case 1://query history
                    List<SearchEntity> list = mDBSeacherHistory.findAll();

                    relateds = new ArrayList<>();
                    for (SearchEntity searchEntity : list) {
                        relateds.add(searchEntity.getWord());
                    }
                    break;
                case 2://save key
                    // A save without a keyword writes nothing, but onPostExecute still calls
                    // setRefreshing(true).
                    if (params != null && params.length > 0) {
                        SearchEntity searchEntity = new SearchEntity();
                        searchEntity.setWord(params[0]);
                        mDBSeacherHistory.save(searchEntity);
                    }
                    break;
            }
            return relateds;
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (taskCode) {
                case 0:
                    if (view != null) {
                        view.showEmpty();
                    }
                    break;
                case 1:
                    // The result is a List<String> only for code 1, which is the only case that
                    // reads it.
                    List<String> relateds = (List<String>) result;
                    if (relateds == null) {
                        relateds = new ArrayList<>();
                    }
                    if (view != null) {
                        view.showSearchHistory(relateds);
                    }
                    break;
                case 2:
                    if (view != null) {
                        // After a save, the view is told to show its refreshing state.
                        view.setRefreshing(true);
                    }
                    break;
            }
        }
    }
}

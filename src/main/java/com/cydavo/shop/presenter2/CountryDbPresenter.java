/*
 * Looks up one country in the local country table off the main thread and shows it.
 * loadCountryById starts a CountryQueryTask. Its doInBackground reads the row with
 * CountryDao.findByIid, and its onPostExecute, on the main thread, passes a non-null result to
 * showCountry. When no row matches, the view gets no callback.
 */
package com.cydavo.shop.presenter2;

import android.os.AsyncTask;

import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.shop.contracts.CountrySelectView;
import com.cydavo.shop.db.CountryDao;

public class CountryDbPresenter {

    private CountrySelectView countryView;

    public CountryDbPresenter(CountrySelectView getCountryByDbView) {
        this.countryView = getCountryByDbView;
    }

    /**
     * 通过记录id查询国家
     */
    public void loadCountryById(int countryId) {
        // A fresh task is created per call because an AsyncTask instance can be executed only
        // once.
        new CountryQueryTask(countryId).execute();
    }


    /**
     * 查询国家信息
     */
    class CountryQueryTask extends AsyncTask<Void, Void, Object> {
        private String countryName;
        private int countryId;
        /**
         * Starts true and is not changed here, so the task takes the id lookup and reports through
         * showCountry.
         */
        private boolean queryByName = true;

        public CountryQueryTask(int countryId) {
            this.countryId = countryId;
        }

        @Override
        protected Object doInBackground(Void... params) {
            return queryCountry(params);
        }

        protected Object queryCountry(Void... params) {
            CountryEntity countryEntity = null;
            if (queryByName) {
                CountryDao db = new CountryDao();
                countryEntity = db.findByIid(countryId);
            } else {
                CountryDao db = new CountryDao();
                countryEntity = db.findByShortName(countryName);
            }
            return countryEntity;
        }

        @Override
        protected void onPostExecute(Object o) {
            if (queryByName) {
                if(o != null) {
                    countryView.showCountry((CountryEntity) o);
                }
            } else {
                if(o != null) {
                    countryView.showCountryCode((CountryEntity) o);
                } else {
                    countryView.showCountryCode((CountryEntity) o);
                }
            }
        }
    }
}

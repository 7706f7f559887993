/*
 * Shows the country list from the local table and fills the table from the server when needed.
 * syncCountries runs a CountrySyncTask that reads the table. If rows exist, they are shown at once
 * with code 0, and when the synced flag in DataControl's Other is unset, fetchCountries(false)
 * refreshes them silently. If the table is empty, fetchCountries(true) is called. A successful
 * download sets the flag, then a second task saves the rows, reads them back and shows them. That
 * task is built with needSync false, so a table still empty after the download is shown as is
 * instead of triggering another request.
 */
package com.cydavo.shop.presenter2;

import android.os.AsyncTask;

import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.responsenew.CountryEntityRes;
import com.cydavo.shop.contracts.CountryListView;
import com.cydavo.shop.db.CountryDao;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttshop.api2.CommonApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Other;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CountrySyncPresenter {

    private CountryListView countryView;

    public CountrySyncPresenter(CountryListView countryView) {
        this.countryView = countryView;
    }

    public void syncCountries(boolean syncCountry) {

        //获取所有国家信息
        new CountrySyncTask(1, true).execute();
    }

    /**
     * 获取国家列表
     *
     * @param needNotifyOnSyncFail 当请求服务器失败时是否需要通知界面;   false:界面为空时处理逻辑
     */
    private void fetchCountries(final boolean needNotifyOnSyncFail) {
        // Nothing is sent when the view is null, since the request tag comes from it.
        if (countryView == null) return;

        CommonApi.loadCountries(new ResultListener<ArrayBaseJson<CountryEntityRes>>() {
            @Override
            public void onSuccess(ArrayBaseJson<CountryEntityRes> data) {

                Other other = DataControl.getInstance().getDataCollection().getOther();
                other.setCountryObtained(true);
                other.saveCacheValue(TTApplication.getInstance());

                List<CountryEntity> valuesList = CountryEntity.getContentValues(data.getData());

                new CountrySyncTask(1, false).execute(valuesList);
            }

            @Override
            public void onError(int code, int errCode, String msg, ArrayBaseJson<CountryEntityRes> data) {
                // Code -1 with an empty list is sent only when the table was empty. Background
                // refreshes pass false, so rows already shown stay.
                if (needNotifyOnSyncFail) {
                    countryView.showCountries(-1, new ArrayList<CountryEntity>());
                }

                //没有请求成功
                if (code == 0) {
                    Other other = DataControl.getInstance().getDataCollection().getOther();
                    other.setCountryObtained(true);
                    other.saveCacheValue(TTApplication.getInstance());
                } else {
                    Other other = DataControl.getInstance().getDataCollection().getOther();
                    other.setCountryObtained(false);
                    other.saveCacheValue(TTApplication.getInstance());
                }
            }
        }, countryView.getTag());
    }


    /**
     * 查询国家数据
     */
    class CountrySyncTask extends AsyncTask<List<CountryEntity>, Void, Object> {
        private int taskCode;
        private boolean needSync;

        public CountrySyncTask(int taskCode, boolean needSync) {
            this.taskCode = taskCode;
            this.needSync = needSync;
        }

        @Override
        protected Object doInBackground(List<CountryEntity>... params) {
            return saveCountries(params);
        }


        protected Object saveCountries(List<CountryEntity>... params) {
            CountryDao db = new CountryDao();
            Object obj = null;
            switch (taskCode) {
                case 1:
                    // The first run from syncCountries has no list, so it skips the save and only
                    // reads the table.
                    if (params != null && params.length > 0) {
                        List<CountryEntity> param = params[0];
                        if (param != null) {
                            db.saveAll(param, true);
                        }
                    }
                    db.getMaxId();
                    obj = db.queryAll();
                    break;
            }
            return obj;
        }

        @Override
        protected void onPostExecute(Object aVoid) {
            switch (taskCode) {
                case 1:
                    List<CountryEntity> list = (List<CountryEntity>) aVoid;
                    if (!CollectionUtils.isEmpty(list)) {
                        countryView.showCountries(0, list);

                        Other other = DataControl.getInstance().getDataCollection().getOther();
                        // After a successful download the flag is already set, so the re-read rows
                        // are shown without a further request.
                        if (!other.isCountryObtained()) {
                            fetchCountries(false);
                        }
                    } else if (needSync) {
                        //数据库为空，请求服务器
                        fetchCountries(true);
                    } else {
                        countryView.showCountries(0, list);
                    }
                    break;
            }
        }
    }
}

/*
 * Downloads the country list and stores it in the local table in the background without reporting
 * to any view. On a successful reply, syncCountries first marks countries as obtained in
 * DataControl's Other and saves that flag. It then hands the converted list to a
 * CountryRefreshTask, whose worker thread writes it with saveAll and reads the table back. The
 * read-back result is discarded because onPostExecute does nothing, and failed requests are
 * ignored.
 */
package com.cydavo.shop.presenter2;

import android.os.AsyncTask;

import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.responsenew.CountryEntityRes;
import com.cydavo.shop.db.CountryDao;
import com.cydavo.http.listener.ResultListener;
import com.cydavo.ttshop.api2.CommonApi;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Other;

import java.util.List;

public class CountryRefresher {
    /**
     * 同步国家列表
     */
    public void syncCountries(final boolean needNotifyOnSyncFail, String TAG) {
        CommonApi.loadCountries(new ResultListener<ArrayBaseJson<CountryEntityRes>>() {
            @Override
            public void onSuccess(ArrayBaseJson<CountryEntityRes> data) {
                Other other = DataControl.getInstance().getDataCollection().getOther();
                // The flag is saved before the rows are written, so it reads as obtained while the
                // task is still running or when the list is empty.
                other.setCountryObtained(true);
                other.saveCacheValue(TTApplication.getInstance());
                List<CountryEntity> valuesList = CountryEntity.getContentValues(data.getData());
                new CountryRefreshTask(1, false).execute(valuesList);
            }

            @Override
            public void onError(int code, int errCode, String msg, ArrayBaseJson<CountryEntityRes> data) {
            }
        }, TAG);
    }

    class CountryRefreshTask extends AsyncTask<List<CountryEntity>, Void, Object> {
        private int taskCode;
        private boolean needSync;

        public CountryRefreshTask(int taskCode, boolean needSync) {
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
            // Only task code 1 does work; any other code returns null without touching the
            // database.
            switch (taskCode) {
                case 1:
                    // Guards against a task started with no list or with a null list; such a task
                    // still reaches queryAll.
                    if (params != null && params.length > 0) {
                        List<CountryEntity> param = params[0];
                        if (param != null) {
                            db.saveAll(param, true);
                        }
                    }
                    obj = db.queryAll();
                    break;
            }
            return obj;
        }

        @Override
        protected void onPostExecute(Object aVoid) {

        }
    }
}

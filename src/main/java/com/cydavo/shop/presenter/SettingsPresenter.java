/*
 * Runs cache-directory work off the main thread. clearCache deletes the cache directory and
 * reports success through showState, and loadCacheSize measures it and reports the byte size
 * through showValue. Each call creates a new CacheTask whose code selects both the background job
 * and the matching view call.
 */
package com.cydavo.shop.presenter;

import android.os.AsyncTask;

import com.cydavo.shop.contracts.ValueView;
import com.cydavo.shop.utils.CacheUtils;

public class SettingsPresenter {
	static final String TAG = SettingsPresenter.class.getSimpleName();

	ValueView view;

	public SettingsPresenter(ValueView settingsView) {
		view = settingsView;
	}

	public void clearCache() {
		new CacheTask(CacheTask.OPERATION_CLEAN).execute();
	}

	public void loadCacheSize() {
		new CacheTask(CacheTask.OPERATION_FETCH_SIZE).execute();
	}

	class CacheTask extends AsyncTask<Object, Void, Object>{

		private static final int OPERATION_CLEAN = 0x0;
		private static final int OPERATION_FETCH_SIZE = 0x3;

		private int taskCode;

		public CacheTask(int taskCode) {
			this.taskCode = taskCode;
		}

		@Override
		protected Object doInBackground(Object... params) {
			Object obj = null;
			// Any other task code leaves obj null.
			switch (taskCode){
				case OPERATION_CLEAN:
					obj = CacheUtils.deleteDir(CacheUtils.getCacheDir());
					break;
				case OPERATION_FETCH_SIZE:
					obj = CacheUtils.getDirSize(CacheUtils.getCacheDir());
					break;
			}
			return obj;
		}

		@Override
		protected void onPostExecute(Object o) {
			switch (taskCode){
				case OPERATION_CLEAN:
					// The background result is cast to boolean for a clean and to long for a size
					// fetch, so each job must return the matching type.
					view.showState((boolean) o);
					break;
				case OPERATION_FETCH_SIZE:
					if(view != null){
						view.showValue((long) o);
					}
					break;
			}
		}
	}
}

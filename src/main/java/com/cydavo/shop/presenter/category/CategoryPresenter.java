/*
 * Supplies the category screens from a local CategoryDao store that is filled from the server.
 * Top-level categories are shown from the store when it has rows and refreshed at most every two
 * hours; an empty store triggers a fetch first. Sub-category lists are built from the store alone.
 * Banners and brands are fetched per category and passed to the view as CategoryEntityRes rows
 * marked by level -1, 4 and 5. detach clears the view, and callbacks check it before use.
 */
package com.cydavo.shop.presenter.category;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.request.CategoryBannerEntityReq;
import com.cydavo.shop.base.entity.request.CategoryEntityReq;
import com.cydavo.shop.base.entity.requestnew.BrandTogetherQueryReqEntity;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.responsenew.BannerEntityRes;
import com.cydavo.shop.base.entity.responsenew.CategoryEntityRes;
import com.cydavo.shop.base.entity.responsenew.RecommendEntityRes;
import com.cydavo.shop.db.CategoryDao;
import com.cydavo.shop.presenter.cart.BasePresenter;
import com.cydavo.shop.contracts.CategoryView;
import com.cydavo.shop.utils.PreferenceUtils;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.api2.BannerApi;
import com.cydavo.ttshop.api2.CategoryApi;
import com.cydavo.ttshop.api2.RecommendApi;
import com.cydavo.ttutil.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryPresenter extends BasePresenter {

	private CategoryDao localStore;
	CategoryView view;

	public CategoryPresenter(CategoryView view) {
		this.view = view;
		localStore = new CategoryDao();
	}

	/**
	 * callBack may be null, as in the background refresh. On success, each row is stamped with the
	 * current language id and upserted on a worker thread. An empty or missing list triggers
	 * neither onSuccess nor onError.
	 */
	public void fetchCategories(final CategoryCallback callBack) {
		CategoryEntityReq entity = new CategoryEntityReq();
		CategoryApi.loadCategories(entity, new ResultListener<ArrayBaseJson<CategoryEntityRes>>() {
			@SuppressLint("StaticFieldLeak")
			@Override
			public void onSuccess(final ArrayBaseJson<CategoryEntityRes> categoryEntityResArrayBaseJson) {
				new AsyncTask<Void, Void, List<CategoryEntityRes>>() {
					@Override
					protected List<CategoryEntityRes> doInBackground(Void... params) {
						List<CategoryEntityRes> tempData = categoryEntityResArrayBaseJson.getData();
						if (tempData != null && tempData.size() > 0) {
							for (CategoryEntityRes res : tempData) {
								res.setLid(DataControl.getInstance().getDataCollection().getLanguage().getIid());
							}
							localStore.upsertAll(tempData, true);
						}
						return tempData;
					}

					@Override
					protected void onPostExecute(List<CategoryEntityRes> aVoid) {
						// onSuccess fires only after a non-empty list has been written, so a
						// caller can re-read the store at once.
						if (aVoid != null && aVoid.size() > 0 && callBack != null) {
							callBack.onSuccess();
						}
					}
				}.execute();
			}

			@Override
			public void onError(int re, int errCode, String msg, ArrayBaseJson<CategoryEntityRes> categoryEntityResArrayBaseJson) {
				if(callBack!=null){
					callBack.onError(msg,errCode);
				}
			}
		}, "");
	}

	public void loadCategories() {
		// Reads top-level rows for the current language only, so a language switch with no stored
		// rows triggers a fetch.
		List<CategoryEntityRes> data = localStore.findTopCategories(DataControl.getInstance().getDataCollection().getLanguage().getIid());
		if (data == null || data.size() == 0) {
			// After a successful fetch, the store is read again rather than the reply being used,
			// so the view gets the language-filtered top level.
			fetchCategories(new CategoryCallback() {
				@Override
				public void onSuccess() {
					List<CategoryEntityRes> data = localStore.findTopCategories(DataControl.getInstance().getDataCollection().getLanguage().getIid());
					if (view != null) {
						view.showCategories(data);
					}
				}

				@Override
				public void onError(String msg, int code) {
					if (view != null) {
						view.showCategoryError(msg, code);
					}
				}
			});
		} else {
			// Stored data is shown at once; the refresh below runs only to update the store and
			// does not redraw the view.
			view.showCategories(data);
			long lastTime = SharedPrefsUtil.getLong(SharedPrefsUtil.getAppPreferences(TTApplication.getInstance().getApplicationContext()), "query_cate_time",
					0L);
			// The timestamp is saved as soon as the refresh starts, not when it succeeds, so a
			// failed refresh still waits two hours. The default of 0 makes the first check always
			// refresh.
			long currentTime = System.currentTimeMillis();
			// refresh the cached categories at most every two hours
			if (System.currentTimeMillis() - lastTime > 7200000L) {
				fetchCategories(null);
				PreferenceUtils.putLong(TTApplication.getInstance().getApplicationContext(), "query_cate_time",
						currentTime);
			}
		}
	}

	public void loadSubCategories(final int pId) {
		List<CategoryEntityRes> dataResult = new ArrayList<>();
		// Builds a flat list: each second-level entry is followed by its own third-level children.
		// For example, A with children 12 and 7, then B, gives A, 7, 12, B.
		List<CategoryEntityRes> dataTwo = localStore.findSecondLevelCategories(String.valueOf(pId), DataControl.getInstance().getDataCollection().getLanguage().getIid());
		for (int i = 0; i < dataTwo.size(); i++) {
			dataResult.add(dataTwo.get(i));
			List<CategoryEntityRes> dataThree = localStore.findThirdLevelCategories(String.valueOf(dataTwo.get(i).getCategoryId()), DataControl.getInstance().getDataCollection().getLanguage()
					.getIid());
			if (dataThree != null && dataThree.size() > 0) {
				Collections.sort(dataThree, new Comparator<CategoryEntityRes>() {
					@Override
					public int compare(CategoryEntityRes o1, CategoryEntityRes o2) {
						// Orders third-level children by ascending category id.
						return o1.getCategoryId() > o2.getCategoryId() ? 1 : -1;
					}
				});
				dataResult.addAll(dataThree);
			}
		}
		if (view != null) {
			view.showCategoriesWithSelection(dataResult, pId);
		}
	}

	public void loadBanner(final int pId) {
		CategoryBannerEntityReq entity = new CategoryBannerEntityReq();
		// Fixed banner and layout codes select the category slider; the per-category request tag
		// keeps each category's call distinct.
		entity.setBannerCode("BANNER-SLIDER");
		entity.setCategoryId(pId);
		entity.setLayoutCode("CATEGORY");
		BannerApi.fetchCategoryBanners(entity, new ResultListener<ArrayBaseJson<BannerEntityRes>>() {
			@Override
			public void onSuccess(ArrayBaseJson<BannerEntityRes> homeBannerEntityResArrayBaseJson) {
				// An empty or missing banner list leaves the view untouched. Otherwise the banners
				// are wrapped in a single row with level -1.
				if (view != null && homeBannerEntityResArrayBaseJson.getData() != null && homeBannerEntityResArrayBaseJson.getData().size() > 0) {
					CategoryEntityRes res = new CategoryEntityRes();
					res.setLevel(-1);
					res.setBannerEntityRes(homeBannerEntityResArrayBaseJson.getData());
					view.showCategory(res, pId);
				}
			}

			@Override
			public void onError(int re, int j, String msg, ArrayBaseJson<BannerEntityRes> homeBannerEntityResArrayBaseJson) {
				if (view != null) {
					view.showCategoryError(msg, re);
				}
			}

		}, "getBannerData" + pId);
	}

	public void loadBrands(final int pId) {
		BrandTogetherQueryReqEntity entity = new BrandTogetherQueryReqEntity();
		entity.setCategoryId(String.valueOf(pId));
		RecommendApi.loadRecommendsByBrands(entity, new ResultListener<ArrayBaseJson<RecommendEntityRes>>() {

			@Override
			public void onSuccess(ArrayBaseJson<RecommendEntityRes> recommendEntityResArrayBaseJson) {
				// Produces a "Brand" header row at level 4 followed by one level-5 row per brand,
				// then appends them to the category; nothing is sent when the list is empty.
				List<CategoryEntityRes> temp = new ArrayList<>();
				if (recommendEntityResArrayBaseJson.getData() != null && recommendEntityResArrayBaseJson.getData().size() > 0) {
					CategoryEntityRes brandName = new CategoryEntityRes();
					brandName.setCname("Brand");
					brandName.setLevel(4);
					temp.add(brandName);
					for (RecommendEntityRes res : recommendEntityResArrayBaseJson.getData()) {
						CategoryEntityRes tempData = new CategoryEntityRes();
						tempData.setRecommendEntityRes(res);
						tempData.setLevel(5);
						temp.add(tempData);
					}
					if (view != null) {
						view.appendCategories(temp, pId);
					}
				}
			}

			@Override
			public void onError(int re, int j, String msg, ArrayBaseJson<RecommendEntityRes> recommendEntityResArrayBaseJson) {

			}
		}, "addBrandData" + pId);
	}

	public void detach() {
		this.view = null;
	}


	/**
	 * onSuccess takes no data, so implementations read the store themselves; onError gets the
	 * server message and error code.
	 */
	public interface CategoryCallback {
		void onSuccess();

		void onError(String msg, int code);
	}
}

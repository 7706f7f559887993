package com.cydavo.ttcom.widgets.refresh;

/**
 * 下拉刷新监听
 */
public interface RefreshListener {
	/**
	 * 正在刷新
	 */
	void setRefreshState(int type, boolean setAdapter);
	/**
	 * 刷新完成
	 */
	void onRefreshComplete();
	/**
	 * 下拉刷新
	 */
	void onRefresh();

	/**
	 * 加载更多
	 */
	void onLoadMore();

	/**
	 * 开始下拉
	 */
	void onPullStart();

}

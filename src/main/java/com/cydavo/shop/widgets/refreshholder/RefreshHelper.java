package com.cydavo.shop.widgets.refreshholder;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.cydavo.shop.R;

import java.lang.ref.WeakReference;

/**
 * Shared set-up of the pages' BGARefreshLayouts. setDelegate applies to the layout most recently
 * set up with initRefreshLayout, so a page calls initRefreshLayout first.
 */
public class RefreshHelper {

    private static WeakReference<BGARefreshLayout> lastLayout;

    private RefreshHelper() {
    }

    /**
     * Installs the header and footer; loadingMoreEnabled turns load-more at the end of the list
     * on or off.
     */
    public static void initRefreshLayout(BGARefreshLayout refreshLayout, Context context, boolean loadingMoreEnabled) {
        refreshLayout.setRefreshViewHolder(new BGARefreshLayout.RefreshViewHolder(context, loadingMoreEnabled));
        lastLayout = new WeakReference<>(refreshLayout);
    }

    /**
     * Gives the header and footer the app's colours.
     */
    public static void applyStyle(BGARefreshLayout refreshLayout) {
        Context context = refreshLayout.getContext();
        refreshLayout.setStatusColors(ContextCompat.getColor(context, R.color.refresh_background),
                ContextCompat.getColor(context, R.color.refresh_text));
    }

    public static void setDelegate(BGARefreshLayout.BGARefreshLayoutDelegate delegate) {
        BGARefreshLayout refreshLayout = lastLayout != null ? lastLayout.get() : null;
        if (refreshLayout != null) {
            refreshLayout.setDelegate(delegate);
        }
    }

    public static void beginRefreshing(BGARefreshLayout refreshLayout) {
        refreshLayout.beginRefreshing();
    }

    /**
     * Ends a refresh and a load-more, whichever is running.
     */
    public static void endRefreshing(BGARefreshLayout refreshLayout) {
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
    }

    public static void endLoadingMore(BGARefreshLayout refreshLayout) {
        refreshLayout.endLoadingMore();
    }

    /**
     * A refresh or a load-more is under way.
     */
    public static boolean isRefreshing(BGARefreshLayout refreshLayout) {
        return refreshLayout.isRefreshing() || refreshLayout.isLoadingMore();
    }

    public static boolean isLoadingMore(BGARefreshLayout refreshLayout) {
        return refreshLayout.isLoadingMore();
    }
}

/*
 * Loads list pages one ahead. A requested page is served from a per-page cache or requested
 * through the listener, and the next page is requested at the same time. preloadFlags marks pages
 * asked for in advance, and cacheData clears that mark when their data arrives. onLoadNext serves
 * both current-page and look-ahead requests; onPreloaded delivers cached data.
 */
package com.cydavo.shop.utils;

import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.cydavo.ttutil.log.Logger;

/**
 * 缓存 与 预加载
 *
 * @param <T> 要加载和缓存的数据
 * @param <E> 做标识的数据
 */
public class PreloadCache<T, E> {

    /**
     * 判断当前页是否正在缓存中
     */
    private SparseBooleanArray preloadFlags;
    /**
     * 缓存数据
     */
    private SparseArray<T> cache;
    private PreloadListener<T, E> listener;

    public PreloadCache(PreloadListener<T, E> onPreloadListener) {
        preloadFlags = new SparseBooleanArray();
        cache = new SparseArray<>();
        this.listener = onPreloadListener;
    }

    public boolean isPreloading(int page) {
        return preloadFlags.get(page);
    }

    public void setPreloading(int page, boolean preloading) {
        preloadFlags.put(page, preloading);
    }

    public T getCachedData(int page) {
        return cache.get(page);
    }

    public void cacheData(int page, T t) {
        cache.put(page, t);
        // Storing data also clears the page's pending mark, so a later loadPage finds it in the
        // cache instead of treating it as in flight.
        preloadFlags.put(page, false);
    }

    public void clearCache() {
        if (cache != null)
            cache.clear();
    }

    /**
     * 加载当前页并预加载下一页
     */
    public void loadPage(E e, int curPage) {
        if (listener != null) {
            final int page = curPage;
            final T predata = getCachedData(page);

            Logger.log("pre", "当前加载page：" + page);
            if (predata != null) {
                Logger.log("pre", "有缓存数据 加载" + page);
                // Cached data is delivered 200 ms later through a Handler bound to the calling
                // thread's Looper, so loadPage must run on a thread that has one. The null check
                // covers release() being called in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onPreloaded(predata, page);
                    }
                }, 200);

                preloadPage(e, page);
                int count = page + 1;
                Logger.log("pre", " 准备预加载page：" + count);
            } else {
                // A page still marked as preloading was already requested by an earlier
                // preloadPage, so the mark is cleared and no second request is sent. For example,
                // loadPage(1) requests pages 1 and 2; calling loadPage(2) before page 2 is cached
                // clears its mark and requests only page 3.
                if (isPreloading(page)) {
                    Logger.log("pre", "isPreloading(page):" + isPreloading(page) + "该页码正在缓存数据中 page：" + page);
                    setPreloading(page, false);
                } else {
                    Logger.log("pre", "isPreloading(page):" + isPreloading(page) + "正在加载缓存数据或者为第一页，启动下一页的预加载。 page：" + page);
                    listener.onLoadNext(e, page);
                }
                preloadPage(e, page);
                int count = page + 1;
                Logger.log("pre", "加载当前页时,提前加载下一页 page：" + count);
            }
        }
    }

    private void preloadPage(E e, int page) {
        int curPage = page + 1;
        setPreloading(curPage, true);
        if (listener != null) {
            listener.onLoadNext(e, curPage);
        }
    }

    public void release() {
        // Dropping the listener stops pending delayed deliveries and later loads; preload flags
        // are left unchanged.
        listener = null;
        clearCache();
    }

    public interface PreloadListener<T, E> {
        /**
         * 加载预加载页数
         */
        void onLoadNext(E e, int page);

        /**
         * 预加载页数
         */
        void onPreloaded(T t, int page);
    }
}

/*
 * Serves a fixed list of image views as ViewPager pages. Each page is the view at its index, which
 * instantiateItem adds to the container and destroyItem removes.
 */
package com.cydavo.shop.pages.image.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydavo.ttutil.log.Logger;

import java.util.List;

/**
 * 类描述：通用的ViewPager适配器
 */
public class ViewPagerAdapter<T extends ImageView> extends PagerAdapter {
    private static final String TAG = ViewPagerAdapter.class.getSimpleName();
    private List<T> viewList;

    public ViewPagerAdapter(List<T> mViewList) {
        this.viewList = mViewList;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages.
        return viewList != null && viewList.size() > 0 ? viewList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as gone after
        // notifyDataSetChanged, so all pages are rebuilt.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView(viewList.get(position));
        } catch (Exception e) {
            Logger.log(TAG, "删除view失败!", e);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object result = null;
        try {
            container.addView(viewList.get(position), 0);
            result = viewList.get(position);
        } catch (Exception e) {
            Logger.log(TAG, "添加View失败!", e);
        }
        return result;
    }
}

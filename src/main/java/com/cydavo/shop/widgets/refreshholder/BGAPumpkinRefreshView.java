/*
 * Holds the two pumpkin images of a pull-to-refresh header. The ImageViews are looked up by id
 * once inflation finishes, and the setters then assign drawable resources to them. The
 * refreshing-animation id is only stored here.
 */
package com.cydavo.shop.widgets.refreshholder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydavo.shop.R;

/**
 * 刷新控件南瓜车视图
 */

public class BGAPumpkinRefreshView extends RelativeLayout {
    private ImageView pullDownImage;// 下拉进度显示
    private ImageView releaseRefreshingImage;// 释放刷新视图
    private int changeToReleaseRefreshResId;// 释放刷新动画资源id
    private int refreshingAnimResId;// 刷新动画资源id

    public BGAPumpkinRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Because the lookups happen here, the setters need the view inflated from XML that
        // contains both ids; before that the image fields are null.
        pullDownImage = (ImageView) findViewById(R.id.iv_pumpkin_pull_down);
        releaseRefreshingImage = (ImageView) findViewById(R.id.iv_pumpkin_release_refreshing);
    }

    /**
     * 设置下拉动画视图
     *
     * @param resId 动画资源id
     */
    public void setPullDownImageResource(int resId) {
        pullDownImage.setImageResource(resId);
    }

    /**
     * 设置松开回显动画资源id
     */
    public void setChangeToReleaseRefreshAnimResId(int resId) {
        changeToReleaseRefreshResId = resId;
        // The release image is set as soon as the id is given.
        releaseRefreshingImage.setImageResource(changeToReleaseRefreshResId);
    }

    /**
     * 设置刷新动画资源id
     */
    public void setRefreshingAnimResId(int resId) {
        // Stores the id without touching either image.
        this.refreshingAnimResId = resId;
    }
}

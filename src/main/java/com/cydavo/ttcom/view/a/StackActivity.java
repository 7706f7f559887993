package com.cydavo.ttcom.view.a;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every page. onCreate runs the page's set-up steps in a fixed order:
 * initLayout() (content view), initView() (find views), initListener(), initPresenter(),
 * initData(). A page overrides only the steps it needs.
 */
public abstract class StackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initView();
        initListener();
        initPresenter();
        initData();
    }

    /**
     * Sets the content view.
     */
    protected void initLayout() {
    }

    /**
     * Finds the views of the content view.
     */
    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initPresenter() {
    }

    protected void initData() {
    }

    /**
     * The tag of this page, used to cancel its requests.
     */
    public abstract String getTag();

    public abstract Context getContext();

    public abstract void openActivity(Class<?> clazz, Bundle param);

    public abstract void openActivityForResult(Class<?> clazz, Bundle param, int requestCode);

    public abstract int getColorById(int id, Resources.Theme theme);

    public abstract int getColorById(int id);

    public abstract String getStringById(int resId);
}

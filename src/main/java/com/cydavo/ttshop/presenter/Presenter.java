/*
 * Base for presenters that hold one view reference, set by the one-argument constructor;
 * detachView sets it to null, so subclasses must null-check mView before each use, including
 * inside asynchronous callbacks.
 */
package com.cydavo.ttshop.presenter;

import com.cydavo.shop.presenter.base.BaseView;

public abstract class Presenter<T extends BaseView> {
    private static final String TAG = Presenter.class.getSimpleName();

    protected T mView;

    public Presenter(T view) {
        mView = view;
    }

    public Presenter() {
    }

    public void detachView() {
        mView = null;
    }
}

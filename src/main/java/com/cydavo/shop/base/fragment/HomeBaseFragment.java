/*
 * Adds to BaseFragment the FunctionRegistry singleton, fetched in onAttach so subclasses can use
 * it once attached.
 */
package com.cydavo.shop.base.fragment;

import android.content.Context;

import com.cydavo.shop.pages.home.function.FunctionRegistry;

public abstract class HomeBaseFragment extends BaseFragment {
    protected FunctionRegistry functionRegistry;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        functionRegistry = FunctionRegistry.getInstance();
    }


}

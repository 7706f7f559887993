/*
 * Base fragment that keeps its root view across view recreation, calls loadData until it succeeds
 * once, and saves and restores subclass state through its arguments Bundle under "saved_state".
 * onCreate creates a LazyLoadObserver and registers itself; onCreateView inflates getLayoutId or
 * falls back to createRootView; onActivityCreated marks the fragment loaded and either restores
 * state or calls onFirstLoad. onDestroyView detaches the cached root, clears the loaded flag,
 * saves state and hides the loading dialog, while setUserVisibleHint feeds visibility to the
 * observer. onDestroy cancels HTTP requests under the fragment tag and three fixed names.
 */
package com.cydavo.shop.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavo.http.HttpManager;
import com.cydavo.shop.base.dialog.LoadingDialog;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.ttshop.observe.Observer;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

/**
 * fragment基类，对fragment的生命周期等做了统一封装
 */
public abstract class BaseFragment extends Fragment implements Observer {

    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Set to true once loadData returns true; the field outlives view recreation, so data is not
     * reloaded afterwards.
     */
    private boolean dataLoaded = false;

    /**
     * Kept after onDestroyView so the same View is returned by the next onCreateView.
     */
    private View rootView;
    private LazyLoadObserver observer;
    private Bundle savedState;
    private Object fragmentTag;
    private LoadingDialog loader;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUserVisibleHint also creates the observer when it is missing, so whichever runs first
        // creates it and the other reuses it.
        if (observer == null) {
            observer = new LazyLoadObserver();
            observer.addObserver(this);
        }
        fragmentTag = createTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A second onCreateView, for example after returning from the back stack, returns the
        // cached root without inflating again.
        if (rootView == null) {
            try {
                // An invalid layout id makes inflate throw Resources.NotFoundException, which is
                // caught so createRootView can supply the view instead.
                rootView = inflater.inflate(getLayoutId(), container, false);
            } catch (Resources.NotFoundException e) {
                // 布局id无效时改用createRootView
            }
            if (rootView == null) {
                rootView = createRootView();
            }
            if (rootView == null)
                throw new NullPointerException("根布局的id非法导致根布局为空,请检查后重试!");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Retried on every view creation until loadData reports success.
        if (!dataLoaded) {
            dataLoaded = loadData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the fragment is already visible, this flips the observer into CHANGE and
        // onDataChanged is called.
        observer.setFragmentLoaded(true);

        // restoreState is true only when the arguments hold a "saved_state" bundle; otherwise
        // onFirstLoad runs.
        if (!restoreState()) {
            onFirstLoad();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The cached root is still attached to the old container; a View can have only one parent,
        // so it must be removed before it can be attached again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        if (observer != null) {
            observer.setFragmentLoaded(false);
        }
        // State is saved and the dialog dismissed before super.onDestroyView.
        saveStateToArguments();
        hideLoading();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // reset clears both flags without notifying, and clearObservers unregisters this fragment.
        observer.reset();
        observer.clearObservers();
        super.onDestroy();
        Logger.log(TAG, "getFTag():" + getFragmentTag() + "  tag:" + fragmentTag);
        // The three fixed request names are cancelled whichever fragment started them.
        HttpManager.getInstance().cancel(getFragmentTag());
        HttpManager.getInstance().cancel("add_cart");
        HttpManager.getInstance().cancel("get_attr");
        HttpManager.getInstance().cancel("save_wish");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showLoading() {
        // The dialog is created once and reused on later calls.
        if (loader == null)
            loader = new LoadingDialog(getContext());
        loader.show();
    }

    public void hideLoading() {
        if (loader != null) {
            loader.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (observer == null) {
            observer = new LazyLoadObserver();
            observer.addObserver(this);
        }
        // The observer only notifies when the visibility value actually changes.
        observer.setFragmentVisible(isVisibleToUser);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State goes into the arguments Bundle rather than outState, so it comes back through
        // restoreState.
        saveStateToArguments();
    }

    /**
     * 没有保存的状态可恢复时调用
     */
    protected void onFirstLoad() {

    }

    /**
     * 数据加载
     */
    protected abstract boolean loadData();

    /**
     * 根布局id无法加载时创建根布局
     */
    protected abstract View createRootView();

    /**
     * 获取根布局ID. 根布局的id非法导致根布局为空,请检查后重试!
     */
    protected abstract int getLayoutId();

    /**
     * 在这个方法中重新获取数据.
     */
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    /**
     * 在这个方法中保存数据,会在onDestroyView和onSaveInstanceState中调用保存
     */
    protected void onSaveState(Bundle outState) {

    }

    /**
     * 给fragment设置一个tag
     */
    protected abstract String createTag();

    /**
     * 请检查你的根布局id合法性或view不为空后再调用此方法!
     */
    public <T extends View> T findView(int id) {
        // The cast is unchecked; if T does not match the real view class, a ClassCastException is
        // thrown where the caller assigns the result.
        if (rootView == null)
            throw new NullPointerException("请检查你的根布局id合法性或view不为空后再调用此方法!");
        return (T) rootView.findViewById(id);
    }

    private boolean restoreState() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            savedState = bundle.getBundle("saved_state");
            if (savedState != null) {
                dispatchRestoreState();
                return true;
            }
        }
        return false;
    }

    private void dispatchRestoreState() {
        if (savedState != null) {
            onRestoreState(savedState);
        }
    }

    private void saveStateToArguments() {
        // When there is no view, the last saved bundle is kept and written again, so state
        // captured at an earlier onDestroyView is not lost.
        if (getView() != null) {
            savedState = buildSavedState();
        }
        if (savedState != null) {
            Bundle bundle = getArguments();
            // Without arguments nothing is persisted; the fragment needs setArguments for state to
            // survive.
            if (bundle != null) {
                bundle.putBundle("saved_state", savedState);
            }
        }
    }

    private Bundle buildSavedState() {
        Bundle state = new Bundle();
        onSaveState(state);
        return state;
    }

    public String getFragmentTag() {
        // Holds the String returned by createTag.
        return (String) fragmentTag;
    }

    /**
     * 跳转到其他activity
     */
    public void openActivity(Class<?> cls, Bundle bundle) {
        // Does nothing if the fragment is not added, since getActivity would then be null.
        if (isAdded()) {
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setClass(getActivity(), cls);
            startActivity(intent);
        }
    }

    /**
     * 启动可返回结果的activity
     */
    public void openActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        if (!isAdded()) return;
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public String getStringRes(int id) {
        // Returns null instead of reading resources while the fragment is not added.
        if (!isAdded()) return null;
        return getResources().getString(id);
    }

    public void reportEvent(String eventName) {
        AppUtils.trackEvent(getActivity(), eventName);
    }

    /**
     * Sent by the lazy-load observer when the fragment is both visible and loaded.
     */
    @Override
    public void onDataChanged() {
    }

    /**
     * Sent by the lazy-load observer when the fragment is neither visible nor loaded.
     */
    @Override
    public void onInvalidData() {
    }

    @Override
    public void onCartChanged() {
    }

    public void showError(int re, String msg, int errorType) {
        // Nothing is shown when the activity is gone or finishing, or when msg is empty.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (!TextUtils.isEmpty(msg)) ToastUtil.show(msg);
    }

}

/*
 * Shows the signed-in user's addresses of one type in a pull-to-refresh list and passes list,
 * refresh, paging, delete and set-default actions to an AddressManagePresenter, whose callbacks
 * (showAddresses, refreshAddresses, appendAddresses, showResultWithCode and the error methods)
 * then update the views. The base fragment calls loadData, which only finds the views, and
 * onDataChanged, which on its first call reads the arguments, creates the presenter and hands the
 * LoadLayout a callback that fetches page 1. The fields page, refreshing, currentPosition and
 * selectedId carry state from each request to the callback that follows it. The load, refresh,
 * paging, set-default and delete paths look up the user in DataControl first and, when there is
 * none, open the login screen and finish the host activity. Picking an address sends it back to
 * the host activity as a parcelable result.
 */
package com.cydavo.shop.pages.user.lists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.common.AddressEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.request.AddressListEntityReq;
import com.cydavo.shop.base.entity.request.GetAddressByIdEntityReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.contracts.AddressListView;
import com.cydavo.shop.presenter2.AddressManagePresenter;
import com.cydavo.shop.pages.ConfirmOrderActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.pages.user.AddNewAddressActivity;
import com.cydavo.shop.pages.user.AddressManagerActivity;
import com.cydavo.shop.pages.user.adapter.AddressAdapter;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.widgets.loadlayout.LoadLayout;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.shop.widgets.refreshholder.BGARefreshLayout;
import com.cydavo.shop.widgets.refreshholder.RefreshHelper;
import com.cydavo.ttcom.widgets.ConfirmDialog;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.widgets.backtop.BackToTopHelper2;
import com.cydavo.ttutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressListFragment extends BaseFragment implements AddressListView {
    private static final String TAG = AddressListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private BGARefreshLayout refreshLayout;
    private LoadLayout loadLayout;
    /**
     * Set in onAttach by a cast, so this fragment can only be attached to an
     * AddressManagerActivity.
     */
    private AddressManagerActivity activity;
    /**
     * Keeps initData to a single run, even though onDataChanged may be called many times.
     */
    private boolean loaded;
    /**
     * Read from the "is_show_cb" argument in initData and stays 0 until then; onActivityResult and
     * findSelectedAddress also compare address ids against it.
     */
    private int showCheckbox = 0;
    private int addressType = 1;
    /**
     * Page counter starting at 1; full loads and pull-to-refresh reset it to 1, and load-more
     * moves it forward.
     */
    private int page = 1;
    private AddressManagePresenter presenter;
    private AddressAdapter adapter;
    /**
     * Index into addresses that is read by returnSelectedAddress and by the rollback in
     * showWarning.
     */
    private int currentPosition = 0;
    /**
     * Replaced with the result's own list by showAddresses, then cleared and refilled in place by
     * refreshAddresses; setupRecyclerView passes this reference to each new adapter.
     */
    private List<AddressEntity> addresses = new ArrayList<>();
    private int selectedId;
    /**
     * True during a pull-to-refresh and false during load-more, so that showDetail knows whether
     * to step page back.
     */
    private boolean refreshing;

    /**
     * Public flag set when an edit screen returns an "aid" equal to showCheckbox.
     */
    public boolean addressChanged;
    /**
     * True after a non-empty list arrives; false after an error, after showMessage, or after
     * deleting the last row.
     */
    public boolean hasAddresses;

    /**
     * The two values are stored under the keys that initData reads back, which only happens on the
     * first onDataChanged.
     */
    public static AddressListFragment newInstance(int type, int showCb) {
        AddressListFragment fragment = new AddressListFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("address_type", type);
        arguments.putInt("is_show_cb", showCb);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (AddressManagerActivity) context;
    }

    @Override
    public void onDestroy() {
        // The presenter is created lazily, so it is still null if the fragment was never shown.
        if(presenter != null){
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    private ConfirmDialog dialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on, and the request code is not checked.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null && data.getExtras().getInt("aid") == showCheckbox){
                    addressChanged = true;
                }
                // Any OK result reloads from page 1, whether or not the aid matched.
                loadAddresses();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean loadData() {
        // Only finds the views here; fetching waits for onDataChanged.
        restoreState();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address_list;
    }

    @Override
    protected View createRootView() {
        return null;
    }

    @Override
    protected String createTag() {
        return "AddressAct";
    }

    @Override
    public void onDataChanged() {
        // Makes visible the LoadLayout that restoreState hid.
        loadLayout.setVisibility(View.VISIBLE);
        if (!loaded) {
            loaded = true;
            initData();
        }
        if(this.getActivity() != null) {
            // The back-to-top helper is attached again on every call, not only the first.
            activity.getBackTopView().setBackTopHelper(new BackToTopHelper2(recyclerView));
        }
    }

    @Override
    public void onInvalidData() {
    }

    public void restoreState() {
        //1.initViews
        loadLayout = (LoadLayout) findView(R.id.loadlayout);
        // Stays hidden until onDataChanged, so nothing shows before the first load starts.
        loadLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findView(R.id.rv_address_list);
        refreshLayout = (BGARefreshLayout) findView(R.id.srl_address_refresh);
        RefreshHelper.initRefreshLayout(refreshLayout, TTApplication.getInstance(), false);
    }


    private void initData() {
        addressType = getArguments().getInt("address_type");
        showCheckbox = getArguments().getInt("is_show_cb");
        // The callback registered below fetches addresses through loadAddresses whenever the
        // LoadLayout invokes onLoading.
        presenter = new AddressManagePresenter(this);
        //3.loadPage

        loadLayout.setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                //获取地址列表
                loadAddresses();
            }
        });
        loadLayout.setLayoutState(1);
    }

    /**
     * Reached from the LoadLayout callback, onActivityResult, showResult and reload; it always
     * asks for page 1, and it creates the presenter if it does not exist yet, since reload can be
     * called before initData.
     */
    private void loadAddresses() {
        //初始化页数
        page = 1;
        AddressListEntityReq request = getRequest();

        if(request == null){
            activity.openActivity(LoginOrRegistActivity.class, null);
            activity.finish();
        }else {
            if(presenter == null){
                presenter = new AddressManagePresenter(this);
            }
            presenter.getAddressList(request);
        }
    }

    /**
     * Returns the row at currentPosition under "address_info" as the host's result and then closes
     * it, so currentPosition must be a valid index into addresses.
     */
    private void returnSelectedAddress() {
        Intent intent = new Intent();
        intent.setClass(activity, ConfirmOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("address_info", addresses.get(currentPosition));
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public String getAddressListTag() {
        return "AddressAct";
    }

    /**
     * Returns null when no user is signed in, and callers take null to mean they should open the
     * login screen; otherwise it carries the address type and the current page.
     */
    public AddressListEntityReq getRequest() {
        AddressListEntityReq obj = new AddressListEntityReq();
        UserEntity user = DataControl.getInstance().getUser();
        if (user == null) {
            obj = null;
        } else {
            obj.setAtype(addressType);
            obj.setPage(page);
        }
        return obj;
    }

    /**
     * Builds a new adapter over the current addresses on each full load or refresh and registers
     * the listeners again, so state held by the previous adapter is dropped.
     */
    private void setupRecyclerView() {
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new AddressAdapter(activity, addresses, showCheckbox, addressType);
            recyclerView.setAdapter(adapter);
            setListeners();
        }
    }

    private void setListeners() {
        RefreshHelper.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                refreshing = true;
                page = 1;
                AddressListEntityReq reqRefresh = getRequest();
                if(reqRefresh == null){
                    activity.openActivity(LoginOrRegistActivity.class, null);
                    activity.finish();
                }else {
                    // Pull-to-refresh uses getAddressListByCountry, while the full load uses
                    // getAddressList and load-more uses getUserAddressList.
                    presenter.getAddressListByCountry(reqRefresh);
                }
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                refreshing = false;
                // page moves forward before the request goes out. Either appendAddresses or
                // showDetail steps it back when nothing arrives: 2 becomes 3, then 2 again.
                page += 1;
                AddressListEntityReq reqLoadMore = getRequest();
                if(reqLoadMore == null){
                    activity.openActivity(LoginOrRegistActivity.class, null);
                    activity.finish();
                }else {
                    presenter.getUserAddressList(reqLoadMore);
                }
                return true;
            }
        });


        adapter.setOnAddressChangeListener(new AddressAdapter.OnAddressChangeListener() {
            @Override
            public void onDeleteAddress(int addressId, int position) {
                // Saved here because the dialog's confirm button reads selectedId when it sends
                // the delete.
                selectedId = addressId;
                showDeleteDialog(position);
            }

            @Override
            public void onSetDefaultAddress(int addressId, int position) {
                showLoading();
                // Saved so that showWarning can undo the default flag on this row if the request
                // fails.
                currentPosition = position;
                UserEntity userEntity = DataControl.getInstance().getUser();
                if (userEntity == null) {
                    hideLoading();
                    activity.openActivity(LoginOrRegistActivity.class, null);
                    activity.finish();
                } else {
                    GetAddressByIdEntityReq reqSet = new GetAddressByIdEntityReq();
                    reqSet.setEmail(userEntity.getEmail());
                    reqSet.setAtype(addressType);
                    reqSet.setId(addressId);
                    presenter.getAddress(reqSet);
                }
            }

            @Override
            public void onEditAddress(int addressId, int position, boolean isDefault) {
                selectedId = addressId;
                Bundle bundle = new Bundle();
                bundle.putInt("aid", addressId);
                bundle.putInt("add_type", addressType);
                // An address that is already the default is opened with setting the default turned
                // off.
                if (isDefault) {
                    bundle.putBoolean("is_allow_set_default", false);
                } else {
                    bundle.putBoolean("is_allow_set_default", true);
                }
                // The result comes back to onActivityResult, which checks only the result code.
                openActivityForResult(AddNewAddressActivity.class, bundle, 8);
            }

            @Override
            public void onSelectAddress(int addressId, int position) {
                currentPosition = position;
                selectedId = addressId;
                // Marks the row in the adapter, then returnSelectedAddress immediately finishes
                // the activity.
                adapter.setAddressId(addressId);
                returnSelectedAddress();
            }
        });
    }

    @Override
    public void showAddresses(ArrayBaseJson<AddressEntity> result) {

        // Does nothing at all until restoreState has found the views.
        if (loadLayout != null) {
            // A non-empty list replaces addresses and rebuilds the adapter; an empty one sets
            // state 4 and leaves the refresh layout's visibility unchanged.
            if (!CollectionUtils.isEmpty(result.getData())) {
                hasAddresses = true;
                if(refreshLayout != null){
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                addresses = result.getData();
                setupRecyclerView();
                loadLayout.setLayoutState(2);
            } else {
                loadLayout.setLayoutState(4);
            }
            hideLoading();
        }
    }

    @Override
    public void showMessage(String msg) {
        // Hides the list and sets the same LoadLayout state that an empty result gets.
        hasAddresses = false;
        refreshLayout.setVisibility(View.GONE);
        loadLayout.setLayoutState(4);
    }

    @Override
    public void showWarningMessage(String msg) {
        loadLayout.setLayoutState(3);
    }


    @Override
    public void refreshAddresses(ArrayBaseJson<AddressEntity> result) {
        RefreshHelper.endRefreshing(refreshLayout);
        // Fills the shared list in place rather than replacing it, then rebuilds the adapter
        // around it.
        addresses.clear();
        addresses.addAll(result.getData());
        setupRecyclerView();
    }


    @Override
    public void appendAddresses(ArrayBaseJson<AddressEntity> result) {
        RefreshHelper.endRefreshing(refreshLayout);
        List<AddressEntity> mList = result.getData();
        // An empty or missing page undoes the page += 1 from load-more, so the next load-more asks
        // for the same page again.
        if (mList == null || mList.isEmpty()) {
            page--;
        } else {
            adapter.addList(mList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDetail(String msg) {
        hasAddresses = false;
        RefreshHelper.endRefreshing(refreshLayout);
        // Only a failed load-more steps page back; a failed refresh leaves page at 1.
        if (!refreshing) {
            page--;
        }
    }


    @Override
    public void showResult(InfoBaseJsonForNew<EmptyEntity> infoBaseJsonForNum) {
        // Any success reported here triggers a full reload from page 1.
        loadAddresses();
    }

    @Override
    public void showWarning(int code, String msg) {
        // Clears the default flag on the row at currentPosition and redraws only that row before
        // showing the error.
        addresses.get(currentPosition).setIsDef(false);// 还原默认地址
        adapter.notifyItemChanged(currentPosition);
        hideLoading();
        showError(code, msg, -9999);
    }

    @Override
    public void showError(int code, String msg) {
        hideLoading();
        showError(code, msg, -9999);
    }

    @Override
    public void showResultWithCode(InfoBaseJsonForNew<EmptyEntity> infoBaseJsonForNum, int position) {
        // Handles a finished delete by removing the row at position; if no rows are left, the list
        // is hidden with the same empty state as showMessage.
        adapter.removeAt(position);
        if (adapter.getItemCount() == 0) {
            hideLoading();
            hasAddresses = false;
            refreshLayout.setVisibility(View.GONE);
            loadLayout.setLayoutState(4);
        } else {
            //如果删除默认地址，调用接口设置其它地址为默认地址
            if (adapter.lastDeletedWasDefault) {
                currentPosition = 0;
                GetAddressByIdEntityReq reqSet = new GetAddressByIdEntityReq();
                reqSet.setEmail(CartUtils.getUserEmail());
                reqSet.setAtype(addressType);
                reqSet.setId(addresses.get(0).getId());  //标识设置第一条为默认地址
                presenter.getAddress(reqSet);
            } else {
                hideLoading();
            }
        }

    }

    /**
     * Public entry point that reloads from page 1.
     */
    public void reload(){
        loadAddresses();
    }

    /**
     * Returns the first address whose id equals showCheckbox, or null when there is no match or
     * the list is empty.
     */
    public AddressEntity findSelectedAddress(){
        AddressEntity selectedAddress = null;
        for(AddressEntity e : addresses){
            if(e.getId() == showCheckbox){
                selectedAddress = e;
                break;
            }
        }
        return selectedAddress;
    }

    private void showDeleteDialog(final int position) {
        // A new dialog is built for each delete and kept in a field so that both button listeners
        // can dismiss it.
        dialog = new ConfirmDialog(activity);
        dialog.setCancelable(true);
        dialog.setTitle(getResources().getString(R.string.remove_tip));
        dialog.setMessage(getResources().getString(R.string.msg_delete));
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedId was set by onDeleteAddress before the dialog opened, and position is
                // fixed when the dialog is built.
                dialog.dismiss();
                showLoading();
                UserEntity userEntity = DataControl.getInstance().getUser();
                if (userEntity == null) {
                    hideLoading();
                    activity.openActivity(LoginOrRegistActivity.class, null);
                    activity.finish();
                } else {
                    // The presenter receives the row position together with the id and the user.
                    presenter.deleteAddress(selectedId, position, userEntity);
                }
            }
        });
        dialog.show();
    }
}

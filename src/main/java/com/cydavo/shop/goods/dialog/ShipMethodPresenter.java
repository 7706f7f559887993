/*
 * Fetches the shipping methods for one listing and destination country and reports a default
 * choice to an OnShipSelectListener. Unless only the default is wanted, it also lets the user pick
 * another method or country in a bottom dialog. loadShipMethods resolves the country, builds
 * shipPriceReq and starts the fetch through an inner ShippingMethodPresenter that has this object
 * as its view. It then builds the dialog and the country list. showData leads to
 * onShipMethodsLoaded and showMessage covers the no-result case; whichever runs first in a load
 * shows the dialog. Countries come from memory, then the database, then the network.
 */
package com.cydavo.shop.goods.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.entity.common.GoodQtyEntity;
import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.shop.base.entity.request.GetShipPriceEntityReq;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.response.ShippingEntity;
import com.cydavo.shop.base.entity.responsenew.CountryEntityRes;
import com.cydavo.shop.base.recyclerview.decoration.ListSpacingDecoration;
import com.cydavo.shop.db.CountryDao;
import com.cydavo.shop.pages.adapter.ShippingMethodAdapter;
import com.cydavo.shop.pages.goods.adapter.ShipCountryAdapter;
import com.cydavo.shop.presenter.cart.ViewPresenter;
import com.cydavo.shop.contracts.ObtainDataView;
import com.cydavo.shop.presenter.base.BaseView;
import com.cydavo.shop.presenter.goods.ShippingMethodPresenter;
import com.cydavo.shop.widgets.BottomDialogFragment;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Other;
import com.cydavo.ttshop.api2.CommonApi;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 运输方式
 * 商品详情运输方式请求、设置运输方式
 */
public class ShipMethodPresenter extends ViewPresenter<BaseView> implements ObtainDataView {

    /**
     * Inflated anew by each showShipDialog call; the bound view fields below point into the latest
     * copy.
     */
    private View dialogView;

    private static final String TAG = ShipMethodPresenter.class.getSimpleName();
    /**
     * Built together with dialogView, shown on the first reply of a load, and dismissed by the
     * close button or by a method pick.
     */
    private BottomDialogFragment.Builder dialog;

    private RecyclerView shipMethodList;

    private ImageView closeView;
    private CheckBox countryCheckBox;
    private TextView countryNameView;
    /**
     * Replaced on every loadShipMethods call; a country pick only rewrites its country before
     * fetching again, and getRequest returns it.
     */
    private GetShipPriceEntityReq shipPriceReq;
    private TextView emptyView;
    private LinearLayout countryLayout;
    private OnShipSelectListener shipSelectListener;
    private String tag = "";
    private ShippingMethodPresenter countryPresenter;
    private int selectIndex;
    /**
     * Reset to true by each loadShipMethods call and cleared when the dialog is first shown, so
     * refetches after a country change update the open dialog instead of showing it again.
     */
    private boolean firstLoad = true;
    private boolean onlyDefaultShipMethod;//只显示默认运输方式，只选中此运输方式，不弹出对话框
    /**
     * Kept across loads; once filled from the database or the network, later loads only rebuild
     * the popup.
     */
    private List<CountryEntity> countries;

    private ResultListener<ArrayBaseJson<CountryEntityRes>> countryCallback = new ResultListener<ArrayBaseJson<CountryEntityRes>>() {
        @Override
        public void onSuccess(ArrayBaseJson<CountryEntityRes> data) {
            // Marks countries as fetched in the shared settings and saves the flag, then stores
            // the list, builds the popup and writes the list to the database.
            Other other = DataControl.getInstance().getDataCollection().getOther();
            other.setCountryObtained(true);
            other.saveCacheValue(TTApplication.getInstance());
            countries = CountryEntityRes.getContentValues(data.getData());
            initCountryPopup();
            new CountryDao().saveAll(countries, true);
            onStop(activityRef.get());
        }

        @Override
        public void onError(int errorType, int errorNo, String errorMsg, ArrayBaseJson<CountryEntityRes> dataJson) {
            onStop(activityRef.get());
            // Error type 0 still sets the fetched flag; any other type clears it.
            if (errorType == 0) {
                Other other = DataControl.getInstance().getDataCollection().getOther();
                other.setCountryObtained(true);
                other.saveCacheValue(TTApplication.getInstance());
            } else {
                Other other = DataControl.getInstance().getDataCollection().getOther();
                other.setCountryObtained(false);
                other.saveCacheValue(TTApplication.getInstance());
            }
        }
    };

    private CountryEntity selectedCountry;
    private PopupWindow countryPopup;
    /**
     * Mirrors the checkbox; setCountryChecked is its only writer, and the popup's dismiss listener
     * resets it to false.
     */
    private boolean countryPopupShowing;
    private RecyclerView countryListView;

    @Override
    public void showData(Object o) {
        // Unchecked cast: the object passed in must be a list of ShippingEntity.
        onShipMethodsLoaded((List<ShippingEntity>) o);
    }

    @Override
    public Object getRequest() {
        return getShipPriceReq();
    }


    /**
     * Receives the chosen method, the country name and short name, and the method's index;
     * shipEntity is null when showMessage reports that no methods came back.
     */
    public interface OnShipSelectListener {
        void onShipSelected(ShippingEntity shipEntity, String country, String countryShortName, int selectIndex);
    }

    public ShipMethodPresenter(BaseActivity activity, String tag) {
        super(activity);
        this.tag = tag;
        // The inner presenter gets this object as its view; its loadShippingMethods is what every
        // fetch here calls.
        countryPresenter = new ShippingMethodPresenter(this, activityRef.get());
    }

    public void setShipSelectListener(OnShipSelectListener shipSelectListener) {
        this.shipSelectListener = shipSelectListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countryCallback = null;
        if (countryPresenter != null) {
            countryPresenter.onDestroy();
        }
    }

    /**
     * 请求运输方式；如果没有国家数据，先查数据库，数据库没有再请求接口获取国家数据
     *
     * @param listingId
     * @param priceCount
     * @param storageId
     * @param countryName
     * @param countryShortName
     * @param buyCount
     * @param selectIndex 选中运输方式下标
     * @param isOnlyGetDefaultShipMethod 只显示默认运输方式，只选中此运输方式，不弹出对话框
     */
    public void loadShipMethods(String listingId,float priceCount, int storageId, String countryName, String countryShortName, int buyCount, int selectIndex, boolean isOnlyGetDefaultShipMethod) {
        this.onlyDefaultShipMethod = isOnlyGetDefaultShipMethod;
        selectedCountry = new CountryEntity();
        String cShortName = DataControl.getInstance().getDataCollection().getCountry().getCshortname();
        String cName = DataControl.getInstance().getDataCollection().getCountry().getCname();
        // Country resolution, e.g. no short name passed and a stored DE/Germany gives DE/Germany,
        // while nothing passed and nothing stored gives US/United States. The name default applies
        // separately, so a given short name with an empty name gets United States.
        if (TextUtils.isEmpty(countryShortName) && !TextUtils.isEmpty(cShortName)) {
            countryShortName = cShortName;
            countryName = cName;
        }
        if (TextUtils.isEmpty(countryShortName)) {
            countryShortName = "US";
        }
        selectedCountry.setCshortname(countryShortName);
        selectedCountry.setCname(TextUtils.isEmpty(countryName) ? "United States" : countryName);
        this.selectIndex = selectIndex;
        // Must run before updateCountryText below, which writes into the shipPriceReq built here.
        requestShipPrice(listingId,priceCount, countryShortName, storageId, buyCount);
        firstLoad = true;
        if(!onlyDefaultShipMethod){
            // Creates the dialog views that updateCountryText needs; in default-only mode none of
            // them exist.
            showShipDialog();
            updateCountryText();
            // Countries are loaded once; with a list already in memory only the popup is rebuilt.
            if(CollectionUtils.isEmpty(countries)){
                loadCountries();
            } else {
                initCountryPopup();
            }
        }
    }

    private void showShipDialog() {
        if (activityRef.get() != null) {
            dialogView = LayoutInflater.from(activityRef.get()).inflate(R.layout.dialog_goods_detail_ship_method, null);
            // setLayoutDirection exists from API 17; a stored layout direction of 1 selects RTL
            // and any other value LTR.
            if(Build.VERSION.SDK_INT >= 17){
                if(DataControl.getInstance().getDataCollection().getOther().getLayoutDir() == 1){
                    dialogView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                } else {
                    dialogView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                }
            }
            // 布局完成后限制高度不超过屏幕高度的3/4
            dialogView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed at once so the height clamp runs only after the first
                            // layout.
                            dialogView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            int viewHeight = dialogView.getMeasuredHeight();
                            // Integer math with the multiply first: on a 1920-px screen max is
                            // 1440, so a 1600-px dialog is fixed at 1440 while a 1200-px one keeps
                            // its height.
                            int max = DataControl.getInstance().getDataCollection().getOther().getHeightPixels() * 3 / 4;
                            if (viewHeight > max) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        max);
                                dialogView.setLayoutParams(params);
                            }
                            Logger.info(TAG, "布局加载结束");
                        }
                    });
            dialog = new BottomDialogFragment.Builder(activityRef.get());
            dialog.setContentView(dialogView);
            // Views must be bound before listeners, which use countryLayout and closeView.
            bindDialogViews();
            bindDialogListeners();
        }
    }

    private void bindDialogViews() {
        closeView = (ImageView) dialogView.findViewById(R.id.iv_dialog_ship_method_close);
        countryLayout = (LinearLayout) dialogView.findViewById(R.id.ll_ship_method_country_name);
        countryNameView = (TextView) dialogView.findViewById(R.id.tv_ship_method_country_name);
        countryCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_dialog_ship_method_choose_country);
        emptyView = (TextView) dialogView.findViewById(R.id.tv_ship_method_null_data);
        shipMethodList = (RecyclerView) dialogView.findViewById(R.id.rv_dialog_ship_method);
        shipMethodList.setLayoutManager(new LinearLayoutManager(activityRef.get()));
    }

    private void bindDialogListeners() {
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until the popup exists, which needs the country list.
                if (countryPopup != null) {
                    // Toggles on the flag, not on the window: a set flag unchecks and dismisses;
                    // otherwise the box is checked and the popup is shown, or dismissed if it is
                    // already on screen.
                    if (countryPopupShowing) {
                        setCountryChecked(false);
                        dismissCountryPopup();
                    } else {
                        setCountryChecked(true);
                        if (countryPopup != null && !countryPopup.isShowing()) {
                            showCountryPopup();
                        } else {
                            dismissCountryPopup();
                        }
                    }
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog also closes a country popup left open over it.
                dialog.dismiss();
                dismissCountryPopup();
            }
        });
    }

    private void updateCountryText() {
        // Needs countryNameView, so it only runs in dialog mode.
        countryNameView.setText(selectedCountry.getCname());
        shipPriceReq.setCountry(selectedCountry.getCshortname());
    }

    private void initCountryPopup() {
        // Without countries or a live activity no popup is built, and the country row stays inert.
        if (CollectionUtils.isEmpty(countries) || activityRef.get() == null) {
            return;
        }
        BaseActivity activity = activityRef.get();
        // Each call builds a new list and adapter, so the popup marks the selectedCountry current
        // at that moment.
        createCountryListView(activity);
        countryPopup = new PopupWindow(countryListView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Focusable and outside-touchable, so a tap outside closes it and runs the dismiss
        // listener.
        countryPopup.setFocusable(true);
        countryPopup.setOutsideTouchable(true);
        countryPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        countryPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        countryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger.debug("onDismiss");
                // Every dismissal path unchecks the box and clears countryPopupShowing.
                setCountryChecked(false);
            }
        });
        countryPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
    }

    private void setCountryChecked(boolean isCheck) {
        Logger.debug("" +isCheck);
        countryPopupShowing = isCheck;
        countryCheckBox.setChecked(isCheck);
    }

    private void createCountryListView(final BaseActivity activity) {
        countryListView = new RecyclerView(activity);
        countryListView.addItemDecoration(new ListSpacingDecoration(activity, R.dimen.default_vertical_margin));
        countryListView.setBackgroundColor(Color.WHITE);
        // The adapter gets the current short name so that the selected country is marked.
        final ShipCountryAdapter detailCountryListAdapter = new ShipCountryAdapter(activity, countries, selectedCountry.getCshortname());
        detailCountryListAdapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                detailCountryListAdapter.notifyDataSetChanged();
                dismissCountryPopup();
                // Only a different country triggers work: the request's country is rewritten and
                // methods are fetched again, reusing the listing, price, storage and quantity
                // already in shipPriceReq. Picking the current country just closes the popup.
                if (!CollectionUtils.isEmpty(countries)
                        && !selectedCountry.getCshortname().equals(countries.get(position).getCshortname())) {
                    selectedCountry = countries.get(position);
                    updateCountryText();
                    onStart(activity);
                    countryPresenter.loadShippingMethods();
                }
            }
        });
        countryListView.setBackgroundResource(R.drawable.ic_country_bg);
        countryListView.setLayoutManager(new LinearLayoutManager(activity));
        countryListView.setAdapter(detailCountryListAdapter);
        countryListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCountryPopup();
            }
        });
    }

    private void showCountryPopup() {
        // Rebuilt before each show so the list reflects the current selection; it drops 10 dp
        // below the country row.
        initCountryPopup();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            countryPopup.showAsDropDown(countryLayout, 0, DensityUtil.dpToPx(activityRef.get(), 10.0F));
        } else {
            countryPopup.showAsDropDown(countryLayout, 0, DensityUtil.dpToPx(activityRef.get(), 10.0F));
        }
    }

    /**
     * Returns true only when a showing popup was dismissed.
     */
    public boolean dismissCountryPopup() {
        boolean visible = false;
        if (countryPopup != null && countryPopup.isShowing()) {
            visible = true;
            countryPopup.dismiss();
        }
        return visible;
    }
    /**
     * Database first; the network is asked only when the database has no countries.
     */
    private void loadCountries() {
        CountryDao dao = new CountryDao();
        List<CountryEntity> list = dao.queryAll();
        countries = list;
        if (CollectionUtils.isEmpty(countries)) {
            CommonApi.loadCountries(countryCallback, TAG);
        } else {
            initCountryPopup();
        }
    }

    private void requestShipPrice(String listingId, float priceCount, String country, int storageId, int buyCount) {
        // A fresh request per load with one GoodQtyEntity; a buy count of 0 is sent as quantity 1,
        // while 3 stays 3.
        shipPriceReq = new GetShipPriceEntityReq();
        shipPriceReq.setTotalPrice(priceCount);
        shipPriceReq.setCountry(country);
        shipPriceReq.setStorageId(storageId);
        GoodQtyEntity calculateLessEntity = new GoodQtyEntity(listingId, buyCount == 0 ? 1 : buyCount);
        List<GoodQtyEntity> shippingCalculateLessParamBase = new ArrayList<>();
        shippingCalculateLessParamBase.add(calculateLessEntity);
        shipPriceReq.setShippingCalculateLessParamBase(shippingCalculateLessParamBase);
        // The request is complete before the fetch starts, and getRequest hands it out.
        countryPresenter.loadShippingMethods();
        // onStart runs only in dialog mode, though onShipMethodsLoaded calls onStop in both modes.
        if(!onlyDefaultShipMethod){
            onStart(activityRef.get());
        }
    }

    private void showShipMethods(List<ShippingEntity> data) {
        if (activityRef.get() != null) {
            // An out-of-range index falls back to the first method, e.g. with 3 methods index 5
            // becomes 0 and index 2 stays 2.
            selectIndex = selectIndex <= data.size() - 1 ? selectIndex : 0;
            data.get(selectIndex).setCheck(true);
            if (shipSelectListener != null) {
                // The default is reported in both modes; in default-only mode it is the only
                // result the listener gets.
                shipSelectListener.onShipSelected(data.get(selectIndex), selectedCountry.getCname(), selectedCountry.getCshortname(), selectIndex);
            }
            if(!onlyDefaultShipMethod){// 只显示默认运输方式，只选中此运输方式，不弹出对话框
                ShippingMethodAdapter shippingMethodAdapter = new ShippingMethodAdapter(activityRef.get(), data);
                shippingMethodAdapter.setOnItemClickListener(new ShippingMethodAdapter.ShippingSelectListener() {
                    @Override
                    public void onShippingSelected(ShippingEntity result, int index) {
                        if (shipSelectListener != null) {
                            shipSelectListener.onShipSelected(result, selectedCountry.getCname(), selectedCountry.getCshortname(), index);
                        }
                        dialog.dismiss();
                    }
                });
                shipMethodList.setAdapter(shippingMethodAdapter);
                shipMethodList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public String getDataTag() {
        // A null tag maps to an empty string.
        return tag == null ? "" : tag;
    }

    /**
     * Calls onStop, fills the list, and shows the dialog only on the first reply of a load.
     */
    public void onShipMethodsLoaded(List<ShippingEntity> result) {
        onStop(activityRef.get());
        showShipMethods(result);
        if (firstLoad && !onlyDefaultShipMethod) {// 只显示默认运输方式，只选中此运输方式，不弹出对话框
            dialog.show();
            firstLoad = false;
        }
        Logger.trace();
    }

    @Override
    public void showMessage(String msg) {
        // The no-result path still notifies the listener, with a null method and the current
        // country.
        Logger.debug(msg);
        if (shipSelectListener != null) {
            shipSelectListener.onShipSelected(null, selectedCountry.getCname(), selectedCountry.getCshortname(), selectIndex);
        }
        if(!onlyDefaultShipMethod){
            if (firstLoad && !onlyDefaultShipMethod) {// 只显示默认运输方式，只选中此运输方式，不弹出对话框
                onStop(activityRef.get());
                dialog.show();
                firstLoad = false;
            } else {
                onStop(activityRef.get());
            }
            // The dialog stays open and shows the empty view instead of the list.
            shipMethodList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public GetShipPriceEntityReq getShipPriceReq() {
        return shipPriceReq;
    }
}

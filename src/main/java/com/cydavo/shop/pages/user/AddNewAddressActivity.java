/*
 * Shows a form for creating or editing a shipping address and returns the outcome to the screen
 * that opened it. initView reads the launch extras, and a nonzero "aid" switches to edit mode:
 * AddressPresenter fetches the stored address, showUpdateResult fills the form, and a
 * CountryDbPresenter lookup reports back through showCountry. The country picker and street picker
 * return through onActivityResult. countryId, countryShortName and provinceNames are shared
 * between those callbacks, and "BR" swaps the province text box for a spinner filled by
 * showProvinces. Saving validates the fields, builds addressToSave (which the presenter reads
 * through getAddress), and finishes in showAddressResult or an error callback.
 */
package com.cydavo.shop.pages.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.activity.DrawerActivity;
import com.cydavo.shop.base.entity.base.EmptyEntity;
import com.cydavo.shop.base.entity.common.AddressEntity;
import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.requestnew.GetAddressDetailsByIdEntityReq;
import com.cydavo.shop.base.entity.response.GPSAddressEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.ProvinceEntityRes;
import com.cydavo.shop.contracts.AddressView;
import com.cydavo.shop.contracts.CountrySelectView;
import com.cydavo.shop.contracts.ProvinceView;
import com.cydavo.shop.presenter2.AddressPresenter;
import com.cydavo.shop.presenter2.CountryDbPresenter;
import com.cydavo.shop.presenter2.CountryPresenter;
import com.cydavo.shop.presenter2.RegionPresenter;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.pages.settings.CountryActivity;
import com.cydavo.shop.utils.LocationUtils;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.NumberUtils;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增地址界面
 */
public class AddNewAddressActivity extends BaseToolbarActivity implements
        View.OnClickListener, AddressView, CountrySelectView, ProvinceView {

    /**
     * The loading callback skips its first onLoading call by clearing this flag, and every later
     * call requests provinces.
     */
    private boolean initialLoad = true;
    private static final String TAG = AddNewAddressActivity.class.getSimpleName();
    /**
     * Created lazily by loadAddressForEdit, the GPS click and saveAddress, and released in
     * onDestroy.
     */
    private AddressPresenter saveHelper;

    /**
     * Used only by fillFormFromAddress to resolve the stored country id, and the answer arrives in
     * showCountry.
     */
    private CountryDbPresenter addressPresenter;
    private RegionPresenter regionPresenter;

    private boolean isFromOrder;//是否来自订单确认界面
    /**
     * Comes from "add_type" with a default of 1 when extras exist, and the two order entry points
     * pass 1 or 2. With no extras at all it stays 0. It is sent both in the detail request and as
     * the saved entity's atype.
     */
    private int addType;//地址类型
    /**
     * When false, the default checkbox is made unclickable in both edit and add mode.
     */
    private boolean isAllowSetDefault;
    /**
     * Set only when the detail request returns data, and used to fill the form and to preselect
     * the province spinner.
     */
    private AddressEntity originalAddress;

    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private TextView streetAddressView;
    private TextView countryView;
    private EditText provinceEdit;
    private EditText cityEdit;
    private EditText zipCodeEdit;
    private EditText phoneEdit;

    private GPSAddressEntity gpsAddress;

    private Button saveButton;

    private CheckBox defaultCheckBox;

    /**
     * 0 means a new address, and any nonzero "aid" extra selects edit mode; saveAddress sends an
     * update only for values of 1 or more.
     */
    private int addressId = 0;
    /**
     * initData sets this to Brazil's id or -1; the country picker result or showCountry replaces
     * it later.
     */
    private int countryId = 0;

    /**
     * Rebuilt on every save attempt. In the order flow its id is overwritten with the id the
     * server returns.
     */
    private AddressEntity addressToSave;

    /**
     * "BR" sends province validation and saving through the spinner, and an empty value blocks the
     * street picker.
     */
    private String countryShortName;//国家缩写

    //巴西省spinner
    private Spinner provinceSpinner;
    /**
     * Null until showProvinces runs; it is rebuilt from the response each time.
     */
    private List<String> provinceNames;

    @Override
    public String getPageTag() {
        // Also returned by getAddressTag, so presenter requests made from this screen carry the
        // same tag.
        return "AddAddRessAct";
    }

    /**
     * 从订单进
     */
    public static void startAddFromOrder(BaseActivity context, int requestCode){
        // Opens for a result with is_from_order set, which makes showAddressResult return the
        // saved address; add_type is 1.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_order", true);
        bundle.putInt("add_type", 1);
        context.openActivityForResult(AddNewAddressActivity.class,bundle,requestCode);
    }

    /**
     * 从订单进
     */
    public static void startAddFromOrderAlt(BaseActivity context, int requestCode){
        // Same as startAddFromOrder except that add_type is 2.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_order", true);
        bundle.putInt("add_type", 2);
        context.openActivityForResult(AddNewAddressActivity.class,bundle,requestCode);
    }
    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // Wires the toolbar and back key to a cancelled result before the click and touch
        // listeners are added.
        setupNavigation();
        countryView.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        ScrollView sv_scroll= (ScrollView) findViewById(R.id.sv_add_address);
        // Hides the keyboard on both touch down and touch up anywhere in the scroll view.
        sv_scroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.debug("move", "move");
                if (event.getAction() == MotionEvent.ACTION_UP  ||event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftInput();
                }
                // Returning false leaves the event unconsumed, so the view still scrolls normally.
                return false;
            }


        });
    }

    @Override
    public void initData() {
        // -1 when no Brazil row is found, and in that case onLoading never requests provinces.
        countryId = getBrazilCountryId();
        getContentLayout().setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                if (initialLoad) {
                    initialLoad = false;
                } else {
                    if (countryId != -1) {
                        if (regionPresenter == null) {
                            regionPresenter = new RegionPresenter(AddNewAddressActivity.this);
                        }
                        // Uses whatever countryId holds at the moment the loading state fires, not
                        // the value captured when initData ran.
                        regionPresenter.loadProvinces(getTag(), countryId);
                    }
                }
            }
        });
    }

    /**
     * 获取巴西国家编号
     */
    private int getBrazilCountryId(){
        // The presenter has a null view and is only queried synchronously here; the Brazil row's
        // iid is returned, or -1 if the lookup yields null.
        CountryPresenter presenter = new CountryPresenter(null);
        CountryEntity country = presenter.getCountry(2, "BR");
        if(country!=null){
            return country.getIid();
        }
        return -1;
    }

    /**
     * 更新省spinner
     */
    private void updateProvinceSpinner(){
        // Guarantees an adapter over an empty list when provinces have not arrived yet.
        if(provinceNames==null){
            provinceNames = new ArrayList<>() ;
        }
        // A fresh adapter over the current list is set each time, so the spinner always reflects
        // the latest showProvinces call.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this
                ,R.layout.spinner_text,provinceNames);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinceSpinner.setAdapter(arrayAdapter);
        // Selects every index whose name equals the stored province, so the last match wins; for
        // names ["Acre", "Bahia"] and stored "Bahia" the selection becomes 1.
        if(originalAddress!=null){
            for (int i = 0; i < provinceNames.size(); i++) {
                if(originalAddress.getProvince().equals(provinceNames.get(i))){
                    provinceSpinner.setSelection(i,true);
                }
            }
        }
    }

    @Override
    public void initLayout() {
        // ADJUST_PAN pans the window so the focused field stays visible above the keyboard without
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_address);
    }

    @Override
    protected void initView() {
        defaultCheckBox = (CheckBox) findViewById(R.id.cb_add_address_default);
        firstNameEdit = (EditText) findViewById(R.id.et_add_address_firstName);
        lastNameEdit = (EditText) findViewById(R.id.et_add_address_lastName);
        streetAddressView = (TextView) findViewById(R.id.et_add_address_streetAddress);
        countryView = (TextView) findViewById(R.id.tv_add_address_country);
        provinceEdit = (EditText) findViewById(R.id.et_add_address_state_province_region);
        cityEdit = (EditText) findViewById(R.id.et_add_address_city);
        zipCodeEdit = (EditText) findViewById(R.id.et_add_address_zip_postalCode);
        phoneEdit = (EditText) findViewById(R.id.et_add_address_phoneNumber);

        saveButton = (Button) findViewById(R.id.btn_add_address_save);
        //巴西省spinner
        provinceSpinner = (Spinner) findViewById(R.id.sp_province);

        // Without extras every flag keeps its field default, giving add mode with addType 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFromOrder = bundle.getBoolean("is_from_order", false);
            isAllowSetDefault = bundle.getBoolean("is_allow_set_default", false);
            addType = bundle.getInt("add_type", 1);
            addressId = bundle.getInt("aid", 0);
        }
        // Edit mode stays in its current layout state until the detail response or the country
        // lookup changes it.
        if (addressId != 0) {//编辑地址
            setTitle(getStringById(R.string.editAddressActivityTitle));
            if (!isAllowSetDefault) {
                defaultCheckBox.setClickable(false);
            }
            //填充数据
            loadAddressForEdit();

        } else {//新增地址
            setTitle(getStringById(R.string.add_address));
            // A new address coming from an order, or one not allowed to set the default, gets an
            // unclickable checkbox. The box is checked in every case, so such an address is saved
            // as the default.
            if (isFromOrder) {
                defaultCheckBox.setClickable(false);
            } else {
                if (!isAllowSetDefault) {
                    defaultCheckBox.setClickable(false);
                }
            }
            defaultCheckBox.setChecked(true);
            //开启正常界面显示
            getContentLayout().setLayoutState(2);
        }
    }

    /**
     * 设置导航栏
     */
    private void setupNavigation() {
        //添加返回按钮点击监听
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar navigation and the hardware back key both end the screen with
                // RESULT_CANCELED and no data.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        // The menu key is deliberately left with no action.
        setOnKeyClickListener(new DrawerActivity.KeyClickListener() {
            @Override
            public void onMenuPressed() {
            }

            @Override
            public void onBackPressed() {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        streetAddressView.setOnClickListener(this);
        findViewById(R.id.iv_gps).setOnClickListener(this);
        bindListeners();
        // The length watchers must be attached after initView has assigned the edit fields they
        // wrap.
        attachLengthWatchers();
    }

    private void attachLengthWatchers() {
        // Caps are 49 characters for names, 39 for city and province, and 20 for phone and postal
        // code.
        limitInputLength(firstNameEdit, 49);
        limitInputLength(lastNameEdit, 49);
        limitInputLength(cityEdit, 39);
        limitInputLength(phoneEdit, 20);
        limitInputLength(zipCodeEdit, 20);
        limitInputLength(provinceEdit, 39);
    }

    /**
     * 编辑地址
     */
    private void loadAddressForEdit() {
        //请求地址详情
        if (isNetworkAvailable()) {
            // With no network nothing is requested and the form stays empty. A null request means
            // no user is logged in, so the login screen replaces this one.
            if (saveHelper == null) {
                saveHelper = new AddressPresenter(this);
            }
            GetAddressDetailsByIdEntityReq getAddressByIdEntityReq = onRefresh();
            if (getAddressByIdEntityReq == null) { //登录或注册
                openActivity(LoginOrRegistActivity.class,null);
                finish();
            } else {
                saveHelper.loadAddressDetails(getAddressByIdEntityReq);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only the address presenter is released here.
        if (saveHelper != null) {
            saveHelper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_add_address_streetAddress://选择地址
                // Opens the street picker with request code 888, passing the chosen country code
                // and the current street text; without a country a toast is shown instead.
                if(!TextUtils.isEmpty(countryShortName)){//判断是否选择了国家
                    Intent intent =new Intent(this,GeocodeActivity.class);
                    intent.putExtra("countryShortName",countryShortName);
                    intent.putExtra("street_name",streetAddressView.getText());
                    startActivityForResult(intent,888);
                }else{
                    ToastUtil.show(R.string.choice_country);
                }
                break;
            case R.id.tv_add_address_country://选择国家
                // 跳转到国家列表
                Bundle bundle = new Bundle();
                // Opens the country list with request code 666, and onActivityResult treats its
                // result as a country choice.
                bundle.putInt("isUpload", 0);
                openActivityForResult(CountryActivity.class, bundle, 666);
                break;
            case R.id.iv_gps:
                //跳转系统设置界面
                trackEvent("address_gps");
                // When location settings are needed, the system location settings screen opens and
                // the method returns early; otherwise only the presenter is prepared.
                if (LocationUtils.needsLocationSettings(this)) {
                    Intent gpsOptionsIntent = new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(gpsOptionsIntent, 0);
                    return;
                } else {
                    if (saveHelper == null) {
                        saveHelper = new AddressPresenter(this);
                    }
                }
                break;
            case R.id.btn_add_address_save://保存
                saveAddress();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without extras are ignored, and only RESULT_OK is handled.
        if (data != null && data.getExtras() != null) {
            switch (resultCode) {
                case RESULT_OK:
                    // The street picker result always sets the street, but city and province are
                    // overwritten only when the city is non-empty, and the early return skips the
                    // country handling.
                    if (requestCode == 888){
                        if(!data.getExtras().isEmpty()){
                            GPSAddressEntity address = (GPSAddressEntity) data.getExtras().getParcelable("address");
                            streetAddressView.setText(address.getStreet());
                            if(!TextUtils.isEmpty(address.getCity())){
                                cityEdit.setText(address.getCity());
                                provinceEdit.setText(address.getProvince());
                            }
                        }
                        return;
                    }
                    // 返回国家
                    if (!data.getExtras().isEmpty()) {
                        Bundle bundle = data.getExtras();
                        String countryName = bundle.getString("countryName");
                        countryId = bundle.getInt("countryId");
                        countryShortName = bundle.getString("countryShortName");
                        countryView.setText(countryName);
                        provinceEdit.requestFocus();
                        // Brazil shows the spinner in place of the text box and sets layout state
                        // 1 only if no province names are loaded yet, so an existing list is
                        // reused.
                        if("BR".equals(countryShortName)){
                            if(CollectionUtils.isEmpty(provinceNames)){
                                getContentLayout().setLayoutState(1);
                            }
                            //省份显示spinner
                            provinceSpinner.setVisibility(View.VISIBLE);
                            provinceEdit.setVisibility(View.GONE);
                        }else{
                            //省份显示为编辑框
                            provinceSpinner.setVisibility(View.GONE);
                            provinceEdit.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Returns without feedback when validation fails (validateInput already toasted) or when there
     * is no network.
     */
    private void saveAddress() {
        if (validateInput()) {
            //获取
            UserEntity userEntity = DataControl.getInstance().getUser();
            if (userEntity == null) {
                //跳转登录界面
                openActivity(LoginOrRegistActivity.class, null);
                finish();
                return;
            }
            // Province comes from the spinner's selected item for "BR" and from the text box
            // otherwise, and the email comes from the logged-in user.
            addressToSave = new AddressEntity();
            addressToSave.setEmail(userEntity.getEmail());
            addressToSave.setCountry(countryId);
            addressToSave.setAtype(addType);
            addressToSave.setCity(cityEdit.getText().toString());
            addressToSave.setFname(firstNameEdit.getText().toString());
            addressToSave.setLname(lastNameEdit.getText().toString());
            addressToSave.setTel(phoneEdit.getText().toString());
            if("BR".equals(countryShortName)){
                addressToSave.setProvince(provinceSpinner.getSelectedItem().toString());
            }else{
                addressToSave.setProvince(provinceEdit.getText().toString());
            }
            addressToSave.setStreet(streetAddressView.getText().toString());
            addressToSave.setPostalcode(zipCodeEdit.getText().toString());
            addressToSave.setIsDef(defaultCheckBox.isChecked());
            if (isNetworkAvailable()) {
                showLoading();

                if (saveHelper == null) {
                    saveHelper = new AddressPresenter(this);
                }
                // An update keeps addressId, while an add sends id 0. Either call reads the entity
                // back through getAddress, so addressToSave must be filled first.
                if (addressId>=1) {//修改地址
                    addressToSave.setId(addressId);
                    saveHelper.updateAddress();
                } else {//保存新地址
                    addressToSave.setId(0);
                    saveHelper.addAddress();
                }
            }
        }
    }

    /**
     * Stops at the first failing check, toasts its message and usually focuses that field. The
     * minimum lengths are 2 for names, province, city and postal code, and 6 for street and phone,
     * so a first name of "A" (length 1) fails at once.
     */
    private boolean validateInput() {
        if (firstNameEdit != null && firstNameEdit.getText().toString().length()<2) {
            ToastUtil.show(getStringById(R.string.msg_failed_firstName));
            firstNameEdit.requestFocus();
            return false;
        } else if (lastNameEdit != null && lastNameEdit.getText().toString().length()<2) {
            ToastUtil.show(getStringById(R.string.msg_failed_lastName));
            lastNameEdit.requestFocus();
            return false;
        } else if (streetAddressView != null && streetAddressView.getText().toString().length() < 6) {
            ToastUtil.show(getStringById(R.string.msg_failed_streetName));
            return false;
        } else if (countryView != null && countryView.getText().toString().equals("")
                && countryId == 0) {
            ToastUtil.show(getStringById(R.string.msg_Null_country));
            return false;
        }
        // For Brazil the spinner's selected text must be non-empty; other countries need at least
        // 2 typed characters.
        if("BR".equals(countryShortName)){//巴西省份spinner,
            if(provinceSpinner!=null && TextUtils.isEmpty(provinceSpinner.getSelectedItem().toString())){
                ToastUtil.show(getStringById(R.string.msg_failed_province));
                return false;
            }

        } else if (provinceEdit != null && provinceEdit.getText().toString().length()<2) {
            ToastUtil.show(getStringById(R.string.msg_failed_province));
            provinceEdit.requestFocus();
            return false;
        }
        if (cityEdit != null && cityEdit.getText().toString().length()<2) {
            ToastUtil.show(getStringById(R.string.msg_failed_cityName));
            cityEdit.requestFocus();
            return false;
        } else if (zipCodeEdit != null && zipCodeEdit.getText().toString().length()<2) {
            ToastUtil.show(getStringById(R.string.msg_failed_postalCode));
            zipCodeEdit.requestFocus();
            return false;
        } else if (phoneEdit != null && phoneEdit.getText().toString().length()<6) {
            ToastUtil.show(getStringById(R.string.msg_failed_phone));
            phoneEdit.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public AddressEntity getAddress() {
        return addressToSave;
    }

    @Override
    public void showAddressResult(InfoBaseJsonForNew<String> entity) {
        hideLoading();
        //成功
        if (isFromOrder) {//来自订单界面
            String aid = entity.getData();
            if(TextUtils.isEmpty(aid)){
                ToastUtil.show(R.string.saveFailure);
                return;
            }
            addressToSave.setId(NumberUtils.toInt(aid));
            Bundle bundle = new Bundle();
            bundle.putParcelable("address_info", addressToSave);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            //提示保存成功
            ToastUtil.show(getResources().getString(R.string.saveSuccess));
            finish();
        } else {
            //提示保存成功
            setResult(Activity.RESULT_OK);
            ToastUtil.show(getResources().getString(R.string.saveSuccess));
            finish();
        }
    }

    @Override
    public void showSaveError(int re, String msg, int errCode) {
        hideLoading();
        showErrorMessage(re, msg, errCode);
    }

    @Override
    public void showUpdateError(int re, String msg, int errCode) {
        hideLoading();
        showErrorMessage(re, msg, errCode);
    }

    @Override
    public void showDeleteResult(InfoBaseJsonForNew<EmptyEntity> entity) {
        hideLoading();
        //提示保存成功
        ToastUtil.show(getResources().getString(R.string.saveSuccess));
        Bundle bundle = new Bundle();
        bundle.putInt("aid", addressId);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // 填充界面代码
    private void fillFormFromAddress() {

        defaultCheckBox.setChecked(originalAddress.isIsDef());
        firstNameEdit.setText(originalAddress.getFname());
        lastNameEdit.setText(originalAddress.getLname());
        streetAddressView.setTextColor(getResources().getColor(R.color.black_333333));
        streetAddressView.setText(originalAddress.getStreet());
        if (addressPresenter == null) {
            addressPresenter = new CountryDbPresenter(this);
        }
        addressPresenter.loadCountryById(originalAddress.getCountry());
        provinceEdit.setText(originalAddress.getProvince());
        cityEdit.setText(originalAddress.getCity());
        zipCodeEdit.setText(originalAddress.getPostalcode());
        phoneEdit.setText(originalAddress.getTel());
    }

    @Override
    public String getAddressTag() {
        return getPageTag();
    }

    /**
     * Returns null when no user is logged in, and loadAddressForEdit treats that as a login
     * requirement.
     */
    public GetAddressDetailsByIdEntityReq onRefresh() {
        //获取
        UserEntity userEntity = DataControl.getInstance().getUser();
        if (userEntity == null) {
            return null;
        }
        GetAddressDetailsByIdEntityReq req = new GetAddressDetailsByIdEntityReq();
        req.setAddressId(addressId);
        req.setAtype(addType);
        return req;
    }

    //请求地址结束回调
    @Override
    public void showUpdateResult(InfoBaseJsonForNew<AddressEntity> result) {
        // A null result is ignored, while a result without data moves the layout to state 4.
        if (result != null) {
            //填充数据
            if (result.getData() != null) {
                originalAddress = result.getData();
                //填充数据
                fillFormFromAddress();
            } else {
                getContentLayout().setLayoutState(4);
            }
        }
    }

    @Override
    public void showMessage(String message) {
        // The message text is not displayed; only the layout state changes, to the same state used
        // by showProvinceError.
        getContentLayout().setLayoutState(3);
    }

    /**
     * 限制输入最长
     */
    private void limitInputLength(final EditText et, final int max) {
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String edit = editable.toString();
                if (edit.length() > max) {
                    edit = edit.substring(0, max);
                    et.setText(edit);
                    et.setSelection(edit.length());
                }
            }
        });
    }

    @Override
    public void showProvinces(List<ProvinceEntityRes> data) {
        // Rebuilds the names in response order and returns the layout to its normal state before
        // refreshing the spinner.
        getContentLayout().setLayoutState(2);
        provinceNames = new ArrayList<>();
        for (ProvinceEntityRes provinceEntityRes : data) {
            provinceNames.add(provinceEntityRes.getName());
        }
        updateProvinceSpinner();
    }

    @Override
    public void showProvinceError() {
        // A failed province load uses the same layout state as showMessage.
        getContentLayout().setLayoutState(3);
    }

    @Override
    public void showCountry(CountryEntity mData) {
        // A null country moves the layout to state 4. For Brazil, state 1 is set only while
        // provinces are missing, whereas any other country returns to the normal state 2.
        if(mData!=null){
            countryView.setText(mData.getCname());
            countryShortName = mData.getCshortname();
            countryId = mData.getIid();
            if("BR".equals(countryShortName)){
                if(CollectionUtils.isEmpty(provinceNames)){
                    getContentLayout().setLayoutState(1);
                }
                //省份显示spinner
                provinceSpinner.setVisibility(View.VISIBLE);
                provinceEdit.setVisibility(View.GONE);
            }else{
                getContentLayout().setLayoutState(2);
                //省份显示为编辑框
                provinceSpinner.setVisibility(View.GONE);
                provinceEdit.setVisibility(View.VISIBLE);
            }
        }else {
            getContentLayout().setLayoutState(4);
        }
    }

    @Override
    public void showCountryCode(CountryEntity mData) {
        // Street is always copied from gpsAddress, while city, province and the country label are
        // updated only when the GPS city is non-empty.
        if(mData!=null){
            streetAddressView.setText(gpsAddress.getStreet());
            if(!TextUtils.isEmpty(gpsAddress.getCity())){
                cityEdit.setText(gpsAddress.getCity());
                provinceEdit.setText(gpsAddress.getProvince());
                countryView.setText(mData.getCname());
            }
        }
    }

}

/*
 * Hosts a four-page ViewPager tied to a TabLayout whose tabs are custom views with an icon, a
 * title and a count badge; the cart tab's badge follows the user's stored cart quantity. initData
 * does the startup work: it registers as an observer of the shared data collection and loads
 * wishes. It also shows a one-time permission prompt, checks for updates, preloads search data,
 * starts a wear-data service, checks countries in the background and advances the rating-prompt
 * counters. It registers named commands in FunctionRegistry so other code can switch pages or
 * start a QR scan. A scan passes a camera permission check, runs RQScannerActivity under request
 * code 121, and shows the returned text in a QrCodeDialog. onDestroy removes the observer and
 * clears the registry.
 */
package com.cydavo.shop.pages.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.cydavo.feedbacklib.FeedbackHelper;
import com.cydavo.online.OnlineConfig;
import com.cydavo.online.UpdateAgent;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.entity.db.CountryEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.db.CountryDao;
import com.cydavo.shop.pages.goods.act.RQScannerActivity;
import com.cydavo.shop.pages.goods.adapter.TabFragmentAdapter;
import com.cydavo.shop.pages.home.function.FunctionRegistry;
import com.cydavo.shop.pages.home.function.NoParamFunction;
import com.cydavo.shop.pages.home.function.ParamFunction;
import com.cydavo.shop.presenter.GoodsSearchPresenter;
import com.cydavo.shop.presenter.HotSearchPresenter;
import com.cydavo.shop.presenter2.CountryRefresher;
import com.cydavo.shop.services.SendPhoneDataToWearService;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.PermissionUtils;
import com.cydavo.shop.widgets.QrCodeDialog;
import com.cydavo.shop.widgets.ScalePageTransformer;
import com.cydavo.shop.app.ActivityStack;
import com.cydavo.ttcom.widgets.ConfirmDialog;
import com.cydavo.ttshop.wish.WishPresenter;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.observe.Observer;
import com.cydavo.ttutil.SharedPrefsUtil;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.umeng.PushManager;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Host screen with four tabs (home, category, cart, account) in a ViewPager. It observes the
 * shared data collection so the cart badge follows cart changes.
 */
public class HomeTabActivity extends BaseActivity implements Observer {
    /**
     * Also passed as a tag to GoodsSearchPresenter and CountryRefresher.
     */
    private static final String TAG = HomeTabActivity.class.getSimpleName();
    /**
     * Set to true on every cart change in onCartChanged. Nothing in this class sets it back to
     * false.
     */
    public static boolean needsRefresh = true;


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabTitles;
    /**
     * Indexed by tab position 0 to 3; must keep the same length and order as the home_tabs string
     * array, because createTabView indexes both by position.
     */
    private int[] tabIcons = {
            R.mipmap.home,
            R.mipmap.category,
            R.mipmap.cart,
            R.mipmap.account};

    /**
     * Same order as tabIcons; the icon shown while a tab is selected.
     */
    private int[] tabIconsSelected = {
            R.mipmap.home_1,
            R.mipmap.category_1,
            R.mipmap.cart_1,
            R.mipmap.account_1};

    /**
     * Page order matches tab order; built by initFragments.
     */
    private ArrayList<BaseFragment> fragments;
    /**
     * Time of the last back press on the first tab, used for the two-press exit in onKeyDown.
     */
    private long lastBackPressTime;
    private WishPresenter syncHelper;

    private View networkTipView;
    private ImageView networkCloseButton;
    /**
     * Marks a scan request that is waiting for permission, so a grant in
     * onRequestPermissionsResult starts the scanner; it is cleared there so the scanner starts
     * only once per request.
     */
    private boolean scanPending;
    /**
     * Kept so onDestroy can dismiss the dialog with the activity.
     */
    private QrCodeDialog resultDialog;

    @Override
    protected void onResume() {
        getActivityTracker().clearGoodsDetail();
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a camera grant, the scan that cmd_rq started resumes with request code 121, the code
        // onActivityResult handles.
        PermissionUtils.handleCameraPermissionResult(this, new PermissionUtils.PermissionListener() {
            @Override
            public void onGranted() {
                if (scanPending) {
                    scanPending = false;
                    startActivityForResult(new Intent(HomeTabActivity.this, RQScannerActivity.class), 121);
                }
            }
        }, permissions, grantResults);
    }

    /**
     * The page index travels as the "set_pager_item" extra, which onNewIntent reads.
     */
    public static void launch(Context context, int pageItem) {
        Intent i = new Intent(context, HomeTabActivity.class);
        Bundle b = new Bundle();
        b.putInt("set_pager_item", pageItem);
        i.putExtras(b);
        context.startActivity(i);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // getInt returns 0 when the key is missing, so extras without it select the first
            // page.
            int pagerItem = extras.getInt("set_pager_item");
            viewPager.setCurrentItem(pagerItem);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initData() {
        enableNetworkUpdates();
        initWishPresenter();
        // Cart changes then arrive in onCartChanged; onDestroy removes this observer again.
        DataControl.getInstance().getDataCollection().addObserver((Observer) this);
        // Seeds the badge from the cart quantity already stored on the user.
        setCartCount(DataControl.getInstance().getUser().getCartqty());
        PushManager.getInstance().showCardMessage(this, "home", new IUmengInAppMsgCloseCallback() {
            @Override
            public void onColse() {

            }
        });

        // The stored flag becomes true after the first run. The storage and phone-state prompt
        // therefore appears only once, until the preferences are cleared.
        final boolean isNotFirstRequest = SharedPrefsUtil.getBoolean(this, "setting", "is_first_request_permission", false);
        if (!isNotFirstRequest) {
            SharedPrefsUtil.putBoolean(this, "setting", "is_first_request_permission", true);
            PermissionUtils.checkStorageAndPhonePermissions(this, new PermissionUtils.PermissionListener() {
                @Override
                public void onGranted() {
                }
            });
        }


        // The update check runs when isGooglePlayServicesAvailable returns 0
        // (ConnectionResult.SUCCESS) or when read-storage permission is granted (0 is
        // PERMISSION_GRANTED).
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (result == 0 || ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {
            UpdateAgent.checkUpdate(this, DataControl.getInstance().getDataCollection().getLanguage().getCurrency(), null);
        }
        new GoodsSearchPresenter(null).loadStorage(TAG);
        new HotSearchPresenter(null).loadHotKeywords();

        // The wear-data service is started on every initData call.
        Intent intent = new Intent(this, SendPhoneDataToWearService.class);
        startService(intent);
        // The country table is read on a separate thread so the database query stays off the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CountryDao viewEntityDao = new CountryDao();
                List<CountryEntity> countrys = viewEntityDao.queryAll();
                Iterator<CountryEntity> iterator = countrys.iterator();
                // Only the first stored country is checked
                if (iterator.hasNext()) {
                    CountryEntity countryEntity = iterator.next();
                    // An area code of "-1" or an empty one triggers a full country sync; any other
                    // value leaves the table as it is.
                    if (countryEntity.getAreaCode().equals("-1") || TextUtils.isEmpty(countryEntity.getAreaCode())) {
                        CountryRefresher countryRefresher = new CountryRefresher();
                        countryRefresher.syncCountries(false, TAG);
                    }
                }
            }
        }).start();
        checkRateDialog();
        registerCommands();
    }

    private void initWishPresenter() {
        if (DataControl.getInstance().isLoggedIn()) {
            // Created once and reused; only logged-in users get their wishes loaded.
            if (syncHelper == null) {
                syncHelper = new WishPresenter();
            }
            syncHelper.loadAllWishes();
        }
    }

    private void registerCommands() {
        FunctionRegistry manager = FunctionRegistry.getInstance();
        // FunctionRegistry is a singleton, so these commands outlive this call and capture this
        // activity until onDestroy clears them.
        manager
                .registerParamFunction(new ParamFunction("set_pager_item") {
                    @Override
                    protected void run(Object param) {
                        // The caller must pass an Integer page index; any other type fails in this
                        // cast.
                        viewPager.setCurrentItem((int) param);
                    }
                })
                .registerNoParamFunction(new NoParamFunction("cmd_rq") {
                    @Override
                    protected void run() {
                        // scanPending is set before the check so that, if the check ends in a
                        // system permission request, onRequestPermissionsResult can resume the
                        // scan.
                        scanPending = true;
                        PermissionUtils.checkCameraAndStoragePermissions(HomeTabActivity.this, new PermissionUtils.PermissionListener() {
                            @Override
                            public void onGranted() {
                                trackEvent("search_rq");
                                startActivityForResult(new Intent(HomeTabActivity.this, RQScannerActivity.class), 121);
                            }
                        }, 12);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results under code 121 are handled; a missing or empty scan string shows
        // no dialog.
        if (resultCode == RESULT_OK) {
            if (requestCode == 121 && data != null) {
                Bundle b = data.getExtras();
                String rqInfo = b.getString(RQScannerActivity.RQ_SEARCH_EXTRA, "");
                if (!TextUtils.isEmpty(rqInfo)) {
                    resultDialog = new QrCodeDialog(this, rqInfo);
                    resultDialog.show();
                }
            }
        }
    }

    /**
     * Runs only for logged-in users whose show_star_save flag is true. show_star_five counts
     * launches and show_star_end counts dialogs shown. Starting from zero, launches one to five
     * raise the count to 5, launch six arms show_star, and launch seven shows the dialog, resets
     * the count to 0 and raises show_star_end to 1. Once show_star_end reaches 2, nothing arms the
     * prompt again, so it appears at most twice.
     */
    private void checkRateDialog() {
        if (DataControl.getInstance().isLoggedIn()) {
            boolean isShow = SharedPrefsUtil.getBoolean(this, "setting", "show_star", false);
            boolean isOpen;
            int openCount = SharedPrefsUtil.getInt(this, "setting", "show_star_five", 0);
            int openEnd = SharedPrefsUtil.getInt(this, "setting", "show_star_end", 0);
            isOpen = SharedPrefsUtil.getBoolean(this, "setting", "show_star_save", false);
            if (isOpen) {
                if (isShow) {
                    SharedPrefsUtil.putInt(this, "setting", "show_star_five", 0);
                    SharedPrefsUtil.putInt(this, "setting", "show_star_end", openEnd + 1);
                    SharedPrefsUtil.putBoolean(this, "setting", "show_star", false);
                    showRateDialog();
                } else {
                    if (openEnd < 2) {
                        if (openCount < 5) {
                            SharedPrefsUtil.putInt(this, "setting", "show_star_five", openCount + 1);
                        } else {
                            SharedPrefsUtil.putBoolean(this, "setting", "show_star", true);
                        }
                    } else {
                        SharedPrefsUtil.putBoolean(this, "setting", "show_star", false);
                    }
                }
            }
        }
    }

    @Override
    public void initLayout() {
        // A stored language id other than 0 that differs from the current one is applied before
        // setContentView, so the layout is inflated after the switch.
        if (AppUtils.getLanguageId(this) != DataControl.getInstance().getDataCollection().getLanguage().getIid() && DataControl.getInstance().getDataCollection().getLanguage().getIid() != 0)
            AppUtils.setAppLanguage(this, DataControl.getInstance().getDataCollection().getLanguage().getIid());
        setContentView(R.layout.activity_home_tab);
    }

    @Override
    protected void initView() {
        networkTipView = findViewById(R.id.ll_network_tip);
        AppUtils.applyLayoutDirection(findViewById(R.id.fl_home));
        networkCloseButton = (ImageView) findViewById(R.id.iv_toolbar_network_close);
        findTabViews();
        setupViewPager();
    }

    @Override
    protected void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                HomeTabActivity.this.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                HomeTabActivity.this.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (networkCloseButton != null) {
            networkCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    networkTipView.setVisibility(View.GONE);
                }
            });
        }
    }

    private void findTabViews() {

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void setupViewPager() {
        // Builds the pager and tabs, then replaces each tab's view with a custom one.
        viewPager.setPageTransformer(true, new ScalePageTransformer());
        String[] tabs = getResources().getStringArray(R.array.home_tabs);
        tabTitles = Arrays.asList(tabs);
        initFragments();
        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        // The offscreen limit equals the tab count, so all four pages stay alive when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Custom views are set after setupWithViewPager, because that call rebuilds the tabs from
        // the adapter and would drop earlier custom views.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }


    }

    /**
     * Maps tab position to that tab's badge TextView; updateCartBadge reads key 2, the cart tab.
     */
    private Map<Integer, TextView> tabBadgeViews = new HashMap<>();

    public View createTabView(int position) {
        View view;
        view = LayoutInflater.from(this).inflate(R.layout.view_tab_item, null);
        TextView mTabText = (TextView) view.findViewById(R.id.tv_tab_text);
        ImageView mTabIcon = (ImageView) view.findViewById(R.id.iv_tab_icon);
        TextView tvMsgCount = (TextView) view.findViewById(R.id.tv_home_count_msg);
        tabBadgeViews.put(position, tvMsgCount);
        mTabText.setText(tabTitles.get(position));
        mTabIcon.setImageResource(tabIcons[position]);

        // The first tab is drawn in its selected look here, matching setCurrentItem(0) in
        // setupViewPager.
        if (position == 0) {
            mTabText.setTextColor(getColorById(R.color.default_bt_color));
            mTabIcon.setImageResource(tabIconsSelected[position]);
        }

        return view;
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        HomeFragment fragment = HomeFragment.restoreState();
        fragments.add(fragment);
        CategoryFragment categoryFragment = CategoryFragment.restoreState();
        fragments.add(categoryFragment);
        ShoppingCartFragment shoppingCartFragment = ShoppingCartFragment.newInstance();
        fragments.add(shoppingCartFragment);
        UserCenterFragment userFragment = UserCenterFragment.restoreState();
        fragments.add(userFragment);
    }

    @Override
    public String getPageTag() {
        return TAG;
    }


    @Override
    protected View getContentView() {
        return networkTipView;
    }

    /**
     * Index of the current tab, which onKeyDown uses to decide what the back key does.
     */
    private int selectedTab = 0;

    private void onTabSelected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        TextView tabText = (TextView) customView.findViewById(R.id.tv_tab_text);
        ImageView tabIcon = (ImageView) customView.findViewById(R.id.iv_tab_icon);
        tabText.setTextColor(getColorById(R.color.default_bt_color));
        // Tabs are matched by identity against positions 0 to 3; a tab that matches none leaves
        // selectedTab unchanged.
        if (tab == tabLayout.getTabAt(0)) {
            selectedTab = 0;
        } else if (tab == tabLayout.getTabAt(1)) {
            selectedTab = 1;
        } else if (tab == tabLayout.getTabAt(2)) {
            selectedTab = 2;
        } else if (tab == tabLayout.getTabAt(3)) {
            selectedTab = 3;
        }

        tabIcon.setImageResource(tabIconsSelected[selectedTab]);

    }

    private void onTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        TextView tabText = (TextView) customView.findViewById(R.id.tv_tab_text);
        ImageView tabIcon = (ImageView) customView.findViewById(R.id.iv_tab_icon);
        // Restores the gray text and the unselected icon for whichever of the four tabs lost
        // selection.
        tabText.setTextColor(getColorById(R.color.gray_9));
        if (tab == tabLayout.getTabAt(0)) {
            tabIcon.setImageResource(tabIcons[0]);
        } else if (tab == tabLayout.getTabAt(1)) {
            tabIcon.setImageResource(tabIcons[1]);
        } else if (tab == tabLayout.getTabAt(2)) {
            tabIcon.setImageResource(tabIcons[2]);
        } else if (tab == tabLayout.getTabAt(3)) {
            tabIcon.setImageResource(tabIcons[3]);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // MENU is consumed without action. BACK on any tab but the first returns to the first tab.
        // On the first tab, a press more than 2000 ms after the previous one shows a toast and
        // records the time, and a press within 2000 ms finishes every activity. For example,
        // presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms show the toast
        // twice.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_BACK:
                if (selectedTab != 0) {
                    viewPager.setCurrentItem(0);
                } else if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                    ToastUtil.show(getStringById(R.string.exit_procedure));
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    ActivityStack.getInstance().finishAll();
                }

                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 更新购物车数量
     */
    public void updateCartBadge(int cartNum) {
        // Needs at least three badge views so that key 2 exists. A count of 0 hides the badge.
        if (tabBadgeViews.size() > 2) {
            TextView tvMsg = tabBadgeViews.get(2);
            if (tvMsg != null) {
                tvMsg.setVisibility(cartNum == 0 ? View.GONE : View.VISIBLE);
                tvMsg.setText(cartNum + "");
            }
        }
    }

    /**
     * Clamps the count to 0 to 99 (for example -3 becomes 0, 150 becomes 99 and 42 stays 42),
     * stores it on the user, saves the user cache, then posts the badge update through a Handler
     * on the calling thread's looper. Nothing happens when there is no user.
     */
    public void setCartCount(int cartCount) {
        UserEntity user = DataControl.getInstance().getUser();
        if (user != null) {
            final int finalCartNum;
            if (cartCount <= 0) {
                finalCartNum = 0;
            } else if (cartCount > 99) {
                finalCartNum = 99;
            } else {
                finalCartNum = cartCount;
            }
            user.setCartqty(finalCartNum);
            user.saveCacheValue(this);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    updateCartBadge(finalCartNum);
                }
            });
        }

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onInvalidData() {

    }

    @Override
    public void onCartChanged() {
        // A cart change reloads the badge from the user's stored cart quantity.
        setCartCount(DataControl.getInstance().getUser().getCartqty());
        needsRefresh = true;
    }

    /**
     * Deletes the entries directly inside the Download folder of the external cache directory;
     * when there is no cache directory or no folder, nothing is deleted. Any exception is caught.
     */
    private void clearDownloadCache() {
        try {
            if (getExternalCacheDir() != null) {
                File catchFile = new File(getExternalCacheDir().getAbsolutePath().concat(File.separator).concat("Download").concat(File.separator));
                if (catchFile.exists()) {
                    File[] children = catchFile.listFiles();
                    if (children.length > 0) {
                        for (File item : children) {
                            item.delete();
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDownloadCache();
        // Removing the observer and clearing the singleton registry stops them from holding this
        // finished activity; dismissing the dialog keeps its window from outliving the activity.
        DataControl.getInstance().getDataCollection().removeObserver(this);
        FunctionRegistry.getInstance().clear();
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
    }


    private void showRateDialog() {
        ConfirmDialog materialDialog = new ConfirmDialog(this);
        materialDialog.setTitle(R.string.msg_title);
        // The remote "rate_money" value, which defaults to "1", chooses the message here and
        // decides below whether the feedback prompt follows.
        if (OnlineConfig.getInstance().getConfig(this, "rate_money", "1").equals("1")) {
            materialDialog.setMessage(R.string.show_star_msg);
        } else {
            materialDialog.setMessage(R.string.reviews_title);
        }
        materialDialog.setNegativeButton(R.string.next_time, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("other_ratecancel");
                materialDialog.dismiss();
            }
        });
        materialDialog.setPositiveButton(R.string.rate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting show_star_end to 3 puts it past the limit of 2 in checkRateDialog, so
                // the prompt never arms again after the user agrees to rate.
                SharedPrefsUtil.putInt(HomeTabActivity.this, "setting", "show_star_end", 3);
                trackEvent("other_rateconfirm");
                // Opens the app's own Play Store page through the market scheme.
                String mAddress = "market://details?id=" + getPackageName();
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(mAddress));
                startActivity(marketIntent);
                if (OnlineConfig.getInstance().getConfig(HomeTabActivity.this, "rate_money", "1").equals("1")) {
                    showMarketFeedbackDialog();
                } else {
                    trackEvent("other_rate_ok");
                }
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    private void showMarketFeedbackDialog() {
        ConfirmDialog materialDialog = new ConfirmDialog(this);
        materialDialog.setTitle(R.string.msg_title);
        materialDialog.setMessage(R.string.next_msg);
        materialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.setPositiveButton(R.string.game_task_go, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback opens only after camera and storage permission are granted, under
                // request code 11.
                PermissionUtils.checkCameraAndStoragePermissions(HomeTabActivity.this, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onGranted() {
                        openFeedback();
                    }
                }, 11);
                materialDialog.dismiss();
            }
        });
        materialDialog.show();
    }

    private void openFeedback() {
        String errorMsg;
        trackEvent("other_feedback");
        FeedbackHelper.setUiCustomInfo("0");
        FeedbackHelper.setAppExtInfo(DataControl.getInstance().getUser().getEmail(), "");
        // A non-empty return value is an error message and is shown as a toast.
        errorMsg = FeedbackHelper.openFeedback(getContext());
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.show(errorMsg);
        }
    }
}

/*
 * Wraps every subclass layout in a navigation drawer. Any setContentView call first inflates the
 * drawer base layout, builds the header and menu, and then places the subclass view in a
 * container, which getContentView also hands to BaseActivity's connectivity handling. On each
 * resume, refreshUserInfo reloads the cached user and fills the header. When the user is logged
 * in, it fetches the avatar and order status through presenters unless flags in the shared data
 * collection mark them as already known. Menu badges come from cached cart and order counts, the
 * order-status callback and the feedback SDK's unread count, which is requested when the drawer
 * opens. Back and menu keys close an open drawer first, then go to an optional KeyClickListener.
 */
package com.cydavo.shop.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IWxCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.feedbacklib.FeedbackHelper;
import com.cydavo.online.OnlineConfig;
import com.cydavo.shop.R;
import com.cydavo.shop.base.adapter2.MenuAdapter;
import com.cydavo.shop.base.adapter2.MenuItem2;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.responsenew.OrderQuantityEntityRes;
import com.cydavo.shop.contracts.AvatarView;
import com.cydavo.shop.contracts.OrderStatusView;
import com.cydavo.shop.presenter2.AvatarPresenter;
import com.cydavo.shop.presenter2.UserCenterPresenter;
import com.cydavo.shop.cache.entity.ThemeConfig;
import com.cydavo.shop.pages.PromotionListActivity;
import com.cydavo.shop.pages.goods.act.OrderListActivity;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.pages.settings.SettingsActivity;
import com.cydavo.shop.utils.AnalyticsUtils;
import com.cydavo.shop.utils.PermissionUtils;
import com.cydavo.ttshop.datacontrol.DataCollection;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Other;
import com.cydavo.ttshop.observe.Observer;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.ttutil.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class DrawerActivity extends BaseActivity implements OrderStatusView, Observer {
    private static final String TAG = DrawerActivity.class.getSimpleName();
    protected DrawerLayout drawerLayout;
    /**
     * When null, back finishes the activity and menu toggles the drawer.
     */
    private KeyClickListener keyClickListener;

    public void setOnKeyClickListener(KeyClickListener keyClickListener) {
        this.keyClickListener = keyClickListener;
    }

    /**
     * content root layout
     */
    private LinearLayout contentLayout;

    /**
     * Serves as both the drawer view passed to open and close and the menu list. Its header takes
     * position 0, so menu items sit at positions 1 to 10.
     */
    private ListView navigationList;

    /**
     * navigation menu items.
     */
    private List<MenuItem2> menuItems;

    /**
     * the adapter to load menu items.
     */
    private MenuAdapter menuAdapter;

    /**
     * Calls super.setContentView, because this class's own overrides would call back into this
     * method and recurse without end.
     */
    private void inflateBaseLayout() {
        super.setContentView(R.layout.base_drawer_activity);
        initViews();
    }

    /**
     * Needs setContentView to have run first, since drawerLayout is null until then; the
     * locked-closed mode also blocks opening by swipe.
     */
    public void setDrawerEnabled(boolean enabled) {
        if (!enabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Needs setContentView to have run first; unlike toggleDrawer, it has no null check.
     */
    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(navigationList);
    }

    /**
     * Does nothing before the layout exists. Opening also asks the feedback SDK for unread
     * messages unless the online config "isH5Customer" is "1", and closing clears the contact
     * badge.
     */
    public void toggleDrawer() {
        if (drawerLayout != null) {
            String Info = OnlineConfig.getInstance().getConfig(this, "isH5Customer");
            if (!drawerLayout.isDrawerOpen(navigationList)) {
                drawerLayout.openDrawer(navigationList);
                if (!Info.equals("1")) {
                    // The callback holds the activity only weakly, so a slow SDK reply does not
                    // keep a closed page alive.
                    FeedbackAPI.getFeedbackUnreadCount(this, null, new UnreadCallback(this));
                }

            } else {
                drawerLayout.closeDrawer(navigationList);
                menuAdapter.setContactBadge(0);
            }
        }
    }

    /**
     * Every call replaces the whole base layout and reruns initViews, so the header, adapter and
     * listeners are rebuilt each time.
     */
    @Override
    public void setContentView(int layoutResID) {
        inflateBaseLayout();
        Log.i(TAG, "setContentView: ");
        // With a null parent, the layout attributes of the inflated root are dropped; the params
        // below make the view fill the container instead.
        View view = getLayoutInflater().inflate(layoutResID, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.removeAllViews();
        contentLayout.addView(view, params);
    }

    @Override
    public void setContentView(View view) {
        inflateBaseLayout();
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        inflateBaseLayout();
        contentLayout.removeAllViews();
        contentLayout.addView(view, params);
    }

    private TextView signInView;
    private TextView joinView;
    private TextView nickNameView;
    private SimpleDraweeView avatarView;

    private UserEntity currentUser;

    private AvatarPresenter avatarPresenter;

    /**
     * Gives AvatarPresenter its request tag and the header image view. The view is read from the
     * field on each call, so it follows a re-inflated header.
     */
    private AvatarView headerProvider = new AvatarView() {
        @Override
        public String getRequestTag() {
            return TAG;
        }

        @Override
        public SimpleDraweeView getImageView() {
            return avatarView;
        }
    };

    /**
     * Creates the presenter once per activity; onDestroy detaches it. If the shared isHeadUrl flag
     * is set, the stored avatar URL goes to cacheAvatar; otherwise the presenter loads user
     * details.
     */
    private void refreshAvatar() {
        if (avatarPresenter == null) {
            avatarPresenter = new AvatarPresenter(headerProvider);
        }
        if (DataControl.getInstance().getDataCollection().getOther().isHeadUrl()) {
            avatarPresenter.cacheAvatar(DataControl.getInstance().getUser().getAvatarUrl());
            Logger.log("isheadUrl" + currentUser.getAvatarUrl());
        } else {
            Logger.log("getuser'");
            avatarPresenter.loadUserDetails();
        }
    }


    private UserCenterPresenter orderPresenter;

    /**
     * Until the shared ordersState flag is set, requests the status by the user's email, and the
     * reply arrives in showOrderStatus, which sets the flag. After that the cached orqty is used:
     * any positive count lights the badge, for example 2 gives setUserBadge(1), while 0 leaves the
     * badge unchanged.
     */
    private void refreshOrderStatus() {
        if (orderPresenter == null) {
            orderPresenter = new UserCenterPresenter(this, this);
        }
        if (!DataControl.getInstance().getDataCollection().getOther().isOrdersState()) {
            orderPresenter.loadOrderStatus(currentUser.getEmail());
        } else {
            if (currentUser.getOrqty() > 0) {
                menuAdapter.setUserBadge(1);
            }
        }

    }

    @Override
    protected void onResume() {
        // The header is refreshed on every resume, so a login or logout done on another page shows
        // here on return.
        super.onResume();
        refreshUserInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Presenters are released before super.onDestroy; the observer is removed afterwards, once
        // BaseActivity has already cancelled requests and left the stack.
        if (avatarPresenter != null) {
            avatarPresenter.detach();
            avatarPresenter = null;
        }
        if (orderPresenter != null) {
            orderPresenter.onDestroy();
            orderPresenter = null;
        }
        super.onDestroy();
        DataControl.getInstance().getDataCollection().removeObserver(this);
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // The user is re-read from DataControl each time rather than kept from initViews, since
        // another page may have changed it.
        currentUser = DataControl.getInstance().getUser();
        // On the login page the header is left exactly as inflated.
        if (!(this instanceof LoginOrRegistActivity)) {
            if (DataControl.getInstance().isLoggedIn()) {
                // The placeholder avatar is set only under the default theme, before refreshAvatar
                // may replace it with the real image.
                if (ThemeConfig.getInstance().isDefaultTheme()) {
                    avatarView.setImageResource(R.mipmap.icon_personal_head_sign);
                }
                refreshAvatar();
                signInView.setVisibility(View.GONE);
                joinView.setVisibility(View.GONE);
                String name = currentUser.getNickName();
                // An empty nickname falls back to the email.
                if (!TextUtils.isEmpty(name)) {
                    nickNameView.setText(name);
                } else {
                    nickNameView.setText(currentUser.getEmail());
                }
                // A new listener replaces the previous one on each resume; it opens the same
                // HomeTabActivity index as menu position 7 and a logged-in avatar click.
                nickNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeTabActivity.launch(DrawerActivity.this, 3);
                    }
                });
                refreshOrderStatus();
            } else {
                if (ThemeConfig.getInstance().isDefaultTheme()) {
                    avatarView.setImageResource(R.mipmap.icon_personal_head);
                }
                // A literal "|" is shown in place of a name while logged out.
                nickNameView.setText("|");
                signInView.setVisibility(View.VISIBLE);
                joinView.setVisibility(View.VISIBLE);
                // The empty listener overrides the logged-in one, so tapping the name does
                // nothing.
                nickNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }

    /**
     * The order matters: the user is loaded and the views are found before initHeader reads the
     * cart and order counts and uses navigationList.
     */
    private void initViews() {
        currentUser = DataControl.getInstance().getUser();
        // Registers for the data collection's callbacks, such as onCartChanged; onDestroy removes
        // it.
        DataControl.getInstance().getDataCollection().addObserver(this);
        contentLayout = (LinearLayout) findViewById(R.id.base_drawer_content_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.base_drawer_layout);
        navigationList = (ListView) findViewById(R.id.base_drawer_navigation);
        initHeader();
        bindListeners();
    }

    /**
     * Ten entries that, after the header at position 0, occupy list positions 1 to 10. The empty
     * MenuItem2 entries at positions 5 and 8 have no click case. The cart count badges position 3
     * and the order count badges position 7, so reordering this list means updating the switch in
     * bindListeners.
     */
    private List<MenuItem2> buildMenuItems(int shoppingCartNum, int orderNum) {
        Context context = getContext();
        List<MenuItem2> menulist = new ArrayList<MenuItem2>(Arrays.asList(
                new MenuItem2(R.mipmap.icon_home, R.mipmap.icon_home_select, context.getResources().getString(R.string.main_menuitem_homeitem), 0),
                new MenuItem2(R.mipmap.icon_categories, R.mipmap.icon_categories_select, context.getResources().getString(R.string.main_menuitem_categories), 0),
                new MenuItem2(R.mipmap.icon_shoppingcart, R.mipmap.icon_shoppingcart_select, context.getResources().getString(R.string.main_menuitem_shoppingCart), shoppingCartNum),
                new MenuItem2(R.mipmap.ic_prmotion, R.mipmap.ic_prmotion, context.getResources().getString(R.string.promtion_title), 0),
                new MenuItem2(),
                new MenuItem2(R.mipmap.ic_order, R.mipmap.icon_orders, context.getResources().getString(R.string.allOrders), 0),
                new MenuItem2(R.mipmap.icon_my_account, R.mipmap.icon_my_account_select, context.getResources().getString(R.string.main_menuitem_myAccount), orderNum),
                new MenuItem2(),
                new MenuItem2(R.mipmap.icon_settings, R.mipmap.icon_settings_select, context.getResources().getString(R.string.main_menuitem_settings), 0),
                new MenuItem2(R.mipmap.icon_contact_us, R.mipmap.icon_contact_us_select, context.getResources().getString(R.string.main_menuitem_contactUs), 0)
        ));
        return menulist;
    }

    private void initHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated against the list for layout params but not attached, then added as a header
        // before setAdapter, which older Android versions require.
        View headerView = inflater.inflate(R.layout.base_navigation_header, navigationList, false);
        LinearLayout ll = (LinearLayout) headerView.findViewById(R.id.ll_slide_head);
        if (ThemeConfig.getInstance().isDefaultTheme()) {
            ll.setBackgroundResource(R.mipmap.person_center);
        } else {
            ll.setBackgroundResource(R.mipmap.person_center);
        }
        avatarView = (SimpleDraweeView) headerView.findViewById(R.id.img_slidemenu_headimg);
        signInView = (TextView) headerView.findViewById(R.id.tv_slidemenu_sign_in);
        joinView = (TextView) headerView.findViewById(R.id.tv_slidemenu_joinfree);
        nickNameView = (TextView) headerView.findViewById(R.id.tv_slidemenu_splite);
        navigationList.addHeaderView(headerView);
        // Counts come from the cached user loaded in initViews.
        menuItems = buildMenuItems(currentUser.getCartqty(), currentUser.getOrqty());
        menuAdapter = new MenuAdapter(this, menuItems);
        navigationList.setAdapter(menuAdapter);
    }

    /**
     * 刷新菜单
     */
    public void refreshMenu() {
        currentUser.setOrqty(currentUser.getOrqty());
        currentUser.saveCacheValue(this);
        menuItems = buildMenuItems(currentUser.getCartqty(), currentUser.getOrqty());
        menuAdapter = new MenuAdapter(this, menuItems);
        navigationList.setAdapter(menuAdapter);
    }

    private void bindListeners() {
        navigationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click comes from the open drawer, so this closes it and clears the contact
                // badge before navigating.
                toggleDrawer();
                switch (position) {
                    case 1:
                        openActivity(HomeTabActivity.class, null);
                        break;
                    case 2:
                        HomeTabActivity.launch(DrawerActivity.this, 1);
                        break;
                    case 3:
                        HomeTabActivity.launch(DrawerActivity.this, 2);
                        break;
                    case 4:
                        trackEvent("promotion_wall");
                        openActivity(PromotionListActivity.class, null);
                        break;
                    // Opens the order list with orderType 0 in its extras.
                    case 6:
                        Bundle bundle = new Bundle();
                        bundle.putInt("orderType", 0);
                        openActivity(OrderListActivity.class, bundle);
                        break;
                    case 7:
                        trackEvent("basic_order_my");
                        AnalyticsUtils.trackEvent(TAG, "click", "basic_order_my");
                        HomeTabActivity.launch(DrawerActivity.this, 3);
                        break;
                    case 9:
                        openActivity(SettingsActivity.class, null);
                        break;
                    // Request code 11 matches the branch in onRequestPermissionsResult, which
                    // opens feedback once the user grants access.
                    case 10:
                        //跳转客服
                        PermissionUtils.checkCameraAndStoragePermissions(DrawerActivity.this, new PermissionUtils.PermissionListener() {
                            @Override
                            public void onGranted() {
                                openFeedback();
                            }
                        }, 11);
                        break;
                }
            }
        });

        // A logged-out tap opens the login page with page 0, the same as sign-in; join uses page
        // 1. Each click also toggles the drawer.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DataControl.getInstance().isLoggedIn()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("page", 0);
                    openActivity(LoginOrRegistActivity.class, bundle);
                } else {
                    HomeTabActivity.launch(DrawerActivity.this, 3);
                }
                toggleDrawer();
            }
        });

        signInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("page", 0);
                openActivity(LoginOrRegistActivity.class, bundle);
                toggleDrawer();
            }
        });

        joinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("page", 1);
                openActivity(LoginOrRegistActivity.class, bundle);
                toggleDrawer();
            }
        });
    }

    /**
     * Clears the contact badge and passes the user's email, or an empty string when no user is
     * cached, before opening. A non-empty return value is shown as a toast.
     */
    private void openFeedback() {
        trackEvent("other_feedback");
        menuAdapter.setContactBadge(0);
        FeedbackHelper.setUiCustomInfo("0");
        if (currentUser != null) {
            FeedbackHelper.setAppExtInfo(DataControl.getInstance().getUser().getEmail(), "");
        } else {
            FeedbackHelper.setAppExtInfo("", "");
        }
        String errorInfo = FeedbackHelper.openFeedback(getContext());
        if (!TextUtils.isEmpty(errorInfo)) {
            ToastUtil.show(errorInfo);
        }
    }

    /**
     * Always consumes back and menu by returning true, without calling super.onKeyDown for them;
     * other keys go to the default handling. An open drawer is closed first, and only then does
     * the listener, finish or toggle apply.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isDrawerOpen()) {
                    toggleDrawer();
                } else {
                    if (keyClickListener != null) {
                        keyClickListener.onBackPressed();
                    } else {
                        finish();
                    }
                }
                break;

            case KeyEvent.KEYCODE_MENU:
                if (isDrawerOpen()) {
                    toggleDrawer();
                } else {
                    if (keyClickListener != null) {
                        keyClickListener.onMenuPressed();
                    } else {
                        toggleDrawer();
                    }
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    /**
     * BaseActivity switches this container's visibility on connectivity changes; it is null before
     * setContentView, which showState tolerates.
     */
    @Override
    protected View getContentView() {
        return contentLayout;
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onInvalidData() {

    }

    @Override
    public void showStatusError(int requestId, String error) {

    }

    @Override
    public void showStatusWarning(int requestId, String warning) {

    }

    /**
     * A cart change in the shared data rebuilds the menu, so the cart badge shows the new count.
     */
    @Override
    public void onCartChanged() {
        refreshMenu();
    }

    /**
     * On success with a body, orqty becomes a 0 or 1 flag rather than a count: pending 0 and
     * dispatched 0 give 0, and any other mix, such as dispatched 3, gives 1. Both branches set
     * ordersState, so refreshOrderStatus uses the cache from then on, and both records are saved.
     * On failure, only the error "-22" acts, opening login for result code 100.
     */
    @Override
    public void showOrderStatus(boolean success, OrderQuantityEntityRes entityRes, String error) {
        if (success) {
            if (entityRes != null) {
                DataCollection dataCollection = DataControl.getInstance().getDataCollection();
                UserEntity userEntity = dataCollection.getUser();
                Other other = dataCollection.getOther();
                if (entityRes.getPending() == 0 && entityRes.getDispatched() == 0) {
                    userEntity.setOrqty(0);
                    other.setOrdersState(true);
                    menuAdapter.setUserBadge(0);
                } else {
                    userEntity.setOrqty(1);
                    other.setOrdersState(true);
                    menuAdapter.setUserBadge(1);
                }
                userEntity.saveCacheValue(this);
                other.saveCacheValue(this);
            }
        } else {
            if (!TextUtils.isEmpty(error)) {
                if (String.valueOf(-22).equals(error)) {
                    openActivityForResult(LoginOrRegistActivity.class, null, 100);
                }
            }
        }
    }


    /**
     * Request 11 is handled first. super then runs for every code, including 11, so BaseActivity
     * may also show its settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11:
                PermissionUtils.handleCameraPermissionResult(DrawerActivity.this, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onGranted() {
                        openFeedback();
                    }
                }, permissions, grantResults);
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Replaces the default back and menu handling, but only while the drawer is closed.
     */
    public interface KeyClickListener {
        void onBackPressed();

        void onMenuPressed();
    }

    /**
     * Static, with a weak reference, so the pending SDK call holds no strong reference to the
     * activity. The badge update is posted with runOnUiThread rather than run on the SDK's calling
     * thread.
     */
    private static class UnreadCallback implements IWxCallback {
        private WeakReference<DrawerActivity> activityRef;

        public UnreadCallback(DrawerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(Object... result) {
            // Acts only on exactly one Integer result; anything else is ignored.
            if (result == null || result.length != 1 || !(result[0] instanceof Integer)) {
                return;
            }

            final DrawerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Copied into a final local so the anonymous Runnable can read it.
            final Object[] mResult = result;
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {

                            int count = (Integer) mResult[0];
                            Log.i("count", count + "----------------------");
                            // The badge is a flag, not a count: 5 unread messages still set it to
                            // 1.
                            if (count > 0) {
                                activity.menuAdapter.setContactBadge(1);
                            } else {
                                activity.menuAdapter.setContactBadge(0);
                            }

                        }
                    }
            );
        }

        /**
         * Errors leave the contact badge as it was.
         */
        @Override
        public void onError(int code, String info) {

        }

        @Override
        public void onProgress(int progress) {

        }

    }

}

/*
 * Builds the account screen: collapsing header with user name and avatar, order-status badges,
 * coupon, point and review counters, a menu list, and login/logout handling. loadData binds every
 * view in getRequest and then attaches listeners, so onResume, which reads those view fields,
 * relies on loadData having run first. Each resume reloads the user from DataControl, updates the
 * visible login state, rebuilds the menu and refreshes the counters. When the user is logged in,
 * refreshCounters lazily creates three presenters and starts their loads, and the showOrderStatus
 * and showUserCounts callbacks write the results into the views. userEntity is shared state,
 * reloaded in updateUserName and initMenu and read by loadAvatar, showOrderStatus and menu item 7.
 */
package com.cydavo.shop.pages.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavo.feedbacklib.FeedbackHelper;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.base.entity.info.MenuInfo;
import com.cydavo.shop.base.entity.responsenew.OrderQuantityEntityRes;
import com.cydavo.shop.base.entity.responsenew.UserCountEntityRes;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.cache.entity.ThemeConfig;
import com.cydavo.shop.presenter2.AvatarPresenter;
import com.cydavo.shop.presenter2.UserCenterPresenter;
import com.cydavo.shop.presenter2.UserCountPresenter;
import com.cydavo.shop.contracts.AvatarView;
import com.cydavo.shop.contracts.OrderStatusView;
import com.cydavo.shop.contracts.UserCountView;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.dialog.RateDialog;
import com.cydavo.shop.pages.goods.act.HistoryActivity;
import com.cydavo.shop.pages.goods.act.OrderListActivity;
import com.cydavo.shop.pages.goods.act.WishListActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.pages.settings.SettingsActivity;
import com.cydavo.shop.pages.user.ActivateEmailActivity;
import com.cydavo.shop.pages.user.AddressManagerActivity;
import com.cydavo.shop.pages.user.CouponsActivity;
import com.cydavo.shop.pages.user.EditProfileActivity;
import com.cydavo.shop.pages.user.MyReviewsActivity;
import com.cydavo.shop.pages.user.PointsActivity;
import com.cydavo.shop.pages.user.adapter.MenuAdapter;
import com.cydavo.shop.utils.AnalyticsUtils;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.utils.PermissionUtils;
import com.cydavo.shop.utils.SurveyUtils;
import com.cydavo.shop.account.ImageLoader;
import com.cydavo.ttcom.widgets.ConfirmDialog;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.ToastUtil;

import java.util.ArrayList;
import java.util.List;

    /**
     * Implements the order-status and user-count view contracts so the presenters can be built
     * with this fragment as their view.
     */
    public class UserCenterFragment extends BaseFragment implements View.OnClickListener, OrderStatusView, UserCountView {
        /**
         * Used both as the avatar request tag and as the category for the logout analytics event.
         */
        private static final String TAG = UserCenterFragment.class.getSimpleName();

        private TextView logoutText;
        private RelativeLayout myOrderLayout;

        private RelativeLayout paymentPendingLayout;
        private RelativeLayout paymentConfirmedLayout;
        private RelativeLayout allOrdersLayout;
        private RecyclerView menuRecycler;

        /**
         * Last successful order-quantity response. It stays null until showOrderStatus succeeds
         * and is read only by updateOrderCounts.
         */
        private OrderQuantityEntityRes orderStatus;
        /**
         * Backing list passed to each new MenuAdapter. onResume clears it before initMenu appends,
         * so entries do not pile up on every resume.
         */
        private List<MenuInfo> menuList = new ArrayList<>();

        private TextView nameText;
        private TextView orderCountText;
        private LinearLayout headLayout;
        private SimpleDraweeView headImage;
        private TextView paymentPendingText;
        private TextView paymentConfirmedText;
        private ImageView settingsIcon;
        private ImageView surveyIcon;
        /**
         * 数据变化加载presenter
         */
        private UserCenterPresenter orderStatusPresenter;
        /**
         * UserCountPresenter created in refreshCounters with this fragment as its view; despite
         * the name, it is the one that runs loadUserCount.
         */
        private UserCountPresenter userCenterPresenter;
        /**
         * Set in onAttach by casting the context, so attaching to a host that is not a
         * BaseActivity throws ClassCastException.
         */
        private BaseActivity activity;
         //数量优惠券、点数,评论
        private TextView couponsText;
        private TextView pointsText;
        private TextView reviewText;
        private RelativeLayout couponsLayout;
        private RelativeLayout pointsLayout;
        private AvatarPresenter avatarPresenter;
        /**
         * Snapshot of DataControl's user, replaced on each updateUserName and initMenu call.
         */
        private UserEntity userEntity;
        private View loginDivider;
        private LinearLayout signInLayout;
        private LinearLayout loginLayout;
        private LinearLayout noLoginLayout;
        private ImageView editIcon;
    /**
     * Supplies AvatarPresenter with the request tag and the target view. headImage is read when
     * the method is called, so it returns whatever getRequest bound.
     */
    AvatarView avatarCallback = new AvatarView() {

        @Override
        public String getRequestTag() {
            return TAG;
        }

        @Override
        public SimpleDraweeView getImageView() {
            return headImage;
        }
    };
    /**
     * Refreshed on each resume; the survey icon click does nothing while this is empty.
     */
    private String surveyUrl;

    @Override
        public void onDestroy() {
            // Null checks are needed because the presenters exist only after a logged-in
            // refreshCounters or a loadAvatar call.
            if(orderStatusPresenter!=null)
                orderStatusPresenter.onDestroy();
            if(avatarPresenter!=null)
                avatarPresenter.detach();
            super.onDestroy();
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            activity = (BaseActivity) context;
        }


        /**
         * 创建 UserCenterFragment 实例
         * @return UserCenterFragment
         */
        public static UserCenterFragment restoreState() {
            UserCenterFragment fragment = new UserCenterFragment();
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onResume() {
            super.onResume();
            // refreshUserName reloads userEntity from DataControl, which loadAvatar then reads for
            // the avatar URL, so these two calls must stay in this order.
            refreshUserName();
            loadAvatar();
            updateLoginState();
            // Clearing before initMenu keeps the menu from duplicating its titles each time the
            // screen resumes.
            if (!CollectionUtils.isEmpty(menuList)) {
                menuList.clear();;
            }
            initMenu();
            refreshCounters();
            // Also decides whether the survey icon is shown; the returned URL is what the icon's
            // click handler opens.
            surveyUrl = SurveyUtils.updateSurveyVisibility(surveyIcon, "survey_user", "survey_user", "survey_user_click");
        }

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_user_center;
        }

        @Override
        protected View createRootView() {
            return null;
        }

        @Override
        protected boolean loadData() {
            // getRequest must run first because bindClickListeners uses the view fields it
            // assigns.
            getRequest();
            bindClickListeners();
            return true;
        }

        private void getRequest() {
            // Title is transparent while expanded and white once collapsed, so it appears only in
            // the collapsed toolbar.
            final CollapsingToolbarLayout collapsingToolbarLayout = findView(R.id.user_collapsing_toolbar);
            collapsingToolbarLayout.setContentScrimColor(activity.getColorById(R.color.blue_4d82b8));
            collapsingToolbarLayout.setTitle(getStringRes(R.string.main_menuitem_myAccount));
            collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);
            collapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
            collapsingToolbarLayout.setExpandedTitleGravity(Gravity.CENTER);

            headLayout = findView(R.id.rl_head);
            headImage = findView(R.id.iv_user_center_head);
            nameText = findView(R.id.tv_user_center_personName);
            editIcon = findView(R.id.iv_info_edit);
            loginLayout = findView(R.id.ll_login);
            noLoginLayout = findView(R.id.ll_no_login);
            // This id has no case in onClick, so tapping it opens login when logged out and does
            // nothing when logged in.
            signInLayout = findView(R.id.ll_login_sign_in);
            signInLayout.setOnClickListener(this);
            myOrderLayout = (RelativeLayout) findView(R.id.rle_my_order);
            myOrderLayout.setOnClickListener(this);
            settingsIcon = findView(R.id.iv_settings);
            // Settings opens without the login gate that onClick applies.
            settingsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(SettingsActivity.class, null);
                }
            });
            logoutText = findView(R.id.tv_user_center_logout);
            loginDivider = findView(R.id.vw_login_divider);
            menuRecycler = findView(R.id.rv_user_center_menu);
            paymentPendingText = findView(R.id.tv_user_center_count_payment_pending);
            paymentConfirmedText = findView(R.id.tv_user_center_count_payment_confirmed);
            orderCountText = findView(R.id.tv_user_center_count_order);
            couponsText = findView(R.id.iv_user_center_coupons);
            pointsText = findView(R.id.iv_user_center_points);
            reviewText = findView(R.id.tv_user_center_review);

            paymentPendingLayout = findView(R.id.rl_user_center_payment_pending);
            paymentConfirmedLayout = findView(R.id.rl_user_center_payment_confirmed);
            allOrdersLayout = findView(R.id.rl_user_center_all_orders);

            couponsLayout = findView(R.id.rl_user_center_coupons);
            pointsLayout = findView(R.id.rl_user_center_points);

            if (ThemeConfig.getInstance().isDefaultTheme()) {
                headLayout.setBackgroundResource(R.mipmap.person_center);
            } else {
                headLayout.setBackgroundResource(R.mipmap.person_center);
            }

        surveyIcon = findView(R.id.iv_survey);
        // The survey opens only when a URL was obtained on resume; after opening, SurveyUtils is
        // told to dismiss the icon.
        surveyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(surveyUrl)) {
                    reportEvent("survey_user");
                    BrowseActivity.start(getContext(), "Sampleshop Survey", surveyUrl);
                    SurveyUtils.dismissSurvey(surveyIcon, "survey_user_click");
                }
            }
        });

        }

        private void initMenu() {

            String[] titles = getResources().getStringArray(R.array.myCYDAVO_Menu);
            int[] icons = new int[]{
                    R.mipmap.icon_address,
                    R.mipmap.ic_history,
                    R.mipmap.ic_friends,
                    R.mipmap.ic_wist,
                    R.mipmap.ic_email
            };
            // When the user is logged in with an activated email, the last title is dropped; for
            // example, 8 titles give size 7 and positions 0–6, so position 7 is listed only
            // otherwise. The size > 1 test keeps an empty array at 0 instead of -1.
            int size = titles.length;
            // Refreshes userEntity so isBactivated here, and in the case 7 handler, reads current
            // user data.
            userEntity = DataControl.getInstance().getUser();
            // 邮箱已激活时不显示最后一项（激活邮箱）
            if(DataControl.getInstance().isLoggedIn()){
                if(userEntity.isBactivated()){
                    if(size > 1){
                        size = size -1;
                    }else{
                        size = 0;
                    }
                }
            }


            for (int i = 0; i < size; i++) {
                MenuInfo m = new MenuInfo();
                m.setTitle(titles[i]);
                menuList.add(m);
            }
            // A new layout manager and adapter are installed on every call, and initMenu runs on
            // every resume.
            LinearLayoutManager menuLayoutManage = new LinearLayoutManager(activity);
            menuLayoutManage.setOrientation(LinearLayoutManager.VERTICAL);
            // Nested scrolling is off, so the list does not drive nested-scroll handling on its
            // own; fixed size is declared for the adapter's item layout.
            menuRecycler.setNestedScrollingEnabled(false);
            menuRecycler.setHasFixedSize(true);
            menuRecycler.setLayoutManager(menuLayoutManage);
            Log.i(TAG, "initMenu");
            MenuAdapter mUserMenuAdapter = new MenuAdapter(activity, menuList);
            menuRecycler.setAdapter(mUserMenuAdapter);
            mUserMenuAdapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions are indices into the title array; cases 0 and 2 send logged-out
                    // users to login instead.
                    switch (position) {
                        case 0:
                            //收货地址
                            if (!DataControl.getInstance().isLoggedIn()) {
                                openActivity(LoginOrRegistActivity.class, null);
                            } else {
                                openActivity(AddressManagerActivity.class, null);
                            }
                            break;
                        case 1:
                            openActivity(HistoryActivity.class, null);
                            break;
                        case 2:
                            if (!DataControl.getInstance().isLoggedIn()) {
                                openActivity(LoginOrRegistActivity.class, null);
                            } else {
                                // Feedback is sent only from the granted callback, after camera
                                // and storage permissions are checked; the user is re-read at that
                                // point.
                                PermissionUtils.checkCameraAndStoragePermissions(
                                        activity, new PermissionUtils.PermissionListener() {
                                            @Override
                                            public void onGranted() {
                                                UserEntity mUserEntity = DataControl.getInstance().getUser();
                                                sendFeedback(mUserEntity);
                                            }
                                        }, 11);
                            }
                            break;
                        case 3:
                            reportEvent("user_center_click_my_review");
                            openActivity(MyReviewsActivity.class, null);
                            break;
                        case 4://分享
                            reportEvent("basic_share_app");
                            AppUtils.shareContent(getContext(), getResources().getString(R.string.shareContent) + " #Sampleshop");
                            break;
                        case 5://打分评论
                            reportEvent("rate_cydavo_app");
                            RateDialog rateDialog = new RateDialog(activity);
                            rateDialog.show();
                            break;
                        case 6://发送反馈
                            reportEvent("app_suggestion");
                            BrowseActivity.startForCustomerService(activity, getStringRes(R.string.app_suggestion), "https://forum.shop.example/topic-222.html",false);
                            break;
                        case 7:
                            // Logged-out or already-activated users get a toast instead; an
                            // activated user never sees this item, because initMenu trims it.
                            if(!DataControl.getInstance().isLoggedIn() || userEntity.isBactivated()){
                                ToastUtil.show(getStringRes(R.string.activate_mail_activated_tip));
                            }else{
                                reportEvent("my_email_activated");
                                openActivity(ActivateEmailActivity.class,null);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        private void sendFeedback(UserEntity mUserEntity) {
            reportEvent("other_feedback");

            // The email comes from DataControl's current user rather than the argument, which is
            // used only for the null check; otherwise empty strings are passed.
            FeedbackHelper.setUiCustomInfo("0");
            if (mUserEntity != null) {
                FeedbackHelper.setAppExtInfo(DataControl.getInstance().getUser().getEmail(),"");
            } else {
                FeedbackHelper.setAppExtInfo("","");
            }
            // openFeedback returns an error text, which is shown as a toast only when non-empty.
            String errorMsg = FeedbackHelper.openFeedback(activity.getContext());

            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtil.show(errorMsg);
            }
        }

        /**
         * Every view here routes to this fragment's onClick, so each one is subject to its login
         * gate.
         */
        private void bindClickListeners() {
            logoutText.setOnClickListener(this);
            allOrdersLayout.setOnClickListener(this);
            paymentPendingLayout.setOnClickListener(this);
            paymentConfirmedLayout.setOnClickListener(this);
            couponsLayout.setOnClickListener(this);
            pointsLayout.setOnClickListener(this);
            headImage.setOnClickListener(this);
            findView(R.id.rl_user_center_review).setOnClickListener(this);
            headLayout.setOnClickListener(this);
            editIcon.setOnClickListener(this);
        }

        @Override
        protected String createTag() {
            return null;
        }

        @Override
        public void onDataChanged() {
            // A data-change notification re-runs the whole counter refresh.
            refreshCounters();
        }

    /**
     * Logged out, the three counters show 0 and no request is made. Logged in, the three
     * presenters are created on first use and reused afterwards, and four loads start, one of
     * which sends the order-status request keyed by the cart's user email.
     */
    public void refreshCounters() {
        if (!DataControl.getInstance().isLoggedIn()) {
            couponsText.setText("" +0);
            pointsText.setText("" +0);
            reviewText.setText("" + 0);
        } else {
            if (orderStatusPresenter == null) {
                orderStatusPresenter = new UserCenterPresenter(this, activity);
                    }
            if (userCenterPresenter == null) {
                userCenterPresenter = new UserCountPresenter(this, activity);
                    }
            if(avatarPresenter == null){
                avatarPresenter = new AvatarPresenter(avatarCallback);
            }
            orderStatusPresenter.loadOrderStatus(CartUtils.getUserEmail());
            orderStatusPresenter.checkActivation();
            userCenterPresenter.loadUserCount();
            avatarPresenter.loadUserDetails();
        }
        }
        @Override
        public void onInvalidData () {

        }

        /**
         * Reads userEntity, so callers must have loaded it first; the presenter is created here if
         * refreshCounters has not done so yet.
         */
        private void loadAvatar() {
            if(avatarPresenter == null){
                avatarPresenter = new AvatarPresenter(avatarCallback);
            }
            avatarPresenter.cacheAvatar(userEntity.getAvatarUrl());
        }
        /**
         * 刷新用户名
         */
        private void refreshUserName() {
            updateUserName();
        }

        /**
         * The displayed name falls back from name to email to blank; a user with an empty name but
         * a stored email shows the email.
         */
        private void updateUserName() {
            userEntity = DataControl.getInstance().getUser();
            if(!TextUtils.isEmpty(userEntity.getName())){
                nameText.setText(userEntity.getName());
                }else if(!TextUtils.isEmpty(userEntity.getEmail())){
                    nameText.setText(userEntity.getEmail());
                }else{
                nameText.setText("");
                }
        }

        @Override
        public void onClick (View v) {
        // While logged out, any click routed here opens login whatever view was tapped, so the
        // switch runs only for logged-in users.
        if (!DataControl.getInstance().isLoggedIn()) {
            openActivity(LoginOrRegistActivity.class, null);
        } else {
                switch (v.getId()) {
                    case R.id.rl_head:
                    case R.id.iv_user_center_head://编辑个人资料
                    case R.id.iv_info_edit:
                        openActivity(EditProfileActivity.class, null);
                        break;

                    case R.id.rl_user_center_coupons:
                        reportEvent("my_coupons");
                        openActivity(CouponsActivity.class, null);
                        break;

                    case R.id.rl_user_center_points:
                        reportEvent("my_points");
                        openActivity(PointsActivity.class, null);
                        break;

                    case R.id.rl_user_center_review:
                        reportEvent("user_center_click_my_review");
                        if (!DataControl.getInstance().isLoggedIn()) {
                            openActivity(LoginOrRegistActivity.class, null);
                        } else {
                            openActivity(WishListActivity.class, null);
                        }
                        break;

                    // Each order entry passes its int as the orderType extra; my-order and
                    // all-orders report the same event but pass 0 and 9.
                    case R.id.rle_my_order:
                       reportEvent("basic_order_myorder");
                            openOrderList(0);
                        break;
                    case R.id.rl_user_center_payment_pending:
                        reportEvent("basic_order_payment");
                        openOrderList(1);
                        break;
                    case R.id.rl_user_center_payment_confirmed:
                        reportEvent("basic_order_dispatched");
                        openOrderList(6);
                        break;
                    case R.id.rl_user_center_all_orders:
                        reportEvent("basic_order_myorder");
                        openOrderList(9);
                        break;

                    // Logout is reported through both reportEvent and AnalyticsUtils before the
                    // confirmation dialog is shown.
                    case R.id.tv_user_center_logout:
                        reportEvent("other_logout");
                        AnalyticsUtils.trackEvent(TAG, "click", "other_logout");
                        showLogoutDialog();
                        break;

                    default:
                        break;
                }
            }
        }

        /**
         * Cancel only dismisses. Confirm logs out in DataControl first, so the isLoggedIn checks
         * in onLogoutDone and updateLoginState see the logged-out state.
         */
        private void showLogoutDialog() {
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setCancelable(true);
            dialog.setTitle(getResources().getString(R.string.logOut));
            dialog.setMessage(getResources().getString(R.string.msg_quit));
            dialog.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataControl.getInstance().logout();
                    dialog.dismiss();
                    onLogoutDone();
                }
            });
            dialog.show();
        }

        private void updateLoginState() {
            if(DataControl.getInstance().isLoggedIn()){
                loginLayout.setVisibility(View.VISIBLE);
                noLoginLayout.setVisibility(View.GONE);
                logoutText.setVisibility(View.VISIBLE);
                loginDivider.setVisibility(View.VISIBLE);
            }else{
                loginLayout.setVisibility(View.GONE);
                noLoginLayout.setVisibility(View.VISIBLE);
                logoutText.setVisibility(View.GONE);
                loginDivider.setVisibility(View.GONE);
            }
        }

        /**
         * Resets the header to a blank name and the default avatar resource, and hides the payment
         * badges.
         */
        private void onLogoutDone() {
            updateLoginState();

            nameText.setText("");
            ImageLoader.getInstance().displayResImage(headImage, R.mipmap.icon_personal_head);
            paymentPendingText.setVisibility(View.GONE);
            paymentConfirmedText.setVisibility(View.GONE);

            Message msg = new Message();
            msg.what = 100001;
            msg.arg1 = 3;
            msg.arg2 = 0;

            // Right after a confirmed logout this is expected to be true, which zeroes the
            // counters and hides all three order badges.
            if (!DataControl.getInstance().isLoggedIn()) {
                couponsText.setText("" + 0);
                pointsText.setText("" +  0);
                reviewText.setText("" +0);

                paymentPendingText.setVisibility(View.GONE);
                paymentConfirmedText.setVisibility(View.GONE);
                orderCountText.setVisibility(View.GONE);
            }
        }

        /**
         * On success with a body, the order flag stored on the user is 0 when pending and
         * dispatched are both 0 and 1 otherwise, then cached. For example, pending 0 and
         * dispatched 2 give 1. The avatar and badges are refreshed afterwards. On failure, a
         * message of exactly "-22" opens login for a result with request code 1000.
         */
        @Override
        public void showOrderStatus(boolean isOk, OrderQuantityEntityRes entity, String msg) {
            if (isOk) {
                if (entity != null) {
                    orderStatus = entity;
                    if(entity.getPending() == 0 && entity.getDispatched() == 0){
                        userEntity.setOrqty(0);
                        userEntity.saveCacheValue(activity);
                    }else{
                        userEntity.setOrqty(1);
                        userEntity.saveCacheValue(activity);
                    }
                    loadAvatar();
                    updateOrderCounts();
                    Log.i(TAG, "loadDataSuccess");
                }
            } else {
                if (!TextUtils.isEmpty(msg) && String.valueOf(-22).equals(msg)) {
                    openActivityForResult(LoginOrRegistActivity.class, null, 1000);
                }
            }
        }

        /**
         * Called only after orderStatus has been set, so it is non-null here; the user name is
         * refreshed as well.
         */
        private void updateOrderCounts() {
            updateUserName();

            // A badge is shown and set only for a count above zero, and hidden at zero.
            if (orderStatus.getPending() > 0) {
                paymentPendingText.setVisibility(View.VISIBLE);
                paymentPendingText.setText(String.valueOf(orderStatus.getPending()));
            } else {
                paymentPendingText.setVisibility(View.GONE);
            }
            if (orderStatus.getDispatched() > 0) {
                paymentConfirmedText.setVisibility(View.VISIBLE);
                paymentConfirmedText.setText(String.valueOf(orderStatus.getDispatched()));
            } else {
                paymentConfirmedText.setVisibility(View.GONE);
            }
            // Completed orders feed the count on the my-order entry.
            if (orderStatus.getCompleted() > 0) {
                orderCountText.setVisibility(View.VISIBLE);
                orderCountText.setText(String.valueOf(orderStatus.getCompleted()));
            } else {
                orderCountText.setVisibility(View.GONE);
            }
        }

        @Override
        public void showStatusError(int tag, String errorMsg) {

        }

        @Override
        public void showStatusWarning(int tag, String errorMsg) {

        }

        /**
         * Entries map by position: index 0 is coupons, 1 is points, 2 is reviews, and any missing
         * ones show 0. For example, two entries set coupons and points from their qty and reviews
         * to 0. An empty or null list shows all zeros, and more than three entries fall to default
         * and leave the texts unchanged.
         */
        @Override
    public void showUserCounts(List<UserCountEntityRes> userCount) {
        if (CollectionUtils.isEmpty(userCount)) {
            couponsText.setText("" + 0);
            pointsText.setText(""+0);
            reviewText.setText(""+0);
        } else {
            int userCountSize = userCount.size();
            switch (userCountSize) {
                case 1:
                    couponsText.setText("" + userCount.get(0).getQty());
                    pointsText.setText("" + 0);
                    reviewText.setText("" + 0);
            break;
                case 2:
                    couponsText.setText("" + userCount.get(0).getQty());
                    pointsText.setText("" + userCount.get(1).getQty());
                    reviewText.setText("" + 0);
            break;
                case 3:
                    couponsText.setText("" + userCount.get(0).getQty());
                    pointsText.setText("" + userCount.get(1).getQty());
                    reviewText.setText("" + userCount.get(2).getQty());
            break;
            default:
            break;
            }
                }
            }

        /**
         * The value is sent as the "orderType" int extra for OrderListActivity to read.
         */
        private void openOrderList(int i) {
            Bundle bundle = new Bundle();
            bundle.putInt("orderType", i);
            openActivity(OrderListActivity.class, bundle);
        }
    }

/*
 * Shows the result screen after an order is paid. It reads the order number from the launch extras
 * and asks OrderPresenter for the order detail and any reward. Once showOrderDetail receives data,
 * it fills the number, total and status text, shows the rate and comment prompts, clears any
 * stored reminder for the order and sends purchase analytics. It then arms the content LoadLayout
 * so that its loading callback pulls browsing history through BrowserHistoryPresenter; that
 * history arrives in showGoods and at most six items reach the grid. The login state decides
 * whether the main button opens the order detail or returns home.
 */
package com.cydavo.shop.pages.goods.act;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.activity.DrawerActivity;
import com.cydavo.shop.base.entity.db.GoodsEntity;
import com.cydavo.shop.base.entity.requestnew.OrderDetailReqEntity;
import com.cydavo.shop.base.entity.response.InfoBaseJsonForNew;
import com.cydavo.shop.base.entity.responsenew.OrderDetailEntityRes;
import com.cydavo.shop.base.entity.responsenew.OrderEntityRes;
import com.cydavo.shop.base.entity.responsenew.RewardFromOrderEntityRes;
import com.cydavo.shop.pages.goods.adapter.GridSpacingItemDecoration;
import com.cydavo.shop.cache.entity.CommentAppEntity;
import com.cydavo.shop.db.RemindDao;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.pages.dialog.RateDialog;
import com.cydavo.shop.pages.goods.adapter.GoodsGridAdapter;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.presenter.BrowserHistoryPresenter;
import com.cydavo.shop.order.presenter.OrderPresenter;
import com.cydavo.shop.contracts.GoodsLoadView;
import com.cydavo.shop.contracts.OrderDetailView;
import com.cydavo.shop.utils.AnalyticsTracker;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.utils.GridUtils;
import com.cydavo.shop.utils.HalloweenPrefs;
import com.cydavo.shop.utils.RemindStore;
import com.cydavo.shop.utils.SurveyUtils;
import com.cydavo.shop.widgets.loadlayout.LoadLayout;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.DensityUtil;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单成功信息
 */
public class PaySuccessActivity extends BaseToolbarActivity implements OrderDetailView, GoodsLoadView {

    private static final String TAG = PaySuccessActivity.class.getSimpleName();
    private BrowserHistoryPresenter mGoodsPresenter;
    private RecyclerView mRvPaySuccess;
    private String mOrderId;
    private TextView mTvOrderNO, mTvGrandTotal, describeTxt;
    private Button mBtnViewOrder;
    /**
     * Starts as an empty entity and is replaced only in showOrderDetail, so the view-order click
     * can read getSymbol before any detail has arrived.
     */
    private OrderDetailEntityRes mOrderInfo = new OrderDetailEntityRes();
    private OrderPresenter mOrderDetailPresenter;
    /**
     * Read from the "status" extra; the value "-1" swaps in the pay_success_status text and
     * suppresses the purchase events. start() never sets it, so launches through start() leave it
     * null.
     */
    private String orderStatus;
    private LoadLayout mLoadLayout;
    private List<GoodsEntity> mHistoryList = new ArrayList<>();
    /**
     * Set by showReward and opened by the gift image click; a null or empty value makes that click
     * do nothing.
     */
    private String actUrl;
    private ImageView mIvGift, iv_survey;
    /**
     * Returned by SurveyUtils.updateSurveyVisibility in initData; the survey icon click acts only
     * when it is non-empty.
     */
    private String mSurveyUrl;


    /**
     * Passes only the "orderId" extra, which onRefresh reads back into mOrderId.
     */
    public static void start(BaseActivity context, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        context.openActivity(PaySuccessActivity.class, bundle);
    }


    /**
     * 读取启动参数
     */
    private void onRefresh() {
        // With no extras both mOrderId and orderStatus stay null, which loadOrderDetail then
        // treats as a missing order.
        if (getIntent().getExtras() != null) {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                mOrderId = bundle.getString("orderId");
                orderStatus = bundle.getString("status");
                Logger.debug(TAG, mOrderId);
            }
        }
    }

    private void loadOrderDetail() {

        // Created on both branches; its loadHistory runs only later, through the LoadLayout
        // callback that initLoadLayout installs.
        mGoodsPresenter = new BrowserHistoryPresenter(this);

        // An empty or null order id sends no request and puts the content layout in state 4, the
        // same state used when the detail reply has no data.
        if (TextUtils.isEmpty(mOrderId)) {
            getContentLayout().setLayoutState(4);
        } else {

            mOrderDetailPresenter = new OrderPresenter(this);


            OrderDetailReqEntity entity = new OrderDetailReqEntity();
            // The detail request is keyed by the current user's email plus the order number; its
            // reply comes back through showOrderDetail.
            entity.setEmail(CartUtils.getUserEmail());
            entity.setOrdernumber(mOrderId);
            mOrderDetailPresenter.loadOrderDetail(entity);
            //获取礼物
            mOrderDetailPresenter.loadRewardFromOrder(mOrderId, getTag());

            // The gift stays hidden until showReward reports an activity to show, so an empty or
            // missing reward reply leaves it hidden.
            mIvGift.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Null when no order id was given, because the presenter is only created on the request
        // path.
        if (mOrderDetailPresenter != null) {
            mOrderDetailPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void showError(String errMsg) {

    }

    @Override
    public void showMessage(String errMsg) {

    }

    @Override
    public void showState(boolean empty) {
        // An empty result replaces the grid adapter with one over an empty list; a false flag
        // leaves the grid as it is.
        if (empty) {
            mRvPaySuccess.setAdapter(new GoodsGridAdapter(this, new ArrayList<>(0)));
        }
    }

    @Override
    public void showOrder(OrderEntityRes orderInfo) {

    }

    @Override
    public void showOrderDetail(InfoBaseJsonForNew<OrderDetailEntityRes> orderDetail) {
        // A reply without data puts the layout into state 4 instead of showing the order.
        if (orderDetail.getData() != null) {

            // RateDialog.shouldShow decides whether the prompt appears; setFromPay(true) marks it
            // as opened from the payment screen.
            if (RateDialog.shouldShow(this)) {
                RateDialog rateDialog = new RateDialog(this);
                rateDialog.setFromPay(true).show();
            }

            // 隐藏加载布局,显示内容
            trackEvent("basic_payorder_filish");

            getContentLayout().setLayoutState(2);
            // mOrderInfo is replaced only here, and showOrderInfo below reads the new value.
            mOrderInfo = orderDetail.getData();

            showOrderInfo();

            // The new thread runs initLoadLayout, which hooks history loading to the content
            // layout's loading callback and sets state 1.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initLoadLayout();
                }
            }).start();


            // 显示评论弹窗
            CommentAppEntity.getInstance().showCommentView(true, this);

            // 移除预约
            removeReminder();

            // Orders without a shipping address skip both the pay-count bookkeeping and the
            // purchase events.
            if (mOrderInfo.getShippingAddress() != null) {

                recordPaySuccessCount();

                // Status "-1" skips the purchase events; with a null status from start() they are
                // sent.
                if (!"-1".equals(orderStatus)) {
                    Map<String, Object> eventValue = new HashMap<>();
                    // The map carries total, currency, shipping country and payment type under the
                    // af_ keys; trackPurchase then sends total and currency again to a second
                    // tracker.
                    eventValue.put("af_revenue", mOrderInfo.getGrandTotal());
                    eventValue.put("af_currency", mOrderInfo.getCurrency());
                    eventValue.put("af_county", mOrderInfo.getShippingAddress().getCountry());
                    eventValue.put("af_payment_info_available", mOrderInfo.getPaymentType());
                    AppUtils.trackEventWithValues(getApplicationContext(), "af_purchase", eventValue);
                    AnalyticsTracker.getInstance().trackPurchase(mOrderInfo.getGrandTotal(), mOrderInfo.getCurrency());
                }
            }

        } else {
            getContentLayout().setLayoutState(4);
        }
    }

    /**
     * 移除预约
     */
    private void removeReminder() {
        RemindDao dbReminder = new RemindDao();
        // The reminder lives under the order id in RemindDao and under the package name joined
        // with the order id in RemindStore; both entries are removed only when the database entry
        // exists.
        if (dbReminder.exists(mOrderId)) {
            dbReminder.deleteByListingId(mOrderId);
            RemindStore.removeRemind(getContext(), getContext().getPackageName() + mOrderId);
        }
    }

    @Override
    public String getRequestTag() {
        return "order_detail";
    }

    private void setupBackDialog() {
        // Back from this screen opens HomeTabActivity instead of the default back behaviour, and
        // the menu key is ignored.
        setOnKeyClickListener(new DrawerActivity.KeyClickListener() {
            @Override
            public void onBackPressed() {
                openActivity(HomeTabActivity.class, null);
            }

            @Override
            public void onMenuPressed() {
            }
        });
    }

    @Override
    public void showReward(RewardFromOrderEntityRes entityRes) {
        // A null reply changes nothing. actUrl is stored even when isShowAct is false, but the
        // gift becomes visible only when it is true.
        if (entityRes != null) {
            actUrl = entityRes.getActUrl();
            if (entityRes.isShowAct()) {
                mIvGift.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    public void initData() {
        // onRefresh must run first, because loadOrderDetail reads the mOrderId it sets.
        onRefresh();
        loadOrderDetail();

        // Uses iv_survey, so it relies on initView having assigned it.
        mSurveyUrl = SurveyUtils.updateSurveyVisibility(iv_survey, "survey_pay", "survey_pay", "survey_pay_click");
    }

    private void recordPaySuccessCount() {
        // Acts only while isIntermittentActive holds and the restart count is 0. In that case it
        // adds 2 to the activity number and sets the count to 1, so later paid orders skip the add
        // while the count stays nonzero.
        if (HalloweenPrefs.isIntermittentActive()) {
            int restart = HalloweenPrefs.getRestartCount();
            if (restart == 0) {
                HalloweenPrefs.addActivityNum(2);
                HalloweenPrefs.setRestartCount(restart + 1);
            }
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_paysuccess);
    }

    @Override
    protected void initView() {
        setTitle(getStringById(R.string.paySuccessTip));

        describeTxt = (TextView) findViewById(R.id.tv_describe);
        mTvOrderNO = (TextView) findViewById(R.id.tv_orderNO);
        mTvGrandTotal = (TextView) findViewById(R.id.tv_grandTotal);
        mBtnViewOrder = (Button) findViewById(R.id.btn_viewOrder);
        mRvPaySuccess = (RecyclerView)findViewById(R.id.rv_pay_success);
        mIvGift = (ImageView) findViewById(R.id.pay_gift);

        // The spacing decoration uses the same GridUtils column count as the layout manager, with
        // a 6dp gap; RTL layouts flip it through setRtl.
        GridLayoutManager layoutManager = GridUtils.createGridLayoutManager(this);

        mRvPaySuccess.setHasFixedSize(true);
        mRvPaySuccess.setNestedScrollingEnabled(false);
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(
                GridUtils.getColumnCount(getContext()),
                DensityUtil.dpToPx(getContext(), 6.0F), true);

        if (AppUtils.isRtlLayout()) {
            itemDecoration.setRtl(true);
        }

        mRvPaySuccess.addItemDecoration(itemDecoration);
        mRvPaySuccess.setLayoutManager(layoutManager);


        iv_survey = (ImageView) findViewById(R.id.iv_survey);
        iv_survey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no survey URL the click does nothing. Otherwise it tracks the click, marks
                // the survey dismissed under "survey_pay_click" and opens the URL in
                // BrowseActivity.
                if (!TextUtils.isEmpty(mSurveyUrl)) {
                    // track survey click event
                    trackEvent("survey_pay");
                    SurveyUtils.dismissSurvey(iv_survey, "survey_pay_click");
                    BrowseActivity.start(getContext(), "Example Shop Survey", mSurveyUrl);
                }
            }
        });
    }


    /**
     * 设置并显示订单信息
     */
    private void showOrderInfo() {
        // Symbol and grand total are joined with no separator, so symbol "$" and total 25.5 show
        // as "$25.5".
        if (mOrderInfo != null) {
            mTvOrderNO.setText(mOrderInfo.getOrderNumber());
            mTvGrandTotal.setText(String.format("%s%s", mOrderInfo.getSymbol(), String.valueOf(mOrderInfo.getGrandTotal())));

        }
        //下单成功状态标识
        if ("-1".equals(orderStatus)) {
            // Only status "-1" replaces the describe text; any other status keeps the text from
            // the layout.
            describeTxt.setText(getStringById(R.string.pay_success_status));
        }
    }

    @Override
    protected void initListener() {

        setupBackDialog();

        // The toolbar back arrow, like the back key in setupBackDialog, opens HomeTabActivity
        // without finishing this screen.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(HomeTabActivity.class, null);
            }
        });

        // 跳转到订单详情
        if (DataControl.getInstance().isLoggedIn()) {
            // The button's colour, label and target are chosen once here from the login state;
            // signing in later does not switch them.
            mBtnViewOrder.setBackgroundColor(getColorById(R.color.blue_new));
            mBtnViewOrder.setText(getStringById(R.string.viewOrder));
            mBtnViewOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The currency symbol is sent under "currency" and is read from mOrderInfo,
                    // which is still the default entity if no detail has arrived.
                    bundle.putString("orderId", mOrderId);
                    bundle.putString("currency", mOrderInfo.getSymbol());
                    openActivity(OrderDetailActivity.class, bundle);
                    // Both button branches finish this screen after opening the next one, so back
                    // does not return here.
                    finish();
                }
            });
        } else {
            mBtnViewOrder.setBackgroundColor(getColorById(R.color.orange_ff6600));
            mBtnViewOrder.setText(getStringById(R.string.shopping_cart_empty_button_tip));
            mBtnViewOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openActivity(HomeTabActivity.class, null);
                    finish();
                }
            });
        }

        mIvGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(actUrl)) {
                    BrowseActivity.start(PaySuccessActivity.this, "", actUrl);
                }

            }
        });


    }

    private void initLoadLayout() {

        // The loadHistory reply arrives in showGoods, which sets the layout to state 2.
        mLoadLayout = getContentLayout();
        mLoadLayout.setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                mGoodsPresenter.loadHistory();
            }
        });

        mLoadLayout.setLayoutState(1);

    }

    @Override
    public void showGoods(ArrayList<GoodsEntity> cartGoods) {
        // A null or empty history hides the grid, and mHistoryList keeps its previous contents;
        // either way the layout goes to state 2.
        if (!CollectionUtils.isEmpty(cartGoods)) {
            mHistoryList = cartGoods;
            showGoodsList(true);
        } else {
            showGoodsList(false);
        }
        mLoadLayout.setLayoutState(2);
    }

    private void showGoodsList(boolean isShow) {
        if (!isShow) {
            mRvPaySuccess.setVisibility(View.GONE);
        } else {
            GoodsGridAdapter mAdapter;
            mRvPaySuccess.setVisibility(View.VISIBLE);
            // At most six history items are shown: a list of 10 is cut to subList(0, 6), a view
            // over the first six entries of mHistoryList.
            if (mHistoryList.size() <= 6) {
                mAdapter = new GoodsGridAdapter(this, mHistoryList);
            } else {
                mAdapter = new GoodsGridAdapter(this, mHistoryList.subList(0, 6));
            }
            mRvPaySuccess.setAdapter(mAdapter);
        }
    }


    @Override
    public void showEmpty() {
    }
}

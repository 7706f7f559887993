/*
 * Shows a web page inside the app and connects it to native screens, login and payment tracking.
 * handleIntent reads the launch extras into fields, fixes up the URL and writes login, currency
 * and language cookies for it. The page itself loads only when the loading callback set in
 * initData fires, or when the refresh button is pressed. BrowseWebViewClient looks at each
 * navigation: it opens the dialer or mail app, records a payment when a success path appears, and
 * turns app-scheme links into native screens before finishing. initLayout must run before
 * initView, because initView takes the web view from the container that initLayout creates.
 */
package com.cydavo.shop.pages.browsers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydavo.shop.R;
import com.cydavo.shop.app.TTApplication;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.base.entity.db.UserEntity;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.pages.ShoppingCartActivity;
import com.cydavo.shop.pages.goods.act.GoodsDetailActivity;
import com.cydavo.shop.pages.goods.act.GoodsListActivity;
import com.cydavo.shop.pages.goods.act.OrderDetailActivity;
import com.cydavo.shop.pages.goods.act.OrderListActivity;
import com.cydavo.shop.pages.goods.act.PaySuccessActivity;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.pages.login.LoginOrRegistActivity;
import com.cydavo.shop.utils.AnalyticsTracker;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.shop.utils.HalloweenPrefs;
import com.cydavo.shop.utils.UrlParamParser;
import com.cydavo.shop.widgets.CustomViewContainWebView;
import com.cydavo.shop.widgets.CustomWebView;
import com.cydavo.shop.widgets.NumTipSeekBar;
import com.cydavo.shop.widgets.loadlayout.LoadingCallback;
import com.cydavo.ttcom.widgets.ConfirmDialog;
import com.cydavo.ttshop.datacontrol.DataCollection;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Other;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.NumberUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 使用webview打开网页
 */
public class BrowseActivity extends BaseToolbarActivity {

    /**
     * Used as the log tag and returned by getPageTag.
     */
    private static final String TAG = BrowseActivity.class.getSimpleName();
    /**
     * url
     */
    private String url="";
    /**
     * Holds the title extra. While it is empty, onReceivedTitle may replace the toolbar title with
     * the page's own title.
     */
    private String title = "";
    private ImageButton refreshButton, closeButton;
    /**
     * Starts as the normalized entry URL and is then overwritten on every intercepted navigation.
     * The refresh button reloads whatever it holds at that moment.
     */
    private String currentUrl = "";
    /**
     * Drawn as a thin strip inside the web view and driven by BrowseWebChromeClient.
     */
    private NumTipSeekBar progressBar;


    @Override
    public void onResume() {
        // Passes the lifecycle on so the web view can resume the work it paused in onPause.
        webView.onResume();

        super.onResume();
    }


    @Override
    public void onPause() {
        webView.onPause();

        super.onPause();
    }


    @Override
    protected void onStop() {
        // Stops any page load still running once the screen is no longer visible.
        webView.stopLoading();

        super.onStop();
    }


    @Override
    protected void onDestroy() {

        // The container's pending messages are cancelled first. The web view is then taken out of
        // the view tree and only after that destroyed, because a WebView should be detached before
        // destroy().
        if (webContainer != null) {
            webContainer.cancelPendingMessages();

            if (webView != null) {
                webContainer.removeView(webView);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
            }
        }
        super.onDestroy();
    }


    /**
     * A non-empty orderId makes both the toolbar navigation and the back key ask the user before
     * giving up payment.
     */
    public static void startWithOrder(Context context,String title,String url,String orderId){
        Intent intent = new Intent(context, BrowseActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    public static void start(Context context, String title, String url) {
        // Passes false, so with no orderId the back key walks the web history as usual.
        startForCustomerService(context, title, url, false);
    }

    public static void startForCustomerService(Context context, String title, String url, boolean isCustomerService){
        Intent intent = new Intent(context, BrowseActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("customer_service", isCustomerService);
        context.startActivity(intent);
    }

    /**
     * payType selects which analytics event fires when the exit dialog is confirmed. totalPrice
     * becomes the revenue reported on payment success.
     */
    public static void startForPayment(Context context, String title,String url,String orderId, String payType, double totalPrice){
        Intent intent = new Intent(context, BrowseActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("orderId", orderId);
        intent.putExtra("key_pay_type", payType);
        intent.putExtra("total_price", totalPrice);
        context.startActivity(intent);
    }
  
    public static void startForPaymentWithCart(Context context, String title,String url,String orderId, String payType, List<CartGoodsEntity> cartGoodsEntityList, double totalPrice){
        Intent intent = new Intent(context, BrowseActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("orderId", orderId);
        intent.putExtra("key_pay_type", payType);
        // Gson turns the cart list into a JSON string extra. handleIntent turns it back with a
        // TypeToken, so a two-item list travels as a JSON array of two objects.
        Gson gson = new Gson();
        String gsonString = gson.toJson(cartGoodsEntityList);
        intent.putExtra("need_delete_cart_data", gsonString);
        intent.putExtra("total_price", totalPrice);
        context.startActivity(intent);
    }

    /**
     * Stays null until initView calls onRefresh to take it from the container.
     */
    private CustomWebView webView;
    private CustomViewContainWebView webContainer;

    private void onRefresh() {
        webView = webContainer.getWebView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 支付来源
     */
    private String payType = "";

    /**
     * 订单号
     */
    private String orderId = "";

    /**
     * When true and there is no orderId, the back key and the toolbar navigation show the quit
     * dialog.
     */
    private boolean isCustomerService;

    /**
     * Null when the extra is missing, since Gson returns null for null JSON. It is read only after
     * a guest's payment succeeds.
     */
    private List<CartGoodsEntity> cartGoodsList;
    /**
     * Bundle.getDouble gives 0.0 when the extra is missing, so revenue is then reported as zero.
     */
    private double totalPrice;
    /**
     * 防止重复上报支付成功
     */
    private boolean paymentReported = false;

    /**
     * With no intent or no extras, url, title and the other fields keep their earlier values.
     * Normalization and cookie sync run in every case.
     */
    private void handleIntent(Intent intent) {
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                url = bundle.getString("url");
                title = bundle.getString("title");
                orderId = bundle.getString("orderId");
                String payType = bundle.getString("key_pay_type");
                isCustomerService = bundle.getBoolean("customer_service");
                String cartDataString = bundle.getString("need_delete_cart_data");
                try {
                    final Gson gson = new Gson();
                    // If the JSON is malformed, the exception skips the assignment and
                    // cartGoodsList keeps its previous value.
                    cartGoodsList = gson.fromJson(cartDataString, new TypeToken<List<CartGoodsEntity>>(){}.getType());
                } catch (Exception e){
                    e.printStackTrace();
                }

                totalPrice = bundle.getDouble("total_price");
                this.payType = payType == null ? "" : payType;
            }


        }

        if (TextUtils.isEmpty(url)) { // 网址不能为空
            // A null or empty URL falls back to the default site.
            url = "http://m.cydavo.com/";
        }


        String sUrl = url.toLowerCase();
        if (!sUrl.startsWith("http://") && !sUrl.startsWith("https://")) {
            url = "http://" + url;
        }

        // Only the toolbar gets the fallback text. The title field stays empty, so a page title
        // received later can still replace it.
        setTitle(TextUtils.isEmpty(title) ? "CYDAVO" : title);
        getContentLayout().setLayoutState(2);

        // orderId wins over isCustomerService here, in the same order onKeyDown uses.
        if (!TextUtils.isEmpty(orderId)) {
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExitDialog(R.string.msg_give_up_pay);

                }
            });
        } else if(isCustomerService){
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExitDialog(R.string.msg_quit);
                }
            });
        }
      
        // Resets the refresh target to the new entry URL.
        currentUrl = url;

        // Cookies are set for the normalized URL before any load, so the first request already
        // carries them.
        syncCookies(url);

        Logger.debug(TAG, "mURL is " + url);
    }


    @Override
    public void initData() {
        // Runs before the callback is registered, so url is filled by the time onLoading fires.
        handleIntent(getIntent());

        getContentLayout().setCallback(new LoadingCallback() {
            @Override
            public void onLoading() {
                // Reads the url field when the callback runs, so it uses the value from the latest
                // handleIntent.
                webView.loadUrl(url);
            }
        });


    }


    @Override
    public void initLayout() {
        // The container fills its parent and becomes the whole content view. The web view it holds
        // is fetched later in initView.
        webContainer = new CustomViewContainWebView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webContainer.setLayoutParams(lp);
        setContentView(webContainer);
    }

    @Override
    protected void initView() {

        // Must come first, because every later line in this method uses webView.
        onRefresh();

        View view = LayoutInflater.from(this).inflate(R.layout.include_browse_right_menu, null);

        refreshButton = (ImageButton) view.findViewById(R.id.iv_browse_refresh);
        closeButton = (ImageButton) view.findViewById(R.id.iv_browse_close);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "刷新当前连接地址：" + currentUrl);
                // Reloads the last intercepted link. That may differ from the URL the screen was
                // opened with.
                webView.loadUrl(currentUrl);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, "X结束当前界面");
                BrowseActivity.this.finish();
            }
        });

        setToolbarRightView(view);

        progressBar = new NumTipSeekBar(this);
        // A maximum of 100 matches the 0–100 range of WebChromeClient progress.
        progressBar.setMaxProgress(100);
        progressBar.setProgressColor(getColorById(R.color.default_bt_color,null));
        progressBar.setTickBarColor(getColorById(R.color.white,null));
        progressBar.setProgressHeight(6f);
        progressBar.setTickBarHeight(6f);
        // WebView is an AbsoluteLayout, so these params place the bar at x 0, y 0, full width and
        // 6 pixels high, across the top of the page.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 6, 0, 0));
        webView.addView(progressBar);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        String ua = webSettings.getUserAgentString();
        // String.replace swaps every "Android" in the default user agent for the app marker,
        // wherever the platform name appeared.
        webSettings.setUserAgentString(ua.replace("Android", "CYDAVO_1+X_APP_Android Nativity"));


        // setMixedContentMode exists only from API 21. NEVER_ALLOW blocks http resources inside
        // https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new BrowseWebViewClient());
        webView.setWebChromeClient(new BrowseWebChromeClient());

    }

    @Override
    protected void initListener() {
        /**
         * 发送SHIFT按键事件
         */
        sendShiftKey();
        hideSearchIcon();
        hideCart();

    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    /**
     * Builds a key-down event for left shift (action 0 is ACTION_DOWN, times and meta state 0) and
     * dispatches it to the web view. Any failure is rethrown as AssertionError rather than
     * swallowed.
     */
    public void sendShiftKey() {
        try {
            KeyEvent shiftPressEvent = new KeyEvent(0L, 0L, 0,
                    KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);

            shiftPressEvent.dispatch(webView);

        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history before leaving the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    private class BrowseWebViewClient extends WebViewClient {


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Sets the same layout state that handleIntent and full progress set, then only logs
            // the error.
            getContentLayout().setLayoutState(2);

            Logger.error(TAG, "onReceivedError");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This only ever switches automatic image loading on, never off.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        /**
         * Checks run in order: tel and mailto, then payment-success side effects, then the home
         * and cart shortcuts, then either ordinary web loading or mapping of app-scheme links.
         * Each check uses contains, so a marker anywhere in the URL, even in its query, matches.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            Logger.debug(TAG, "shouldOverrideUrlLoading 当前连接地址：" + url);
            Log.e(TAG, "shouldOverrideUrlLoading 当前连接地址：" + url);

            // Updated for every intercepted URL, including phone, mail and app-scheme links.
            currentUrl = url;

            if (url.startsWith("tel:")) {
                // ACTION_DIAL only opens the dialer with the number filled in. If no app can take
                // it, the exception is printed and the URL falls through to the checks below.
                Uri uri = Uri.parse(url.trim());
                try {
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("mailto:")) {
                Uri uri = Uri.parse(url.trim());
                // ACTION_SENDTO with a mailto URI opens a mail composer addressed from the link.
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(it);
                return true;
            }
            // Runs for every navigation whose URL contains the success path, and before the
            // routing below, so the tracking happens even when the page then moves on.
            if (url.contains("/payment-result/succeed")) {
                recordAppFront();
                // For guests only, each paid item is passed to CartGoodsDao.isStored. The cart is
                // then recounted by the stored email, and the count is written to the cached user,
                // the cart badge and cart-change listeners.
                if(!DataControl.getInstance().isLoggedIn()) {
                    CartGoodsDao dbLocalCart = new CartGoodsDao();
                    if (!CollectionUtils.isEmpty(cartGoodsList)) {
                        for (CartGoodsEntity cartGoodsEntity : cartGoodsList) {
                            dbLocalCart.isStored(cartGoodsEntity);
                        }
                    }

                    UserEntity userEntity = DataControl.getInstance().getUser();
                    userEntity.setCartqty(new CartGoodsDao().countByEmail(CartUtils.getUserEmail()));
                    userEntity.saveCacheValue(TTApplication.getInstance());
                    updateCartCount(new CartGoodsDao().countByEmail(CartUtils.getUserEmail()));

                    DataControl.getInstance().getDataCollection().notifyCartChange();
                }
                // The flag is set before anything is sent and never cleared, so one activity
                // instance reports a purchase at most once, even if the success URL is intercepted
                // again.
                if(!paymentReported){
                    paymentReported = true;
                    trackEvent("basic_payorder_filish");

                    Map<String, Object> parm = new HashMap<>();

                    // Revenue is the totalPrice extra. Currency code and country are read from the
                    // current DataCollection.
                    parm.put("af_revenue", totalPrice);
                    parm.put("af_currency", DataControl.getInstance().getDataCollection().getCurrency().getCcode());

                    parm.put("af_county", DataControl.getInstance().getDataCollection().getCountry());
                    parm.put("af_payment_info_available", "H5");
                    AppUtils.trackEventWithValues(getApplicationContext(), "af_purchase", parm);
                    AnalyticsTracker.getInstance().trackPurchase(totalPrice, DataControl.getInstance().getDataCollection().getCurrency().getCcode());
                }
            }


            // The short home link goes to the home tab and closes the browser, whether or not the
            // payment branch above ran.
            if (url.contains("cydavo://gohome")) {
                openActivity(HomeTabActivity.class, null);
                finish();
                return true;
            } else if (url.contains("/app/carts")&& DataControl.getInstance().isLoggedIn()) {
                OrderDetailActivity.start(BrowseActivity.this, orderId);
                finish();
                return true;
            } else {
                boolean isDeepLink = url.contains("cydavo://");
                if (!isDeepLink) {
                    // Plain web links are loaded into this same web view. The return value does
                    // not open any outside app.
                    view.loadUrl(url);
                    return false;
                } else {
                    Uri mUri = Uri.parse(url);
                    boolean eventHandled = false;
                    Bundle extras = null;
                    // Order matters because the tests are substring matches. "close?error=email"
                    // and the three "don't bind email" messages are tested before the generic
                    // close, so they set 1001, while a plain close sets no result code. Both the
                    // "/" and "." separators are accepted.
                    if(url.contains("cydavo://com.cydavo.shop/gohome")){
                        // handleLoginCallback sets the result code and finishes the activity
                        // itself.
                        handleLoginCallback(url);
                        eventHandled = true;
                    }else if (url.contains("cydavo://com.cydavo.shop/close?error=email")) {
                        setResult(1001);
                        eventHandled = true;
                    } else if (url.contains("cydavo://com.cydavo.shop/close?msg=login token error")) {
                        setResult(1002);
                        eventHandled = true;
                    } else if (url.contains("cydavo://com.cydavo.shop/close?msg=you don't bind email for facebook account")) {
                        setResult(1001);
                        eventHandled = true;
                    } else if (url.contains("cydavo://com.cydavo.shop/close?msg=you don't bind email for vk account")) {
                        setResult(1001);
                        eventHandled = true;
                    } else if (url.contains("cydavo://com.cydavo.shop/close?msg=you don't bind email for twitter account")) {
                        setResult(1001);
                        eventHandled = true;
                    } else if (url.contains("cydavo://com.cydavo.shop/close")||url.contains("cydavo://com.cydavo.shop.close")) {
                        eventHandled = true;
                    } else if (url.contains("cydavo://com.cydavo.shop/gocart")) {
                        eventHandled = true;
                        openActivity(ShoppingCartActivity.class, null);
                    } else if (url.contains("cydavo://com.cydavo.shop/golist")) {
                        eventHandled = true;
                        extras = new Bundle();
                        String cid = mUri.getQueryParameter("cid");
                        extras.putInt("cid", NumberUtils.toInt(cid));
                        GoodsListActivity.launchCategory(BrowseActivity.this, cid, "", "");
                    } else if (url.contains("cydavo://com.cydavo.shop/godetail")) {
                        String gid = mUri.getQueryParameter("gid");
                        String aid = mUri.getQueryParameter("aid");
                        GoodsDetailActivity.startGoodsDetail(BrowseActivity.this,gid,aid);
                        return true;
                    }else if(url.contains("cydavo://com.cydavo.shop.payfinish")){
                        eventHandled = true;
                        extras = new Bundle();
                        extras.putString("orderId", orderId);
                        PaySuccessActivity.start(BrowseActivity.this, orderId);
                    }else if(url.contains("cydavo://com.cydavo.shop.gohome")){
                        eventHandled = true;
                        openActivity(HomeTabActivity.class, null);
                    }else if(url.contains("cydavo://com.cydavo.shop.gologin")){
                        eventHandled = true;
                        openActivity(LoginOrRegistActivity.class, null);
                    }else if(url.contains("cydavo://com.cydavo.shop.goorder")){
                        eventHandled = true;
                        openActivity(OrderListActivity.class, null);
                    }else if(url.contains("cydavo://com.cydavo.shop.gouser")){
                        eventHandled = true;
                        // Launches the home screen with tab index 3. The category branch below
                        // uses index 1.
                        HomeTabActivity.launch(BrowseActivity.this, 3);
                    }else if(url.contains("cydavo://com.cydavo.shop.godetail")){
                        eventHandled = true;
                        String gid = mUri.getQueryParameter("gid");
                        GoodsDetailActivity.startWithTransition(BrowseActivity.this, gid, "",0,0,false,null,0);
                    }else if(url.contains("cydavo://com.cydavo.shop.gocate")){
                        eventHandled = true;
                        HomeTabActivity.launch(BrowseActivity.this, 1);
                    }else if(url.contains("cydavo://com.cydavo.shop.golist")){
                        eventHandled = true;
                        String cid = mUri.getQueryParameter("cid");
                        GoodsListActivity.launchCategory(BrowseActivity.this, cid, "", "");
                    }else if(url.contains("cydavo://com.cydavo.shop.gocart")){
                        eventHandled = true;
                        openActivity(ShoppingCartActivity.class, null);
                    }

                    // An app-scheme link no branch knows is sent as a data-only intent for the
                    // system to resolve. A launch failure is logged, and the browser closes either
                    // way.
                    if (!eventHandled) {
                        try {
                            Intent intent = new Intent();
                            intent.setData(mUri);
                            if(null != extras) {
                                intent.putExtras(extras);
                            }
                            startActivity(intent);
                        } catch (Exception e) {
                            Logger.error(TAG, e.toString());
                        }
                    }
                    // Reached for every app-scheme link except the slash-form godetail, so opening
                    // a native screen from the page also ends this activity.
                    finish();
                    return true;
                }
            }
        }

    }


    private class BrowseWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value shows it again, so a later load, for example
            // at 35, brings the bar back at 35.
            if (newProgress == 100) {
                getContentLayout().setLayoutState(2);
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setSelectProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String _title) {
            super.onReceivedTitle(view, _title);
            // A title passed in the extras always wins over the page title, and an empty page
            // title is ignored.
            if(TextUtils.isEmpty(title)&&!TextUtils.isEmpty(_title)){
                setTitle(_title);
            }

        }

    }
    /**
     * Cancel only closes the dialog. Confirm fires an analytics event only when payType exactly
     * matches one of the two known sources. It then opens order detail for a logged-in user with
     * an order, and closes the browser in every case.
     */
    private void showExitDialog(int resId) {
        final ConfirmDialog materialDialog = new ConfirmDialog(this);
        materialDialog.setTitle(R.string.msg_title);
        materialDialog.setMessage(resId);

        materialDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });
        materialDialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果来源是使用其它支付
                if(payType.equals("basic_payorder_otherpay_back")){
                    trackEvent("basic_payorder_otherpay_back");
                }else if(payType.equals("basic_payorder_paypalback")){
                    trackEvent("basic_payorder_paypalback");
                }
                materialDialog.dismiss();

                // Guests, or visits without an order, just leave without opening order detail.
                if(!TextUtils.isEmpty(orderId) && DataControl.getInstance().isLoggedIn()){
                    OrderDetailActivity.start(BrowseActivity.this,orderId);
                }

                finish();
            }
        });
        materialDialog.show();
    }
  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a back key-down, an order or customer-service session shows a confirm dialog and
        // consumes the key, so the web history is not walked back. Otherwise the web view goes
        // back if it can, and only then does the key reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            if(!TextUtils.isEmpty(orderId)){
                showExitDialog(R.string.msg_give_up_pay);
                return true;
            } else if(isCustomerService){
                showExitDialog(R.string.msg_quit);
                return true;
            }

            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleLoginCallback(String url) {
        UserEntity userEntity = new UserEntity();
        Map<String,String> map = UrlParamParser.parse(url);
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            System.out.println("key= " + entry.getKey());
            String key = entry.getKey();
            String value = entry.getValue();
            if("email".equalsIgnoreCase(key)){
                if(TextUtils.isEmpty(value) || !value.contains("@")){
                    setResult(1001);
                    finish();
                    return;
                } else {
                    userEntity.setEmail(value);
                }
            } else if("uuid".equalsIgnoreCase(key)){
                if(!TextUtils.isEmpty(value)){
                    userEntity.setUuid(value);
                } else {
                    setResult(1001);
                    finish();
                    return;
                }
            } else if("token".equalsIgnoreCase(key)){
                if(!TextUtils.isEmpty(value)){
                    userEntity.setLoginToken(value);
                } else {
                    setResult(1001);
                    finish();
                    return;
                }
            }
        }

        if(null!=userEntity){
            // Logs in with whatever fields were parsed, then marks the session as an external
            // login in the cached Other object and saves it before returning RESULT_OK.
            DataControl.getInstance().login(userEntity, true);
            Other other = DataControl.getInstance().getDataCollection().getOther();
            other.setOtherLogin(true);
            other.saveCacheValue(this);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void syncCookies(String url) {

        CookieSyncManager.createInstance(this);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        // The token cookie is written only when a user is cached and has a non-empty token, so
        // guests get just the currency and language cookies.
        if (null != DataControl.getInstance().getUser()) {
            String token = DataControl.getInstance().getUser().getLoginToken();
            if (!TextUtils.isEmpty(token)) {
                cm.setCookie(url, "LOGIN_TOKEN=" + token);
            }
        }

        DataCollection dataCollection = DataControl.getInstance()
                .getDataCollection();
        if (null != dataCollection) {
            String lanid = String.valueOf(dataCollection.getLanguage().getIid());
            String lang = dataCollection.getLanguage().getCurrency();
            String ccode = dataCollection.getCurrency().getCcode();
            cm.setCookie(url, "TT_CURR=" + ccode);
            cm.setCookie(url, "TT_LANG=" + lanid);
            // PLAY_LANG takes the getCurrency value of the language entry, while TT_LANG takes its
            // numeric id.
            cm.setCookie(url, "PLAY_LANG=" + lang);
        }
        // Before API 21 the sync manager pushes cookies to storage. From 21 on,
        // CookieManager.flush does the same.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }
  
    /**
     * Acts only while the prefs helper's intermittent mode is active and its restart count is 0.
     * It then adds 2 to the activity number and sets the count to 1, so later calls change nothing
     * until the count is reset elsewhere.
     */
    private void recordAppFront() {
        if(HalloweenPrefs.isIntermittentActive()){
            int frontCount = HalloweenPrefs.getRestartCount();
            if(frontCount == 0){
                HalloweenPrefs.addActivityNum(2);
                HalloweenPrefs.setRestartCount(++frontCount);
            }
        }
    }
}

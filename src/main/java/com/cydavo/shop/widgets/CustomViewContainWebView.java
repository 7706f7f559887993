/*
 * Wraps a CustomWebView with a floating back-to-top button. init inflates the layout that holds
 * the button, then adds the web view filling the parent, configures it and wires the listeners;
 * the handler is created in setupWebView, before setupListeners registers the scroll callback that
 * posts to it. Each scroll away from the top fades the button in and restarts a 3 second timer
 * whose message fades it out, reaching the top fades it out at once, and clicking scrolls to the
 * top. cancelPendingMessages drops a queued hide.
 */
package com.cydavo.shop.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.cydavo.shop.R;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.log.Logger;

import java.lang.ref.WeakReference;

public class CustomViewContainWebView extends RelativeLayout{

    private static final String TAG = CustomViewContainWebView.class.getSimpleName();
    //展示网页
    private CustomWebView webView;
    //返回顶部按钮
    protected FloatingActionButton backToTopButton;
    /**
     * Shared by both fades, so starting one cancels the other; each animation's end listener nulls
     * it.
     */
    private ObjectAnimator fadeAnimator;

    //回调消息
    private static final int HIDE_BACKTOP_BUTTON = 1;
    private WebViewHandler handler;
    /**
     * 弱引用持有外部View，避免内存泄漏
     */
    private static class WebViewHandler extends Handler {

        private WeakReference<CustomViewContainWebView> owner;

        public WebViewHandler(CustomViewContainWebView owner) {
            this.owner = new WeakReference<CustomViewContainWebView>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message hides the button; HIDE_BACKTOP_BUTTON is the only one sent.
            if (owner.get() != null) {
                owner.get().hideBackToTopButton();
            }
        }
    }
    //移除Handler中的消息
    public void cancelPendingMessages() {
        if (handler != null) {
            // A null token removes every pending callback and message of this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void hideBackToTopButton() {
        fadeOutButton(backToTopButton);
    }

    /**
     * JAVA代码实例化这个类时的构造方法
     */
    public CustomViewContainWebView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 这是XML中实例化这个类时的构造方法
     */
    public CustomViewContainWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomViewContainWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 布局中加入布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.custom_web_view, this, true);

        bindViews(view);
        setupWebView();
        setupListeners();
    }

    @SuppressWarnings("deprecation")
    private void setupWebView() {
        //加入自定义子控件WebView
        webView = new CustomWebView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        addView(webView);

        //清除cookie
        CookieSyncManager.createInstance(this.getContext());
        // Every cookie in the shared cookie store is removed each time one of these views is
        // built.
        CookieManager.getInstance().removeAllCookie();
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        int cacheLang = DataControl.getInstance().getDataCollection().getLanguage().getIid();
        // Each "Android" in the default user agent is replaced by an app token and a JSON object
        // with the cached language id and currency code; for language id 1 and currency USD the
        // tail reads {"languageId":1, "currency":"USD"}. The values are read once, at
        // construction.
        webSettings.setUserAgentString(ua.replace("Android"
                , "CYDAVO_1+X_APP_Android"
                        + "{\"languageId\":" + cacheLang + ", \"currency\":" + "\"" + DataControl
                        .getInstance().getDataCollection().getCurrency().getCcode() + "\"" + "}"));
        //缩小内容以适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        //API 19及以上自动加载图片
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        //缩放操作
        webSettings.setBuiltInZoomControls(true); //支持缩放
        webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放，大视图模式
        webSettings.setAllowFileAccess(true);  //文件可访问性
        webSettings.setPluginState(WebSettings.PluginState.ON); //加载插件
        webSettings.setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        //添加js支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE); //关闭web缓存
        handler = new WebViewHandler(this);
    }

    public CustomWebView getWebView() {
        return webView;
    }

    private void bindViews(View view) {
        backToTopButton = (FloatingActionButton) view.findViewById(R.id.fab_backtop);
    }

    /**
     * 隐藏
     */
    private void fadeOutButton(final FloatingActionButton button) {
        // Cancelling a running animator also runs its onAnimationEnd, which nulls the field before
        // the new one is assigned; a cancelled fade-out still sets its button GONE.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        // Only the end value is given, so the fade starts from the button's current alpha.
        PropertyValuesHolder alphaProperty = PropertyValuesHolder.ofFloat("alpha", 0f);
        fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(button, alphaProperty);
        fadeAnimator.setDuration(500);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeAnimator = null;
                // GONE rather than invisible, so fadeInButton's visibility check lets the next
                // scroll away from the top show it again.
                button.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        fadeAnimator.start();
    }

    /**
     * 展示
     */
    private void fadeInButton(final FloatingActionButton button) {
        // During a running fade-out the button is still VISIBLE, so a scroll then does not restore
        // it; it goes GONE and the next scroll fades it in.
        if (button.getVisibility() != View.VISIBLE) {
            button.setVisibility(View.VISIBLE);
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            // Starts explicitly from 0 so a freshly shown button does not appear at full alpha
            // first.
            PropertyValuesHolder alphaProperty = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(button, alphaProperty);
            fadeAnimator.setDuration(500);
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    fadeAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            fadeAnimator.start();
        }
    }

    /**
     * 监听返回顶部
     */
    private void setupListeners() {
        // 监听事件
        backToTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //滚动到顶部
                webView.scrollTo(webView.getScrollX(), 0);
            }
        });

        //滚动监听自定义方法
        webView.setOnCustomScroolChangeListener(new CustomWebView.OnCustomScrollChangeListener() {
            @Override
            public void onCustomScrollChanged(int l, int t, int oldl, int oldt) {
                try {
                    // 返回滚动高度 ，在0的时候网页不需要返回顶部了
                    if (webView.getScrollY() == 0) {
                        fadeOutButton(backToTopButton);
                    } else {
                        fadeInButton(backToTopButton);

                        //重置3秒后隐藏按钮的计时
                        handler.removeMessages(HIDE_BACKTOP_BUTTON);
                        handler.sendEmptyMessageDelayed(HIDE_BACKTOP_BUTTON, 3000);
                    }
                } catch (Exception e) {
                    // Any exception in the callback is logged and swallowed, so scrolling goes on.
                    Logger.error(TAG,e.toString(),e);
                }
            }
        });
    }
}

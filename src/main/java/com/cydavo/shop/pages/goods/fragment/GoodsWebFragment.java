/*
 * Shows a web page from the url argument in a WebView wrapped by CustomViewContainWebView, with a
 * thin progress bar across its top edge. createRootView builds the container and a touch listener
 * that reports a long pull-down at the page top to a Handler the host supplies through setHandler.
 * loadData starts a background thread that waits 500 ms and then posts to urlHandler, which loads
 * the url on that handler's thread. onResume sets the WebView settings, clients and progress bar
 * each time it runs. onPause and onDestroy pause and release the WebView and clear pending
 * messages.
 */
package com.cydavo.shop.pages.goods.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ZoomButtonsController;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.fragment.BaseFragment;
import com.cydavo.shop.widgets.CustomViewContainWebView;
import com.cydavo.shop.widgets.NumTipSeekBar;
import com.cydavo.ttutil.log.Logger;

import java.lang.reflect.Field;

public class GoodsWebFragment extends BaseFragment {

    private static final String tag = GoodsWebFragment.class.getSimpleName();
    private WebView webView;
    private String url;
    private NumTipSeekBar progressBar;
    private CustomViewContainWebView containerView;
    /**
     * Set by the host through setHandler. While it is null, pull-down messages are dropped.
     */
    private Handler hostHandler;
    private BaseActivity hostActivity;

    public void setHandler(Handler hostHandler) {
        this.hostHandler = hostHandler;
    }

    public static GoodsWebFragment newInstance(String url, String tittle) {
        GoodsWebFragment reviewFragment = new GoodsWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("name", tittle);
        reviewFragment.setArguments(bundle);
        return reviewFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; its context and colors build the progress bar.
        hostActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url stays null and urlHandler loads nothing.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            String name = getArguments().getString("name");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the container's own pending messages, then destroys the WebView after removing
        // its child views, such as the progress bar.
        if (containerView != null) {
            containerView.cancelPendingMessages();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        if (hostHandler != null) {
            // Passing null clears everything pending on the host's Handler, not only the messages
            // this fragment sent.
            hostHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        // -1 is no layout resource; the view is built in code by createRootView.
        return -1;
    }

    @Override
    protected View createRootView() {
        // A WebView from an earlier view of this fragment is destroyed before a new container
        // replaces it.
        if (webView != null) {
            webView.destroy();
        }
        containerView = new CustomViewContainWebView(getActivity());
        webView = containerView.getWebView();
        webView.setOnTouchListener(new View.OnTouchListener() {
            private float startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The finger's y at touch-down, used as the base for the pull distance.
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // pulled down at the top of the page: notify the host
                        if (webView.getScrollY() <= 0) {
                            // With the page at the top, a finger moved from y 100 to 350 gives
                            // 250, which is over 200, so a message with what 4105 and arg1 1 is
                            // sent. Each further move event past the threshold sends another.
                            if ((event.getY() - startY) > 0 && (event.getY() - startY) > 200) {
                                Message msg1 = new Message();
                                msg1.what = 4105;
                                msg1.arg1 = 1;
                                if (hostHandler != null) {
                                    hostHandler.sendMessage(msg1);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    default:
                        break;
                }
                // Returning false lets the WebView handle the touch as usual, so scrolling still
                // works.
                return false;
            }
        });

        return containerView;
    }

    @Override
    protected boolean loadData() {
        // The URL is not loaded here but after the 500 ms wait in delayedLoadTask.
        startDelayedLoad();
        return true;
    }

    @Override
    protected String createTag() {
        return "web_fragment";
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        if (webView != null){
            webView.onResume();
        }
        super.onResume();
        // Runs on every resume and needs createRootView to have set webView. Each call replaces
        // the NumTipSeekBar in the WebView with a new one, kept in the field.
        initWebView();
    }


    @Override
    public void onDataChanged() {
    }

    @Override
    public void onInvalidData() {
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // The bar from an earlier resume is removed before a new one is added, so the WebView
        // holds only one.
        if (progressBar != null) {
            webView.removeView(progressBar);
        }
        progressBar = new NumTipSeekBar(hostActivity);
        progressBar.setMaxProgress(100);
        progressBar.setProgressColor(hostActivity.getColorById(R.color.default_bt_color,null));
        progressBar.setTickBarColor(hostActivity.getColorById(R.color.white,null));
        progressBar.setProgressHeight(6);
        progressBar.setTickBarHeight(6);
        // WebView is an AbsoluteLayout, so these params place the bar at x 0, y 0, full width and
        // 6 pixels high.
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 6, 0, 0);
        progressBar.setLayoutParams(layoutParams);
        webView.addView(progressBar);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webSettings.setLoadWithOverviewMode(true);
        // From API 19, images load with the page. Below it they are held back until onPageFinished
        // turns them on, and since this runs on each resume, they are held back again for the next
        // page.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        // Pinch zoom stays on while the on-screen zoom buttons are hidden, both by
        // setDisplayZoomControls and by hideZoomControls.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        hideZoomControls(webView);

        pressShiftKey();
    }

    public void hideZoomControls(View webview) {
        try {
            // Uses reflection to put a ZoomButtonsController with hidden controls into WebView's
            // private mZoomButtonsController field. If the field is absent or access is refused,
            // the exception is printed and nothing changes.
            Field field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(webview);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(webview, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }



    public void pressShiftKey() {
        try {
            // Dispatches one shift key-down event to the WebView; any exception is swallowed.
            KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(webView);
        } catch (Exception e) {
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView, and returning true keeps the system from
            // handling it elsewhere.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // images deferred on older SDKs are loaded once the page is done
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);

            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };


    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value shows it again and sets its position on the 0
            // to 100 scale set in initWebView.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setSelectProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    public void startDelayedLoad() {
        if (isAdded()) {
            // A plain thread does the wait, so the main thread is not blocked. Nothing starts when
            // the fragment is not added.
            Thread thread = new Thread(delayedLoadTask);
            thread.start();
        }
    }

    /**
     * A Handler built without a Looper argument uses the Looper of the thread that constructs the
     * fragment, so loadUrl runs there rather than on the sleeping thread.
     */
    private Handler urlHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // An empty or null url loads nothing, and any exception from loadUrl is logged, not
            // thrown.
            if (!TextUtils.isEmpty(url)) {
                try {
                    webView.loadUrl(url);
                } catch (Exception e) {
                    Logger.error("发生未知错误：" + e.toString());
                }

            }
            return false;
        }
    });

    private Runnable delayedLoadTask = new Runnable() {
        @Override
        public void run() {
            try {
                // An interrupt during the 500 ms wait ends the task without posting, so the page
                // is not loaded.
                Thread.sleep(500);
                urlHandler.sendEmptyMessage(0);
            } catch (InterruptedException e) {
            }
        }
    };
}

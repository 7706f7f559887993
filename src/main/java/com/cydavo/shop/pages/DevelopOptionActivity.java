/*
 * Provides a developer screen that flips a persisted debug flag and switches the API root address
 * the app talks to. The flag is stored under "develop_option_open" in the "setting" preferences,
 * and the open button toggles it in memory, shows it and writes it back at once. Every address
 * source funnels into setSite, which saves the address and ends the process: the built-in default,
 * the typed text, or one of seven fixed presets. The screen also shows the push device token read
 * from PushManager.
 */
package com.cydavo.shop.pages;

import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.widgets.CustomEditText;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Other;
import com.cydavo.ttutil.SharedPrefsUtil;
import com.cydavo.ttutil.ToastUtil;
import com.cydavo.umeng.PushManager;

/**
 * 功能：开发使用，开启调试模式
 */

public class DevelopOptionActivity extends BaseToolbarActivity {
    private Button openButton;
    private TextView openTipView;
    private TextView pushTokenView;
    private Button resetSiteButton;
    /**
     * Cached copy of the stored flag; it is loaded in initListener and afterwards changed only by
     * the open button.
     */
    private boolean debugEnabled;


    private TextView currentSiteView;
    private CustomEditText siteEdit;
    private Button submitSiteButton;

    /**
     * Simple class name, returned as this page's tag.
     */
    private static final String TAG = DevelopOptionActivity.class.getSimpleName();
    private Button site57Button;
    private Button site73Button;
    private Button site78Button;
    private Button uatButton;
    private Button formalProductButton;
    private Button uatHttpsButton;
    private Button formalHttpsButton;

    @Override
    public String getPageTag() {
        return TAG;
    }

    /**
     * Nothing is loaded here; all values are read in initListener, after the views have been
     * found.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_develop);
    }

    @Override
    protected void initView() {
        openButton = findViewById(R.id.bt_develop_option_open);
        openTipView = findViewById(R.id.tv_develop_option_open_tip);
        pushTokenView = findViewById(R.id.tv_develop_option_umeng_push_token);
        currentSiteView = findViewById(R.id.tv_current_service_site);
        siteEdit = findViewById(R.id.cet_service_site);
        resetSiteButton = findViewById(R.id.bt_service_site_reset_default);
        submitSiteButton = findViewById(R.id.bt_service_site_submit);
        site57Button = findViewById(R.id.bt_service_site_57);
        site73Button = findViewById(R.id.bt_service_site_73);
        site78Button = findViewById(R.id.bt_service_site_78);
        uatButton = findViewById(R.id.bt_service_site_uat);
        formalProductButton = findViewById(R.id.bt_service_site_formal_product);
        uatHttpsButton = findViewById(R.id.bt_service_site_uat_https);
        formalHttpsButton = findViewById(R.id.bt_service_site_formal_product_https);
    }

    @Override
    protected void initListener() {
        setTitle("Debug模式管理");
        setToolBarRightView(null);
        getContentLayout().setLayoutState(2);
        // The token is passed to String.format as returned, so a missing token prints as "null"
        // after the label.
        String token = PushManager.getInstance().getDeviceToken();
        pushTokenView.setText(String.format("UMeng Push Token:%s", token));

        // False is the default when the flag has never been saved.
        debugEnabled = SharedPrefsUtil.getBoolean(getApplicationContext(), "setting", "develop_option_open", false);
        // Both labels show the same flag, so the debug and review UI switches always read on or
        // off together.
        openTipView.setText("是否开启调试功能：" + debugEnabled + "\n Review UI功能开启：" + debugEnabled);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value goes to storage immediately; unlike an address change, it does not
                // restart the process.
                debugEnabled = !debugEnabled;
                openTipView.setText("是否开启调试功能：" + debugEnabled + "\n Review UI功能开启：" + debugEnabled);
                SharedPrefsUtil.putBoolean(DevelopOptionActivity.this, "setting", "develop_option_open", debugEnabled);
            }
        });

        // The label always shows the built-in default host, not the address currently in use.
        currentSiteView.setText("默认服务器地址:（重置）"+ ApiUrls.newApiHost);
        Other other = DataControl.getInstance().getDataCollection().getOther();
        // The field shows the saved root URL, or the default host when none is saved or it is
        // empty.
        String currentSite= TextUtils.isEmpty(other.getRootUrl())?ApiUrls.newApiHost:other.getRootUrl();
        siteEdit.setText(currentSite);
        resetSiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset stores the default host explicitly rather than clearing the saved value.
                String address=ApiUrls.newApiHost;
                setSite(address);
            }
        });

        submitSiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is passed on as well; Other then holds an empty root URL, which
                // the prefill above shows as the default on the next visit.
                String address=siteEdit.getText().toString();
                setSite(address);
            }
        });

        // Each preset button hardcodes one address and goes through setSite. A new preset needs a
        // view lookup in initView and a listener like this one.
        site57Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address="http://192.168.221.57:8017/";
                setSite(address);
            }
        });

        site73Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address="http://192.168.221.73:8033/";
                setSite(address);
            }
        });
        site78Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address="http://192.168.221.78:8033/";
                setSite(address);
            }
        });
        // This preset and the next use plain http; the two after them use https.
        uatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address="http://appnewapiuat.example/";
                setSite(address);
            }
        });
        formalProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address="http://appnewapi.example/";
                setSite(address);
            }
        });
        uatHttpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address="https://appapiuat.example/";
                setSite(address);
            }
        });
        formalHttpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address="https://appapi.example/";
                setSite(address);
            }
        });
    }

    /**
     * Saves the root URL (for both address holders) and zeroes "cache_home_time" in "app_share", then kills the process so
     * the next launch starts with the new address. Every write must come before killProcess,
     * because nothing after it runs. The submitted text is stored as typed, with no format check.
     */
    private void setSite(String address) {
        // The Other object read in initListener is updated and written to its cache before the
        // preferences below are written.
        Other other = DataControl.getInstance().getDataCollection().getOther();
        other.setRootUrl(address);
        other.saveCacheValue(this);
        // com.cydavo.shop.api.ApiUrls reads the same address from "setting" at the next start.
        SharedPrefsUtil.putString(this, "setting", com.cydavo.shop.api.ApiUrls.TAG, address);
        siteEdit.setText(address);
        ToastUtil.show("修改成功，自动重启应用！");
        SharedPrefsUtil.putLong(DevelopOptionActivity.this, "app_share", "cache_home_time", (long) 0);

        // 结束进程，重启后使用新的服务器地址
        Process.killProcess(Process.myPid());
    }

    /**
     * Returns null because the layout is set in initLayout.
     */
    @Override
    protected View getContentView() {
        return null;
    }
}

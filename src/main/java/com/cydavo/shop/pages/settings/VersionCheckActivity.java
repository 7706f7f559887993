package com.cydavo.shop.pages.settings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydavo.online.UpdateAgent;
import com.cydavo.online.UpdateListener;
import com.cydavo.online.entity.UpdateVersionEntityRes;
import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseToolbarActivity;
import com.cydavo.shop.pages.activity.BlackFiveActivity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.PreferenceUtils;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttutil.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 版本检测
 */
public class VersionCheckActivity extends BaseToolbarActivity implements UpdateListener {

    private static final String TAG = VersionCheckActivity.class.getSimpleName();

    private Button checkButton;
    private TextView versionText;
    private TextView copyrightText;
    /**
     * State for the tap gesture. lastClickTime starts at 0, so the first tap always stamps the
     * time.
     */
    private long lastClickTime;
    private int clickCount = 0;

    @Override
    public void initData() {
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_version_check);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels update requests still pending, so the listener does not run after the screen is
        // gone.
        UpdateAgent.cancelRequests();
    }

    @Override
    protected void initView() {
        checkButton = (Button) findViewById(R.id.btn_check);
        versionText = (TextView) findViewById(R.id.tv_version);
        copyrightText = (TextView) findViewById(R.id.tv_check_version_copyright);
        getContentLayout().setLayoutState(2);
        setTitle(R.string.version);
    }

    @Override
    protected void initListener() {
        String string = getStringById(R.string.version_tip) + " " + AppUtils.getVersionName(this);
        versionText.setText(string);
        String copyrightStr = getStringById(R.string.upgrade_descr);
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // The upgrade_descr string carries a format slot that receives the current year as text.
        copyrightStr = String.format(copyrightStr, year + "");
        copyrightText.setText(copyrightStr);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                checkForUpdate();
            }
        });
        hideSearchIcon();
        hideCart();
        // seven quick taps on the version text open the hidden page
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap more than 2000 ms after the stamped time moves the stamp and resets the count. Closer
                // taps add to clickCount without moving it. The count is also reset when it reaches 7.
                if (System.currentTimeMillis() - lastClickTime > 2000) {
                    lastClickTime = System.currentTimeMillis();
                    clickCount = 0;
                } else {
                    // Trace: the first tap stamps the time and leaves the count at 0. The next
                    // seven taps within 2000 ms of that stamp raise it to 7, and the last of them
                    // opens BlackFiveActivity. That makes eight taps in all.
                    clickCount++;
                    if (clickCount >= 7) {
                        clickCount = 0;
                        BlackFiveActivity.start(VersionCheckActivity.this);
                    }
                }
            }
        });
    }

    private void checkForUpdate() {
        // The update check is keyed by the current language's getCurrency value.
        UpdateAgent.forceUpdate(this, DataControl.getInstance().getDataCollection().getLanguage().getCurrency(), VersionCheckActivity.this);
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    public void onUpdateResult(int updateCode, UpdateVersionEntityRes entity) {
        // Every result hides the loader started by the check button.
        hideLoading();
        switch (updateCode) {
            // 1000 only shows the "no update" toast. 1001 and 1003 record an af_update event
            // carrying the old version name. Any other code skips both steps.
            case 1000:
                ToastUtil.show(R.string.no_update);
                break;
            case 1001:
            case 1003:
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_old_version", AppUtils.getVersionName(this));
                AppUtils.trackEventWithValues(getApplicationContext(), "af_update", eventValue);
                // For 1001 and 1003 without an entity, the method returns here, and the stored
                // version is left unchanged.
                if (entity == null) {
                    return;
                }
                break;
        }
        if (entity != null) {
            // Any result that carries an entity, including 1000, overwrites the stored version.
            PreferenceUtils.putString(PreferenceUtils.getPrefs(getApplicationContext(), "setting"), "version", entity.getVersion());
        }
    }
}

/*
 * Checks the developer options screen, opened by an explicit component intent. It switches the
 * options on, submits a server address and expects that address in the cached Other value, in
 * ApiUrls' root lookup and in the "setting" preferences, with the home cache time zeroed and the
 * process marked killed. Reset default then restores ApiUrls.newApiHost as the root URL.
 */
package com.cydavo.shop.pages;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.ttshop.api.ApiUrls;
import com.cydavo.ttshop.datacontrol.entity.Other;
import com.cydavo.ttutil.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The developer options, started by an explicit intent as the Android tools start an
 * activity. The typed server address is saved where the start reads it; setSite then ends the
 * process (Robolectric records the kill instead).
 */
@RunWith(RobolectricTestRunner.class)
public class DevelopOptionJobTest {

    @Test
    public void typedServerAddressIsWhatTheNextStartReads() {
        Application app = RuntimeEnvironment.getApplication();
        // The same local server under the host name localhost, so the typed value differs from the
        // base URL string StubShop reports.
        String address = StubShop.start(app).getBaseUrl().replace("127.0.0.1", "localhost");
        Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(), DevelopOptionActivity.class.getName()));
        DevelopOptionActivity options = Robolectric.buildActivity(DevelopOptionActivity.class, intent).setup().get();

        TextView tip = options.findViewById(R.id.tv_develop_option_open_tip);
        // The tip text goes from containing false to containing true after the open button, and
        // the flag is stored under "develop_option_open".
        assertTrue(tip.getText().toString().contains("false"));
        options.findViewById(R.id.bt_develop_option_open).performClick();
        assertTrue(tip.getText().toString().contains("true"));
        assertTrue(SharedPrefsUtil.getBoolean(app, "setting", "develop_option_open", false));

        // Clears kills recorded earlier so wasKilled reflects only this submit.
        ShadowProcess.clearKilledProcesses();
        ((TextView) options.findViewById(R.id.cet_service_site)).setText(address);
        options.findViewById(R.id.bt_service_site_submit).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(address, new Other().getCacheValue(app).getRootUrl());
        assertEquals(address, ApiUrls.rootUrlOr(app, ApiUrls.newApiHost));
        assertEquals(address, SharedPrefsUtil.getString(app, "setting", com.cydavo.shop.api.ApiUrls.TAG, ""));
        // A default of -1 tells a missing key apart from the 0 written on submit.
        assertEquals(0L, SharedPrefsUtil.getLong(app, "app_share", "cache_home_time", -1L));

        options.findViewById(R.id.bt_service_site_reset_default).performClick();
        assertEquals(ApiUrls.newApiHost, new Other().getCacheValue(app).getRootUrl());
        // With "" as the fallback, the lookup no longer returns the typed address after the reset.
        assertFalse(address.equals(ApiUrls.rootUrlOr(app, "")));
    }
}

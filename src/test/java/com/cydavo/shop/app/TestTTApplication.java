package com.cydavo.shop.app;

import com.cydavo.shop.StubShop;
import com.facebook.soloader.SoLoader;

/**
 * What Robolectric creates for the manifest's TTApplication (it looks for "Test" + its name):
 * SoLoader's test mode, which Fresco needs off a device, and the stand-in shop server saved as the
 * root URL, then the app's own onCreate.
 */
public class TestTTApplication extends TTApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        StubShop.point(this);
        super.onCreate();
    }
}

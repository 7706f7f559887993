/*
 * Drives a cold start of the app under a French locale and checks it end to end. A cart row is
 * saved first, then SplashActivity is built from the package's launch intent. The test then checks
 * the language and currency the start chose and runs the InitService that the splash started by
 * hand. Last, it builds the HomeTabActivity the splash opened and reads the cart badge there. The
 * started service and the next activity are read from the application's shadow, so they can only
 * be taken after the splash has been set up.
 */
package com.cydavo.shop.pages.splash;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.db.CartGoodsEntity;
import com.cydavo.shop.db.CartGoodsDao;
import com.cydavo.shop.db.CurrencyDao;
import com.cydavo.shop.pages.home.HomeTabActivity;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.shop.utils.CartUtils;
import com.cydavo.ttshop.datacontrol.DataCollection;
import com.cydavo.ttshop.datacontrol.DataControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher starts SplashActivity, whose steps prepare the app and hand over to the home
 * tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class StartJobTest {

    @Test
    public void splashPreparesTheAppAndHandsOverToTheHomeTabs() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        CartGoodsEntity row = new CartGoodsEntity();
        row.setEmail(CartUtils.getUserEmail());
        row.setListingId("L1001-1");
        row.setStorageId(1);
        row.setQty(2);
        // The row is saved before launch so that the home screen built later finds it; the badge
        // below expects "1" although the row's quantity is 2.
        new CartGoodsDao().save(row);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();

        // Language and currency follow the device's French locale.
        DataCollection data = DataControl.getInstance().getDataCollection();
        assertEquals(AppUtils.getLanguageId(app), data.getLanguage().getIid());
        // Comparing against 1 shows that the French qualifier really changed the language, which
        // the equality above alone would not prove.
        assertNotEquals(1, data.getLanguage().getIid());
        assertEquals("EUR", data.getCurrency().getCcode());
        // InitService syncs the currencies into the database; the token comes from the stand-in.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(InitService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records that a service was started and never runs it, so the test
        // builds the IntentService and calls handleIntent itself.
        Robolectric.buildIntentService(InitService.class, service).create().handleIntent();
        // The database write and the token arrive asynchronously, so both are awaited rather than
        // asserted right away: six currency rows and a non-empty access token.
        StubShop.await("currencies saved", () -> new CurrencyDao().queryAll().size() == 6);
        StubShop.await("access token", () -> !data.getOther().getAccessToken().isEmpty());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class, next).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        // The third tab's custom view carries the badge; with one saved row it must be visible and
        // read "1".
        TextView cartBadge = tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_home_count_msg);
        assertEquals(View.VISIBLE, cartBadge.getVisibility());
        assertEquals("1", cartBadge.getText().toString());
    }
}

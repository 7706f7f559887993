package com.cydavo.shop.pages.goods.act;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.pages.CheckoutJobTest;
import com.cydavo.shop.pages.ConfirmOrderActivity;
import com.cydavo.shop.pages.browsers.BrowseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;
import shopserver.TestPayments;

import static android.os.Looper.getMainLooper;
import static com.cydavo.shop.pages.CheckoutJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J28 pay: card goes through the OceanPay stand-in, which answers unpaid, so the order ends on
 * PayFailActivity; trying again picks PayPal, a web payment on the stand-in's pay page; once the
 * test itself marks the order paid, the page's finish link opens PaySuccessActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobTest {

    @Test
    public void cardAnswersUnpaidThenTryAgainPaysOnTheWebPageAndAPaidOrderShowsSuccess() {
        Application app = RuntimeEnvironment.getApplication();
        ConfirmOrderActivity confirm = CheckoutJobTest.openConfirmOrder(app);
        Intent fail = CheckoutJobTest.pay(app, confirm, R.id.rl_card);
        assertEquals(PayFailActivity.class.getName(), fail.getComponent().getClassName());
        String number = fail.getStringExtra("order");
        assertEquals("oceanpayment_credit", fail.getStringExtra("payment"));
        assertEquals(1, CheckoutJobTest.order(number).getStatus());        // pending payment

        PayFailActivity failed = Robolectric.buildActivity(PayFailActivity.class, fail).setup().get();
        assertTrue(text(failed, R.id.tv_order_num).endsWith(number));
        failed.findViewById(R.id.btn_try_again).performClick();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderSelectPayTypeActivity.class.getName(), again.getComponent().getClassName());

        OrderSelectPayTypeActivity select = Robolectric.buildActivity(OrderSelectPayTypeActivity.class, again).setup().get();
        StubShop.await("the order's address", () -> text(select, R.id.tv_select_order_address).contains("San Jose"));
        assertTrue(((CheckBox) select.findViewById(R.id.cb_ocean)).isChecked());   // the failed method preselected
        select.findViewById(R.id.ll_paypal_pay).performClick();
        select.findViewById(R.id.tv_select_order_submit).performClick();
        Intent[] browse = new Intent[1];
        StubShop.await("the pay page", () -> (browse[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(BrowseActivity.class.getName(), browse[0].getComponent().getClassName());
        assertTrue(browse[0].getStringExtra("url").endsWith("/pay/" + number));

        // only the test says paid; the stand-in's page then leads to the app's pay-finish link
        ShopServer server = StubShop.start(app);
        assertTrue(TestPayments.markPaid(server, number));
        BrowseActivity page = Robolectric.buildActivity(BrowseActivity.class, browse[0]).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cydavo://com.cydavo.shop.payfinish"));
        Intent success = shadowOf(app).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        PaySuccessActivity paid = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        StubShop.await("the paid order", () -> text(paid, R.id.tv_orderNO).contains(number));
        assertTrue(text(paid, R.id.tv_grandTotal), text(paid, R.id.tv_grandTotal).contains("67.57"));
        shadowOf(getMainLooper()).idle();
    }

    static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}

/*
 * Pays for orders placed through CheckoutJobTest in several ways and checks where each leads. It
 * checks the intents started, the order's status and payment id read back through
 * CheckoutJobTest.order, and the extra parameters the ShopServer recorded, read through
 * TestPayments.extraParas. The card test goes to the failure screen, retries on the web pay page,
 * and marks the order paid through TestPayments.markPaid before the finish link opens the success
 * screen. The regional tests open the confirm screen with a country and address, pick a method in
 * PaymentDialog, and go through the method's form. tapPay returns the toast a form shows when a
 * field is rejected, and payPage confirms a valid form and returns the placed order's number. The
 * cash-on-delivery test stops at a refused SMS code.
 */
package com.cydavo.shop.pages.goods.act;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.CheckBox;

import com.cydavo.http.listener.ResultListener;
import com.cydavo.shop.R;
import com.cydavo.shop.StubShop;
import com.cydavo.shop.base.entity.response.ArrayBaseJson;
import com.cydavo.shop.base.entity.responsenew.CountryEntityRes;
import com.cydavo.shop.db.CountryDao;
import com.cydavo.shop.pages.CheckoutJobTest;
import com.cydavo.shop.pages.BoletoActivity;
import com.cydavo.shop.pages.ConfirmOrderActivity;
import com.cydavo.shop.pages.InstalmentActivity;
import com.cydavo.shop.pages.QiwiActivity;
import com.cydavo.shop.pages.browsers.BrowseActivity;
import com.cydavo.shop.widgets.PaymentDialog;

import com.cydavo.ttshop.api2.CommonApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.TestPayments;

import static android.os.Looper.getMainLooper;
import static com.cydavo.shop.pages.CheckoutJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay: card goes through the OceanPay stand-in, which answers unpaid, so the order ends on
 * PayFailActivity; trying again picks PayPal, a web payment on the stand-in's pay page; once the
 * test itself marks the order paid, the page's finish link opens PaySuccessActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobTest {

    @Test
    public void cardAnswersUnpaidThenTryAgainPaysOnTheWebPageAndAPaidOrderShowsSuccess() {
        Application app = RuntimeEnvironment.getApplication();
        ConfirmOrderActivity confirm = CheckoutJobTest.openConfirmOrder(app);
        // Paying with the rl_card option returns the next started intent, here the failure screen.
        Intent fail = CheckoutJobTest.pay(app, confirm, R.id.rl_card);
        assertEquals(PayFailActivity.class.getName(), fail.getComponent().getClassName());
        String number = fail.getStringExtra("order");
        // The failed payment method is passed on in the "payment" extra.
        assertEquals("oceanpayment_credit", fail.getStringExtra("payment"));
        assertEquals(1, CheckoutJobTest.order(number).getStatus());        // pending payment

        PayFailActivity failed = Robolectric.buildActivity(PayFailActivity.class, fail).setup().get();
        // The failure screen's order line ends with the order number.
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
        // The assignment inside the lambda keeps the intent once one is started, and the non-null
        // result ends the wait.
        StubShop.await("the pay page", () -> (browse[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(BrowseActivity.class.getName(), browse[0].getComponent().getClassName());
        // The pay page URL ends with /pay/ and the order number.
        assertTrue(browse[0].getStringExtra("url").endsWith("/pay/" + number));

        // only the test says paid; the stand-in's page then leads to the app's pay-finish link
        ShopServer server = StubShop.start(app);
        // markPaid answers true once the server has the order marked paid; only after that does
        // the finish link count as a success.
        assertTrue(TestPayments.markPaid(server, number));
        BrowseActivity page = Robolectric.buildActivity(BrowseActivity.class, browse[0]).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        // The finish URL is handed straight to the page's WebViewClient instead of being loaded. A
        // true result means the client handled it, and it starts the success screen checked below.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cydavo://com.cydavo.shop.payfinish"));
        Intent success = shadowOf(app).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        PaySuccessActivity paid = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        StubShop.await("the paid order", () -> text(paid, R.id.tv_orderNO).contains(number));
        assertTrue(text(paid, R.id.tv_grandTotal), text(paid, R.id.tv_grandTotal).contains("67.57"));
        // Drains the work the success screen has left posted, so it runs before the test ends.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A Brazilian address offers Boleto and instalments (no Yandex/WebMoney); Boleto checks name,
     * e-mail and CPF, then places the order with them for the stand-in's pay page; it stays unpaid.
     */
    @Test
    public void brazilPaysByBoletoWithItsFieldsChecked() {
        Application app = RuntimeEnvironment.getApplication();
        ShopServer server = StubShop.start(app);
        ConfirmOrderActivity confirm = CheckoutJobTest.openConfirmOrder(app, 6, "São Paulo", "Campinas", "5519987654321");
        // rl_native is the option whose intent targets BoletoActivity.
        Intent boleto = CheckoutJobTest.pay(app, confirm, R.id.rl_native);
        // The payment dialog is still the latest dialog, so its rows can be checked after the
        // pick.
        PaymentDialog dialog = (PaymentDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_instalment).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_yandex).getVisibility());
        assertEquals(BoletoActivity.class.getName(), boleto.getComponent().getClassName());

        BoletoActivity form = Robolectric.buildActivity(BoletoActivity.class, boleto).setup().get();
        // The form shows the order's total, 67.57.
        assertEquals("US$67.57", text(form, R.id.tv_price));
        // With every field empty, the first rejection is for the user name.
        assertEquals(form.getString(R.string.input_username), tapPay(form));
        ((EditText) form.findViewById(R.id.et_username)).setText("Ana Souza");
        ((EditText) form.findViewById(R.id.et_email)).setText("ana@");
        // "ana@" fails the e-mail check.
        assertEquals(form.getString(R.string.check_email_failed), tapPay(form));
        ((EditText) form.findViewById(R.id.et_email)).setText("ana@test.example");
        ((EditText) form.findViewById(R.id.et_cpf)).setText("12345678909");
        // A CPF of eleven bare digits is rejected; the dotted and dashed form below is accepted.
        assertEquals(form.getString(R.string.input_cpf), tapPay(form));
        ((EditText) form.findViewById(R.id.et_cpf)).setText("123.456.789-09");
        // payPage places the order and returns its number from the pay page intent.
        String number = payPage(app, form);
        assertEquals(1, CheckoutJobTest.order(number).getStatus());
        assertEquals("oceanpayment_boleto", CheckoutJobTest.order(number).getPaymentId());
        // extraParas returns the parameters sent with the order as a JSON string, so the check is
        // a plain substring match.
        String sent = TestPayments.extraParas(server, number);
        assertTrue(sent, sent.contains("\"pay_cpf\":\"123.456.789-09\"") && sent.contains("\"pay_email\":\"ana@test.example\""));
    }

    /** Brazilian instalments: the plans the stand-in's terms allow, with their interest; a valid CPF is needed. */
    @Test
    public void brazilPaysByInstalmentsWithAPlanAndAValidCpf() {
        Application app = RuntimeEnvironment.getApplication();
        ShopServer server = StubShop.start(app);
        ConfirmOrderActivity confirm = CheckoutJobTest.openConfirmOrder(app, 6, "São Paulo", "Campinas", "5519987654321");
        Intent instalment = CheckoutJobTest.pay(app, confirm, R.id.rl_instalment);
        InstalmentActivity plans = Robolectric.buildActivity(InstalmentActivity.class, instalment).setup().get();
        RecyclerView list = plans.findViewById(R.id.rv_instalment);
        // The plan list is the adapter's item count.
        assertEquals(6, list.getAdapter().getItemCount());                  // up to 6, at least $10 each
        assertEquals("US$72.57", text(plans, R.id.tv_grand_total_price));    // 1 plan, no interest
        // Position 2 is the third plan, the 3-instalment one.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        // The figures fit 72.57 × 1.0299 = 74.7398, shown as 74.74.
        assertEquals("US$74.74", text(plans, R.id.tv_grand_total_price));    // 3 plans at 2.99%
        // 74.74 / 3 = 24.913, shown as 24.91 per instalment.
        assertEquals("US$24.91", text(plans, R.id.tv_price));
        ((EditText) plans.findViewById(R.id.et_cpf)).setText("");
        // An empty CPF is rejected with input_cpf.
        assertEquals(plans.getString(R.string.input_cpf), tapPay(plans));
        ((EditText) plans.findViewById(R.id.et_cpf)).setText("1234");
        // "1234" is rejected with the same message, so a partial CPF also fails.
        assertEquals(plans.getString(R.string.input_cpf), tapPay(plans));
        ((EditText) plans.findViewById(R.id.et_cpf)).setText("123.456.789-09");
        String number = payPage(app, plans);
        assertEquals(1, CheckoutJobTest.order(number).getStatus());
        String sent = TestPayments.extraParas(server, number);
        // The chosen plan count is sent as the string "3".
        assertTrue(sent, sent.contains("\"pay_installments\":\"3\""));
    }

    /** A Russian address offers Qiwi: the phone and its country code are checked and sent with the order. */
    @Test
    public void russiaPaysByQiwiWithThePhoneAndItsCountryCode() {
        Application app = RuntimeEnvironment.getApplication();
        ShopServer server = StubShop.start(app);
        // Fills the local countries table before the confirm screen opens.
        loadCountries();
        ConfirmOrderActivity confirm = CheckoutJobTest.openConfirmOrder(app, 7, "Moscow", "Moscow", "79161234567");
        Intent qiwi = CheckoutJobTest.pay(app, confirm, R.id.rl_qiwi);
        PaymentDialog dialog = (PaymentDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_yandex).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_instalment).getVisibility());
        assertEquals(QiwiActivity.class.getName(), qiwi.getComponent().getClassName());

        QiwiActivity form = Robolectric.buildActivity(QiwiActivity.class, qiwi).setup().get();
        // The country code and number are prefilled from the address phone.
        assertEquals("7", text(form, R.id.tv_phone_country));
        assertEquals("79161234567", text(form, R.id.et_number));
        ((EditText) form.findViewById(R.id.et_number)).setText("");
        // An empty number gives the confirm_order_sms_enter toast.
        assertEquals(form.getString(R.string.confirm_order_sms_enter), tapPay(form));
        ((EditText) form.findViewById(R.id.et_number)).setText("9161234567");
        ((EditText) form.findViewById(R.id.tv_phone_country)).setText("");
        // An empty country code gives the enter_area toast.
        assertEquals(form.getString(R.string.enter_area), tapPay(form));
        ((EditText) form.findViewById(R.id.tv_phone_country)).setText("7");
        String number = payPage(app, form);
        assertEquals(1, CheckoutJobTest.order(number).getStatus());
        String sent = TestPayments.extraParas(server, number);
        // The number goes without the country code, and the code is sent with a leading plus, so
        // "7" becomes "+7".
        assertTrue(sent, sent.contains("\"pay_userName\":\"9161234567\"") && sent.contains("\"pay_countryCode\":\"+7\""));
    }

    /**
     * Cash on delivery: choosing the stand-in's COD shipping for Russia swaps the pay choice for the
     * phone and SMS code step; the SMS service stand-in answers with an error, so no order is placed.
     */
    @Test
    public void cashOnDeliveryAsksForTheSmsCodeAndStopsWhenTheCodeIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        StubShop.start(app);
        loadCountries();
        ConfirmOrderActivity confirm = CheckoutJobTest.openConfirmOrder(app, 7, "Moscow", "Moscow", "79161234567");
        // Opening the confirm screen for this address shows a tip dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());              // the COD tip, once
        confirm.findViewById(R.id.ll_shipping_method_openOrClose).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView methods = confirm.findViewById(R.id.rv_shipping_method_list);
        // Four shipping methods are offered; the one at position 3 is chosen.
        assertEquals(4, methods.getAdapter().getItemCount());
        methods.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ll_shipping_method_item_shipping).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_delivery).getVisibility());
        assertEquals("7", text(confirm, R.id.et_area));
        assertEquals("9161234567", text(confirm, R.id.et_number));
        assertEquals("US$73.56", text(confirm, R.id.tv_grand_total_price));   // + COD shipping 4.99 + 2 x 0.50

        confirm.findViewById(R.id.tv_cod_pay).performClick();                // no code sent yet
        // Without a code, the pay tap only raises the verification-code toast.
        assertEquals(confirm.getString(R.string.confirm_order_sms_verification_code), ShadowToast.getTextOfLatestToast());
        confirm.findViewById(R.id.tv_send_sms).performClick();
        shadowOf(getMainLooper()).idle();
        // After the send, the button shows a 60-second countdown label.
        assertEquals("60S", text(confirm, R.id.tv_send_sms));
        ((EditText) confirm.findViewById(R.id.et_code)).setText("1234");
        // Resetting the toasts makes the wait below depend on a new toast, not on the earlier one.
        ShadowToast.reset();
        confirm.findViewById(R.id.tv_cod_pay).performClick();
        StubShop.await("the code refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(confirm.getString(R.string.confirm_order_sms_verification_code), ShadowToast.getTextOfLatestToast());
        // No activity was started, so no order went on to payment.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The confirm screen stays open after the refusal.
        assertTrue(!confirm.isFinishing());
    }

    /** The countries table, as the app fills it from the shop (settings, address screens). */
    private static void loadCountries() {
        // A one-element array lets the listener signal completion to the polling lambda.
        boolean[] done = {false};
        CommonApi.loadCountries(new ResultListener<ArrayBaseJson<CountryEntityRes>>() {
            @Override
            public void onSuccess(ArrayBaseJson<CountryEntityRes> data) {
                // The response is turned into content values and saved through CountryDao.
                new CountryDao().saveAll(CountryEntityRes.getContentValues(data.getData()), true);
                done[0] = true;
            }

            @Override
            public void onError(int re, int errCode, String msg, ArrayBaseJson<CountryEntityRes> data) {
                // Any load error fails the test with its message.
                throw new AssertionError(msg);
            }
        }, "countries");
        StubShop.await("the countries", () -> done[0]);
    }

    /**
     * Clears earlier toasts, taps tv_pay and idles the looper. Returns the toast that tap raised,
     * or null if it raised none.
     */
    private static String tapPay(android.app.Activity form) {
        ShadowToast.reset();
        form.findViewById(R.id.tv_pay).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Pay on a local payment's screen: the order is placed and its pay page opens; returns the order number. */
    private static String payPage(Application app, android.app.Activity form) {
        // The form is expected to place the order and start BrowseActivity, which carries the
        // order number in "orderId".
        form.findViewById(R.id.tv_pay).performClick();
        Intent[] browse = new Intent[1];
        StubShop.await("the pay page", () -> (browse[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(BrowseActivity.class.getName(), browse[0].getComponent().getClassName());
        // The form finishes once the pay page opens.
        assertTrue(form.isFinishing());
        String number = browse[0].getStringExtra("orderId");
        assertTrue(browse[0].getStringExtra("url"), browse[0].getStringExtra("url").endsWith("/pay/" + number));
        return number;
    }

    /**
     * Depth-first search returning the first WebView under v, or null if there is none.
     */
    public static WebView findWebView(android.view.View v) {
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

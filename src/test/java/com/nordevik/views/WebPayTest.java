/*
 * Tests web payment for a newly registered player. A pay call opens a store page whose URL carries
 * the order id. Closing it by button or Back starts an order check whose result is recorded in
 * game as a failure or a success. A host marked down on the stub server gives only the host-error
 * toast.
 */
package com.nordevik.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.nordevik.SdkTestBase;
import com.nordevik.sdk.HYGameSdk;
import com.nordevik.stub.StubServer;
import com.nordevik.views.activitys.ContainerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WebPayTest extends SdkTestBase {

    private Activity activity;

    /**
     * Registers a new account, starts a payment with that account's user id and token, and returns
     * the screen the payment opens.
     */
    private ContainerActivity pay() {
        activity = initGame();
        register(activity, "payer01", "pw123");
        HYGameSdk.nordevikPay("G100", "元宝", "p60", "6", game.userId, game.token, "", "s1", "r1", "10");
        return next(activity);
    }

    private static String orderId(ContainerActivity page) {
        WebView webView = (WebView) page.findViewById(id(page, "nordevik_function_webview"));
        // The store URL arrives some time after the screen opens, so this polls until the web view
        // has loaded one.
        waitFor("store page", () -> shadowOf(webView).getLastLoadedUrl() != null);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://sdk.alpha.example/store/index?orderId=SJ"));
        // Everything after the first '=' is taken as the id: index?orderId=SJ42 gives SJ42, which
        // holds only while orderId is the URL's sole parameter.
        return url.substring(url.indexOf('=') + 1);
    }

    @Test
    public void closingUnpaidOrderTellsGamePayFailed() {
        ContainerActivity page = pay();
        orderId(page);
        WebView webView = (WebView) page.findViewById(id(page, "nordevik_function_webview"));
        // The web view client must take over the app link (return true) and answer it with an
        // alert holding the install prompt.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp"));
        assertEquals(str(page, "nordevik_install_alipay"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(page, "nordevik_function_bt_close");
        // Closing starts an order check with the server, so the failure is recorded later and has
        // to be polled for.
        waitFor("order check", () -> game.payFailed != null);
        assertEquals("-1 pay fail", game.payFailed);
        assertNull(game.paid);
        assertTrue(page.isFinishing());
    }

    @Test
    public void backKeyOnPaidOrderTellsGamePaySuccess() throws Exception {
        ContainerActivity page = pay();
        String orderId = orderId(page);
        // Marking the order paid on the stub server before Back makes the order check report
        // success.
        StubServer.markPaid(orderId);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor("order check", () -> game.paid != null);
        assertEquals(orderId, game.paid.getString("order_id"));
        assertEquals(str(page, "nordevik_function_success"), toast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void unreachableServerShowsHostError() {
        activity = initGame();
        register(activity, "payer02", "pw123");
        StubServer.setHostDown("sdk.alpha.example", true);
        HYGameSdk.nordevikPay("G101", "元宝", "p60", "6", game.userId, game.token, "", "s1", "r1", "10");
        ContainerActivity page = next(activity);
        waitFor("host error", () -> str(page, "nordevik_hosturl_error").equals(toast()));
        // A host error is only toasted; the game is not told that the payment failed.
        assertNull(game.payFailed);
    }
}

/*
 * Logs in with no ready SIM and waits for the age-tips icon dialog. It checks that the icon's
 * window sits at fixed fractions of the screen, then taps it. It then checks the URL the age
 * page's web view loaded and that the close button finishes the page.
 */
package com.nordevik.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import com.nordevik.SdkTestBase;
import com.nordevik.sdk.HYGameSdk;
import com.nordevik.views.activitys.ContainerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AgeTipsTest extends SdkTestBase {

    @Test
    public void phoneLoginShowsIconWhereServerPutsItAndTapOpensPage() {
        // The SIM check in PhoneNumberAuthHelper then fails, so login opens a ContainerActivity
        // rather than the one-click dialog.
        setSimReady(false);
        Activity activity = initGame();
        HYGameSdk.login();
        ContainerActivity phone = next(activity);
        waitFor("age tips icon", () -> ShadowDialog.getLatestDialog() instanceof HYGameAgeTipsIcon);
        HYGameAgeTipsIcon icon = (HYGameAgeTipsIcon) ShadowDialog.getLatestDialog();
        DisplayMetrics screen = phone.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = icon.getWindow().getAttributes();
        // The cast truncates: a 320-pixel-wide screen gives x = (int) 272.0 = 272, and a
        // 470-pixel-high one gives y = (int) 23.5 = 23.
        assertEquals((int) (screen.widthPixels * 0.85), params.x);
        assertEquals((int) (screen.heightPixels * 0.05), params.y);

        icon.findViewById(id(phone, "nordevik_age_tips_iv")).performClick();
        ContainerActivity page = next(phone);
        WebView webView = (WebView) page.findViewById(id(page, "nordevik_age_fit_webview"));
        assertEquals("https://agg.alpha.example/agetips/page", shadowOf(webView).getLastLoadedUrl());
        click(page, "nordevik_age_fit_close");
        assertTrue(page.isFinishing());
    }
}

/*
 * Tests WeChat login from the login screen. With no WeChat client the button only toasts.
 * Otherwise each case feeds a WeChat auth reply straight into WXEntryActivity.onResp. A cancel
 * toasts its error code, a first OK logs in an account whose name starts with nd, and a later OK
 * with the same WeChat code logs in to that same account. The host-down and destroyed-screen cases
 * check that loading ends and that the delayed close runs without a crash.
 */
package com.nordevik.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentResolver;
import android.provider.MediaStore;

import com.belvinia.mi.wxapi.WXEntryActivity;
import com.nordevik.SdkTestBase;
import com.nordevik.stub.StubServer;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.views.activitys.ContainerActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@Config(shadows = WeiXinLoginTest.ShadowMedia.class)
public class WeiXinLoginTest extends SdkTestBase {

    /** Robolectric's default graphics can't decode a saved file for the gallery: the gallery stays empty. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            // MediaStore's insertImage returns null when it cannot save, so the code under test
            // sees a failed gallery save rather than a graphics error.
            return null;
        }
    }

    @Test
    public void buttonWithWeiXinMissingShowsToast() {
        initGame();
        ContainerActivity login = open(HYGameConstants.FUNC_CODE_LOGIN);
        click(login, "nordevik_weixin_login_bt");
        assertEquals("您还未安装微信客户端", toast());
    }

    @Test
    public void touristIsBoundThenSameWeiXinUserLogsInWithBoundAccount() {
        initGame();
        ContainerActivity login = open(HYGameConstants.FUNC_CODE_LOGIN);
        weiXinAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // ERR_USER_CANCEL is -2 in the WeChat SDK, and the toast shows that error code as it is.
        assertEquals("-2", toast());

        weiXinAnswers(BaseResp.ErrCode.ERR_OK, "wx-user-1");
        // Login goes through the server after onResp returns, so the test polls for the username.
        waitFor("bound account login", () -> game.username != null);
        String bound = game.username;
        assertTrue(bound.startsWith("nd"));
        waitFor("login screen closes", login::isFinishing);
        assertFalse(loadingShows());

        // Clearing the name makes the next wait see only the second login, not the first one's
        // leftover value.
        game.username = null;
        ContainerActivity again = open(HYGameConstants.FUNC_CODE_LOGIN);
        weiXinAnswers(BaseResp.ErrCode.ERR_OK, "wx-user-1");
        waitFor("known user login", () -> game.username != null);
        assertEquals(bound, game.username);
        assertNotEquals("", game.token);
        waitFor("login screen closes", again::isFinishing);
        assertFalse(loadingShows());
    }

    @Test
    public void unreachableServerEndsTheLoading() {
        initGame();
        ContainerActivity login = open(HYGameConstants.FUNC_CODE_LOGIN);
        // The host goes down after the screen opens but before WeChat answers, so only the server
        // call fails.
        StubServer.setHostDown("sdk.alpha.example", true);
        weiXinAnswers(BaseResp.ErrCode.ERR_OK, "wx-user-2");
        waitFor("host error", () -> str(login, "nordevik_hosturl_error").equals(toast()));
        assertFalse(loadingShows());
    }

    @Test
    public void loginScreenGoneBeforeTheDelayedCloseDoesNotCrash() {
        initGame();
        // A controller rather than an activity is kept here so the screen can be destroyed while
        // the login is still running.
        ActivityController<ContainerActivity> login = screen(HYGameConstants.FUNC_CODE_LOGIN);
        weiXinAnswers(BaseResp.ErrCode.ERR_OK, "wx-user-3");
        waitFor("bound account login", () -> game.username != null);
        login.destroy();
        // Waits 2.5 seconds of wall-clock time, so a close scheduled within that time runs against
        // the destroyed screen; the test passes as long as nothing throws.
        long closeDue = System.currentTimeMillis() + 2500;
        waitFor("the delayed close", () -> System.currentTimeMillis() > closeDue);
    }

    /**
     * True if any dialog Robolectric recorded as shown is still showing, not only a loading one.
     */
    private static boolean loadingShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** WeChat's answer as WXEntryActivity receives it. */
    private static void weiXinAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // A fresh WXEntryActivity is built and set up for each answer, and onResp is called on it
        // directly.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }
}

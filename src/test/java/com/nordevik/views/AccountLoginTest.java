/*
 * Drives the account login screen and the screens it leads to against StubServer, through resource
 * names and toasts: password login, quick login behind the agreement box, the saved-account list,
 * registering from login, resetting a password by SMS, and the agreement link. Each test inits the
 * SDK first; screens are opened by function code or built from the intent the previous screen
 * started, so each page runs its real onCreate. Where a result travels back through
 * onActivityResult, the test passes it in itself.
 */
package com.nordevik.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.nordevik.SdkTestBase;
import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameUserCb;
import com.nordevik.stub.StubServer;
import com.nordevik.tools.HYGameLoginCtrl;
import com.nordevik.tools.UserDBManager;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameUserInfo;
import com.nordevik.views.activitys.ContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountLoginTest extends SdkTestBase {

    @Test
    public void loginWithAccountAndPassword() {
        register(initGame(), "alice01", "pw123");
        // Registering already logged alice01 in, so username is cleared to make the later wait
        // prove a fresh login.
        game.username = null;
        ContainerActivity login = open(HYGameConstants.FUNC_CODE_LOGIN);
        // The form is prefilled with the account saved by the register call.
        assertEquals("alice01", text(login, "nordevik_defaultlogin_et_user"));

        type(login, "nordevik_defaultlogin_et_user", "");
        click(login, "nordevik_defaultlogin_bt_login");
        // An empty account is rejected on the device with the no-account toast.
        assertEquals(str(login, "nordevik_no_account"), toast());

        type(login, "nordevik_defaultlogin_et_user", "alice01");
        type(login, "nordevik_defaultlogin_et_pwd", "wrong");
        click(login, "nordevik_defaultlogin_bt_login");
        // The server's wrong-password message comes back through the main looper as the toast,
        // hence the wait.
        waitFor("wrong password toast", () -> "账号或密码错误".equals(toast()));

        type(login, "nordevik_defaultlogin_et_pwd", "pw123");
        click(login, "nordevik_defaultlogin_bt_login");
        waitFor("login", () -> "alice01".equals(game.username));
        assertTrue(StubServer.isTokenValid(game.token));
        assertTrue(login.isFinishing());
        // A successful login finishes the screen and toasts the welcome-back string formatted with
        // the account name.
        assertEquals(String.format(str(login, "nordevik_welcome_back"), "alice01"), toast());
    }

    @Test
    public void quickLoginNeedsAgreementThenRegistersRandomAccount() {
        initGame();
        ContainerActivity login = open(HYGameConstants.FUNC_CODE_LOGIN);
        click(login, "nordevik_defaultlogin_bt_fastlogin");
        // Quick login is refused until the agreement box is ticked, and nothing reaches the game.
        assertEquals(str(login, "nordevik_agree_toast_2"), toast());
        assertNull(game.username);

        click(login, "nordevik_account_login_bt_agree");
        click(login, "nordevik_defaultlogin_bt_fastlogin");
        waitFor("quick login", () -> game.username != null);
        assertTrue(game.username.startsWith("nd"));
        // The generated account is saved as the first normal user and the screen finishes.
        assertEquals(game.username, UserDBManager.getInstance().getAllNormalUserInfo().get(0).getUsername());
        assertTrue(login.isFinishing());
    }

    @Test
    public void savedAccountsPickAndDelete() throws Exception {
        Activity game = initGame();
        register(game, "alice01", "pw123");
        // The short sleep keeps the two saves apart in time, so bob02 counts as the more recent
        // account and is the one prefilled.
        Thread.sleep(5);
        register(game, "bob02", "pw456");
        ContainerActivity login = open(HYGameConstants.FUNC_CODE_LOGIN);
        assertEquals("bob02", text(login, "nordevik_defaultlogin_et_user"));

        // The arrow shows the saved-account list; populateItems makes the ListView create its rows
        // so they can be clicked.
        click(login, "nordevik_defaultlogin_iv_arrow");
        ListView list = (ListView) login.findViewById(id(login, "nordevik_defaultlogin_userlist"));
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(list).populateItems();
        // Row 1 holds alice01 because the more recent bob02 is row 0; picking it fills both the
        // name and the saved password.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("alice01", text(login, "nordevik_defaultlogin_et_user"));
        assertEquals("pw123", text(login, "nordevik_defaultlogin_et_pwd"));

        // The delete icon on row 0 removes bob02 from local storage, leaving alice01 as the only
        // account.
        list.getChildAt(0).findViewById(id(login, "nordevik_default_login_list_delete_user")).performClick();
        assertEquals(1, UserDBManager.getInstance().getAllNormalUserInfo().size());
        assertEquals("alice01", UserDBManager.getInstance().getAllNormalUserInfo().get(0).getUsername());
    }

    @Test
    public void registerEndsWithResult10AndClosesLogin() {
        initGame();
        ContainerActivity login = open(HYGameConstants.FUNC_CODE_LOGIN);
        click(login, "nordevik_defaultlogin_tv_register");
        // The register link starts the register screen for a result, so the request is taken from
        // the for-result queue.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        ContainerActivity register = Robolectric.buildActivity(ContainerActivity.class, request).setup().get();

        click(register, "nordevik_register_bt_register");
        assertEquals(str(register, "nordevik_no_account"), toast());
        type(register, "nordevik_register_et_user", "carol03");
        type(register, "nordevik_register_et_pwd", "pw789");
        click(register, "nordevik_register_bt_register");
        waitFor("register", () -> "carol03".equals(game.username));
        assertTrue(register.isFinishing());
        // A successful register finishes that screen with result code 10.
        assertEquals(10, shadowOf(register).getResultCode());

        // The result is handed to login directly; login finishes on code 10.
        shadowOf(login).receiveResult(request, 10, new Intent());
        assertTrue(login.isFinishing());
    }

    @Test
    public void findPasswordThenLoginWithNewPassword() {
        Activity activity = initGame();
        String phone = "13800000001";
        // The account is first created by an SMS code login through the controller; the callbacks
        // are empty because success is read from game.username.
        HYGameLoginCtrl.instance().getPhoneLoginCode(activity, phone, new HYGameCommonResult() {
            @Override public void onSuccess(String info) { }
            @Override public void onFailed(String info) { }
        });
        waitFor("sms", () -> StubServer.smsCode(phone) != null);
        HYGameLoginCtrl.instance().loginByPhoneAndCode(activity, phone, StubServer.smsCode(phone), new HYGameUserCb() {
            @Override public void onSuccess(String u, String p, String id, String t, String b, String i) { }
            @Override public void onFailed(String msg) { }
        });
        waitFor("phone login", () -> ("m" + phone).equals(game.username));
        game.username = null;

        ContainerActivity find = open(HYGameConstants.FUNC_CODE_FIND_PWD);
        type(find, "nordevik_find_pwd_et_phone", phone);
        click(find, "nordevik_find_pwd_bt_getCode");
        waitFor("sms", () -> StubServer.smsCode(phone) != null);
        type(find, "nordevik_find_pwd_et_code", StubServer.smsCode(phone));
        type(find, "nordevik_find_pwd_et_pwd", "newpw1");
        click(find, "nordevik_find_pwd_bt_ok");
        // The reset counts as done once the find-password screen finishes.
        waitFor("reset", find::isFinishing);

        // Logging in with the new password shows the reset reached the server.
        ContainerActivity login = open(HYGameConstants.FUNC_CODE_LOGIN);
        type(login, "nordevik_defaultlogin_et_user", "m" + phone);
        type(login, "nordevik_defaultlogin_et_pwd", "newpw1");
        click(login, "nordevik_defaultlogin_bt_login");
        waitFor("login with new password", () -> ("m" + phone).equals(game.username));
    }

    @Test
    public void agreementLinkOpensAgreementPage() {
        initGame();
        ContainerActivity login = open(HYGameConstants.FUNC_CODE_LOGIN);
        click(login, "nordevik_account_login_tv_agree2");
        ContainerActivity page = next(login);
        WebView webView = (WebView) page.findViewById(id(page, "nordevik_web_webview"));
        // The link loads the agreement URL, and the close button finishes the page.
        assertEquals("https://sdk.alpha.example/page/agreement", shadowOf(webView).getLastLoadedUrl());
        click(page, "nordevik_web_bt_close");
        assertTrue(page.isFinishing());
    }

    private static String text(Activity activity, String name) {
        return ((android.widget.TextView) activity.findViewById(id(activity, name))).getText().toString();
    }
}

/*
 * Covers the login entry points that depend on the SIM. With the SIM absent, login opens the
 * phone-login screen and logs in by SMS code; otherwise the carrier one-click page opens as a
 * dialog, whose buttons log in by phone number, switch to account login, or quick-register once
 * the privacy box is ticked. find locates dialog controls by class and text, for the ones these
 * tests do not look up by id.
 */
package com.nordevik.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinia.mi.MainActivity;
import com.nordevik.SdkTestBase;
import com.nordevik.sdk.HYGameSdk;
import com.nordevik.stub.StubServer;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.views.activitys.ContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends SdkTestBase {

    @Test
    public void noSimReadyLoginShowsPhoneLoginThenLogsInByCode() {
        // An absent SIM makes login skip the carrier page.
        setSimReady(false);
        Activity activity = initGame();
        HYGameSdk.login();
        ContainerActivity phone = next(activity);
        assertEquals(HYGameConstants.FUNC_CODE_PHONE_LOGIN, phone.getIntent().getIntExtra(HYGameConstants.FUNCTION_CODE, 0));

        click(phone, "nordevik_phone_login_by_code_bt_agree");
        // Agreement ticked but no phone or code entered: the no-code toast shows and no request is
        // made.
        click(phone, "nordevik_phone_login_by_code_bt_login");
        assertEquals(str(phone, "nordevik_no_code"), toast());

        type(phone, "nordevik_phone_login_by_code_et_phone", "13800000002");
        click(phone, "nordevik_phone_login_by_code_bt_getCode");
        // The get-code button is disabled as soon as it is clicked, before the SMS arrives.
        assertFalse(phone.findViewById(id(phone, "nordevik_phone_login_by_code_bt_getCode")).isEnabled());
        waitFor("sms", () -> StubServer.smsCode("13800000002") != null);

        type(phone, "nordevik_phone_login_et_code", "x");
        click(phone, "nordevik_phone_login_by_code_bt_login");
        // A wrong code is rejected by the server: its message becomes the toast and no login
        // reaches the game.
        waitFor("wrong code toast", () -> "验证码错误".equals(toast()));
        assertNull(game.username);

        type(phone, "nordevik_phone_login_et_code", StubServer.smsCode("13800000002"));
        click(phone, "nordevik_phone_login_by_code_bt_login");
        // Phone logins name the account "m" plus the number, and the screen finishes.
        waitFor("phone login", () -> "m13800000002".equals(game.username));
        assertTrue(phone.isFinishing());
    }

    @Test
    public void startWithReadySimShowsCarrierPageAndOneClickLogsIn() {
        // Number and operator are set before MainActivity starts, because the carrier page shows
        // on launch; the slogan assertion below depends on the operator code set here.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number("13912345678");
        shadowOf(tm).setSimOperator("46001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("carrier page", () -> ShadowDialog.getLatestDialog() != null);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) page.findViewById(id(main, "nordevik_yyslogin_tv_slogan"))).getText().toString().startsWith("中国联通"));

        find(page.getWindow().getDecorView(), Button.class, "一键登录").performClick();
        // One-click accounts are named "yy" plus the line number; success is read from
        // HYGameSettings because MainActivity, not the test's Game, was passed to init and
        // receives the callback.
        waitFor("one-click login", () -> "yy13912345678".equals(HYGameSettings.instance().username));
        assertFalse(page.isShowing());
        // The account is saved locally as the first normal user, and the float button ends up as
        // the last child of the content view.
        assertEquals("yy13912345678", UserDBManager.getInstance().getAllNormalUserInfo().get(0).getUsername());
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
    }

    @Test
    public void carrierPageOtherLoginAndQuickLoginOnlyWithPrivacyTicked() {
        Activity activity = initGame();
        HYGameSdk.login();
        Dialog page = ShadowDialog.getLatestDialog();
        // Other login closes the dialog and opens the account login screen.
        page.findViewById(id(activity, "nordevik_yyslogin_other")).performClick();
        assertFalse(page.isShowing());
        assertEquals(HYGameConstants.FUNC_CODE_LOGIN, next(activity).getIntent().getIntExtra(HYGameConstants.FUNCTION_CODE, 0));

        HYGameSdk.login();
        page = ShadowDialog.getLatestDialog();
        // Without the privacy box ticked, quick login only shows the agree toast and logs nobody
        // in.
        page.findViewById(id(activity, "nordevik_yyslogin_quicklogin")).performClick();
        assertEquals(str(activity, "nordevik_agree_toast_2"), toast());
        assertNull(game.username);

        // The first CheckBox in the dialog is taken as the privacy box.
        find(page.getWindow().getDecorView(), CheckBox.class, null).setChecked(true);
        page.findViewById(id(activity, "nordevik_yyslogin_quicklogin")).performClick();
        waitFor("quick login", () -> game.username != null);
        // Quick-login accounts get an "nd" prefix, and the dialog closes.
        assertTrue(game.username.startsWith("nd"));
        assertFalse(page.isShowing());
    }

    /**
     * Depth-first search returning the first view of the given class whose text matches, or the
     * first of that class when text is null; a non-null text casts the view to TextView, so it
     * only suits TextView subclasses.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

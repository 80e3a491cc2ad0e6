/*
 * Before each test, ensures StubServer runs, resets it and clears the SDK's static HYGameSdk.imp
 * and HYGamePnsLoginCtrl.model, so no test sees another's session. Game records what the SDK
 * reports to the game, and waitFor pumps the main looper until such a record appears, because the
 * SDK answers from worker threads through the main thread. The other helpers open screens by
 * function code as the SDK does, and drive views by resource name.
 */
package com.nordevik;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.nordevik.interfaces.HYGameCallBack;
import com.nordevik.interfaces.HYGameUserCb;
import com.nordevik.sdk.HYGameSdk;
import com.nordevik.stub.StubServer;
import com.nordevik.tools.HYGameLoginCtrl;
import com.nordevik.tools.HYGamePnsLoginCtrl;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.views.activitys.ContainerActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts the stand-in server and gives the tests the game's side of the SDK. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /** What the game was told through HYGameCallBack. */
    public static class Game implements HYGameCallBack {
        /**
         * Null until init answers, then true or false, so a null check lets tests wait for either
         * outcome.
         */
        public Boolean init;
        /**
         * Filled by onLoginSuccess; tests set username back to null when they need to wait for the
         * next login.
         */
        public String userId, token, username, payFailed;
        public JSONObject paid;

        @Override public void onInitSuccess() { init = true; }
        @Override public void onInitFailed(String msg) { init = false; }
        @Override public void onLoginSuccess(String userId, String token, String username) {
            this.userId = userId;
            this.token = token;
            this.username = username;
        }
        @Override public void onPaySuccess(JSONObject json) { paid = json; }
        /**
         * Keeps code and message as one space-joined string; data is dropped.
         */
        @Override public void onPayFailed(String code, String msg, String data) { payFailed = code + " " + msg; }
    }

    protected final Game game = new Game();

    @Before
    public void resetSdk() {
        // start runs before every test, not once per class; reset then clears whatever the
        // previous test left on the server.
        StubServer.start();
        StubServer.reset();
        // Clears static SDK state that would otherwise carry over between tests run in the same
        // JVM.
        HYGameSdk.imp = null;
        HYGamePnsLoginCtrl.model = null;
    }

    /** Runs the main looper until cond holds (the SDK answers on the main thread from workers). */
    public static void waitFor(String what, Callable<Boolean> cond) {
        // The 15 second deadline is checked only after an idle pass, so cond is tried again after
        // any main-thread work has run; a timeout fails the test.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!cond.call()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more idle after success lets main-thread work queued alongside the answer run before
        // the test checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Switches the shadow TelephonyManager between READY and ABSENT; LoginTest uses ABSENT to make
     * login skip the carrier page.
     */
    protected static void setSimReady(boolean ready) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(ready ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
    }

    /** A game activity on which init has answered. */
    protected Activity initGame() {
        // A bare Activity plays the game; the wait ends on either init callback, so callers can
        // assert success or failure.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HYGameSdk.init(activity, game);
        waitFor("init", () -> game.init != null);
        return activity;
    }

    /** The SDK screen that the given activity started last. */
    public static ContainerActivity next(Activity from) {
        // Fails when the activity recorded no start; otherwise builds and sets up a
        // ContainerActivity from that intent so its page is live.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    /** A screen opened with the given function code, as the SDK opens them. */
    protected static ContainerActivity open(int code) {
        return screen(code).get();
    }

    /** The same screen, with its controller to end it. */
    protected static ActivityController<ContainerActivity> screen(int code) {
        // The intent carries FUNCTION_CODE and no other extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class);
        intent.putExtra(HYGameConstants.FUNCTION_CODE, code);
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup();
    }

    /** An account made on the stand-in server through the SDK's register, which logs it in. */
    protected void register(Activity activity, String username, String password) {
        // Success is detected through game.username, which the SDK sets through the game callback,
        // so this callback ignores success; a failure fails the test.
        HYGameLoginCtrl.instance().register(activity, username, password, new HYGameUserCb() {
            @Override public void onSuccess(String u, String p, String id, String t, String b, String i) { }
            @Override public void onFailed(String msg) { fail(msg); }
        });
        waitFor("register " + username, () -> username.equals(game.username));
    }

    /**
     * Looks resources up by name so the tests need no R class; an unknown name gives id 0, and
     * getString then throws.
     */
    public static String str(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /**
     * Gives 0 for an unknown name.
     */
    public static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    protected static void type(Activity activity, String name, String text) {
        ((TextView) activity.findViewById(id(activity, name))).setText(text);
    }

    protected static void click(Activity activity, String name) {
        activity.findViewById(id(activity, name)).performClick();
    }

    /**
     * Text of the newest toast shown, or null when none was shown.
     */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

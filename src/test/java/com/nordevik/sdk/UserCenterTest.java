/*
 * Tests the logged-in features against StubServer: each test inits the SDK on a bare activity and
 * registers dave04, which also logs it in. The float button is found as the last child of the
 * activity's content view, and web pages are checked through the URL their WebView last loaded.
 * Covers the float button's lifecycle, the forum and real-name pages, logout and role reports.
 */
package com.nordevik.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nordevik.SdkTestBase;
import com.nordevik.stub.StubServer;
import com.nordevik.views.activitys.ContainerActivity;

import java.util.Map;

import org.junit.Test;

public class UserCenterTest extends SdkTestBase {

    private Activity activity;
    /**
     * Filled by the real-name callback; set back to null before the second wait so the earlier
     * answer cannot satisfy it.
     */
    private Boolean identity;

    private Activity loggedIn() {
        activity = initGame();
        register(activity, "dave04", "pw123");
        return activity;
    }

    /**
     * Anything other than an ImageView as the last child of android.R.id.content counts as no
     * button; with no children, getChildAt(-1) returns null, which also counts as none.
     */
    private ImageView floatView() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof ImageView ? (ImageView) last : null;
    }

    private static String loadedUrl(ContainerActivity page) {
        return shadowOf((WebView) page.findViewById(id(page, "nordevik_web_webview"))).getLastLoadedUrl();
    }

    @Test
    public void floatButtonOpensUserCenterWithRefreshedValuesAndFollowsLifecycle() {
        loggedIn();
        HYGameSdk.showUserCenter(game.token);
        // refresh runs before the click, so the URL carries the role values passed here.
        HYGameSdk.refreshUserCenter(game.token, "pkg1", game.userId, "r1", "勇者", "s1", "一区");
        floatView().performClick();
        String url = loadedUrl(next(activity));
        assertTrue(url, url.startsWith("https://sdk.alpha.example/usercenter/index?"));
        // The role name is checked in its UTF-8 percent-encoded form.
        assertTrue(url, url.contains("access_token=" + game.token) && url.contains("role_name=%E5%8B%87%E8%80%85") && url.contains("server_id=s1"));

        // Pause hides the button and resume shows it again; hideUserCenter removes it, and after a
        // fresh show onDestory removes it as well.
        HYGameSdk.onPause(activity);
        assertEquals(View.GONE, floatView().getVisibility());
        HYGameSdk.onResume(activity);
        assertEquals(View.VISIBLE, floatView().getVisibility());
        HYGameSdk.hideUserCenter();
        assertNull(floatView());
        HYGameSdk.showUserCenter(game.token);
        HYGameSdk.onDestory(activity);
        assertNull(floatView());
    }

    @Test
    public void forumPage() {
        loggedIn();
        HYGameSdk.openGameBBS(game.token);
        assertTrue(loadedUrl(next(activity)).startsWith("https://sdk.alpha.example/bbs/index?access_token=" + game.token));
    }

    @Test
    public void realNamePageHandsUserStateToGameOnClose() {
        loggedIn();
        HYGameSdk.showShiMingRenZhengView(activity, 1, game.token, isIdentity -> identity = isIdentity);
        ContainerActivity page = next(activity);
        // flag=1 in the URL is the second argument passed to showShiMingRenZhengView.
        assertTrue(loadedUrl(page).startsWith("https://sdk.alpha.example/identity/index?access_token=" + game.token + "&flag=1"));
        click(page, "nordevik_web_bt_close");
        waitFor("real-name state", () -> identity != null);
        // A newly registered account has no real-name status, so closing reports false and
        // finishes the page.
        assertFalse(identity);
        assertTrue(page.isFinishing());

        // Once the server marks dave04 verified, the same close reports true, so the answer comes
        // from the server and not from the earlier call.
        StubServer.setIdentity("dave04", true);
        identity = null;
        HYGameSdk.showShiMingRenZhengView(activity, 1, game.token, isIdentity -> identity = isIdentity);
        click(next(activity), "nordevik_web_bt_close");
        waitFor("real-name state", () -> identity != null);
        assertTrue(identity);
    }

    @Test
    public void logoutEndsServerSessionAndRemovesFloat() {
        loggedIn();
        HYGameSdk.showUserCenter(game.token);
        HYGameSdk.logout(game.userId);
        assertNull(floatView());
        // The float goes at once, but the server session ends asynchronously, hence the wait.
        waitFor("server logout", () -> !StubServer.isTokenValid(game.token));
    }

    @Test
    public void roleReportsReachServer() {
        loggedIn();
        HYGameSdk.createRole(game.userId, "r1", "1", "s1");
        HYGameSdk.roleLevelUp(game.userId, "r1", "勇者", "2", "s1", "一区");
        waitFor("role reports", () -> StubServer.roleReports().size() == 2);
        // The two reports can arrive in either order, so the level-up one is picked by its type
        // field.
        Map<String, String> levelUp = StubServer.roleReports().get(0).get("type").equals("levelup")
                ? StubServer.roleReports().get(0) : StubServer.roleReports().get(1);
        assertEquals("勇者", levelUp.get("role_name"));
        assertEquals("2", levelUp.get("role_level"));
        assertEquals(game.userId, levelUp.get("user_id"));
    }
}

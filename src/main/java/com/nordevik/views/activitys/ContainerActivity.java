/*
 * Hosts the SDK screens in one activity: onCreate reads the FUNCTION_CODE int extra and either
 * builds the account-login layout from fragments or constructs one IContainerView page from this
 * activity and the extras. The page it builds is kept in containerView, and the resume, destroy,
 * activity-result, back, key and permission callbacks are forwarded to it whenever it is set. The
 * login branch leaves containerView null, so all of those forwards do nothing there, and a code
 * matching no case finishes the activity at once.
 */
package com.nordevik.views.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nordevik.interfaces.IContainerView;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.views.FragmentNormalLogin;
import com.nordevik.views.FragmentWeiXinLogin;
import com.nordevik.views.HYGameAgeTipsPage;
import com.nordevik.views.HYGameFindPwdView;
import com.nordevik.views.HYGameFunctionView;
import com.nordevik.views.HYGamePhoneLoginView;
import com.nordevik.views.HYGameRegisterView;
import com.nordevik.views.HYGameWebPageView;

/**
 * SDK的所有页面都在本页面中显示，由 FUNCTION_CODE 选择页面
 */
public class ContainerActivity extends FragmentActivity {

    /**
     * The page built for the current code; it stays null for login and for unmatched codes, and
     * every forwarding method below checks for null before calling it.
     */
    private IContainerView containerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch with no extras gets an empty Bundle so the switch can still read it; getInt
        // returns 0 when FUNCTION_CODE is absent, so the case taken then depends on which
        // constant, if any, equals 0.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        switch (extras.getInt(HYGameConstants.FUNCTION_CODE)) {
            case HYGameConstants.FUNC_CODE_LOGIN:
                // Fragments are added only on a fresh start; when savedInstanceState is present
                // the fragment manager restores its fragments and they are not added a second
                // time.
                if (savedInstanceState == null) {
                    showLogin();
                }
                break;
            case HYGameConstants.FUNC_CODE_REGISTER:
                containerView = new HYGameRegisterView(this, extras);
                break;
            case HYGameConstants.FUNC_CODE_AGREEMENT:
            // All three codes get the same web page view, built from the same extras.
            case HYGameConstants.FUNC_CODE_USERCENTER:
            case HYGameConstants.FUNC_CODE_SMRZ:
                containerView = new HYGameWebPageView(this, extras);
                break;
            case HYGameConstants.FUNC_CODE_PHONE_LOGIN:
                containerView = new HYGamePhoneLoginView(this, extras);
                break;
            case HYGameConstants.FUNC_CODE_FIND_PWD:
                containerView = new HYGameFindPwdView(this, extras);
                break;
            case HYGameConstants.FUNC_CODE_WEB_PAY:
                containerView = new HYGameFunctionView(this, extras);
                break;
            case HYGameConstants.FUNC_CODE_AGE_TIPS:
                containerView = new HYGameAgeTipsPage(this, extras);
                break;
            // Any other code leaves containerView null and closes the screen without showing
            // anything.
            default:
                finish();
        }
    }

    /**
     * 账号登录页面，清单中配置了微信 appid 时在其下方显示微信登录
     */
    private void showLogin() {
        // The vertical layout stacks the account form above the optional WeiXin frame, in the
        // order the frames are added.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout loginFrame = new FrameLayout(this);
        // Each frame needs its own id because the transaction attaches a fragment to its container
        // by id.
        loginFrame.setId(View.generateViewId());
        layout.addView(loginFrame);
        setContentView(layout);
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(loginFrame.getId(), new FragmentNormalLogin());
        // Both fragments go into the one transaction, so they are committed together by the single
        // commit below.
        if (hasWeiXinAppId()) {
            FrameLayout weixinFrame = new FrameLayout(this);
            weixinFrame.setId(View.generateViewId());
            layout.addView(weixinFrame);
            transaction.add(weixinFrame.getId(), new FragmentWeiXinLogin());
        }
        transaction.commit();
    }

    /**
     * True only when the app's manifest meta-data holds a non-empty GGOD_WX_APPID string; a
     * missing meta-data bundle, a missing key or an empty value gives false, and so does a failed
     * package lookup.
     */
    private boolean hasWeiXinAppId() {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getString("GGOD_WX_APPID", "").length() > 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (containerView != null) {
            containerView.onResume();
        }
    }

    /**
     * The page's teardown runs after the activity's own onDestroy has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (containerView != null) {
            containerView.onDestory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (containerView != null) {
            containerView.onResult(requestCode, resultCode, data);
        }
    }

    /**
     * A page returning true from onBackPressed has consumed the press; otherwise the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (containerView != null && containerView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Keys follow the same pattern: true from the page stops the event here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (containerView != null && containerView.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The page receives permission results for requests made from this activity, after super has
     * handled them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (containerView != null) {
            containerView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

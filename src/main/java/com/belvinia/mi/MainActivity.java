/*
 * Launch activity that initializes HYGameSdk with one callback object, and that callback drives
 * startup: init success starts login, and login success shows the user center. Init failure and
 * both payment results are only logged under the tag kxd. Pause, resume, destroy and permission
 * results are passed to the SDK after the superclass call.
 */
package com.belvinia.mi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.nordevik.interfaces.HYGameCallBack;
import com.nordevik.sdk.HYGameSdk;

import org.json.JSONObject;

/**
 * 游戏启动页面：初始化SDK，成功后登录，登录后显示用户中心悬浮按钮
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HYGameSdk.init(this, new HYGameCallBack() {
            @Override
            public void onInitSuccess() {
                // Login is requested only from the init-success callback, so it never runs before
                // init has completed.
                HYGameSdk.login();
            }

            @Override
            public void onInitFailed(String msg) {
                Log.d("kxd", "init failed: " + msg);
            }

            @Override
            public void onLoginSuccess(String userId, String token, String username) {
                // Only the login token is passed on; userId and username are not used here.
                HYGameSdk.showUserCenter(token);
            }

            @Override
            public void onPaySuccess(JSONObject json) {
                Log.d("kxd", "pay success: " + json);
            }

            @Override
            public void onPayFailed(String code, String msg, String data) {
                Log.d("kxd", "pay failed: " + code + " " + msg);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        HYGameSdk.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HYGameSdk.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HYGameSdk.onDestory(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HYGameSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

/*
 * Callbacks the game passes to HYGameSdk.init; MainActivity starts login from onInitSuccess and
 * shows the user center from onLoginSuccess.
 */
package com.nordevik.interfaces;

import org.json.JSONObject;

/**
 * 游戏实现的SDK回调：初始化、登录和支付的结果
 */
public interface HYGameCallBack {

    void onInitSuccess();

    void onInitFailed(String msg);

    void onLoginSuccess(String userId, String token, String username);

    void onPaySuccess(JSONObject json);

    void onPayFailed(String code, String msg, String data);
}

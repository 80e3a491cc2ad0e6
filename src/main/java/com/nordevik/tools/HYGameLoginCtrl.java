/*
 * Drives the account flows and reports each outcome through callbacks. Every HYGameWebApi response
 * handled here first goes through HYGameUtils.getError; a non-null result goes to onFailed,
 * otherwise the JSON body is read. Every successful login path ends in onLogin. That method stores
 * the account in UserDBManager, copies the session into HYGameSettings and marks the policy as
 * agreed, then notifies the game's callback before the caller's. Quick login chains three steps:
 * random account, then register, then login. Register and reset send the password as an uppercase
 * MD5.
 */
package com.nordevik.tools;

import android.app.Activity;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameUserCb;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录、快速登录、手机验证码登录、注册和找回密码
 */
public class HYGameLoginCtrl {

    private static HYGameLoginCtrl ctrl;

    public static HYGameLoginCtrl instance() {
        if (ctrl == null) {
            ctrl = new HYGameLoginCtrl();
        }
        return ctrl;
    }

    /**
     * 账号密码登录，成功后保存账号和会话并通知游戏
     */
    public void login(final Activity activity, String username, final String password, final HYGameUserCb cb) {
        HYGameUtils.sjLogin(activity, username, password, false, new HYGameCommonResult() {
            @Override
            public void onSuccess(String info) {
                // The plain password, not its hash, is passed on, so onLogin stores it in the
                // local account table.
                onLogin(activity, info, password, cb);
            }

            @Override
            public void onFailed(String info) {
                cb.onFailed(info);
            }
        });
    }

    /**
     * 快速登录：服务器给出随机账号，注册并登录，保存账号截图。成功时 onSuccess 得到用户名
     */
    public void startQuickLogin(final Activity activity, final HYGameCommonResult cb) {
        HYGameWebApi.getInstance().nordevikGetRandomAccount(activity, new HYGameWebResult() {
            @Override
            public void result(String content) {
                // The body is parsed only when getError returns null; parse throws
                // IllegalStateException for text that is not a JSON object.
                String error = HYGameUtils.getError(activity, content);
                if (error != null) {
                    cb.onFailed(error);
                    return;
                }
                JSONObject json = parse(content);
                final String username = json.optString("userName");
                final String password = json.optString("passWord");
                // Chain: register, then login inside register, then onLogin. The callback below
                // receives the values produced by onLogin.
                register(activity, username, password, new HYGameUserCb() {
                    @Override
                    public void onSuccess(String username, String password, String userId, String token, String isBindPhone, String isIdentity) {
                        // The image is made only after login succeeds, using the credentials
                        // returned from onLogin.
                        HYGameUtils.createPic(activity, username, password, "快速登录账号");
                        cb.onSuccess(username);
                    }

                    @Override
                    public void onFailed(String msg) {
                        cb.onFailed(msg);
                    }
                });
            }
        });
    }

    /**
     * 注册账号，成功后以该账号登录
     */
    public void register(final Activity activity, final String username, final String password, final HYGameUserCb cb) {
        // Only the hash goes to the server here, while login below receives the plain password.
        HYGameWebApi.getInstance().nordevikRegister(activity, username, HYGameMD5.upperCaseMd5(password), new HYGameWebResult() {
            @Override
            public void result(String content) {
                String error = HYGameUtils.getError(activity, content);
                if (error != null) {
                    cb.onFailed(error);
                } else {
                    // The same callback receives the login result, so register never reports
                    // success without a completed login.
                    login(activity, username, password, cb);
                }
            }
        });
    }

    public void getPhoneLoginCode(Activity activity, String phone, HYGameCommonResult cb) {
        getPhoneCode(activity, phone, "login", cb);
    }

    /**
     * 发送短信验证码，type 为 login（验证码登录）或 findpwd（找回密码）
     */
    public void getPhoneCode(final Activity activity, String phone, String type, final HYGameCommonResult cb) {
        HYGameWebApi.getInstance().nordevikSendCode(activity, phone, type, new HYGameWebResult() {
            @Override
            public void result(String content) {
                String error = HYGameUtils.getError(activity, content);
                if (error != null) {
                    cb.onFailed(error);
                } else {
                    cb.onSuccess(content);
                }
            }
        });
    }

    /**
     * 手机号和验证码登录，手机账号不保存密码（保存为 "0"）
     */
    public void loginByPhoneAndCode(final Activity activity, String phone, String code, final HYGameUserCb cb) {
        HYGameWebApi.getInstance().nordevikPhoneLogin(activity, phone, code, new HYGameWebResult() {
            @Override
            public void result(String content) {
                String error = HYGameUtils.getError(activity, content);
                if (error != null) {
                    cb.onFailed(error);
                } else {
                    // The stored password "0" also reaches the callback as its password argument.
                    onLogin(activity, content, "0", cb);
                }
            }
        });
    }

    /**
     * 用手机验证码重设密码，成功时 onSuccess 得到该手机绑定的用户名
     */
    public void resetPassword(final Activity activity, String phone, String code, String password, final HYGameCommonResult cb) {
        HYGameWebApi.getInstance().nordevikResetPassword(activity, phone, code, HYGameMD5.upperCaseMd5(password), new HYGameWebResult() {
            @Override
            public void result(String content) {
                String error = HYGameUtils.getError(activity, content);
                if (error != null) {
                    cb.onFailed(error);
                } else {
                    // A missing username field yields an empty string rather than a failure.
                    cb.onSuccess(parse(content).optString("username"));
                }
            }
        });
    }

    private void onLogin(Activity activity, String content, String password, HYGameUserCb cb) {
        JSONObject json = parse(content);
        String username = json.optString("username");
        String userId = json.optString("userid");
        String token = json.optString("accesstoken");
        String isBindPhone = json.optString("isbindphone");
        String isIdentity = json.optString("isidentity");

        // Login type and auto-login are both stored as "0" on every path through here; any
        // existing row for this username is replaced.
        UserDBManager.getInstance().addNormalUserInfo(username, password, isBindPhone, "0", "0", isIdentity);
        // Overwrites any previous session held in the shared HYGameSettings instance.
        HYGameSettings settings = HYGameSettings.instance();
        settings.userId = userId;
        settings.accessToken = token;
        settings.username = username;
        settings.isBindPhone = isBindPhone;
        //登录即同意了协议
        HYGamePolicyController.instance().savePolicyStatus(activity, true);

        // The game's callback runs only after storage and settings are updated, and before the
        // caller's callback.
        HYGameImp.instance().getHYGameCb().onLoginSuccess(userId, token, username);
        cb.onSuccess(username, password, userId, token, isBindPhone, isIdentity);
    }

    private static JSONObject parse(String content) {
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            // Invalid JSON becomes an unchecked exception that propagates out of the response
            // callback instead of reaching onFailed.
            throw new IllegalStateException(e);
        }
    }
}

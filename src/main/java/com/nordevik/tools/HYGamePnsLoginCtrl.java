/*
 * Runs one-tap carrier login for the game through PhoneNumberAuthHelper, falling back to the
 * game's own login screens in ContainerActivity. initPnsSDK must run first: it creates the helper,
 * checks the environment and records in HYGameSettings whether carrier login is supported, then
 * calls back. showPnsLogin then either builds a landscape or portrait authorization dialog and
 * asks for a token, or opens the phone-login screen. A token is sent to the server with a
 * signature, and the account it returns is logged in through HYGameLoginCtrl. The paths that close
 * the SDK page also clear its listener and restore the orientation saved on Android 8.0.
 */
package com.nordevik.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordevik.interfaces.HYGameCb;
import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameUserCb;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGamePnsLoginCtrl {

    public static HYGamePnsLoginCtrl model;

    /**
     * Creates the shared controller on the first call and returns the same object afterwards, so
     * the helper built by initPnsSDK is the one that showPnsLogin and the click handlers later
     * use.
     */
    public static HYGamePnsLoginCtrl instance () {
        if (model == null) {
            model = new HYGamePnsLoginCtrl();
        }
        return model;
    }

    /**
     * Re-read from HYGameSettings.gameActivity at the start of initPnsSDK and showPnsLogin; every
     * intent, resource lookup and orientation change in this class goes through it.
     */
    public Activity activity;  //游戏当前打开的页面
    /**
     * Null until initPnsSDK runs. showPnsLogin's supported branch uses it without a null check, so
     * initPnsSDK has to come first.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Reset to false by every showPnsLogin and updated by the SDK's UI click events;
     * quickLoginClick refuses to continue while it is false.
     */
    private boolean privacyAgreed;//运营商尝试登录时，是否同意协议

    /**
     * Both sizes are in dp and are set by updateScreenSize for the orientation the authorization
     * page will use, so they are swapped in landscape.
     */
    public int mScreenHeightDp;  //屏幕高度
    public int mScreenWidthDp;  //屏幕宽度
    /**
     * Written only on Android 8.0, just before the activity's orientation is forced;
     * restoreScreenOrientation writes it back.
     */
    private int mOldScreenOrientation;


    /**
     * complete is called from inside the token listener, so the caller only continues once the SDK
     * has reported the result of checkEnvAvailable, whether that is success or failure.
     */
    public void initPnsSDK (final HYGameCb complete) {

        activity = HYGameSettings.instance().gameActivity;

        // The key must be handed to setAuthSDKInfo before the environment check at the end of this
        // method.
        String PnsLoginKey = HYGameAppInfo.getPnsLoginKey(activity);  // 获取 私钥

        // This listener receives the result of the environment check, not a login token;
        // getLoginToken installs a separate listener later.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String jsonStr) {
                Log.i("kxd", "onTokenSuccess：" + jsonStr);
                TokenRet ret = TokenRet.fromJson(jsonStr);
                // Any success report marks carrier login as supported, whatever its code. Only
                // code 600024 also starts accelerateLoginPage, with 2000 passed as the timeout.
                HYGameSettings.instance().isSupportPnsLogin = true;
                if ("600024".equals(ret.getCode())) {
                    // 检查环境成功,加速拉起授权页
                    accelerateLoginPage(2000);
                }
                complete.complete();
            }

            @Override
            public void onTokenFailed(String jsonStr) {
                Log.i("kxd", "onTokenFailed：" + jsonStr);
                TokenRet ret = TokenRet.fromJson(jsonStr);
                // On failure the SDK's message is shown and the flag is cleared, so showPnsLogin
                // will send the player to the phone-login screen instead.
                HYGameUtils.showToastAtGameActivity(ret.getMsg(), 3);
                HYGameSettings.instance().isSupportPnsLogin = false;
                complete.complete();
            }
        });
        authHelper.getReporter().setLoggerEnable(true);
        Log.d("kxd", "PnsLoginKey set");
        authHelper.setAuthSDKInfo(PnsLoginKey);

        //快捷统一登录方式是否显示已勾选隐私协议，勾选即为同意协议 true为已勾选；false为未勾选
        authHelper.expandAuthPageCheckedScope(true);

        //最后调用这个！！！ 检查一键登录环境
        authHelper.checkEnvAvailable(2);

    }


    /**
     * 加速拉起授权页功能接入
     */
    private void accelerateLoginPage(int timeout) {
        // Both pre-fetch results are only logged. A failed pre-fetch changes no state and does not
        // undo isSupportPnsLogin.
        authHelper.accelerateLoginPage(timeout, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                Log.e("kxd", "预取号成功: " + vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                Log.e("kxd", "预取号失败：" + ", " + ret);
            }
        });
    }

    /**
     * Entry point for showing login. It needs initPnsSDK to have finished, because the branch
     * below depends on the flag that initPnsSDK's callback sets.
     */
    public void showPnsLogin () {
        activity = HYGameSettings.instance().gameActivity;
        Log.d("kxd", "HYGameSettings.instance().isSupportPnsLogin = " + HYGameSettings.instance().isSupportPnsLogin);
        privacyAgreed = false;//链接初始化未勾选 同意协议
        // If initPnsSDK never ran or its check failed, the flag is false and the player goes to
        // the fallback screen.
        if (HYGameSettings.instance().isSupportPnsLogin) {

            // The page configuration has to be fully built before getLoginToken, because that call
            // opens the page with whatever config is set at that moment.
            if(HYGameAppInfo.isLandscape(activity)) {
                setLandscapePnsLoginView();
            } else {
                setPortraitPnsLoginView();
            }
            getLoginToken(2000);
        } else {
            // Removes any token listener left over from an earlier getLoginToken, so its callbacks
            // can no longer reach verifyToken or otherLoginClick. The null check covers the case
            // where initPnsSDK was never called.
            if (authHelper != null) {
                authHelper.setAuthListener(null);
            }

            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            // FUNC_CODE_PHONE_LOGIN opens the phone-login screen; otherLoginClick uses
            // FUNC_CODE_LOGIN for the regular one.
            mBundle.putInt(HYGameConstants.FUNCTION_CODE, HYGameConstants.FUNC_CODE_PHONE_LOGIN);
            intent.putExtras(mBundle);
            intent.setClass(activity, ContainerActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }

    }

    /**
     * 横屏授权页设置
     */
    private void setLandscapePnsLoginView () {

        // Only event code 700003 is handled: the payload's isChecked value is copied into
        // privacyAgreed, and a missing key reads as false through optBoolean. quickLoginClick
        // depends on this value.
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                Log.d("kxd", "UIClickListener, code = " + code + ", jsonStr = " + jsonObj);
                if (code.equals("700003")) {
                    try {
                        JSONObject json = new JSONObject(jsonObj);
                        privacyAgreed = json.optBoolean("isChecked");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });

        // Each showPnsLogin adds the three XML layouts below again, so the earlier ones are
        // cleared first to stop copies from piling up on repeated calls.
        authHelper.removeAuthRegisterXmlConfig();    //移除所有自定义view
        authHelper.removeAuthRegisterViewConfig();    //移除所有自定义view

        // Example on API 26: the current request is saved, the activity itself is forced to
        // SENSOR_LANDSCAPE, and the page is given BEHIND. On other versions the page receives
        // SENSOR_LANDSCAPE directly.
        int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;  //设置登录页面的屏幕方向

        // Android 8.0 上由当前页面设置方向，授权页跟随下层页面的方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // 记录老的方向
            mOldScreenOrientation = activity.getRequestedOrientation();
            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            activity.setRequestedOrientation(mScreenOrientation);
            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        // This must run after the orientation is chosen. In the BEHIND case updateScreenSize reads
        // back the orientation that was just requested on the activity.
        updateScreenSize(mScreenOrientation); //设置登录界面的屏幕大小

        //logo
        int logoId = HYGameRes.instance().getLayoutId(activity, "nordevik_yyslogin_logo");
        // Custom logo layout. The landscape bitmap replaces the layout's image only when it
        // exists; the margins are always set to zero.
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(logoId, new AbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View view) {
                int nordevik_yyslogin_bt_logo_id = HYGameRes.instance().getId(activity, "nordevik_yyslogin_bt_logo");

                ImageView nordevik_yyslogin_bt_logo = (ImageView) findViewById(nordevik_yyslogin_bt_logo_id);
                if (HYGameUtils.getLandscapeLogoBitmap() != null) {
                    nordevik_yyslogin_bt_logo.setImageBitmap(HYGameUtils.getLandscapeLogoBitmap());
                }
                RelativeLayout.LayoutParams logoLayout = (RelativeLayout.LayoutParams) nordevik_yyslogin_bt_logo.getLayoutParams();
                logoLayout.topMargin = 0;
                logoLayout.leftMargin = 0;
            }
        }).build());


        //logintype 注册按钮 和 其他登录
        int logintypeId = HYGameRes.instance().getLayoutId(activity, "nordevik_yyslogin_logintype");
        // The other-login button leads to otherLoginClick and the quick-login button to
        // quickLoginClick. Both are looked up by resource name at the time the SDK creates the
        // view.
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(logintypeId, new AbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View view) {

                int nordevik_yyslogin_other_id = HYGameRes.instance().getId(activity, "nordevik_yyslogin_other");
                Button nordevik_yyslogin_other = (Button) findViewById(nordevik_yyslogin_other_id);
                nordevik_yyslogin_other.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        otherLoginClick();
                    }
                });
                int nordevik_yyslogin_quicklogin_id = HYGameRes.instance().getId(activity, "nordevik_yyslogin_quicklogin");

                Button nordevik_yyslogin_quicklogin = (Button) findViewById(nordevik_yyslogin_quicklogin_id);
                nordevik_yyslogin_quicklogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        quickLoginClick();
                    }
                });

                // Only registerType 0 shows the quick-login button. Any other value makes it
                // INVISIBLE, so it still takes up its space in the layout.
                if (HYGameSettings.instance().registerType == 0) {
                    nordevik_yyslogin_quicklogin.setVisibility(View.VISIBLE);
                } else {
                    nordevik_yyslogin_quicklogin.setVisibility(View.INVISIBLE);
                }

            }
        }).build());

        //slogan
        String mCurrentCarrierName  = authHelper.getCurrentCarrierName();
        // The carrier name selects the prefix string. CMCC and CUCC have their own strings, and
        // any other name falls through to the ctcc string.
        String tip1;
        if (mCurrentCarrierName.equals("CMCC")) {
            tip1 = HYGameRes.instance().getString(activity, "nordevik_str_yys_cmcc") + HYGameRes.instance().getString(activity, "nordevik_str_yys_tip1");
        } else if (mCurrentCarrierName.equals("CUCC")) {
            tip1 = HYGameRes.instance().getString(activity, "nordevik_str_yys_cucc") + HYGameRes.instance().getString(activity, "nordevik_str_yys_tip1");
        } else {
            tip1 = HYGameRes.instance().getString(activity, "nordevik_str_yys_ctcc") + HYGameRes.instance().getString(activity, "nordevik_str_yys_tip1");
        }
        // Slogan layout. Its top margin is 80dp here and 100dp in portrait, converted to px
        // through Dp2Px.
        int sloganLayoutId = HYGameRes.instance().getLayoutId(activity, "nordevik_yyslogin_slogan");

        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(sloganLayoutId, new AbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View view) {

                int nordevik_yyslogin_tv_slogan_id = HYGameRes.instance().getId(activity, "nordevik_yyslogin_tv_slogan");
                TextView nordevik_yyslogin_tv_slogan = (TextView) findViewById(nordevik_yyslogin_tv_slogan_id);

                RelativeLayout.LayoutParams loginTypeLayout = (RelativeLayout.LayoutParams) nordevik_yyslogin_tv_slogan.getLayoutParams();

                loginTypeLayout.topMargin = HYGameUtils.Dp2Px(activity, 80.0F);

                nordevik_yyslogin_tv_slogan.setText(tip1);
            }
        }).build());


        // In landscape the button is 30 high, and its y offset is derived from that height: 30 +
        // 25 = 55.
        int mLoginBtnHeight = 30;//登录按钮高
        // The SDK's own logo and slogan are hidden because the custom layouts above provide them.
        // Number and button are left-aligned with x offsets 190 and 136 inside a 380 by 250
        // dialog.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()

                .setNavHidden(true)  //是否隐藏授权页的导航栏
                .setCheckboxHidden(false)  //是否隐藏登录界面协议勾选框
                .setLogoHidden(true) //是否隐藏授权页LOGO图标
                .setSloganHidden(true)  //是否隐藏授权页Slogan

                .setSloganTextSizeDp(12)   //slogan的字体大小
                .setSwitchAccHidden(true) //是否隐藏授权页切换账号按钮


                .setNumberFieldOffsetX(190)   //号码栏x偏移
                .setNumberLayoutGravity(Gravity.LEFT) //设置号码栏相对于父控件样式
                .setNumberSizeDp(24)//设置号码栏字体大小

                .setNumFieldOffsetY(0)   //号码栏y偏移


                .setPageBackgroundPath("nordevik_bg_white_corner_all") //授权页背景


                //登录按钮相关设置
                .setLogBtnText(HYGameRes.instance().getString(activity, "nordevik_str_yyslogin_yjdl"))  //免密登录按钮的文字

                .setLogBtnWidth(180)   //登录按钮的宽度
                .setLogBtnHeight(mLoginBtnHeight)   //登录按钮的高度
                .setLogBtnOffsetY(mLoginBtnHeight + 25)   //登录按钮的y偏移
                .setLogBtnOffsetX(136)   //登录按钮的x偏移
                .setLogBtnLayoutGravity(Gravity.LEFT) //登录按钮相对于父控件样式

                .setLogBtnBackgroundPath("nordevik_bt_login")//登录按钮的背景
                .setLogBtnTextColor(HYGameRes.getColor(activity, "nordevik_black"))    //免密登录按钮文字的颜色


                //隐私协议栏内容设置
                .setAppPrivacyOne("《用户协议》", HYGameImp.instance().getUserAgentUrl())   //隐私条款1的名称和URL
                .setAppPrivacyTwo("《隐私政策》\n", HYGameImp.instance().getPrivacyUrl())   //隐私条款2的名称和URL

                .setPrivacyConectTexts(new String[]{"", "和"})   //协议链接之间的文字描述
                .setPrivacyOperatorIndex(2)//运营商协议在所有协议中的位序
                .setAppPrivacyColor(0xFF000000, 0xFF0000FF)   //协议文本的颜色(普通文字颜色在前，协议文字颜色在后)
                .setPrivacyOffsetX(60)   //隐私栏x偏移
                .setPrivacyOffsetY(100)   //隐私栏y偏移

                .setPrivacyTextSizeDp(9)  //协议字体的大小

                //弹窗样式
                .setDialogWidth(380)   //设置弹窗宽度
                .setDialogHeight(250) //设置弹窗高度
                .setDialogBottom(false)
                .setAuthPageActIn("in_activity", "out_activity")  //设置授权页面进入动画
                .setAuthPageActOut("in_activity", "out_activity")  //设置授权页面退出动画

                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setProtocolGravity(Gravity.CENTER_VERTICAL)

                // 授权页屏幕方向
                .setScreenOrientation(mScreenOrientation)
                .create());
    }


    /**
     * 竖屏授权页设置
     */
    private void setPortraitPnsLoginView() {

        // Same privacy-checkbox handling as in the landscape builder: code 700003 copies isChecked
        // into privacyAgreed.
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                Log.d("kxd", "UIClickListener, code = " + code + ", jsonStr = " + jsonObj);
                if (code.equals("700003")) {
                    try {
                        JSONObject json = new JSONObject(jsonObj);
                        privacyAgreed = json.optBoolean("isChecked");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });

        // Clears the layouts from any earlier call before the three below are added again.
        authHelper.removeAuthRegisterXmlConfig();    //移除所有自定义view
        authHelper.removeAuthRegisterViewConfig();    //移除所有自定义view

        // On API 26 the activity is forced to SENSOR_PORTRAIT after saving its old request, and
        // the page follows it through BEHIND.
        int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;  //设置登录页面的屏幕方向

        // Android 8.0 上由当前页面设置方向，授权页跟随下层页面的方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // 记录老的方向
            mOldScreenOrientation = activity.getRequestedOrientation();
            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            activity.setRequestedOrientation(mScreenOrientation);
            mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        // Reads the activity's requested orientation when BEHIND was chosen above, so it has to
        // come after that block.
        updateScreenSize(mScreenOrientation); //设置登录界面的屏幕大小

        //logo_result
        int logoId = HYGameRes.instance().getLayoutId(activity, "nordevik_yyslogin_logo");
        // Same as the landscape logo, except it uses the portrait bitmap when one exists.
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(logoId, new AbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View view) {
                int nordevik_yyslogin_bt_logo_id = HYGameRes.instance().getId(activity, "nordevik_yyslogin_bt_logo");

                ImageView nordevik_yyslogin_bt_logo = (ImageView) findViewById(nordevik_yyslogin_bt_logo_id);
                if (HYGameUtils.getPortraitLogoBitmap() != null) {
                    nordevik_yyslogin_bt_logo.setImageBitmap(HYGameUtils.getPortraitLogoBitmap());
                }
                RelativeLayout.LayoutParams logoLayout = (RelativeLayout.LayoutParams) nordevik_yyslogin_bt_logo.getLayoutParams();
                logoLayout.topMargin = 0;
                logoLayout.leftMargin = 0;
            }
        }).build());


        //logintype 注册按钮 和 其他登录
        int logintypeId = HYGameRes.instance().getLayoutId(activity, "nordevik_yyslogin_logintype");
        // Same two buttons and registerType rule as in landscape; only the surrounding page config
        // differs.
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(logintypeId, new AbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View view) {

                int nordevik_yyslogin_other_id = HYGameRes.instance().getId(activity, "nordevik_yyslogin_other");
                Button nordevik_yyslogin_other = (Button) findViewById(nordevik_yyslogin_other_id);
                nordevik_yyslogin_other.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        otherLoginClick();
                    }
                });
                int nordevik_yyslogin_quicklogin_id = HYGameRes.instance().getId(activity, "nordevik_yyslogin_quicklogin");

                Button nordevik_yyslogin_quicklogin = (Button) findViewById(nordevik_yyslogin_quicklogin_id);
                nordevik_yyslogin_quicklogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        quickLoginClick();
                    }
                });

                if (HYGameSettings.instance().registerType == 0) {
                    nordevik_yyslogin_quicklogin.setVisibility(View.VISIBLE);
                } else {
                    nordevik_yyslogin_quicklogin.setVisibility(View.INVISIBLE);
                }

            }
        }).build());

        //slogan
        String mCurrentCarrierName  = authHelper.getCurrentCarrierName();
        String tip1;
        // Same carrier-based slogan choice as in landscape, with any name other than CMCC or CUCC
        // using the ctcc string.
        if (mCurrentCarrierName.equals("CMCC")) {
            tip1 = HYGameRes.instance().getString(activity, "nordevik_str_yys_cmcc") + HYGameRes.instance().getString(activity, "nordevik_str_yys_tip1");
        } else if (mCurrentCarrierName.equals("CUCC")) {
            tip1 = HYGameRes.instance().getString(activity, "nordevik_str_yys_cucc") + HYGameRes.instance().getString(activity, "nordevik_str_yys_tip1");
        } else {
            tip1 = HYGameRes.instance().getString(activity, "nordevik_str_yys_ctcc") + HYGameRes.instance().getString(activity, "nordevik_str_yys_tip1");
        }
        int sloganLayoutId = HYGameRes.instance().getLayoutId(activity, "nordevik_yyslogin_slogan");

        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(sloganLayoutId, new AbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View view) {

                int nordevik_yyslogin_tv_slogan_id = HYGameRes.instance().getId(activity, "nordevik_yyslogin_tv_slogan");
                TextView nordevik_yyslogin_tv_slogan = (TextView) findViewById(nordevik_yyslogin_tv_slogan_id);

                RelativeLayout.LayoutParams loginTypeLayout = (RelativeLayout.LayoutParams) nordevik_yyslogin_tv_slogan.getLayoutParams();

                // Portrait pushes the slogan lower, to 100dp, than the 80dp used in landscape.
                loginTypeLayout.topMargin = HYGameUtils.Dp2Px(activity, 100.0F);

                nordevik_yyslogin_tv_slogan.setText(tip1);
            }
        }).build());


        // Unlike landscape, the button's y offset below is a fixed 90 and does not depend on this
        // height.
        int mLoginBtnHeight = 35;//登录按钮高
        // Differs from landscape: number and button are centered instead of offset on x, the
        // number sits 20 down, the button is 200 wide, the privacy bar is at y 150 with size 10
        // text, and the dialog is a 320 square.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()

                .setNavHidden(true)  //是否隐藏授权页的导航栏
                .setCheckboxHidden(false)  //是否隐藏登录界面协议勾选框
                .setLogoHidden(true) //是否隐藏授权页LOGO图标
                .setSloganHidden(true)  //是否隐藏授权页Slogan

                .setSloganTextSizeDp(12)   //slogan的字体大小
                .setSwitchAccHidden(true) //是否隐藏授权页切换账号按钮


                .setNumberLayoutGravity(Gravity.CENTER) //设置号码栏相对于父控件样式
                .setNumberSizeDp(24)//设置号码栏字体大小

                .setNumFieldOffsetY(20)   //号码栏y偏移


                .setPageBackgroundPath("nordevik_bg_white_corner_all") //授权页背景


                //登录按钮相关设置
                .setLogBtnText(HYGameRes.instance().getString(activity, "nordevik_str_yyslogin_yjdl"))  //免密登录按钮的文字

                .setLogBtnWidth(200)   //登录按钮的宽度
                .setLogBtnHeight(mLoginBtnHeight)   //登录按钮的高度
                .setLogBtnOffsetY(90)   //登录按钮的y偏移

                .setLogBtnTextColor(HYGameRes.getColor(activity, "nordevik_black"))    //免密登录按钮文字的颜色

                .setLogBtnLayoutGravity(Gravity.CENTER) //登录按钮相对于父控件样式
                .setLogBtnBackgroundPath("nordevik_bt_login")//登录按钮的背景


                //隐私协议栏内容设置
                .setAppPrivacyOne("《用户协议》", HYGameImp.instance().getUserAgentUrl())   //隐私条款1的名称和URL
                .setAppPrivacyTwo("《隐私政策》\n", HYGameImp.instance().getPrivacyUrl())   //隐私条款2的名称和URL

                .setPrivacyConectTexts(new String[]{"", "和"})   //协议链接之间的文字描述
                .setPrivacyOperatorIndex(2)//运营商协议在所有协议中的位序
                .setAppPrivacyColor(0xFF000000, 0xFF0000FF)   //协议文本的颜色(普通文字颜色在前，协议文字颜色在后)

                .setPrivacyOffsetY(150)   //隐私栏y偏移

                .setPrivacyTextSizeDp(10)  //协议字体的大小

                //弹窗样式
                .setDialogWidth(320)   //设置弹窗宽度
                .setDialogHeight(320)//设置弹窗高度
                .setDialogBottom(false)
                .setAuthPageActIn("in_activity", "out_activity")  //设置授权页面进入动画
                .setAuthPageActOut("in_activity", "out_activity")  //设置授权页面退出动画

                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")

                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                // 授权页屏幕方向
                .setScreenOrientation(mScreenOrientation)
                .create());
    }


    /**
     * 一键登录拉取token
     */
    private void  getLoginToken(int timeout) {
        //设置监听器
        authHelper.setAuthListener(new TokenResultListener() {
            // This listener is installed before the SDK is asked for the token, so no result is
            // missed. Code 600001 is only logged; code 600000 carries the token that goes to
            // verifyToken. Parse errors are printed and dropped.
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.i("kxd", "唤起授权页成功：" + s);
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.i("kxd", "获取token成功");
                        verifyToken(tokenRet.getToken());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Every failure, whatever its code, hides the loading indicator and ends in
            // otherLoginClick, which also closes the page and detaches this listener.
            @Override
            public void onTokenFailed(String s) {
                Log.e("kxd", "获取token失败：" + s);
                authHelper.hideLoginLoading();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if ("700000".equals(tokenRet.getCode())) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                otherLoginClick();  //跳转到传统登录页面
            }
        });

        //获取token
        authHelper.getLoginToken(activity, timeout);
    }


    //校验运营商token，成功后登录并退出一键登录页面
    private void verifyToken (String key) {
        // Signature input is the private key, then "code" plus the token, "client_id" plus the app
        // key, and "imei" plus the IMEI, in that order. For example key "k", token "t", app key
        // "a" and IMEI "i" give "kcodetclient_idaimeii", which is then MD5-hashed in upper case.
        String encKey = HYGameImp.instance().getAppPrivateKey() +
                "code" + key +
                "client_id" + HYGameImp.instance().getAppKey() +
                "imei" + HYGameImp.instance().getImei();
        encKey = HYGameMD5.upperCaseMd5(encKey);

        // The private key is not among the params; only the derived sign goes out with the three
        // plain values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", key);
        params.put("client_id", HYGameImp.instance().getAppKey());
        params.put("imei", HYGameImp.instance().getImei());
        params.put("sign", encKey);
        // A null reply returns silently and an "error" reply only shows a toast. In both cases the
        // authorization page stays open.
        HYGameWebApi.getInstance().verifyCarrierToken(activity, params, new HYGameWebResult() {
            @Override
            public void result(String retStr) {
                if (retStr == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(retStr);
                    if (obj.has("error")) {
                        HYGameUtils.showToastAtGameActivity(obj.optString("error"), 3);
                    } else {
                        final String username = obj.optString("username");
                        final String password = obj.optString("password");
                        final boolean isNew = obj.optBoolean("is_new");
                        // Only when the server flags the account as new is createPic called with
                        // the returned username and password.
                        if (isNew) {
                          HYGameUtils.createPic(activity, username, password, "运营商登录");
                        }

                        // Logs in with the server-issued credentials. On failure only a toast is
                        // shown and the page stays open for another try.
                        HYGameLoginCtrl.instance().login(activity, username, password, new HYGameUserCb() {
                            @Override
                            public void onSuccess(final String username, String password, String userId, String token, final String isBindPhone, final String isIdentity) {
                                // Closing the page, detaching the listener and restoring
                                // orientation run on the UI thread through runOnUiThread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        HYGameUtils.showToastAtGameActivity(String.format(HYGameRes.instance().getString(HYGameSettings.instance().gameActivity, "nordevik_welcome_back"), username), 1);
                                        authHelper.quitLoginPage();
                                        authHelper.setAuthListener(null);
                                        restoreScreenOrientation();
                                    }
                                });
                            }

                            @Override
                            public void onFailed(String msg) {
                                HYGameUtils.showToastAtGameActivity(msg, 3);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON is printed and reported with a fixed toast; the page is not
                    // closed.
                    e.printStackTrace();
                    HYGameUtils.showToastAtGameActivity("PnsLogin JSONException", 3);
                }
            }
        });
    }

    /**
     * 点击其他方式登录按钮，跳转到传统登录页面
     */
    private void otherLoginClick () {
        // Reached from the other-login button and from every token failure. The regular login
        // screen is started before the SDK page is closed, then the listener is detached and
        // orientation restored.
        Log.d("kxd", "otherLoginClick ------ ");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(HYGameConstants.FUNCTION_CODE, HYGameConstants.FUNC_CODE_LOGIN);
        intent.putExtras(bundle);
        intent.setClass(activity, ContainerActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);

        authHelper.quitLoginPage();
        authHelper.setAuthListener(null);
        restoreScreenOrientation();
    }

    /**
     * 点击一键登录按钮，直接注册登录成功并跳转到游戏界面
     */
    private void quickLoginClick () {
        // Runs only after the privacy box was checked through the click listener. It does not use
        // the carrier token; HYGameLoginCtrl.startQuickLogin handles the login.
        Log.d("kxd", "quickLoginClick ------ ");
        if (!privacyAgreed) {
            HYGameUtils.showToastAtGameActivity(HYGameRes.instance().getString(activity, "nordevik_agree_toast_2"), 3);
            return;
        }
        // On success it does the same UI-thread cleanup as verifyToken; on failure it only shows a
        // toast and leaves the page open.
        HYGameLoginCtrl.instance().startQuickLogin(activity, new HYGameCommonResult() {
            @Override
            public void onSuccess(final String info) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HYGameUtils.showToastAtGameActivity(String.format(HYGameRes.instance().getString(HYGameSettings.instance().gameActivity, "nordevik_welcome_back"), info), 1);
                        authHelper.quitLoginPage();
                        authHelper.setAuthListener(null);
                        restoreScreenOrientation();
                    }
                });
            }

            @Override
            public void onFailed(String info) {
                HYGameUtils.showToastAtGameActivity(info, 3);
            }
        });
    }


    // Android 8.0 上授权页关闭后，恢复游戏页面原来的方向
    private void restoreScreenOrientation () {
        // Only API 26 changed the activity's orientation, so only there is the saved value written
        // back. It holds whatever the last view builder recorded.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            activity.setRequestedOrientation(mOldScreenOrientation);
        }
    }

    //设置单屏宽高
    protected void updateScreenSize(int mScreenOrientation) {

        // Both screen sizes are converted from pixels to dp before the orientation check decides
        // whether to swap them.
        final int screenHeight = HYGameUtils.Px2Dp(activity.getApplicationContext(), HYGameUtils.getPhoneHeightPixels(activity.getApplicationContext()));
        final int screenWidth = HYGameUtils.Px2Dp(activity.getApplicationContext(), HYGameUtils.getPhoneWidthPixels(activity.getApplicationContext()));

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // BEHIND is resolved to the activity's requested orientation. The landscape family forces
        // ROTATION_90 and the portrait family forces ROTATION_180, while any other value keeps the
        // display's real rotation.
        int orientation = mScreenOrientation;
        if (mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            orientation = activity.getRequestedOrientation();
        }
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            rotation = Surface.ROTATION_90;
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
            rotation = Surface.ROTATION_180;
        }
        // Example: if screenHeight is 800 and screenWidth is 360 with a landscape request,
        // rotation becomes 90, so mScreenWidthDp is 800 and mScreenHeightDp is 360. A portrait
        // request keeps 360 and 800.
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mScreenWidthDp = screenWidth;
                mScreenHeightDp = screenHeight;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                mScreenWidthDp = screenHeight;
                mScreenHeightDp = screenWidth;
                break;
        }
    }

}

/*
 * Implements the SDK's public calls on top of the HYGameSettings singleton, which holds the game
 * activity, init config, session and role values that views also read. impInit loads four channel
 * values from an XML file, requests phone-state permission, reads a device id and resolves the
 * server host. saveInitConfig then parses the JSON reply into settings, downloads four images on a
 * worker thread and, back on the UI thread, initializes HYGamePnsLoginCtrl before reporting
 * success. User center, forum, payment and identity screens are all opened by filling a Bundle and
 * starting ContainerActivity through openContainer. Later calls read the activity and callback
 * that impInit stores, so it is expected to run first.
 */
package com.nordevik.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nordevik.interfaces.HYGameCallBack;
import com.nordevik.interfaces.HYGameCb;
import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameSmrzResult;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.interfaces.HYGameWxLoginCallBack;
import com.nordevik.tools.HYGamePnsLoginCtrl;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.tools.HYGameXmlTools;
import com.nordevik.tools.UserDBManager;
import com.nordevik.views.activitys.ContainerActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HYGameSdk 各方法的实现
 */
public class HYGameImp {

    /**
     * Ties the READ_PHONE_STATE request in impInit to the check in onRequestPermissionsResult; the
     * host must forward its permission results there for a later grant to refresh the device id.
     */
    private static final int PERMISSION_CODE_PHONE_STATE = 1001;
    private static final String CONFIG_FILE = "channel_config.xml";

    /**
     * Shared instance; the public constructor also assigns it, so creating a new HYGameImp
     * replaces the object that instance() returns everywhere else.
     */
    private static HYGameImp imp;

    /**
     * Game callback set by impInit and used for the init outcome; other classes can fetch it with
     * getHYGameCb.
     */
    private HYGameCallBack gameCb;
    private HYGameWxLoginCallBack wxLoginCb;
    /**
     * Set by showShiMingRenZhengView and read by HYGameWebPageView when the identity page closes;
     * each call replaces the previous callback.
     */
    private HYGameSmrzResult smrzCb;

    private String appId, appKey, appPrivateKey, appChannel;
    /**
     * Starts as an empty string, and readImei maps a null id to empty, so getImei never returns
     * null.
     */
    private String imei = "";

    /**
     * The floating button now attached to the game activity, or null when none is shown;
     * impShowUserCenter, impHideUserCenter, onPause and onResume all act on it.
     */
    private ImageView floatView;

    public HYGameImp() {
        imp = this;
    }

    public static HYGameImp instance() {
        if (imp == null) {
            imp = new HYGameImp();
        }
        return imp;
    }

    public void impInit(final Activity activity, HYGameCallBack cb) {
        HYGameSettings.instance().gameActivity = activity;
        gameCb = cb;
        // Each init call reads the four values again and keeps whatever readXmlMsg returns for a
        // key; the getters give null until init runs.
        appId = HYGameXmlTools.readXmlMsg(activity, CONFIG_FILE, "Channel_HY_AppId");
        appKey = HYGameXmlTools.readXmlMsg(activity, CONFIG_FILE, "Channel_HY_AppKey");
        appPrivateKey = HYGameXmlTools.readXmlMsg(activity, CONFIG_FILE, "Channel_HY_PrivateKey");
        appChannel = HYGameXmlTools.readXmlMsg(activity, CONFIG_FILE, "Channel_HY_Channel");

        //运营商登录签名需要设备号
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Requested only on Android 6.0 and above when not yet granted; the answer arrives
            // later through onRequestPermissionsResult.
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_CODE_PHONE_STATE);
        }
        // Runs before the user answers the request, so on a first launch the id usually comes from
        // ANDROID_ID; onRequestPermissionsResult reads it again once granted.
        readImei(activity);

        // Sets the root path first, because saveInitConfig and getSdkBitmap build their image
        // paths from HYGameSDK_File_Root_Path.
        HYGameConstants.initFileRootPath(activity);
        // On success the returned text is handed to saveInitConfig as the JSON config; on failure
        // the game gets a localized host error text instead of info.
        HYGameConstants.initHttpsUrl(activity, new HYGameCommonResult() {
            @Override
            public void onSuccess(String info) {
                saveInitConfig(activity, info);
            }

            @Override
            public void onFailed(String info) {
                gameCb.onInitFailed(HYGameRes.instance().getString(activity, "nordevik_hosturl_error"));
            }
        });
    }

    /**
     * 保存初始化配置和其中的图片，然后检查运营商一键登录环境，完成后通知游戏初始化成功
     */
    private void saveInitConfig(final Activity activity, String content) {
        // Final so the worker thread below can read the parsed config.
        final JSONObject config;
        try {
            config = new JSONObject(content);
        } catch (JSONException e) {
            // Text that is not JSON is passed to the game as the failure message, and init stops
            // here, so onInitSuccess is not called.
            gameCb.onInitFailed(content);
            return;
        }
        HYGameSettings settings = HYGameSettings.instance();
        // optInt yields 0 for a missing key, so an absent register_type keeps type 0 and absent
        // flags read as false.
        settings.registerType = config.optInt("register_type");
        settings.isShowRzxx = config.optInt("show_rzxx") == 1;
        settings.userAgentFlag = config.optInt("agreement_flag") == 1;
        // The null fallback leaves a missing URL as null rather than an empty string; the URL
        // getters below return these values.
        settings.userAgentUrl = config.optString("agreement_url", null);
        settings.privacyUrl = config.optString("privacy_url", null);

        // Downloads run off the UI thread; the game hears onInitSuccess only after all four saves
        // return and HYGamePnsLoginCtrl's init completes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same folder that HYGameUtils.getSdkBitmap reads, so the floating button and
                // logos pick up these files.
                String dir = HYGameConstants.HYGameSDK_File_Root_Path + "/" + HYGameConstants.DIR_NAME;
                // A missing key gives an empty string, which saveImage skips, so any file saved by
                // an earlier init stays in place.
                saveImage(config.optString("logo_landscape"), new File(dir, HYGameConstants.LOGO_NAME_LANDSCAPE));
                saveImage(config.optString("logo_portrait"), new File(dir, HYGameConstants.LOGO_NAME_PORTRAIT));
                saveImage(config.optString("float_normal"), new File(dir, HYGameConstants.FLOAT_NAME_NORMAL));
                saveImage(config.optString("float_unbind"), new File(dir, HYGameConstants.FLOAT_NAME_UNBIND));
                // HYGamePnsLoginCtrl init and the success callback both run on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HYGamePnsLoginCtrl.instance().initPnsSDK(new HYGameCb() {
                            @Override
                            public void complete() {
                                gameCb.onInitSuccess();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Skips empty URLs; any other value is passed to saveUrlToFile with the target file.
     */
    private void saveImage(String url, File file) {
        if (url.length() > 0) {
            HYGameWebApi.getInstance().saveUrlToFile(url, file);
        }
    }

    /**
     * Login UI and its result are handled by HYGamePnsLoginCtrl.
     */
    public void impLogin() {
        HYGamePnsLoginCtrl.instance().showPnsLogin();
    }

    /**
     * 服务器结束该用户的会话，清除本地会话并移除悬浮按钮
     */
    public void impLogout(String userId) {
        HYGameSettings settings = HYGameSettings.instance();
        // The logout response is ignored; the local session is cleared at once without waiting for
        // it.
        HYGameWebApi.getInstance().nordevikLogout(settings.gameActivity, userId, settings.accessToken, new HYGameWebResult() {
            @Override
            public void result(String content) {
            }
        });
        // Only session fields are cleared; packageId and the role fields stay until the next
        // refreshUserCenter.
        settings.userId = null;
        settings.accessToken = null;
        settings.username = null;
        settings.isBindPhone = null;
        impHideUserCenter();
    }

    /**
     * 在游戏页面上显示悬浮按钮，点击打开用户中心
     */
    public void impShowUserCenter(String token) {
        // The token is stored in settings and the click handler reads settings.accessToken when
        // tapped, so a token set later by refreshUserCenter is used without rebuilding the button.
        final HYGameSettings settings = HYGameSettings.instance();
        settings.accessToken = token;
        Activity activity = settings.gameActivity;
        // Removes any earlier button first, so repeated calls leave a single one on screen.
        impHideUserCenter();
        floatView = new ImageView(activity);
        // Only isBindPhone equal to "1" selects the normal image; null or any other value selects
        // the unbind image.
        String floatName = "1".equals(settings.isBindPhone) ? HYGameConstants.FLOAT_NAME_NORMAL : HYGameConstants.FLOAT_NAME_UNBIND;
        Bitmap floatImage = HYGameUtils.getSdkBitmap(floatName);
        // Uses the image downloaded at init; without it, falls back to the bundled
        // nordevik_float_default drawable looked up by name.
        if (floatImage != null) {
            floatView.setImageBitmap(floatImage);
        } else {
            floatView.setImageResource(activity.getResources().getIdentifier("nordevik_float_default", "drawable", activity.getPackageName()));
        }
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserCenter(settings.accessToken, false);
            }
        });
        // 48 dp rounded to pixels, e.g. density 2.0 gives 48 * 2.0 + 0.5 = 96.5, truncated to 96
        // px.
        int size = HYGameUtils.Dp2Px(activity, 48);
        // Added over the activity content with FrameLayout parameters, pinned to the left edge and
        // centered vertically.
        activity.addContentView(floatView, new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL));
    }

    /**
     * Stores the values that openUserCenter later copies into the user center page; the floating
     * button needs no rebuild because it reads settings at tap time.
     */
    public void refreshUserCenter(String token, String packageId, String userId, String roleId, String roleName, String serverId, String serverName) {
        HYGameSettings settings = HYGameSettings.instance();
        settings.accessToken = token;
        settings.packageId = packageId;
        settings.userId = userId;
        settings.roleId = roleId;
        settings.roleName = roleName;
        settings.serverId = serverId;
        settings.serverName = serverName;
    }

    public void impHideUserCenter() {
        // Detaches the button from its parent view and forgets it, so later calls do nothing until
        // a new one is shown.
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            floatView = null;
        }
    }

    public void impOpenGameBBS(String token) {
        openUserCenter(token, true);
    }

    /**
     * Role and user values come from settings rather than arguments, so they are those last given
     * to refreshUserCenter, or null if it never ran; logout nulls userId.
     */
    private void openUserCenter(String token, boolean isBBS) {
        HYGameSettings settings = HYGameSettings.instance();
        Bundle bundle = new Bundle();
        bundle.putString(HYGameConstants.HYGame_AccessToken, token);
        bundle.putString(HYGameConstants.HYGame_PackageId, settings.packageId);
        bundle.putString(HYGameConstants.HYGame_User_Id, settings.userId);
        bundle.putString(HYGameConstants.HYGame_Role_Id, settings.roleId);
        bundle.putString(HYGameConstants.HYGame_Role_Name, settings.roleName);
        bundle.putString(HYGameConstants.HYGame_Server_Id, settings.serverId);
        bundle.putString(HYGameConstants.HYGame_Server_Name, settings.serverName);
        // HYGameWebPageView reads this flag to load the forum page instead of the user center;
        // both use the same function code.
        bundle.putBoolean(HYGameConstants.HYGame_Open_GameBBS, isBBS);
        openContainer(settings.gameActivity, HYGameConstants.FUNC_CODE_USERCENTER, bundle);
    }

    /**
     * Unlike the user center, payment takes every value from its arguments and reads only the
     * activity from settings.
     */
    public void impPay(String orderId, String productName, String productId, String price, String userId, String accessToken,
                       String extendInfo, String serverId, String roleId, String roleLevel) {
        Bundle bundle = new Bundle();
        bundle.putString(HYGameConstants.HYGame_Order_Id, orderId);
        bundle.putString(HYGameConstants.HYGame_Product_Name, productName);
        bundle.putString(HYGameConstants.HYGame_Product_Id, productId);
        bundle.putString(HYGameConstants.HYGame_Product_Price, price);
        bundle.putString(HYGameConstants.HYGame_User_Id, userId);
        bundle.putString(HYGameConstants.HYGame_AccessToken, accessToken);
        bundle.putString(HYGameConstants.HYGame_Product_Extends, extendInfo);
        bundle.putString(HYGameConstants.HYGame_Server_Id, serverId);
        bundle.putString(HYGameConstants.HYGame_Role_Id, roleId);
        bundle.putString(HYGameConstants.HYGame_Role_Level, roleLevel);
        openContainer(HYGameSettings.instance().gameActivity, HYGameConstants.FUNC_CODE_WEB_PAY, bundle);
    }

    /**
     * Create and login reports pass no role name, so reportRole also omits server_name for them.
     */
    public void createRole(String userId, String roleId, String roleLevel, String serverId) {
        reportRole("create", userId, roleId, null, roleLevel, serverId, null);
    }

    public void roleLogin(String userId, String roleId, String roleLevel, String serverId) {
        reportRole("login", userId, roleId, null, roleLevel, serverId, null);
    }

    public void roleLevelUp(String userId, String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        reportRole("levelup", userId, roleId, roleName, roleLevel, serverId, serverName);
    }

    /**
     * Builds the report body; the server response is ignored.
     */
    private void reportRole(String type, String userId, String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        Map<String, String> role = new HashMap<String, String>();
        role.put("user_id", userId);
        role.put("role_id", roleId);
        role.put("role_level", roleLevel);
        role.put("server_id", serverId);
        // role_name and server_name are sent together only when roleName is non-null, so a levelup
        // with a null roleName drops serverName too.
        if (roleName != null) {
            role.put("role_name", roleName);
            role.put("server_name", serverName);
        }
        HYGameWebApi.getInstance().nordevikRoleReport(HYGameSettings.instance().gameActivity, type, role, new HYGameWebResult() {
            @Override
            public void result(String content) {
            }
        });
    }

    /**
     * 打开实名认证页面，关闭时把用户的实名状态交给 cb
     */
    public void showShiMingRenZhengView(Context context, int flag, String accessToken, HYGameSmrzResult cb) {
        // Stored before the page opens so the web page can find it on close.
        smrzCb = cb;
        Bundle bundle = new Bundle();
        bundle.putInt(HYGameConstants.HYGame_Identify_Flag, flag);
        bundle.putString(HYGameConstants.HYGame_AccessToken, accessToken);
        openContainer(context, HYGameConstants.FUNC_CODE_SMRZ, bundle);
    }

    /**
     * The function code in the extras tells ContainerActivity which view to build.
     */
    private void openContainer(Context context, int code, Bundle bundle) {
        bundle.putInt(HYGameConstants.FUNCTION_CODE, code);
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtras(bundle);
        // Starting an activity from a non-activity Context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is requested, so checking the first result is enough; a denial keeps
        // the id read at init.
        if (requestCode == PERMISSION_CODE_PHONE_STATE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            readImei(HYGameSettings.instance().gameActivity);
        }
    }

    /**
     * 读取设备号，没有读取权限时用 ANDROID_ID
     */
    @SuppressWarnings("deprecation")
    private void readImei(Context context) {
        String id = null;
        try {
            // getDeviceId may throw SecurityException without the permission or return null; both
            // cases fall back to ANDROID_ID below.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (id == null || id.length() == 0) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // A null ANDROID_ID still leaves imei as an empty string.
        imei = id == null ? "" : id;
    }

    /**
     * Hides the floating button while paused and onResume shows it again; the host must forward
     * both lifecycle calls.
     */
    public void onPause(Activity activity) {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    public void onResume(Activity activity) {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the floating button and closes the shared UserDBManager instance.
     */
    public void destory(Activity activity) {
        impHideUserCenter();
        UserDBManager.getInstance().close();
    }

    public String getSDKVersion() {
        return HYGameConstants.HYGameSDK_VERSION;
    }

    public HYGameCallBack getHYGameCb() {
        return gameCb;
    }

    public HYGameSmrzResult getSmrzCb() {
        return smrzCb;
    }

    public void setHYGameWxLoginCb(HYGameWxLoginCallBack cb) {
        wxLoginCb = cb;
    }

    public HYGameWxLoginCallBack getHYGameWxLoginCb() {
        return wxLoginCb;
    }

    /**
     * These three read settings filled by saveInitConfig, so they give false or null until init
     * succeeds.
     */
    public boolean getUserAgentFlag() {
        return HYGameSettings.instance().userAgentFlag;
    }

    public String getUserAgentUrl() {
        return HYGameSettings.instance().userAgentUrl;
    }

    public String getPrivacyUrl() {
        return HYGameSettings.instance().privacyUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppPrivateKey() {
        return appPrivateKey;
    }

    public String getAppChannel() {
        return appChannel;
    }

    /**
     * The application's display label, loaded through the package manager.
     */
    public String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getImei() {
        return imei;
    }
}

/*
 * Exposes a static facade over one shared HYGameImp instance: init creates it on first call and
 * hands it the activity and callback through impInit, and each other method forwards its arguments
 * to the matching imp method. Before init has run, imp is null, so each forwarding call returns
 * without doing anything and getSDKVersion reports "0". Callers must call init before login,
 * payment, role reports or user-center calls, or those requests are dropped without any error.
 */
package com.nordevik.sdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.nordevik.interfaces.HYGameCallBack;
import com.nordevik.interfaces.HYGameSmrzResult;
import com.nordevik.utils.HYGameImp;

/**
 * SDK对接主类
 * 所有SDK将提供使用的方法，均在本类中声明
 *
 */
public class HYGameSdk {

    /**
     * Null until init runs; because it is public, other code can also replace it, and the facade
     * then forwards to that instance.
     */
    public static HYGameImp imp;

    /**
     * Holds the activity passed to the most recent init call.
     */
    private static Activity activity;

    public static void onPause(Activity activity){
        if (null != imp)
            imp.onPause(activity);
    }

    public static void onResume(Activity activity){
        if (null != imp)
            imp.onResume(activity);
    }

    /**
     * imp is not cleared after destory, so later calls still reach the same instance.
     */
    public static void onDestory(Activity activity){
        if (null != imp)
            imp.destory(activity);
    }

    public static String getSDKVersion(){
        if (null != imp){
            return imp.getSDKVersion();
        }
        // Fallback when init has not run yet.
        return "0";
    }

    /**
     * 初始化SDK
     */
    public static void init(Activity activity,final HYGameCallBack cb){
        HYGameSdk.activity = activity;
        // Reusing an existing instance means a repeated init only re-runs impInit with the new
        // activity and callback instead of creating a second implementation.
        if (imp == null){
            imp = new HYGameImp();
        }

        imp.impInit(activity, cb);
    }

    /**
     *  调用SDK登录方法
     */
    public static void login(){
        // Without init the login request is discarded silently.
        if (imp == null){
            return;
        }
        imp.impLogin();
    }

    /**
     * 调用SDK注销方法
     */
    public static void logout(String userId){
        if (imp == null){
            return;
        }

        imp.impLogout(userId);
    }

    /**
     * 调用显示SDK的用户中心悬浮按钮
     */
    public static void showUserCenter(String token){
        if (imp == null){
            return;
        }

        imp.impShowUserCenter(token);
    }

    public static void refreshUserCenter(String token,String packageId,String userId,String roleId,String roleName,String serverId,String serverName){
        if(imp==null){
            return;
        }

        imp.refreshUserCenter(token, packageId, userId, roleId, roleName, serverId, serverName);
    }

    /**
     * 调用SDK方法，隐藏SDK的用户中心悬浮按钮
     */
    public static void hideUserCenter(){
        if (imp == null){
            return;
        }
        imp.impHideUserCenter();
    }

    /**
     * 调用SDK方法，进入论坛功能
     */
    public static void openGameBBS(String accessToken){
        if (imp == null){
            return;
        }
        imp.impOpenGameBBS(accessToken);
    }

    /**
     *  支付下单接口
     */
    public static void nordevikPay(String orderId,String productName,String productId,String price,String nordevikUserId,String nordevikAccessToken,String extendInfo,String serverId,String roleId,String roleLevel){
        // If init has not run, the payment order is dropped and the caller gets no indication.
        if (imp == null){
            return;
        }
        imp.impPay(orderId, productName, productId, price, nordevikUserId, nordevikAccessToken, extendInfo, serverId, roleId, roleLevel);
    }

    /**
     * 上报游戏创建角色
     * @param userid
     * @param roleid
     * @param rolelevel
     * @param serverid
     */
    public static void createRole(String userid,String roleid,String rolelevel,String serverid){
        if (imp == null){
            return;
        }
        imp.createRole(userid, roleid, rolelevel, serverid);
    }

    /**
     * 上报游戏登录角色
     * @param userid
     * @param roleid
     * @param rolelevel
     * @param serverid
     */
    public static void roleLogin(String userid,String roleid,String rolelevel,String serverid){
        if (imp == null){
            return;
        }
        imp.roleLogin(userid,roleid,rolelevel,serverid);
    }

    /**
     * 上报角色升级
     * @param roleid
     * @param roleName
     */
    public static void roleLevelUp(String userid,String roleid,String roleName,String rolelevel,String serverid,String serverName){
        if (imp == null){
            return;
        }
        imp.roleLevelUp(userid,roleid,roleName,rolelevel,serverid,serverName);
    }
    /**
     * 显示用户实名认证页面
     * @param context
     * @param flag
     * @param accesstoken
     * @param cb
     */
    public static void showShiMingRenZhengView(Context context,int flag,String accesstoken,HYGameSmrzResult cb){
        if(imp==null){
            return;
        }
        imp.showShiMingRenZhengView(context, flag, accesstoken, cb);
    }

    /**
     * The host activity should route its own permission results here so imp receives the request
     * code and grant outcome.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        if(imp==null){
            return;
        }
        imp.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}

/*
 * Receives results that WeChat sends back to the app. Each incoming intent, whether it comes in on
 * creation or on reuse, is handed to a WeChat API built with the app id from the manifest
 * meta-data, and that API then calls onReq or onResp. A successful authorization response passes
 * its code to the login callback registered in HYGameImp. Any other response reports its error
 * text, or the error code when there is no text. The activity finishes after each request or
 * response, and right away when the intent is not handled.
 */
package com.belvinia.mi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nordevik.interfaces.HYGameWxLoginCallBack;
import com.nordevik.utils.HYGameImp;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页面（微信要求位于应用包名的 wxapi 下）：把授权码交给微信登录页面设置的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent when a running instance is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        String appId = "";
        try {
            appId = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("GGOD_WX_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!WXAPIFactory.createWXAPI(this, appId, false).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        HYGameWxLoginCallBack cb = HYGameImp.instance().getHYGameWxLoginCb();
        if (cb != null) {
            if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                cb.onLoginSuccess(((SendAuth.Resp) resp).code);
            } else {
                cb.onLoginFail(resp.errStr == null ? String.valueOf(resp.errCode) : resp.errStr);
            }
        }
        finish();
    }
}

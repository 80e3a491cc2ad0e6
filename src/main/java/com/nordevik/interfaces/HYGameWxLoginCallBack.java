/*
 * WXEntryActivity calls this with the WeChat authorization code or with an error text.
 */
package com.nordevik.interfaces;

public interface HYGameWxLoginCallBack {

    void onLoginSuccess(String code);

    void onLoginFail(String msg);
}

/*
 * Called by HYGameLoginCtrl after an account is saved, or with an error text.
 */
package com.nordevik.interfaces;

public interface HYGameUserCb {

    void onSuccess(String username, String password, String userId, String token, String isBindPhone, String isIdentity);

    void onFailed(String msg);
}

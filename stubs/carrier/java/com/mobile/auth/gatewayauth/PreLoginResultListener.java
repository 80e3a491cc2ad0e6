// Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth), written from its caller
// HYGamePnsLoginCtrl, for running and testing the app without the carrier's service.
package com.mobile.auth.gatewayauth;

/** Receives the outcome of accelerateLoginPage, named by carrier. */
public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}

// Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth), written from its caller
// HYGamePnsLoginCtrl, for running and testing the app without the carrier's service.
package com.mobile.auth.gatewayauth;

import android.content.Context;

/** Told of clicks on the login page's own controls (700003: privacy box ticked or unticked). */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String json);
}

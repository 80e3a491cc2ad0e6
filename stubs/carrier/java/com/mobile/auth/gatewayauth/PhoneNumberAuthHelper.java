// Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth), written from its caller
// HYGamePnsLoginCtrl, for running and testing the app without the carrier's service.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Checks the SIM, shows the login page and hands out a token standing for the SIM's number. */
public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;

    private Context context;
    private TokenResultListener listener;
    private AuthUIControlClickListener uiClickListener;
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private AuthUIConfig uiConfig = new AuthUIConfig();
    private final Reporter reporter = new Reporter();
    private boolean loggerEnabled;
    private String sdkInfo;
    private Dialog page;

    public class Reporter {
        public void setLoggerEnable(boolean enable) {
            loggerEnabled = enable;
        }
    }

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.context = context;
        instance.listener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void expandAuthPageCheckedScope(boolean expand) {
        // the stand-in page's privacy box always starts unticked
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void removeAuthRegisterViewConfig() {
        // nothing is registered by views in this stand-in
    }

    public void checkEnvAvailable(int type) {
        String reason = envFailure();
        if (reason == null) {
            send(true, "600024", "终端环境检查成功", null);
        } else {
            send(false, "600008", reason, null);
        }
    }

    /**
     * In this stub the timeout is ignored and preListener is answered before the method returns,
     * from the key and SIM checks alone; the real SDK answers later, after a pre-fetch from the
     * carrier within that timeout.
     */
    public void accelerateLoginPage(int timeout, PreLoginResultListener preListener) {
        String reason = envFailure();
        String vendor = getCurrentCarrierName();
        if (reason == null) {
            preListener.onTokenSuccess(vendor);
        } else {
            preListener.onTokenFailed(vendor, reason);
        }
    }

    public String getCurrentCarrierName() {
        TelephonyManager tm = telephony();
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return "UNKNOWN";
        }
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return "UNKNOWN";
        }
    }

    public void getLoginToken(final Context ctx, int timeout) {
        String reason = envFailure();
        if (reason != null) {
            send(false, "600008", reason, null);
            return;
        }
        quitLoginPage();
        LinearLayout container = new LinearLayout(ctx);
        container.setOrientation(LinearLayout.VERTICAL);
        setBackground(container, uiConfig.pageBackgroundPath);
        for (AuthRegisterXmlConfig config : xmlConfigs) {
            View root = LayoutInflater.from(ctx).inflate(config.layoutId, container, false);
            container.addView(root);
            if (config.delegate != null) {
                config.delegate.setRootView(root);
                config.delegate.onViewCreated(root);
            }
        }

        // The shown number comes from the device's own line number (empty if unreadable or
        // denied), while the real SDK gets the masked number from the carrier.
        final String number = line1Number();
        TextView numberView = new TextView(ctx);
        numberView.setText(number.length() >= 7
                ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number);
        if (uiConfig.numberSizeDp > 0) {
            numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, uiConfig.numberSizeDp);
        }
        container.addView(numberView);

        Button loginButton = new Button(ctx);
        loginButton.setText(uiConfig.logBtnText);
        loginButton.setTextColor(uiConfig.logBtnTextColor);
        setBackground(loginButton, uiConfig.logBtnBackgroundPath);
        // The token is only the device's number with a PNS- prefix, not the opaque carrier-issued
        // token the real SDK returns.
        loginButton.setOnClickListener(v -> send(true, "600000", "获取token成功", "PNS-" + number));
        container.addView(loginButton);

        String carrier = getCurrentCarrierName();
        String carrierLabel = "CMCC".equals(carrier) ? "中国移动" : "CUCC".equals(carrier) ? "中国联通"
                : "CTCC".equals(carrier) ? "中国电信" : "运营商";
        CheckBox privacyBox = new CheckBox(ctx);
        privacyBox.setText("同意" + uiConfig.appPrivacyOneName + uiConfig.appPrivacyTwoName
                + "《" + carrierLabel + "认证服务条款》");
        privacyBox.setOnCheckedChangeListener((box, checked) -> {
            if (uiClickListener != null) {
                uiClickListener.onClick("700003", ctx, "{\"isChecked\":" + checked + "}");
            }
        });
        container.addView(privacyBox);

        // A plain Dialog stands in for the real SDK's authorization activity, and the timeout
        // argument is never used.
        page = new Dialog(ctx);
        page.setContentView(container);
        page.show();
        send(true, "600001", "唤起授权页成功", null);
    }

    public void hideLoginLoading() {
        // no loading is shown in this stand-in, so there is nothing to hide
    }

    public void quitLoginPage() {
        if (page != null && page.isShowing()) {
            page.dismiss();
        }
        page = null;
    }

    // why one-click login cannot run here, or null where the key is set and the SIM is ready
    private String envFailure() {
        if (sdkInfo == null || sdkInfo.isEmpty()) {
            return "未设置密钥";
        }
        TelephonyManager tm = telephony();
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return "SIM卡不可用";
        }
        return null;
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private String line1Number() {
        try {
            String number = telephony().getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static void setBackground(View view, String drawableName) {
        if (drawableName == null) {
            return;
        }
        Context ctx = view.getContext();
        int id = ctx.getResources().getIdentifier(drawableName, "drawable", ctx.getPackageName());
        if (id != 0) {
            view.setBackgroundResource(id);
        }
    }

    private void send(boolean success, String code, String msg, String token) {
        String json;
        try {
            JSONObject o = new JSONObject().put("code", code).put("msg", msg);
            if (token != null) {
                o.put("token", token);
            }
            json = o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (loggerEnabled) {
            Log.d("PhoneNumberAuthHelper", json);
        }
        if (listener != null) {
            if (success) {
                listener.onTokenSuccess(json);
            } else {
                listener.onTokenFailed(json);
            }
        }
    }
}

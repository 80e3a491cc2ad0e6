/*
 * Keeps one boolean under a fixed key in a private preferences file. Reading it returns false
 * until a value is saved, and HYGameLoginCtrl saves true on every successful login.
 */
package com.nordevik.tools;

import android.content.Context;

/**
 * 用户是否已同意用户协议和隐私政策，保存在 SharedPreferences
 */
public class HYGamePolicyController {

    private static final String PREFS_NAME = "nordevik_policy";
    private static final String KEY_AGREED = "policy_agreed";

    private static HYGamePolicyController controller;

    public static HYGamePolicyController instance() {
        if (controller == null) {
            controller = new HYGamePolicyController();
        }
        return controller;
    }

    public boolean getPolicyStatus(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public void savePolicyStatus(Context context, boolean agreed) {
        // apply updates the in-memory value at once and writes to disk later, so getPolicyStatus
        // sees the new value right away.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, agreed).apply();
    }
}

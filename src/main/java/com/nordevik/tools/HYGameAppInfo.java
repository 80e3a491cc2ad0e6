/*
 * Static helpers: one looks up the one-tap login key through HYGameXmlTools, and the other checks
 * the current screen orientation of an activity.
 */
package com.nordevik.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public class HYGameAppInfo {

    /**
     * 运营商一键登录的密钥，来自 assets/channel_config.xml
     */
    public static String getPnsLoginKey(Context context) {
        return HYGameXmlTools.readXmlMsg(context, "channel_config.xml", "Channel_HY_PnsKey");
    }

    public static boolean isLandscape(Activity activity) {
        // Portrait and undefined orientations both count as not landscape.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

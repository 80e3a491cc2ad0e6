/*
 * Fetches the age-tips icon description from the aggregate server and shows an HYGameAgeTipsIcon
 * built from it on the given activity. The response arrives on the main thread, so the icon is
 * created there. One lazily created instance is shared.
 */
package com.nordevik.tools;

import android.app.Activity;

import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.views.HYGameAgeTipsIcon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分龄提示：向聚合服务器请求图标（图片、页面地址和按屏幕比例的位置），有应答时显示图标
 */
public class HYGameAgeTipsModel {

    private static HYGameAgeTipsModel model;

    public static HYGameAgeTipsModel instance() {
        if (model == null) {
            model = new HYGameAgeTipsModel();
        }
        return model;
    }

    public void showAgeTipsIcon(final Activity activity) {
        HYGameWebApi.getInstance().nordevikGetAgeTips(activity, new HYGameWebResult() {
            @Override
            public void result(String content) {
                // Nothing is shown when the server is unreachable or when the activity is already
                // finishing.
                if (content == null || activity.isFinishing()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(content);
                    // A response without an image key means no icon. When image is present but
                    // url, x or y is missing, a JSONException is thrown and nothing is shown.
                    if (json.has("image")) {
                        new HYGameAgeTipsIcon(activity, json.getString("image"), json.getString("url"),
                                json.getDouble("x"), json.getDouble("y")).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Tries the URLs one at a time with GET requests through HYGameWebApi. The next request starts
 * only after the previous one has returned null, so at most one check is in flight.
 */
package com.nordevik.tools;

import android.app.Activity;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameWebResult;

import java.util.List;

/**
 * 按顺序检测域名，第一个有应答的域名交给 onSuccess，全部无应答时 onFailed
 */
public class HYGameUrlCheckModel {

    private static HYGameUrlCheckModel model;

    public static HYGameUrlCheckModel getInstance() {
        if (model == null) {
            model = new HYGameUrlCheckModel();
        }
        return model;
    }

    public void checkUrlEnable(Activity activity, List<String> urls, HYGameCommonResult cb) {
        check(activity, urls, 0, cb);
    }

    private void check(final Activity activity, final List<String> urls, final int index, final HYGameCommonResult cb) {
        // Running past the last URL, including with an empty list, fails with an empty message.
        if (index >= urls.size()) {
            cb.onFailed("");
            return;
        }
        HYGameWebApi.getInstance().get(urls.get(index), new HYGameWebResult() {
            @Override
            public void result(String content) {
                if (content == null) {
                    // Example: for [a, b], a null result for a moves on to index 1. Any HTTP 200
                    // response counts as reachable, whatever its body.
                    check(activity, urls, index + 1, cb);
                } else {
                    cb.onSuccess(urls.get(index));
                }
            }
        });
    }
}

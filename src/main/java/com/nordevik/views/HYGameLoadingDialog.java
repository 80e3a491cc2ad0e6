/*
 * Progress dialog with a fixed message that the back key cannot cancel; callers must dismiss it.
 */
package com.nordevik.views;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 请求进行中显示的等待框
 */
public class HYGameLoadingDialog extends ProgressDialog {

    public HYGameLoadingDialog(Activity activity, String msg) {
        super(activity);
        setMessage(msg);
        setCancelable(false);
    }
}

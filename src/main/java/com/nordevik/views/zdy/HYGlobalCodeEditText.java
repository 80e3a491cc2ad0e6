/*
 * A plain EditText subclass for the SMS code field, inflated from XML through its two-argument
 * constructor.
 */
package com.nordevik.views.zdy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 短信验证码输入框
 */
public class HYGlobalCodeEditText extends EditText {

    public HYGlobalCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

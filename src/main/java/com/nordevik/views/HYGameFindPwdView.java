/*
 * Password reset screen built inside ContainerActivity from a layout and view ids looked up by
 * name. The get-code button asks HYGameLoginCtrl to send a code to the entered phone for the
 * findpwd purpose, and the confirm button checks the three fields before calling resetPassword
 * with them. Success toasts the returned username and closes the screen, while failures only
 * toast. The IContainerView hooks do nothing here.
 */
package com.nordevik.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameLoginCtrl;
import com.nordevik.tools.HYGameRes;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;
import com.nordevik.views.zdy.HYGameEditText;
import com.nordevik.views.zdy.HYGlobalCodeEditText;

/**
 * 找回密码页面：手机号、短信验证码和新密码
 */
public class HYGameFindPwdView implements IContainerView {
	private ContainerActivity activity;
	private HYGameEditText nordevik_find_pwd_et_phone;
	private HYGlobalCodeEditText nordevik_find_pwd_et_code;
	private HYGameEditText nordevik_find_pwd_et_pwd;
	private Button nordevik_find_pwd_bt_getCode;

	public HYGameFindPwdView(ContainerActivity in_activity, Bundle extras) {
		activity = in_activity;
		// Resources are found by name at runtime, so renaming a layout or id breaks the lookup;
		// getIdentifier returns 0 for a missing name.
		activity.setContentView(getIdentifier("nordevik_find_pwd_view", "layout"));

		nordevik_find_pwd_et_phone = (HYGameEditText) activity.findViewById(getIdentifier("nordevik_find_pwd_et_phone", "id"));
		nordevik_find_pwd_et_code = (HYGlobalCodeEditText) activity.findViewById(getIdentifier("nordevik_find_pwd_et_code", "id"));
		nordevik_find_pwd_et_pwd = (HYGameEditText) activity.findViewById(getIdentifier("nordevik_find_pwd_et_pwd", "id"));

		nordevik_find_pwd_bt_getCode = (Button) activity.findViewById(getIdentifier("nordevik_find_pwd_bt_getCode", "id"));
		nordevik_find_pwd_bt_getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once to stop repeated requests; in this view only a failure
				// re-enables it.
				nordevik_find_pwd_bt_getCode.setEnabled(false);
				// The phone is read at tap time and passed without a local check.
				HYGameLoginCtrl.instance().getPhoneCode(activity, phone(), "findpwd", new HYGameCommonResult() {
					@Override
					public void onSuccess(String info) {}

					@Override
					public void onFailed(String info) {
						nordevik_find_pwd_bt_getCode.setEnabled(true);
						// A nonzero time, so the toast shows long.
						HYGameUtils.showToastAtSDK(activity, info, 2, 3);
					}
				});
			}
		});

		Button nordevik_find_pwd_bt_ok = (Button) activity.findViewById(getIdentifier("nordevik_find_pwd_bt_ok", "id"));
		nordevik_find_pwd_bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is trimmed but the password is not, so leading or trailing spaces stay
				// in the new password.
				String code = nordevik_find_pwd_et_code.getText().toString().trim();
				String password = nordevik_find_pwd_et_pwd.getText().toString();
				// Checks run in the order phone, code, password; only the first empty field is
				// reported.
				if (phone().length() == 0) {
					HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_phone"), 2, 3);
				} else if (code.length() == 0) {
					HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_code"), 2, 3);
				} else if (password.length() == 0) {
					HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_password"), 2, 3);
				} else {
					HYGameLoginCtrl.instance().resetPassword(activity, phone(), code, password, new HYGameCommonResult() {
						@Override
						public void onSuccess(String username) {
							// The success value is the account name, appended after the localized
							// message.
							HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_find_pwd_success") + " " + username, 2, 3);
							activity.finish();
						}

						@Override
						public void onFailed(String info) {
							HYGameUtils.showToastAtSDK(activity, info, 2, 3);
						}
					});
				}
			}
		});

		Button nordevik_find_pwd_bt_back = (Button) activity.findViewById(getIdentifier("nordevik_find_pwd_bt_back", "id"));
		nordevik_find_pwd_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/**
	 * Trimmed on every read, so a phone of only spaces counts as empty.
	 */
	private String phone() {
		return nordevik_find_pwd_et_phone.getText().toString().trim();
	}

	/**
	 * Returns false for keys and for back presses, leaving both to ContainerActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onDestory() {}

	@Override
	public void onResume() {}

	@Override
	public int getIdentifier(String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}

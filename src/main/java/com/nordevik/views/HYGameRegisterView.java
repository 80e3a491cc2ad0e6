/*
 * Account registration screen shown in ContainerActivity. The register button checks that account
 * and password are non-empty, then calls HYGameLoginCtrl.register. On success it greets the user,
 * sets the result and finishes; on failure it only toasts. The back button finishes with no result
 * set.
 */
package com.nordevik.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.nordevik.interfaces.IContainerView;
import com.nordevik.interfaces.HYGameUserCb;
import com.nordevik.tools.HYGameLoginCtrl;
import com.nordevik.tools.HYGameRes;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;
import com.nordevik.views.zdy.HYGameEditText;

/**
 * 账号注册页面：注册成功即登录，以结果 10 关闭，打开它的登录页面随之关闭
 */
public class HYGameRegisterView implements IContainerView {
	private ContainerActivity activity;
	private HYGameEditText nordevik_register_et_user;
	private HYGameEditText nordevik_register_et_pwd;

	public HYGameRegisterView(ContainerActivity in_activity, Bundle extras) {
		activity = in_activity;
		// The layout and view ids are resolved by name through getIdentifier, which returns 0 for
		// a missing name.
		activity.setContentView(getIdentifier("nordevik_register_view", "layout"));

		nordevik_register_et_user = (HYGameEditText) activity.findViewById(getIdentifier("nordevik_register_et_user", "id"));
		nordevik_register_et_pwd = (HYGameEditText) activity.findViewById(getIdentifier("nordevik_register_et_pwd", "id"));

		Button nordevik_register_bt_register = (Button) activity.findViewById(getIdentifier("nordevik_register_bt_register", "id"));
		nordevik_register_bt_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is trimmed and the password is not, so spaces around the password
				// are kept.
				String username = nordevik_register_et_user.getText().toString().trim();
				String password = nordevik_register_et_pwd.getText().toString();
				// Account is checked before password; only the first empty field is reported.
				if (username.length() == 0) {
					HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_account"), 2, 3);
				} else if (password.length() == 0) {
					HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_password"), 2, 3);
				} else {
					// Of the values the callback returns, only username is used here.
					HYGameLoginCtrl.instance().register(activity, username, password, new HYGameUserCb() {
						@Override
						public void onSuccess(String username, String password, String userId, String token, String isBindPhone, String isIdentity) {
							// The toast goes to the game activity, not this one, because this
							// screen finishes right after; the localized text is a format string
							// with the account name filled in.
							HYGameUtils.showToastAtGameActivity(String.format(HYGameRes.instance().getString(HYGameSettings.instance().gameActivity, "nordevik_welcome_back"), username), 1);
							// Result code 10 lets the opener tell a registration from a plain
							// close, which leaves the default cancelled result.
							activity.setResult(10, new Intent());
							activity.finish();
						}

						@Override
						public void onFailed(String msg) {
							HYGameUtils.showToastAtSDK(activity, msg, 2, 3);
						}
					});
				}
			}
		});

		Button nordevik_register_bt_back = (Button) activity.findViewById(getIdentifier("nordevik_register_bt_back", "id"));
		nordevik_register_bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/**
	 * Returns false for keys and back presses, leaving both to the container.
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

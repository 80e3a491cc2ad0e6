/*
 * Shows one server page in a JavaScript-enabled WebView inside ContainerActivity. The function
 * code and access token come from the extras, and pageUrl uses them to choose between a direct
 * agreement URL and server URLs with encoded query parameters. Closing, by button or back key,
 * finishes at once except on the identity page. That page first asks the server for the user's
 * identity status, hands it to the callback held by HYGameImp, and only then finishes.
 */
package com.nordevik.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.nordevik.interfaces.HYGameSmrzResult;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页页面：用户协议和隐私政策（功能码3）、用户中心和论坛（6）、实名认证（8）。
 * 实名认证页面关闭时向服务器查询实名状态并交给游戏
 */
public class HYGameWebPageView implements IContainerView {
	private ContainerActivity activity;
	private int code;
	private String accesstoken;

	public HYGameWebPageView(ContainerActivity in_activity, Bundle extras) {
		activity = in_activity;
		activity.setContentView(getIdentifier("nordevik_web_view", "layout"));
		// Read once here; pageUrl, close and the identity callback all depend on it.
		code = extras.getInt(HYGameConstants.FUNCTION_CODE);
		accesstoken = extras.getString(HYGameConstants.HYGame_AccessToken);

		Button nordevik_web_bt_close = (Button) activity.findViewById(getIdentifier("nordevik_web_bt_close", "id"));
		nordevik_web_bt_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		WebView webView = (WebView) activity.findViewById(getIdentifier("nordevik_web_webview", "id"));
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(pageUrl(extras));
	}

	private String pageUrl(Bundle bundle) {
		if (code == HYGameConstants.FUNC_CODE_AGREEMENT) {
			// The agreement page loads the given URL as is, with no token added.
			return bundle.getString("SJXY_URL");
		}
		// TreeMap keeps keys sorted, so encode sees them in this order: access_token, flag for
		// identity, and access_token, package_id, role_id, role_name, server_id, server_name,
		// user_id for the other pages.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("access_token", accesstoken);
		if (code == HYGameConstants.FUNC_CODE_SMRZ) {
			// A missing flag extra reads as 0.
			params.put("flag", String.valueOf(bundle.getInt(HYGameConstants.HYGame_Identify_Flag)));
			return HYGameConstants.SERVER_URL_USE + "identity/index?" + HYGameWebApi.encode(params);
		}
		params.put("package_id", bundle.getString(HYGameConstants.HYGame_PackageId));
		params.put("user_id", bundle.getString(HYGameConstants.HYGame_User_Id));
		params.put("role_id", bundle.getString(HYGameConstants.HYGame_Role_Id));
		params.put("role_name", bundle.getString(HYGameConstants.HYGame_Role_Name));
		params.put("server_id", bundle.getString(HYGameConstants.HYGame_Server_Id));
		params.put("server_name", bundle.getString(HYGameConstants.HYGame_Server_Name));
		// A missing forum flag reads as false, giving the user center page.
		String page = bundle.getBoolean(HYGameConstants.HYGame_Open_GameBBS) ? "bbs/index?" : "usercenter/index?";
		return HYGameConstants.SERVER_URL_USE + page + HYGameWebApi.encode(params);
	}

	private void close() {
		if (code != HYGameConstants.FUNC_CODE_SMRZ) {
			activity.finish();
			return;
		}
		HYGameWebApi.getInstance().nordevikGetIdentity(activity, accesstoken, new HYGameWebResult() {
			@Override
			public void result(String content) {
				boolean isIdentity = false;
				// Only a reply without error whose isidentity is "1" counts as verified; a failed
				// request, an error reply or bad JSON all give false.
				if (HYGameUtils.getError(activity, content) == null) {
					try {
						isIdentity = "1".equals(new JSONObject(content).optString("isidentity"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The callback still gets a result, and the page still closes, when the request
				// fails.
				HYGameSmrzResult cb = HYGameImp.instance().getSmrzCb();
				if (cb != null) {
					cb.result(isIdentity);
				}
				// The page stays open until the reply arrives.
				activity.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through close, so the identity result is reported the same way as with the
		// close button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return false;
	}

	@Override
	public boolean onBackPressed() {
		// Returns true, marking back presses as handled by this view.
		return true;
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

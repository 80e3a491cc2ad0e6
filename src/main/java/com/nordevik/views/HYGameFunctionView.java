/*
 * Hosts a web payment page inside ContainerActivity. The constructor reads product, role and user
 * details from the launch Bundle, wires the close button, the WebView clients and a JavaScript
 * bridge, then calls toWebPay. toWebPay signs the order fields, asks the server to create the
 * order and loads the store page for the returned order id. Payment-scheme URLs from that page are
 * passed to external apps instead of being loaded. The close button, the back key and page script
 * all lead to checkOrderSuccess, which asks the server for the order status, reports success or
 * failure to the game callback and finishes the activity.
 */
package com.nordevik.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameMD5;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGameFunctionView implements IContainerView {
	/**
	 * Static, so each constructor call replaces it, and every later callback, including
	 * asynchronous server results, uses the activity that was set last.
	 */
	private static ContainerActivity activity;

	private String accesstoken;
	private String product_name;
	private String product_id;
	private String product_price;
	private String product_ext;
	private String role_id;
	private String role_level;
	private String server_id;
	private String user_id;
	/**
	 * Starts as the order id from the extras and is sent as app_order_id. toWebPay replaces it
	 * with the server's order_id, so a close before the order is created checks the id from the
	 * extras.
	 */
	private String orderId;
	
	private WebView nordevik_function_webView;
	private Button nordevik_function_bt_close;
	@SuppressLint("JavascriptInterface") public HYGameFunctionView(ContainerActivity _activity,Bundle extras){
		activity = _activity;
		// The layout and view ids are resolved by name through getIdentifier, so these resource
		// names must exist in the activity's package.
		activity.setContentView(getIdentifier("nordevik_function_view", "layout"));
		
        // A missing key yields null here. product_ext must not be null, because toWebPay calls
        // compareTo on it.
        accesstoken = extras.getString("HYGame_AccessToken");
        product_name = extras.getString("HYGame_Product_Name");
        product_id = extras.getString("HYGame_Product_Id");
        product_price = extras.getString("HYGame_Product_Price");
        product_ext = extras.getString("HYGame_Product_Extends");
        role_id = extras.getString("HYGame_Role_Id");
        role_level = extras.getString("HYGame_Role_Level");
        server_id = extras.getString("HYGame_Server_Id");
        user_id = extras.getString("HYGame_User_Id");
        orderId = extras.getString("HYGame_Order_Id");
		
        nordevik_function_bt_close = (Button) activity.findViewById(getIdentifier("nordevik_function_bt_close", "id"));
        nordevik_function_bt_close.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) {
				// Closing does not just dismiss the page: it checks the order status, which
				// reports to the game and finishes the activity.
				checkOrderSuccess(orderId);
			}
		});
        
       
		nordevik_function_webView = (WebView) activity.findViewById(getIdentifier("nordevik_function_webview", "id"));
		nordevik_function_webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("kxd", "setWebViewClient onPageFinished");
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("kxd", "setWebViewClient shouldOverrideUrlLoading == url : "+url);
				// For alipay URLs, a dialog offers a download page when
				// com.eg.android.AlipayGphone is absent; otherwise the URL goes to an external
				// app. Both paths return true, so the WebView does not load the scheme itself.
				if(url.startsWith("alipay")){
					if(!checkAppInstalledByBundleId(activity, "com.eg.android.AlipayGphone")){
						Log.d("kxd", "alipay not installed");
						new AlertDialog.Builder(activity)
		                .setMessage(HYGameRes.instance().getString(activity,"nordevik_install_alipay"))
		                .setPositiveButton(HYGameRes.instance().getString(activity,"nordevik_install_now"), new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
		                        activity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
		                    }
		                })
		                .setNegativeButton(HYGameRes.instance().getString(activity,"nordevik_str_cancel"), null)
		                .show();
					}else{
                		Log.d("kxd", "alipay installed");
                		Intent intent = new Intent();
                		intent.setAction(Intent.ACTION_VIEW);
                		intent.setData(Uri.parse(url));
                		activity.startActivity(intent);
					}
            		return true;
				}else if(url.startsWith("weixin")){
					if(checkAppInstalledByBundleId(activity, "com.tencent.mm")){
						Log.d("kxd", "weixin installed");
						Intent intent = new Intent();
                		intent.setAction(Intent.ACTION_VIEW);
                		intent.setData(Uri.parse(url));
                		activity.startActivity(intent);
						return true;
					}else{
						Log.d("kxd", "weixin not installed");
						new AlertDialog.Builder(activity)
		                .setMessage(HYGameRes.instance().getString(activity,"nordevik_install_weixin"))
		                .setPositiveButton(HYGameRes.instance().getString(activity,"nordevik_install_now"), new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                        Uri weixinUrl = Uri.parse("https://weixin.qq.com");
		                        activity.startActivity(new Intent(Intent.ACTION_VIEW, weixinUrl));
		                    }
		                })
		                .setNegativeButton(HYGameRes.instance().getString(activity,"nordevik_str_cancel"), null)
		                .show();
					}
				}
				
		    	try{
		    		if(url.startsWith("upwrp://")){
		    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		            	activity.startActivity(intent);
		                return true;
		    		}
		    	}catch(Exception e){
		    		return false;
		    	}
		    	
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
		nordevik_function_webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				Log.i("kxd", "setWebChromeClient onJsConfirm");
				return super.onJsConfirm(view, url, message, result);
			}
			
			@Override
			public void onShowCustomView(View view,
					WebChromeClient.CustomViewCallback customViewCallback) {
				Log.i("kxd", "setWebChromeClient onShowCustomView");
			}

			@Override
			public void onHideCustomView() {
				Log.i("kxd", "setWebChromeClient onHideCustomView");
			}
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Log.i("kxd", "setWebChromeClient onJsAlert");
				return super.onJsAlert(null, url, message, result);
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		
		WebSettings webSetting = nordevik_function_webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);// 将图片调整到适合webview的大小
		webSetting.setSupportMultipleWindows(false);// 多窗口
		webSetting.setAppCacheEnabled(true);// 开启H5(APPCache)缓存功能
		webSetting.setDomStorageEnabled(true);// 开启 DOM storage API 功能
		webSetting.setGeolocationEnabled(true);// 开启地理定位功能
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		// Cache, database and geolocation stores go into private app directories that getDir
		// creates if they are absent.
		webSetting.setAppCachePath(activity.getDir("appcache", Context.MODE_PRIVATE).getPath());
		webSetting.setDatabasePath(activity.getDir("databases", Context.MODE_PRIVATE).getPath());
		webSetting.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE).getPath());
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);// enables plugins
		
		// Exposes this object's @JavascriptInterface methods to page script as window.android. It
		// is registered before toWebPay causes any page to load.
		nordevik_function_webView.addJavascriptInterface(this, "android");
		
		// Order creation runs last, once the WebView is fully configured, because its result loads
		// the store page into that WebView.
		toWebPay();
	}
	
	//关闭支付页面
	@JavascriptInterface
	public void closeWebView(String json){
		// The json argument is only logged; the outcome comes from the server status check.
		Log.d("kxd", "nordevik js closeWebView = "+json);
		checkOrderSuccess(orderId);
	}
	
	//支付完成
	@JavascriptInterface
	public void payResult(String json){
		// Only logs; the reported payment result is decided in checkOrderSuccess.
		Log.d("kxd", "nordevik js payResult = "+json);
	}
	
	/*
     * 创建订单并打开支付页面
     */
	private void toWebPay(){
		// The price is sent both as account and inside extra: a price of "6" gives account "6" and
		// extra "sjpay:6".
		String account = product_price;
		String extra = "sjpay:"+product_price;
		String app_key = HYGameImp.instance().getAppKey();
		String private_key = HYGameImp.instance().getAppPrivateKey();
		String channel = HYGameImp.instance().getAppChannel();
		String order_type = "sjpay";
        // The sign input is the private key followed by each field name and its value, joined with
        // no separators in alphabetical order of field names. For example, price "6" contributes
        // "account6" and "extrasjpay:6". The extend pair is left out when product_ext is empty.
        // Reordering or renaming any pair changes the sign.
        String static_str = private_key+
        		"access_token"+accesstoken+
        		"account"+account+
        		"app_name"+HYGameImp.instance().getAppName(activity)+
        		"app_order_id"+orderId+
        		"channel"+channel+
        		"client_id"+app_key+
        		(product_ext.compareTo("") == 0?"":("extend"+product_ext))+
        		"extra"+extra+
        		"gateway"+server_id+
        		"order_type"+order_type+
        		"product_id"+product_id+
        		"product_name"+product_name+
        		"user_id"+user_id;
        // Uppercase hex MD5 of the concatenated string.
        String sign = HYGameMD5.upperCaseMd5(static_str);
        Log.d("kxd", "sign = " + sign);
		String package_name = activity.getPackageName();
		// Sends the same values that went into the sign, plus the package name, role id and role
		// level, which are not part of the sign.
		HYGameWebApi.getInstance().nordevikCreateOrder(activity, accesstoken, user_id, product_name, product_id, product_price, 
				orderId, HYGameImp.instance().getAppName(activity), app_key, server_id, channel, order_type, extra, product_ext, sign, package_name, role_id, role_level,new HYGameWebResult() {
					@Override
					public void result(String json) {
						// A null response is shown as a host error toast, and no page is loaded.
						if (json == null) {
							HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity,"nordevik_hosturl_error"), 2, 3);
							return;
						}
						try {
							JSONObject out_json = new JSONObject(json);
							// A response containing an error key leaves the WebView without a page
							// and shows no message.
							if (!out_json.has("error")) {
								// The server's order id replaces the local one, so the later
								// status check and the store URL both refer to this order.
								orderId = out_json.getString("order_id");
								final String url = HYGameConstants.SERVER_URL_USE+"store/index?orderId="+orderId;
								Log.d("kxd", "url = "+url);
								// loadUrl is posted to the UI thread because WebView must be used
								// from that thread, whatever thread delivers this callback.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										nordevik_function_webView.loadUrl(url);
									}
								});
							}
						} catch (JSONException e) {
							// Malformed JSON is only printed, and the page stays empty.
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 判断URL/apk包名为scheme的应用是否安装
	 * @param context 上下文
	 * @param appurl appurl可能是包名 BundleId, 也可能是URL地址
	 * @return true - 已安装 false - 未安装
	 */
    public static boolean checkAppInstalledByScheme(Context context, String appurl){
        Uri uri = Uri.parse(appurl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Returns true when at least one activity can handle an ACTION_VIEW intent for the parsed
        // URI.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
    
    //    检测本地有没有安装此程序  BundleId==com.tencent.mm
    private boolean checkAppInstalledByBundleId(Activity activity, String packageName) {
        Log.i("kxd", "检测本地有没有安装"+" "+" packageName=="+packageName);
    	PackageManager packageManager = activity.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; the catch below
            // reports that as not installed.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                Log.d("kxd", "App is installed");
                return true;
            } else {
                Log.d("kxd", "App is not installed");
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("kxd", "Error checking app installation status");
            return false;
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key starts the order check and returns false; any other key returns true.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			checkOrderSuccess(orderId);
			return false;
		}
		return true;
	}

	@Override
	public boolean onBackPressed() {
		// Returns true unconditionally; the back key is acted on in onKeyDown.
		return true;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {}
	
	private void checkOrderSuccess(String orderid){
		HYGameWebApi.getInstance().nordevikCheckOrder(activity, orderid, new HYGameWebResult() {
			@Override
			public void result(String json) {
				// On a null response, a toast is shown and the method returns without finishing,
				// so the page stays open and closing can be tried again.
				if (json == null) {
					HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity,"nordevik_hosturl_error"), 2, 3);
					return;
				}
				Log.d("kxd", "checkOrderSuccess res = "+json);
				try {
					JSONObject jsonobj = new JSONObject(json);
					// A missing or non-numeric status reads as 0 and is treated as a failure.
					int status = jsonobj.optInt("status", 0);
					// Only status 201 counts as paid, and the whole server response is passed to
					// onPaySuccess.
					if(status == 201){
						JSONObject cb_json = new JSONObject();
						cb_json.put("code", "0");
						cb_json.put("msg", "close web pay");
						HYGameImp.instance().getHYGameCb().onPaySuccess(jsonobj);
						HYGameUtils.showToastAtGameActivity(HYGameRes.instance().getString(activity,"nordevik_function_success"), 3);
					}else{
						// Any other status is reported as a failure with code "-1".
						HYGameImp.instance().getHYGameCb().onPayFailed("-1", "pay fail","");
					}
					// The activity finishes after either callback. A JSON parse error skips this,
					// leaving the page open.
					activity.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onDestory() {}

	@Override
	public void onResume() {}
	
	@Override
	public int getIdentifier(String key,String type) {
		// Looks the name up in the activity's own package; getIdentifier returns 0 when no
		// resource matches.
		return activity.getResources().getIdentifier(key, type, activity.getPackageName());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}

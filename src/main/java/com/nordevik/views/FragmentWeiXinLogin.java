/*
 * Runs a WeChat sign-in inside the SDK's login screen. The button sends a SendAuth request through
 * the WeChat SDK, and a callback registered on HYGameImp takes the returned auth code and passes
 * it to the web API. If the server reply has type "1", a random account is fetched, bound to the
 * WeChat account with an MD5-signed request, saved as a picture and then logged in; any other type
 * logs in the returned account directly. Both successful paths end by posting message 1 to the
 * handler, which dismisses the shared loading dialog and finishes the host activity.
 */
package com.nordevik.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.interfaces.HYGameWxLoginCallBack;
import com.nordevik.tools.HYGameMD5;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.tools.UserDBManager;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWeiXinLogin extends Fragment{
	
	/**
	 * Read from the manifest meta-data in onCreateView; it stays empty when the package lookup
	 * throws NameNotFoundException.
	 */
	private String WX_APP_ID = "";
	
	private IWXAPI api;
	
	private Button nordevik_weixin_login_bt;
	
	/**
	 * Shared by every stage of the flow and reassigned by startBindTourist and
	 * dealWeiXinLoginResult, so each dismiss call acts on the most recently created dialog.
	 */
	private HYGameLoadingDialog dialog;
	
	/**
	 * Message 1 arrives directly from dealWeiXinLoginResult, or two seconds later from
	 * delayTwoSeconds after a bind. The getActivity() check skips the close once the fragment is
	 * detached.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1 && getActivity() != null){
				dialog.dismiss();
				getActivity().finish();
			}
		}
		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Resources are looked up by name at runtime, so the host package must contain a layout
		// with exactly this name.
		View view = inflater.inflate(getIdentifier("nordevik_weixin_login_view", "layout"), null);
        
		//获取appid
		try {
			ApplicationInfo appInfo = getActivity().getPackageManager()
					.getApplicationInfo(getActivity().getPackageName(),
							PackageManager.GET_META_DATA);
			// The WeChat app id comes from the "GGOD_WX_APPID" meta-data entry of the application
			// tag.
			WX_APP_ID = appInfo.metaData.getString("GGOD_WX_APPID");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 此处使用特殊生成的appid
        api = WXAPIFactory.createWXAPI(getContext(), WX_APP_ID, true);
        // 将appid注册到微信
        api.registerApp(WX_APP_ID);
        
        // The callback reaches the fragment through getActivity() and the dialog field, so it
        // depends on this fragment still being attached when it fires.
        HYGameImp.instance().setHYGameWxLoginCb(new HYGameWxLoginCallBack() {
			
			@Override
			public void onLoginSuccess(final String code) {
				Log.d("kxd", "WX onLoginSuccess, code = " + code);
				// Created only on the first code received; later stages replace it with their own
				// dialog.
				if(dialog == null){
					dialog = new HYGameLoadingDialog(getActivity(), getActivity().getResources().getString(
							getActivity().getResources().getIdentifier("nordevik_start_to_login", "string", getActivity().getPackageName())));
				}
				dialog.show();
				// Sends the game app id, the WeChat app id and the auth code; a null result is
				// treated as an unreachable host.
				HYGameWebApi.getInstance().nordevikWeiXinLogin(getActivity(), HYGameImp.instance().getAppId(), WX_APP_ID, code, new HYGameWebResult() {
					
					@Override
					public void result(String s) {
						if(s == null){
							dialog.dismiss();
							HYGameUtils.showToastAtSDK(getActivity(), HYGameRes.instance().getString(getActivity(), "nordevik_hosturl_error"), 2, 3);
						}else{
							try {
								JSONObject json = new JSONObject(s);
								// The server reports failures through an "error" key, and its text
								// is shown to the user as it stands.
								if(json.has("error")){
									dialog.dismiss();
									HYGameUtils.showToastAtSDK(getActivity(), json.optString("error"), 2, 3);
									return;
								}
								String username = json.optString("username");
								String password = json.optString("password");
								String userid = json.optString("id");
								dialog.dismiss();
								// Type "1" starts the bind flow; any other value, including a
								// missing key (optString returns ""), logs in with the returned
								// username and password.
								if(json.optString("type").equals("1")){
									startBindTourist(userid, username, password);
								}else{
									dealWeiXinLoginResult(userid, username, password);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dialog.dismiss();
							}
						}
					}
				});
			}
			
			@Override
			public void onLoginFail(String msg) {
				Log.d("kxd", "WX onLoginFail, msg = " + msg);
				HYGameUtils.showToastAtSDK(getActivity(), msg, 2, 3);
			}
		});
		
		nordevik_weixin_login_bt = (Button) view.findViewById(getIdentifier("nordevik_weixin_login_bt", "id"));
		nordevik_weixin_login_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the WeChat client is absent, only a toast is shown and no request is sent.
				if (!api.isWXAppInstalled()) {
					HYGameUtils.showToastAtSDK(getActivity(), "您还未安装微信客户端", 2, 3);
	        	}else{
	        		SendAuth.Req req = new SendAuth.Req();
	    	        // The snsapi_userinfo scope asks for user-info permission; the state is a
	    	        // fixed string that goes out with the request.
	    	        req.scope = "snsapi_userinfo";
	    	        req.state = "ufile_wx_login";
	    	        api.sendReq(req);
	        	}
			}
		});
		return view;
	}
	
	/**
	 * Chains three requests, each started from the previous one's success branch: fetch a random
	 * account, bind it to uname, then log in with it. Every failure dismisses the dialog and stops
	 * the chain.
	 */
	private void startBindTourist(String uid, final String uname, String pwd){
		dialog = new HYGameLoadingDialog(getActivity(), getActivity().getResources().getString(
				getActivity().getResources().getIdentifier("nordevik_start_to_bind", "string", getActivity().getPackageName())));
		dialog.show();
		HYGameWebApi.getInstance().nordevikGetRandomAccount(getActivity(), new HYGameWebResult() {
			
			@Override
			public void result(String s) {
				if (s == null) {
					dialog.dismiss();
					HYGameUtils.showToastAtSDK(getActivity(), HYGameRes.instance()
							.getString(getActivity(), "nordevik_hosturl_error"), 2, 3);
				} else {
					try {
						JSONObject json = new JSONObject(s);
						if(json.has("error")){
							dialog.dismiss();
							HYGameUtils.showToastAtSDK(getActivity(), json.getString("error"), 2, 3);
						}else{
							final String new_name = json.optString("userName");
							final String new_pwd = json.optString("passWord");
							String clientId = HYGameImp.instance().getAppKey();
							
							// The new password is MD5-hashed in upper case before it is signed and
							// sent, so the server never receives the plain value in this call.
							String passwordMd5 =  HYGameMD5.upperCaseMd5(new_pwd);
							String privateKey = HYGameImp.instance().getAppPrivateKey();
							
							// The private key comes first, followed by name/value pairs in
							// alphabetical order of their names. With key "K", hash "AB", new_name
							// "n", clientId "c" and uname "u", the string is
							// "Kbind_passwordABbind_usernamenclient_idcusernameu", which is then
							// MD5-hashed in upper case.
							String unsign = privateKey + "bind_password" +passwordMd5 + "bind_username" + new_name + "client_id" + clientId + "username" + uname;
							String sign = HYGameMD5.upperCaseMd5(unsign);
							
							
							HYGameWebApi.getInstance().nordevikBindAccount(getActivity(), uname, new_name, passwordMd5, HYGameImp.instance().getAppKey(), sign, new HYGameWebResult() {
								
								@Override
								public void result(String s) {
									if(s == null){
										dialog.dismiss();
										HYGameUtils.showToastAtSDK(getActivity(), HYGameRes.instance()
												.getString(getActivity(), "nordevik_hosturl_error"), 2, 3);
									}else{
										try {
											JSONObject bindJson = new JSONObject(s);
											if(bindJson.has("error")){
												dialog.dismiss();
												HYGameUtils.showToastAtSDK(getActivity(), bindJson.getString("error"), 2, 3);
											}else{
												// Saves the picture of the plain credentials before
												// logging in, so it exists even if the login that
												// follows fails.
												createPic(new_name, new_pwd);
												
												HYGameUtils.sjLogin(getActivity(), new_name, new_pwd, false, new HYGameCommonResult() {
													
													@Override
													public void onSuccess(String s) {
														try {
															JSONObject obj = new JSONObject(s);
															// Stores the plain new password locally along with
															// the isidentity value from the login response.
															UserDBManager.getInstance().addNormalUserInfo(new_name, new_pwd, "0",
																	"1", "0",obj.optString("isidentity"));
															HYGameImp.instance().getHYGameCb().onLoginSuccess(obj.optString("userid"), obj.optString("accesstoken"),
																	obj.optString("username"));
															dialog.dismiss();
															
															// Unlike the direct login path, the activity closes
															// two seconds later instead of at once.
															delayTwoSeconds();
														} catch (JSONException e) {
															e.printStackTrace();
															dialog.dismiss();
														}
													}
													
													@Override
													public void onFailed(String s) {
														dialog.dismiss();
														HYGameUtils.showToastAtSDK(getActivity(), s, 2, 3);
													}
												});
											}
										} catch (JSONException e) {
											e.printStackTrace();
											dialog.dismiss();
										}
									}
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.dismiss();
					}
				}
			}
		});
	}
	
	/**
	 * Logs in with the username and password returned by the WeChat login call. It stores them,
	 * reports success to the game callback, then closes the screen through the handler, which also
	 * dismisses the dialog.
	 */
	private void dealWeiXinLoginResult(final String uid, final String uname, final String pwd){
		dialog = new HYGameLoadingDialog(getActivity(), getActivity().getResources().getString(
				getIdentifier("nordevik_start_to_login", "string")));
		dialog.show();
		HYGameUtils.sjLogin(getActivity(), uname, pwd, false, new HYGameCommonResult() {
			
			@Override
			public void onSuccess(String s) {
				try {
					JSONObject obj = new JSONObject(s);
					UserDBManager.getInstance().addNormalUserInfo(uname, pwd, "0",
							"1", "0",obj.optString("isidentity"));
					HYGameUtils.createFile(getActivity(), "", uname);
					// createFile is called twice: once with the server-given name and once with
					// the username from the login response.
					HYGameUtils.createFile(getActivity(), "", obj.getString("username"));
					HYGameImp.instance().getHYGameCb().onLoginSuccess(obj.optString("userid"), obj.optString("accesstoken"),
							obj.optString("username"));
					
					// The activity is finished through the handler rather than here, and the
					// handler's dismiss call also closes this dialog.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed(String s) {
				dialog.dismiss();
				HYGameUtils.showToastAtSDK(getActivity(), s, 2, 3);
			}
		});
	}
	
	/**
	 * Draws a 400x400 white bitmap with a title at text size 50 and the account and password at
	 * text size 25. It saves the bitmap as a PNG, adds it to the gallery and shows a toast. The
	 * fileName parameter is then reused to hold the output file name.
	 */
	private void createPic(String fileName, String userPassword) {
		int x = 400; // 宽度
		int y = 400; // 高度
		Bitmap bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap); // 参数就是上面的bitmap变量
		Paint paint = new Paint(); // 要画东西，得准备一支笔
		paint.setColor(Color.BLACK); // color格式为：ARGB
		paint.setStrokeWidth(20); // 笔宽像素
		paint.setTextSize(50); // 画字时必填
		c.drawColor(Color.WHITE); // 背景白色
		c.drawText("微信绑定账号", 50, 50, paint);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(20);
		paint.setTextSize(25);
		c.drawText("帐号："+fileName, 10, 150, paint);
		c.drawText("密码："+userPassword, 10, 250, paint);
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");    
		Date curDate = new Date(System.currentTimeMillis());
		// The yyyyMMddHHmmss pattern gives a 14-digit name that changes once per second.
		String date = formatter.format(curDate);
		fileName = "sjhy_微信绑定账号_" + date + ".png";
		String imgFile = HYGameConstants.HYGameSDK_File_Root_Path + "/" + fileName;
		OutputStream os;
		try {
			// On IOException the method returns early, skipping the gallery insert, the scan
			// broadcast and the toast.
			os = new FileOutputStream(imgFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		File file = new File(imgFile); 
		try {
			// insertImage copies the PNG into MediaStore, and the scan broadcast that follows lets
			// the file at its own path be indexed too.
			MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Uri uri = Uri.fromFile(file);    
		getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)); 
		
		HYGameUtils.showToastAtGameActivity("帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!\n为了您的帐号安全，请前往个人中心绑定手机和邮箱！", 2);
	}
	
	/** 
	 * 延迟两秒，关闭
	 */
	private void delayTwoSeconds(){
		// Sleeps 2000 ms on a plain background thread, then posts message 1 so the close runs
		// through the handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private int getIdentifier(String name, String type){
		return getActivity().getResources().getIdentifier(name, type, getActivity().getPackageName());
	}
}

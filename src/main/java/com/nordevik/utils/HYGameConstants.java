/*
 * Holds shared preference keys, function codes and file names for the SDK, plus static state for
 * the storage root and the chosen server addresses. initFileRootPath sets the root to the app's
 * external files directory and creates the sdk folder under it. initHttpsUrl reads host suffixes
 * and an app id from asset XML configs, builds primary and backup address lists, and probes them.
 * It then writes the working SDK address and the aggregation address into the static URL fields.
 * Those fields are rewritten inside callbacks, so a read returns whatever value the callbacks have
 * set so far.
 */
package com.nordevik.utils;

import android.app.Activity;
import android.util.Log;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameUrlCheckModel;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.tools.HYGameXmlTools;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class HYGameConstants {
	public static final String HYGameSDK_VERSION = "V5.0.2";
	//常量
	public static final String HYGame_AccessToken = "HYGame_AccessToken";
	public static final String HYGame_User_Id = "HYGame_User_Id";
	public static final String HYGame_Identify_Flag = "HYGame_Identify_Flag";
	public static final String HYGame_Role_Level = "HYGame_Role_Level";
	public static final String HYGame_Role_Name = "HYGame_Role_Name";
	public static final String HYGame_Role_Id = "HYGame_Role_Id";
	public static final String HYGame_Server_Name = "HYGame_Server_Name";
	public static final String HYGame_Server_Id = "HYGame_Server_Id";
	public static final String HYGame_Order_Id = "HYGame_Order_Id";


	public static final String HYGame_JH_UserId = "HYGame_JH_UserId";

	public static final String HYGame_Open_GameBBS = "HYGame_Open_GameBBS";

	public static final String HYGame_Product_Extends = "HYGame_Product_Extends";
	public static final String HYGame_Product_Price = "HYGame_Product_Price";
	public static final String HYGame_Product_Name = "HYGame_Product_Name";
	public static final String HYGame_Product_Id = "HYGame_Product_Id";

	public static final String HYGame_PackageId = "HYGame_PackageId";


	//首次打开应用标志位
	public static final String HYGame_IS_FIRST_OPEN_APP = "HYGame_IS_FIRST_OPEN_APP";

	public static final String FUNCTION_CODE = "FUNCTION_CODE";

	public static final int FUNC_CODE_LOGIN = 1;          //功能码:登录
	public static final int FUNC_CODE_REGISTER = 2;       //功能码:注册
	public static final int FUNC_CODE_AGREEMENT = 3;      //注册协议
	public static final int FUNC_CODE_PHONE_LOGIN = 4;    //手机号注册登录
	public static final int FUNC_CODE_FIND_PWD = 5;       //找回密码
	public static final int FUNC_CODE_USERCENTER = 6;     //个人信息
	public static final int FUNC_CODE_WEB_PAY = 7;        //网页充值
	public static final int FUNC_CODE_SMRZ = 8;           //实名认证
	public static final int FUNC_CODE_AUTO_LOGIN = 9;     //自动登录

	public static final int FUNC_CODE_DEVICE_VERIFICATION = 10;     //设备验证

	public static final int FUNC_CODE_AGE_TIPS = 11;     //分龄提示


	/**
	 * Empty until initHttpsUrl runs, which first sets it to the primary address and later to
	 * whichever probed address answered.
	 */
	public static String SERVER_URL_USE = "";
	/**
	 * Default aggregation host; it is also the value restored when the URL check fails.
	 */
	public static String JH_SERVER_URL_USE = "https://agg.alpha.example/";

	/**
	 * Empty until initFileRootPath runs, so paths built earlier lack the root.
	 */
	public static String HYGameSDK_File_Root_Path = "";
	public static final String DIR_NAME = "sjsdk";
	public static final String DB_NAME = "sjsdk.db";
	public static final String FLOAT_NAME_NORMAL = "float_normal.png";
	public static final String FLOAT_NAME_UNBIND = "float_unbind.png";
	public static final String LOGO_NAME_LANDSCAPE = "logo_landscape.png";
	public static final String LOGO_NAME_PORTRAIT = "logo_portrait.png";

	private static boolean isSandbox = false;



	public static void initFileRootPath(Activity activity){

		HYGameSDK_File_Root_Path = activity.getExternalFilesDir(null).getPath();

		Log.d("kxd","HYGameSDK_File_Root_Path = "+HYGameSDK_File_Root_Path);

		String sjsdk_path = HYGameSDK_File_Root_Path+"/"+DIR_NAME;
		File sdkDir = new File(sjsdk_path);
		// mkdir creates only the final folder, which is enough here because it sits directly under
		// the directory returned above.
		if(!sdkDir.exists()){
			sdkDir.mkdir();
		}
	}


	public static void initHttpsUrl(final Activity activity, final HYGameCommonResult urlCb){
		final String SERVER_URL_1_Part2 = HYGameXmlTools.readXmlMsg(activity,"channel_config.xml","Channel_HY_URL1");
		final String SERVER_URL_2_Part2 = HYGameXmlTools.readXmlMsg(activity,"channel_config.xml","Channel_HY_URL2");

		//默认使用
		SERVER_URL_USE = "https://sdk"+SERVER_URL_1_Part2;

		String juheAppId = HYGameXmlTools.readXmlMsg(activity,"juhe_config.xml","JuHe_AppId");

		Log.d("kxd","juheAppId = "+juheAppId);


		final List<String> list;
		final List<String> jhUrlList;

		if(juheAppId == null){
			list = Arrays.asList(
					"https://sdk"+SERVER_URL_1_Part2,
					"https://sdk"+SERVER_URL_2_Part2);

			jhUrlList = Arrays.asList(
					"https://agg.alpha.example/",
					"https://agg.beta.example/");

		}else if(juheAppId.equals("0")){
			list = Arrays.asList(
					"https://sdk"+SERVER_URL_1_Part2,
					"https://sdk"+SERVER_URL_2_Part2);

			jhUrlList = Arrays.asList(
					"https://agg.alpha.example/",
					"https://agg.beta.example/");

		}else {
			list = Arrays.asList(
					"https://sdk" + juheAppId + SERVER_URL_1_Part2,
					"https://sdk" + juheAppId + SERVER_URL_2_Part2);

			jhUrlList = Arrays.asList(
					"https://agg" + juheAppId + ".alpha.example/",
					"https://agg" + juheAppId + ".beta.example/");

		}

		// In sandbox mode both fields point at fixed sandbox hosts and only that host is probed.
		// The method then returns, skipping the normal probes and the aggregation check.
		if(isSandbox){
			SERVER_URL_USE = "http://sdk-sandbox.example/";
			JH_SERVER_URL_USE = "http://agg-sandbox.example/";
			HYGameWebApi.getInstance().nordevikGetInitConfig(activity, SERVER_URL_USE, new HYGameWebResult() {
				@Override
				public void result(String content) {

					if(content == null){
						//沙盒域名请求失败，提示用户
						urlCb.onFailed("");
						HYGameUtils.showToastAtGameActivity(HYGameRes.instance().getString(activity,"nordevik_hosturl_error"), 3);
					}else{
						urlCb.onSuccess(content);
					}
				}
			});
			HYGameUtils.showToastAtSDK(activity,"nordevik sandbox running...", 2, 3);
			return;

		}

		// Failover order: list.get(0) is tried first, and null content counts as failure, which
		// triggers a retry on list.get(1). SERVER_URL_USE takes whichever address answered, and
		// urlCb receives exactly one onSuccess or onFailed.
		HYGameWebApi.getInstance().nordevikGetInitConfig(activity, list.get(0), new HYGameWebResult() {
			@Override
			public void result(String content) {

				if(content == null){
					//主域名请求失败，重新发一次备用域名号
					HYGameWebApi.getInstance().nordevikGetInitConfig(activity, list.get(1), new HYGameWebResult() {
						@Override
						public void result(String content) {
							if(content == null){
								//两轮域名都检测失败，告知用户游戏无网络，
								SERVER_URL_USE = "https://sdk"+SERVER_URL_1_Part2;
								Log.d("kxd","1 SERVER_URL_USE = "+SERVER_URL_USE);
								urlCb.onFailed("");
								HYGameUtils.showToastAtGameActivity(HYGameRes.instance().getString(activity,"nordevik_hosturl_error"), 3);
							}else{
								SERVER_URL_USE = list.get(1);
								urlCb.onSuccess(content);

							}
						}
					});
				}else{
					SERVER_URL_USE = list.get(0);
					urlCb.onSuccess(content);
				}

			}
		});


		// Started regardless of how the config probes turn out; its result only sets
		// JH_SERVER_URL_USE.
		HYGameUrlCheckModel.getInstance().checkUrlEnable(activity, jhUrlList, new HYGameCommonResult() {
			@Override
			public void onSuccess(String info) {
				// Stores the address the check reports as usable.
				JH_SERVER_URL_USE = info;
				Log.d("kxd","0 JH_SERVER_URL_USE = "+JH_SERVER_URL_USE);
			}

			@Override
			public void onFailed(String info) {
				// Falls back to the same host the field starts with.
				JH_SERVER_URL_USE = "https://agg.alpha.example/";
				Log.d("kxd","1 JH_SERVER_URL_USE = "+JH_SERVER_URL_USE);
			}
		});

	}


}

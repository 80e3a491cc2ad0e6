/*
 * Builds the phone-number-and-SMS-code login screen inside a ContainerActivity and wires every
 * widget in the constructor. A policy checkbox gates the login button. The code button asks
 * HYGameLoginCtrl to send a code, then startTimer runs a 60-tick countdown whose ticks reach the
 * UI through handler, which rewrites the button label. The countdown, the login success path and
 * onDestory all share the timer field, and each of them cancels it. Register and account-login
 * screens open as new ContainerActivity instances with request code 1, and onResult passes their
 * result 10 back up.
 */
package com.nordevik.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameUserCb;
import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameAgeTipsModel;
import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.tools.HYGameLoginCtrl;
import com.nordevik.tools.HYGamePolicyController;
import com.nordevik.tools.HYGameRes;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;
import com.nordevik.views.zdy.HYGameEditText;
import com.nordevik.views.zdy.HYGlobalCodeEditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * State is limited to the looked-up widgets, the agreement flag, the two policy URLs and the
 * countdown; all behaviour hangs off listeners set in the constructor.
 */
public class HYGamePhoneLoginView implements IContainerView
{
	private Button nordevik_phone_login_by_code_bt_agree;
	private TextView nordevik_phone_login_by_code_tv_agree2;
	private TextView nordevik_phone_login_by_code_tv_yinsi;
	private RelativeLayout nordevik_phone_login_by_code_rl5;
	private ContainerActivity activity;
	/**
	 * Whether the user has accepted the policy; login is refused while it is false. It starts from
	 * the saved status and is forced true when the agreement row is hidden.
	 */
	private boolean nordevik_agree = false;
	private HYGameEditText nordevik_phone_login_by_code_et_phone;
	private HYGlobalCodeEditText nordevik_phone_login_et_code;
	private Button nordevik_phone_login_by_code_bt_login;
	private Button nordevik_phone_login_by_code_bt_getCode;
	private Button nordevik_phone_login_bt_account_register;
	private Button nordevik_phone_login_bt_account_login;
	private RelativeLayout nordevik_phone_login_rl_6;
	private RelativeLayout nordevik_phone_login_rl_7;
	/**
	 * Countdown timer for the code button; it is null whenever no countdown runs, so each cancel
	 * site checks it and then clears it.
	 */
	private Timer timer;
	private TextView nordevik_phone_login_bt_account_login_tv;
	
	private String pwd;
	private String userAgentUrl;
	private String privacyUrl;
	
	public HYGamePhoneLoginView(ContainerActivity activity, Bundle extras)
	{
		this.activity = activity;
		
		// The layout must be set before the findViewById calls below, or those lookups find no
		// views.
		activity.setContentView(getIdentifier("nordevik_phone_login_view", "layout"));
		
		nordevik_agree = HYGamePolicyController.instance().getPolicyStatus(activity);
		userAgentUrl = HYGameImp.instance().getUserAgentUrl();
		privacyUrl = HYGameImp.instance().getPrivacyUrl();
		
		HYGameAgeTipsModel.instance().showAgeTipsIcon(activity);
		
		ImageView nordevik_phone_login_logo = (ImageView) activity.findViewById(getIdentifier("nordevik_phone_login_logo", "id"));
		// Picks the logo for the current orientation; if the matching bitmap is null, the layout's
		// own image stays.
		if(HYGameAppInfo.isLandscape(activity))
		{
			if(HYGameUtils.getLandscapeLogoBitmap() != null)
			{
				nordevik_phone_login_logo.setImageBitmap(HYGameUtils.getLandscapeLogoBitmap());
			}
		}
		else
		{
			if(HYGameUtils.getPortraitLogoBitmap() != null)
			{
				nordevik_phone_login_logo.setImageBitmap(HYGameUtils.getPortraitLogoBitmap());
			}
		}
		
		nordevik_phone_login_by_code_bt_agree = (Button) activity.findViewById(getIdentifier("nordevik_phone_login_by_code_bt_agree", "id"));
		
		// The background mirrors the flag: the agree drawable when accepted, the not-agree
		// drawable otherwise.
		if(nordevik_agree)
		{
			nordevik_phone_login_by_code_bt_agree.setBackgroundResource(this.getIdentifier("nordevik_bt_agree", "drawable"));
		}
		else
		{
			nordevik_phone_login_by_code_bt_agree.setBackgroundResource(this.getIdentifier("nordevik_bt_not_agree", "drawable"));
		}
		nordevik_phone_login_by_code_bt_agree.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Toggles the flag and the icon. Only unchecking writes to HYGamePolicyController
				// (false); checking changes just the in-memory flag, so the saved status is left
				// as it was.
				if(nordevik_agree)
				{
					nordevik_agree = false;
					nordevik_phone_login_by_code_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_not_agree", "drawable"));
					HYGamePolicyController.instance().savePolicyStatus(activity, false);
				}
				else
				{
					nordevik_agree = true;
					nordevik_phone_login_by_code_bt_agree.setBackgroundResource(getIdentifier("nordevik_bt_agree", "drawable"));
				}
			}
		});
		
		nordevik_phone_login_by_code_tv_agree2 = (TextView) activity.findViewById(getIdentifier("nordevik_phone_login_by_code_tv_agree2", "id"));
		nordevik_phone_login_by_code_tv_agree2.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// A null URL makes the tap do nothing; both links open the same kind of page, with
				// FUNC_CODE_AGREEMENT and the URL under SJXY_URL.
				if(userAgentUrl != null)
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt(HYGameConstants.FUNCTION_CODE, HYGameConstants.FUNC_CODE_AGREEMENT);
			        bundle.putString("SJXY_URL", userAgentUrl);
			        intent.putExtras(bundle);
			        intent.setClass(activity, ContainerActivity.class);
			        // Request code 2 marks the agreement page; onResult acts only on code 1, so
			        // returning from this page changes nothing here.
			        activity.startActivityForResult(intent, 2);
			        activity.overridePendingTransition(0, 0);
				}
			}
		});
		
		nordevik_phone_login_by_code_tv_yinsi = (TextView) activity.findViewById(getIdentifier("nordevik_phone_login_by_code_tv_yinsi", "id"));
		nordevik_phone_login_by_code_tv_yinsi.setOnClickListener(new OnClickListener()
		{
					
			@Override
			public void onClick(View v)
			{
				// Same flow as the user agreement link, but with privacyUrl.
				if(privacyUrl != null)
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt(HYGameConstants.FUNCTION_CODE, HYGameConstants.FUNC_CODE_AGREEMENT);
					bundle.putString("SJXY_URL", privacyUrl);
					intent.putExtras(bundle);
					intent.setClass(activity, ContainerActivity.class);
					activity.startActivityForResult(intent, 2);
					activity.overridePendingTransition(0, 0);
				}
			}
		});
		
		nordevik_phone_login_by_code_rl5 = (RelativeLayout) activity.findViewById(this.getIdentifier("nordevik_phone_login_by_code_rl5", "id"));
		
		// When the flag is off, the agreement row is hidden (INVISIBLE keeps its space) and the
		// flag is set true, so a box the user cannot see never blocks login.
		if(HYGameImp.instance().getUserAgentFlag())
		{
			nordevik_phone_login_by_code_rl5.setVisibility(View.VISIBLE);
		}
		else
		{
			nordevik_phone_login_by_code_rl5.setVisibility(View.INVISIBLE);
			nordevik_agree = true;
		}
		
		nordevik_phone_login_by_code_et_phone = (HYGameEditText) activity.findViewById(getIdentifier("nordevik_phone_login_by_code_et_phone","id"));
		nordevik_phone_login_et_code = (HYGlobalCodeEditText) activity.findViewById(getIdentifier("nordevik_phone_login_et_code","id"));
		
		nordevik_phone_login_by_code_bt_login = (Button) activity.findViewById(getIdentifier("nordevik_phone_login_by_code_bt_login", "id"));
		nordevik_phone_login_by_code_bt_login.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checks run in order: agreement first, then a non-empty code. The phone number is
				// not checked here; it is trimmed and passed on as it is.
				if (nordevik_agree == false)
				{
					HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_agree_toast_2"), 2, 3);
					return;
				}
				if (nordevik_phone_login_et_code.getText().toString().length() == 0)
				{
					HYGameUtils.showToastAtSDK(activity, HYGameRes.instance().getString(activity, "nordevik_no_code"), 2, 3);
					return;
				}
				HYGameLoginCtrl.instance().loginByPhoneAndCode(activity, nordevik_phone_login_by_code_et_phone.getText().toString().trim(), nordevik_phone_login_et_code.getText().toString().trim(), new HYGameUserCb()
				{
					@Override
					public void onSuccess(final String username, String password, String userid, String token, String isBindPhone, String isIdentity)
					{
						// The work is posted through runOnUiThread so the toast, the timer cancel
						// and finish run on the UI thread, whichever thread calls onSuccess.
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								HYGameUtils.showToastAtGameActivity(String.format(HYGameRes.instance().getString(HYGameSettings.instance().gameActivity, "nordevik_welcome_back"), username), 1);
								// Cancelling here stops further ticks from reaching the button
								// after this screen finishes.
								if (timer != null)
								{
									timer.cancel();
									timer = null;
								}
								activity.finish();
							}
						});
					}
					
					@Override
					public void onFailed(String msg)
					{
						HYGameUtils.showToastAtGameActivity(msg, 3);
					}
				});
			}
		});
		
		nordevik_phone_login_by_code_bt_getCode = (Button) activity.findViewById(getIdentifier("nordevik_phone_login_by_code_bt_getCode", "id"));
		nordevik_phone_login_by_code_bt_getCode.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The button is disabled before the request so repeated taps cannot send several
				// codes; it comes back on failure or when the countdown ends.
				nordevik_phone_login_by_code_bt_getCode.setEnabled(false);
				HYGameLoginCtrl.instance().getPhoneLoginCode(activity, nordevik_phone_login_by_code_et_phone.getText().toString().trim(), new HYGameCommonResult()
				{					
					@Override
					public void onSuccess(String info)
					{
						// On success the countdown starts, and the button stays disabled until the
						// countdown reaches zero.
						startTimer();
					}
					
					@Override
					public void onFailed(String info)
					{
						nordevik_phone_login_by_code_bt_getCode.setEnabled(true);
						HYGameUtils.showToastAtSDK(activity, info, 2, 3);
					}
				});
			}
		});
		
		nordevik_phone_login_bt_account_register = (Button) activity.findViewById(getIdentifier("nordevik_phone_login_bt_account_register", "id"));
		nordevik_phone_login_bt_account_register.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt(HYGameConstants.FUNCTION_CODE, HYGameConstants.FUNC_CODE_REGISTER);
				intent.putExtras(bundle);
				intent.setClass(activity, ContainerActivity.class);
				// Request code 1: if the register screen returns result 10, onResult finishes this
				// screen too; this screen stays open meanwhile.
				activity.startActivityForResult(intent, 1);
				activity.overridePendingTransition(0, 0);
			}
		});
		
		nordevik_phone_login_bt_account_login = (Button) activity.findViewById(getIdentifier("nordevik_phone_login_bt_account_login", "id"));
		nordevik_phone_login_bt_account_login.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt(HYGameConstants.FUNCTION_CODE, HYGameConstants.FUNC_CODE_LOGIN);
				intent.putExtras(bundle);
				intent.setClass(activity, ContainerActivity.class);
				activity.startActivityForResult(intent, 1);
				activity.overridePendingTransition(0, 0);
				// Unlike register, this screen finishes right after launching the login screen, so
				// it will not receive that screen's result.
				activity.finish();
			
			}
		});
		
		nordevik_phone_login_rl_6 = (RelativeLayout) activity.findViewById(getIdentifier("nordevik_phone_login_rl_6", "id"));
		nordevik_phone_login_rl_7 = (RelativeLayout) activity.findViewById(getIdentifier("nordevik_phone_login_rl_7", "id"));
		
		// A registerType of 0 or 2 shows rl_6 and hides rl_7; any other value shows rl_7 instead.
		// GONE frees the hidden row's space.
		if(HYGameSettings.instance().registerType==0||HYGameSettings.instance().registerType==2)
		{
			nordevik_phone_login_rl_6.setVisibility(View.VISIBLE);
			nordevik_phone_login_rl_7.setVisibility(View.GONE);
		}
		else
		{
			nordevik_phone_login_rl_6.setVisibility(View.GONE);
			nordevik_phone_login_rl_7.setVisibility(View.VISIBLE);
		}
		
		nordevik_phone_login_bt_account_login_tv = (TextView) activity.findViewById(HYGameRes.instance().getId(activity, "nordevik_phone_login_bt_account_login_tv"));
		// setMovementMethod is needed for the ClickableSpan in the returned text to receive taps.
		nordevik_phone_login_bt_account_login_tv.setText(accountLoginContentHandler());
		nordevik_phone_login_bt_account_login_tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * 切换为账号登录字符串的处理
	 * */
	private SpannableString accountLoginContentHandler()
	{
		String str = nordevik_phone_login_bt_account_login_tv.getText().toString();

		if (null == str){
			return null;
		}

		// Finds where the localized account-login label sits in the layout's text. Both spans then
		// cover exactly 4 characters from that point; for example, index 6 gives characters 6 to
		// 9, with 10 as the exclusive end.
		int account_start = str.
				indexOf(
						HYGameRes.instance().getString(activity,"nordevik_str_account_login"));

		Log.d("kxd", "account_start = " + account_start);

		SpannableString spannableString = new SpannableString(str);
		// Tapping the span does the same as the account-login button: it opens the login screen
		// with request code 1 and finishes this one.
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt(HYGameConstants.FUNCTION_CODE, HYGameConstants.FUNC_CODE_LOGIN);
				intent.putExtras(bundle);
				intent.setClass(activity, ContainerActivity.class);
				activity.startActivityForResult(intent, 1);
				activity.overridePendingTransition(0, 0);
				activity.finish();
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				//去除ClickableSpan默认的下划线
				ds.setUnderlineText(false);
			}
		}, account_start, account_start + 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Colours the same 4-character range with the colour resource nordevik_blue_s.
		spannableString.setSpan(
				new ForegroundColorSpan(
						HYGameRes.getColor(activity,"nordevik_blue_s")),
						account_start, account_start + 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannableString;
	}
	
	
	/* 开启计时器 */
	private int timeCount;
	private void startTimer()
	{
		// The first tick comes after 1000 ms, then one every 1000 ms, on the Timer's own thread.
		// The task only posts a message with arg1 0, so the view changes happen in handler.
		timer = new Timer();
		// The countdown has 60 ticks: the label shows 59, 58 and so on down to 1, and on the 60th
		// tick, about 60 s after success, the button is re-enabled.
		timeCount = 60;
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
		}, 1000, 1000);
	}
	
	/* 修改按钮上的倒计时 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// arg1 0 is the only kind of message sent, and only startTimer's task sends it.
			if (msg.arg1 == 0)
			{
				if (activity == null)
					return;
				timeCount--;
				// At zero the timer is cancelled and the button's label and enabled state are
				// restored; otherwise the remaining seconds are formatted into
				// nordevik_get_code_second.
				if (timeCount <= 0)
				{
					if (timer != null)
					{
						timer.cancel();
						timer = null;
					}
					nordevik_phone_login_by_code_bt_getCode.setEnabled(true);
					nordevik_phone_login_by_code_bt_getCode.setText(HYGameRes.instance().getString(activity, "nordevik_get_code"));
				}
				else
				{
					nordevik_phone_login_by_code_bt_getCode.setText(String.format(HYGameRes.instance().getString(activity, "nordevik_get_code_second"), timeCount));
				}
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns true for every key, without reading keyCode or event.
		return true;
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data)
	{

		Log.d("kxd", "onResult requestCode = " + requestCode + ", resultCode = " + resultCode);
		// Only result 10 from a request-code-1 screen (register or login) is acted on: this screen
		// passes 10 on to its own caller and closes.
		if (requestCode == 1 && resultCode == 10) {
			Intent intent = new Intent();
			activity.setResult(10, intent);
			activity.finish();
		}
	}

	@Override
	public boolean onBackPressed()
	{
		// Returns true unconditionally.
		return true;
	}
	
	@Override
	public void onDestory() {
		// Stops the countdown so no further tick reaches handler after the screen is gone.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	};
	
	@Override
	public void onResume() {
		
	};
	
	@Override
	public int getIdentifier(String name, String type)
	{
		// Looks the name up in the host app's package; Android returns 0 when no such resource
		// exists.
		return this.activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
	}
}

/*
 * An IContainerView hosted by ContainerActivity that shows the age-tips web page full screen. It
 * sets the layout, hides the system bars, and loads the URL that HYGameAgeTipsIcon puts in the
 * NORDEVIK_AGE_FIT_URL extra. Both the close button and the back key finish the host activity.
 */
package com.nordevik.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.nordevik.interfaces.IContainerView;
import com.nordevik.views.activitys.ContainerActivity;

public class HYGameAgeTipsPage implements IContainerView{
	/**
	 * Static, so each new page overwrites the activity reference held for all instances.
	 */
	private static ContainerActivity activity;
	
	private WebView webView;
	private Button webview_close;
	
	public HYGameAgeTipsPage(ContainerActivity in_activity, Bundle extras) {
		activity = in_activity;
		
		activity.setContentView(getIdentifier("nordevik_age_tips_view", "layout"));
	      
		//底部导航虚拟按钮
		hideBottomUIMenu();
		
		webView = (WebView) activity.findViewById(getIdentifier("nordevik_age_fit_webview", "id"));
		webview_close = (Button) activity.findViewById(getIdentifier("nordevik_age_fit_close", "id"));
		webview_close.setOnClickListener(new View.OnClickListener() {
			
			//点击关闭按钮，关闭此界面
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
	      // The URL is read from the activity's intent rather than from the extras parameter.
	      if (activity.getIntent() != null) {
	    	  String url = activity.getIntent().getStringExtra("NORDEVIK_AGE_FIT_URL");
	    	  webView.loadUrl(url);
	      }
	}

	@Override
	public void onResume() {
		//重新启动app隐藏
		hideBottomUIMenu();
	}

	@Override
	public void onDestory() {
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity here directly, and the method returns false.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:

			Log.d("kxd", "KEYCODE_BACK");
			activity.finish();

			return false;
		}
		
		return false;
	}
	
	/**
	 * 
	 * 
	 * 
	 * 隐藏底部显示区域
	 * 
	 */
	
	@SuppressLint("NewApi")
	protected void hideBottomUIMenu() {

		// The flags are applied only on API levels above HONEYCOMB.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {

			View decorView = activity.getWindow().getDecorView();

			// IMMERSIVE keeps the bars hidden while the user interacts, until they swipe in from a
			// screen edge. The LAYOUT_* flags lay the content out as if the bars were absent.
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

					| View.SYSTEM_UI_FLAG_FULLSCREEN

					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE

					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

					| View.SYSTEM_UI_FLAG_IMMERSIVE;

			decorView.setSystemUiVisibility(uiOptions);

			// Makes the navigation bar translucent in addition to hiding it.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		}

	}
	
	@Override
	public int getIdentifier(String name, String type){
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}
}

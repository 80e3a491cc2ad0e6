/*
 * Shows a small floating age-rating icon at a position given as fractions of the screen size. The
 * image is downloaded on a background thread and handed to a Handler, which sets it on the
 * ImageView. Tapping the icon opens ContainerActivity with FUNC_CODE_AGE_TIPS and the content URL.
 * The window is made non-focusable and non-touch-modal, so touches outside the icon and key events
 * reach the activity underneath.
 */
package com.nordevik.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nordevik.utils.HYGameConstants;
import com.nordevik.views.activitys.ContainerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HYGameAgeTipsIcon extends Dialog {
	
	private WindowManager.LayoutParams params ;
	private Point windowSize = new Point();
	
	private Activity activity;
	
	private String jh_image_url;
	private String jh_content_url;
	/**
	 * jh_x and jh_y are fractions of the display width and height. For example, 0.1 on a
	 * 1080-pixel-wide display places the icon 108 px from the left edge.
	 */
	private Double jh_x;
	private Double jh_y;
	private View view;
	
	private ImageView age_fit_iv;
	
	public HYGameAgeTipsIcon(Activity context, String jh_image_url, String jh_url, Double jh_x, Double jh_y) {
		super(context, context.getResources().getIdentifier("HYGame_AgeTips_Dialog", "style", context.getPackageName()));
		this.activity = context;
		this.jh_image_url = jh_image_url;
		this.jh_content_url = jh_url;
		this.jh_x = jh_x;
		this.jh_y = jh_y;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar and the navigation bar while the icon is shown.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        LayoutInflater li = LayoutInflater.from(activity);
        view = li.inflate(activity.getResources().getIdentifier("nordevik_age_tips_dialog", "layout", activity.getPackageName()), null);
		setContentView(view);
		
		Log.d("kxd", "jh_image_url = " + jh_image_url);
		age_fit_iv = (ImageView) findViewById(activity.getResources().getIdentifier("nordevik_age_tips_iv", "id", activity.getPackageName()));
		// The download starts before the window is laid out; the bitmap arrives later, after
		// onCreate has returned.
		setImageURL(jh_image_url);
	      
	      age_fit_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putInt(HYGameConstants.FUNCTION_CODE, HYGameConstants.FUNC_CODE_AGE_TIPS);
				mBundle.putString("NORDEVIK_AGE_FIT_URL", jh_content_url);
				intent.putExtras(mBundle);
				intent.setClass(activity, ContainerActivity.class);
				activity.startActivity(intent);
				//删除所有的切换动画效果
				activity.overridePendingTransition(0, 0);
			}
		});
	      
	      // A back press does not dismiss the icon.
	      setCancelable(false);
	      
	      Window w = getWindow();
	      params = w.getAttributes();
	      params.format = PixelFormat.RGBA_8888;
	      // FLAG_NOT_FOCUSABLE keeps key input with the activity behind, and FLAG_NOT_TOUCH_MODAL
	      // passes touches outside the icon through to it.
	      params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
	      params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
	      // With LEFT|TOP gravity, params.x and params.y are pixel offsets from the top-left
	      // corner.
	      params.gravity = Gravity.LEFT | Gravity.TOP;
	      Display display = w.getWindowManager().getDefaultDisplay();

	        windowSize.x = display.getWidth();
	        windowSize.y = display.getHeight();
	        
	        Log.d("kxd", "windowSize.x = " + windowSize.x);
	        Log.d("kxd", "windowSize.y = " + windowSize.y);
	        
	        // The products are truncated by the int cast. On a 1920x1080 display with jh_x 0.9 and
	        // jh_y 0.05, the window goes to x=1728, y=54.
	        double po_x = windowSize.x * jh_x;
			double po_y = windowSize.y * jh_y;
			params.x = (int)po_x;
			params.y = (int)po_y;

			w.setAttributes(params);
	}
	
	/**
     * 从网络加载图片并显示
     * 
     * @param path
     *            网络的路径
     */
    
    public void setImageURL(final String path) {
        // 开启一个线程用于联网
        new Thread() {
            // Makes a GET request with a 10-second connect timeout and decodes a bitmap only on
            // HTTP 200. Other codes post message 2 and IOException posts message 3. The handler
            // acts only on message 1, so a failed download leaves the ImageView unchanged.
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // 把传过来的路径转成URL
                    URL url = new URL(path);
                    // 获取连接
                    conn = (HttpURLConnection) url
                            .openConnection();
                    // 使用GET方法连接
                    conn.setRequestMethod("GET");
                    // 设置连接超时时间
                    conn.setConnectTimeout(10000);
                    // 获取返回码
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        // 使用工厂把网络的输入流生产Bitmap
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        // 利用Message把图片发给Handler
                        Message msg = Message.obtain();
                        msg.obj = bitmap;
                        msg.what = 1;
                        handler.sendMessage(msg);
                        inputStream.close();
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                } finally {
                    if (conn != null) {
                        // Runs in finally, so the connection is released on success, on a non-200
                        // code and on exception alike.
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs this dialog, so
     * setImageBitmap runs there and not on the download thread.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                Bitmap bitmap = (Bitmap) msg.obj;
                age_fit_iv.setImageBitmap(bitmap);
                break;
            }
        }

    };
    
}

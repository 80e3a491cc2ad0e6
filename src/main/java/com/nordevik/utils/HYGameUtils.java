/*
 * Static helpers used across the SDK: toasts posted to the UI thread, dp and pixel conversion,
 * screen size, files and images under the SDK folder, an account image saved to the gallery, date
 * formatting, and password login. getError is the common rule for reading a server reply: null
 * means unreachable, a JSON error key means failure, other JSON means success, and non-JSON text
 * is itself the error. sjLogin and HYGameWebPageView both rely on it.
 */
package com.nordevik.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.tools.HYGameMD5;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameWebApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HYGameUtils {

    /**
     * 在游戏页面上提示
     */
    public static void showToastAtGameActivity(String msg, int time) {
        // Shows on the activity stored by impInit, with type 0.
        showToastAtSDK(HYGameSettings.instance().gameActivity, msg, 0, time);
    }

    /**
     * 在给定页面上提示，可在任意线程调用。type 为调用方的提示类别，各类别都以普通 Toast 显示；
     * time 为 0 时短时显示，否则长时显示
     */
    public static void showToastAtSDK(final Activity activity, final String msg, int type, final int time) {
        // Posted to the UI thread so network callbacks may call this directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any time other than 0 gives a long toast, e.g. the 2 and 3 passed by callers.
                Toast.makeText(activity, msg, time == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            }
        });
    }

    public static int Dp2Px(Context context, float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 7 dp at density 1.5 is
        // 10.5 + 0.5 = 11 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int Px2Dp(Context context, float px) {
        // Same rounding the other way, e.g. 100 px at density 3.0 is 33.3 + 0.5, truncated to 33
        // dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getPhoneHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getPhoneWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 把账号和密码画成图片存入相册，title 为图片标题
     */
    public static void createPic(Activity activity, String username, String password, String title) {
        // Draws on a 400 by 400 white canvas: the title at text size 50 near the top, then the
        // account and password lines at size 25.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(20);
        paint.setTextSize(50);
        c.drawColor(Color.WHITE);
        c.drawText(title, 50, 50, paint);
        paint.setTextSize(25);
        c.drawText("帐号：" + username, 10, 150, paint);
        c.drawText("密码：" + password, 10, 250, paint);
        @SuppressLint("SimpleDateFormat")
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String fileName = "sjhy_" + title + "_" + date + ".png";
        // Saved in the root path itself, not the DIR_NAME subfolder, and separately inserted into
        // the gallery through MediaStore.
        File file = new File(HYGameConstants.HYGameSDK_File_Root_Path, fileName);
        try {
            OutputStream os = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, fileName, null);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure nothing is broadcast and no toast is shown.
            return;
        }
        // The scan broadcast lets the media index pick up the PNG written above.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        showToastAtGameActivity("帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!", 2);
    }

    /**
     * 在 sjsdk 目录的 dir 子目录（"" 为 sjsdk 目录本身）中建立名为 fileName 的空文件
     */
    public static void createFile(Context context, String dir, String fileName) {
        File folder = new File(HYGameConstants.HYGameSDK_File_Root_Path + "/" + HYGameConstants.DIR_NAME, dir);
        // Creates missing parent folders; its result is not checked, and a failure shows up as the
        // IOException caught below.
        folder.mkdirs();
        try {
            new File(folder, fileName).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getLandscapeLogoBitmap() {
        return getSdkBitmap(HYGameConstants.LOGO_NAME_LANDSCAPE);
    }

    public static Bitmap getPortraitLogoBitmap() {
        return getSdkBitmap(HYGameConstants.LOGO_NAME_PORTRAIT);
    }

    /**
     * 初始化时保存在 sjsdk 目录的图片，没有时为 null
     */
    public static Bitmap getSdkBitmap(String name) {
        // Same folder that saveInitConfig downloads into.
        File file = new File(HYGameConstants.HYGameSDK_File_Root_Path + "/" + HYGameConstants.DIR_NAME, name);
        // decodeFile also returns null for a file it cannot decode, so callers treat both cases
        // alike.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * 毫秒时间戳转为日期文本，format 为 null 时用 yyyy-MM-dd HH:mm
     */
    @SuppressLint("SimpleDateFormat")
    public static String timeStampToDate(long time, String format) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat(format == null ? "yyyy-MM-dd HH:mm" : format).format(new Date(time));
    }

    /**
     * 登录SDK服务器，isMd5 表示密码是否已经是 MD5。成功时把服务器返回的文本交给 onSuccess
     */
    public static void sjLogin(final Activity activity, String username, String password, boolean isMd5, final HYGameCommonResult cb) {
        // An already hashed password passes through as is; otherwise the plain text is turned into
        // an upper-case MD5 before sending.
        String passwordMd5 = isMd5 ? password : HYGameMD5.upperCaseMd5(password);
        HYGameWebApi.getInstance().nordevikLogin(activity, username, passwordMd5, new HYGameWebResult() {
            @Override
            public void result(String content) {
                // getError decides success, so an unreachable server and an error reply both reach
                // onFailed.
                String error = getError(activity, content);
                if (error != null) {
                    cb.onFailed(error);
                } else {
                    cb.onSuccess(content);
                }
            }
        });
    }

    /**
     * 服务器返回的错误：无法访问时为域名错误提示，返回 error 时为其内容，正常时为 null
     */
    public static String getError(Context context, String content) {
        if (content == null) {
            return HYGameRes.instance().getString(context, "nordevik_hosturl_error");
        }
        try {
            JSONObject json = new JSONObject(content);
            // An error key means failure even if its value is empty; JSON without one counts as
            // success and returns null.
            return json.has("error") ? json.optString("error") : null;
        } catch (JSONException e) {
            // A reply that is not JSON counts as failure, with its raw text as the message.
            return content;
        }
    }
}

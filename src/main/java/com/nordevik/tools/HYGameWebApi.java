/*
 * Builds the form parameters for each SDK server endpoint and sends them on a new thread,
 * delivering the response body to the callback on the main thread. Most endpoints start from
 * appParams and go through postSigned, which adds an MD5 sign and targets SERVER_URL_USE. Init,
 * age tips, carrier-token check, bind and order creation are posted without postSigned; bind and
 * order creation carry a sign supplied by the caller. A non-200 status and an I/O error both reach
 * the callback as null. saveUrlToFile alone runs synchronously on the calling thread.
 */
package com.nordevik.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.utils.HYGameConstants;
import com.nordevik.utils.HYGameImp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * SDK服务器接口：每次请求在工作线程中执行，服务器返回的文本（无法访问时为 null）在主线程交给回调
 */
public class HYGameWebApi {

    private static HYGameWebApi api;

    public static HYGameWebApi getInstance() {
        if (api == null) {
            api = new HYGameWebApi();
        }
        return api;
    }

    public void nordevikGetInitConfig(Context context, String serverUrl, HYGameWebResult cb) {
        // appParams returns a fresh key-sorted map, so the extra keys of one call never appear in
        // another request.
        Map<String, String> params = appParams();
        params.put("channel", HYGameImp.instance().getAppChannel());
        params.put("sdk_version", HYGameConstants.HYGameSDK_VERSION);
        // Init goes unsigned to the server address given by the caller rather than to
        // SERVER_URL_USE.
        post(serverUrl + "sdk/init", params, cb);
    }

    public void nordevikLogin(Context context, String username, String passwordMd5, HYGameWebResult cb) {
        Map<String, String> params = appParams();
        params.put("username", username);
        params.put("password", passwordMd5);
        postSigned("user/login", params, cb);
    }

    public void nordevikRegister(Context context, String username, String passwordMd5, HYGameWebResult cb) {
        Map<String, String> params = appParams();
        params.put("username", username);
        params.put("password", passwordMd5);
        postSigned("user/register", params, cb);
    }

    public void nordevikGetRandomAccount(Context context, HYGameWebResult cb) {
        // Sends only client_id, imei and the sign.
        postSigned("user/random", appParams(), cb);
    }

    public void nordevikSendCode(Context context, String phone, String type, HYGameWebResult cb) {
        Map<String, String> params = appParams();
        params.put("phone", phone);
        params.put("type", type);
        postSigned("sms/send", params, cb);
    }

    public void nordevikPhoneLogin(Context context, String phone, String code, HYGameWebResult cb) {
        Map<String, String> params = appParams();
        params.put("phone", phone);
        params.put("code", code);
        postSigned("user/phonelogin", params, cb);
    }

    public void nordevikResetPassword(Context context, String phone, String code, String passwordMd5, HYGameWebResult cb) {
        Map<String, String> params = appParams();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", passwordMd5);
        postSigned("user/resetpwd", params, cb);
    }

    /**
     * 运营商一键登录 token 校验，参数和签名由调用方给出
     */
    public void verifyCarrierToken(Context context, Map<String, String> params, HYGameWebResult cb) {
        // The caller's map is posted as is; no client id, IMEI or sign is added here.
        post(HYGameConstants.SERVER_URL_USE + "user/pnslogin", params, cb);
    }

    public void nordevikWeiXinLogin(Context context, String appId, String wxAppId, String code, HYGameWebResult cb) {
        Map<String, String> params = appParams();
        params.put("app_id", appId);
        params.put("wx_appid", wxAppId);
        params.put("code", code);
        postSigned("user/wxlogin", params, cb);
    }

    public void nordevikBindAccount(Context context, String username, String bindUsername, String bindPasswordMd5, String clientId, String sign, HYGameWebResult cb) {
        // Uses a plain TreeMap instead of appParams, so no imei is sent; client_id and sign come
        // from the caller.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("username", username);
        params.put("bind_username", bindUsername);
        params.put("bind_password", bindPasswordMd5);
        params.put("client_id", clientId);
        params.put("sign", sign);
        post(HYGameConstants.SERVER_URL_USE + "user/bind", params, cb);
    }

    public void nordevikLogout(Context context, String userId, String accessToken, HYGameWebResult cb) {
        Map<String, String> params = appParams();
        params.put("user_id", userId);
        params.put("access_token", accessToken);
        postSigned("user/logout", params, cb);
    }

    public void nordevikGetIdentity(Context context, String accessToken, HYGameWebResult cb) {
        Map<String, String> params = appParams();
        params.put("access_token", accessToken);
        postSigned("user/identity", params, cb);
    }

    /**
     * 上报角色信息，type 为 create、login 或 levelup
     */
    public void nordevikRoleReport(Context context, String type, Map<String, String> role, HYGameWebResult cb) {
        Map<String, String> params = appParams();
        // Role entries are added after client_id and imei and can overwrite them. type is put
        // last, so it always replaces any type key in role.
        params.putAll(role);
        params.put("type", type);
        // The sign covers the merged map, role fields included.
        postSigned("role/report", params, cb);
    }

    public void nordevikCreateOrder(Context context, String accessToken, String userId, String productName, String productId, String price,
                                    String appOrderId, String appName, String clientId, String gateway, String channel, String orderType,
                                    String extra, String extend, String sign, String packageName, String roleId, String roleLevel, HYGameWebResult cb) {
        // Unsigned here: the caller supplies sign, and the price is sent under the key account.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("access_token", accessToken);
        params.put("user_id", userId);
        params.put("product_name", productName);
        params.put("product_id", productId);
        params.put("account", price);
        params.put("app_order_id", appOrderId);
        params.put("app_name", appName);
        params.put("client_id", clientId);
        params.put("gateway", gateway);
        params.put("channel", channel);
        params.put("order_type", orderType);
        params.put("extra", extra);
        params.put("extend", extend);
        params.put("sign", sign);
        params.put("package_name", packageName);
        params.put("role_id", roleId);
        params.put("role_level", roleLevel);
        post(HYGameConstants.SERVER_URL_USE + "order/create", params, cb);
    }

    public void nordevikCheckOrder(Context context, String orderId, HYGameWebResult cb) {
        Map<String, String> params = appParams();
        params.put("order_id", orderId);
        postSigned("order/check", params, cb);
    }

    /**
     * 向聚合服务器请求分龄提示图标
     */
    public void nordevikGetAgeTips(Context context, HYGameWebResult cb) {
        Map<String, String> params = appParams();
        params.put("package_name", context.getPackageName());
        // Sent unsigned to JH_SERVER_URL_USE, with the app's package name added.
        post(HYGameConstants.JH_SERVER_URL_USE + "agetips/icon", params, cb);
    }

    public void get(String url, HYGameWebResult cb) {
        // A null map makes open skip the method and body setup, so the request is a plain GET.
        post(url, null, cb);
    }

    /**
     * 下载文件，在调用线程中执行，成功返回 true
     */
    public boolean saveUrlToFile(String url, File file) {
        try {
            HttpURLConnection conn = open(url, null);
            // Any status other than 200 returns false before the file is opened, so no file is
            // created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Every request built from here starts with client_id and imei from HYGameImp, in a TreeMap so
     * that iteration follows key-name order.
     */
    private Map<String, String> appParams() {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("client_id", HYGameImp.instance().getAppKey());
        params.put("imei", HYGameImp.instance().getImei());
        return params;
    }

    /**
     * 签名：私钥加上按参数名排序的参数名和参数值，取大写 MD5
     */
    private void postSigned(String path, Map<String, String> params, HYGameWebResult cb) {
        // Example: with private key K and params {imei=i, client_id=c, phone=p}, TreeMap order
        // gives Kclient_idcimeiiphonep, and its MD5 becomes sign. The sign key is added after the
        // loop, so it is never part of its own input, and the private key is never put into
        // params.
        StringBuilder unsign = new StringBuilder(HYGameImp.instance().getAppPrivateKey());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            unsign.append(entry.getKey()).append(entry.getValue());
        }
        params.put("sign", HYGameMD5.upperCaseMd5(unsign.toString()));
        post(HYGameConstants.SERVER_URL_USE + path, params, cb);
    }

    /**
     * params 为 null 时发 GET，否则以表单 POST
     */
    private void post(final String url, final Map<String, String> params, final HYGameWebResult cb) {
        // Each call starts its own thread, so the responses of several calls can arrive in any
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String content = request(url, params);
                // Posting to the main looper makes cb.result run on the UI thread, after the whole
                // body has been read.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cb.result(content);
                    }
                });
            }
        }).start();
    }

    private static String request(String url, Map<String, String> params) {
        try {
            HttpURLConnection conn = open(url, params);
            // A non-200 status returns null without reading the body, the same result as a
            // connection failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static HttpURLConnection open(String url, Map<String, String> params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 10 000 ms each for connecting and for reading; a timeout raises an IOException, which
        // the callers catch.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        if (params != null) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The form body is written while opening, and the status is read later through
            // getResponseCode.
            OutputStream out = conn.getOutputStream();
            out.write(encode(params).getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        return conn;
    }

    /**
     * 表单编码，值为 null 时作空串
     */
    public static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Example: {a=x y, b=null} encodes to a=x+y&b=, because URLEncoder turns a space
                // into +.
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1; the caller closes both streams.
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}

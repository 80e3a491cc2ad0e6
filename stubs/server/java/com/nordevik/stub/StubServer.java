// Stand-in for the SDK server and the aggregation server, for tests and the start run: an HTTPS server
// on 127.0.0.1:443 keeping users, tokens, SMS codes (printed, not sent), orders, roles and real-name state in memory.
package com.nordevik.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static class U { String id, name, md5, plain, phone, wx; boolean ident, tourist; }

    static final String ALNUM = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789", DIGITS = "0123456789";
    static final SecureRandom RND = new SecureRandom();
    static HttpsServer server;
    static File www;
    static final List<U> users = new ArrayList<>();
    static final Map<String, U> tokens = new HashMap<>();
    static final Map<String, String> sms = new HashMap<>(), proposed = new HashMap<>();
    static final Map<String, Map<String, String>> orders = new HashMap<>();
    static final Set<String> paid = new HashSet<>(), down = new HashSet<>();
    static final List<Map<String, String>> roles = new ArrayList<>();
    static int nextUser = 10001, nextOrder = 1;

    public static synchronized void start() {
        if (server != null) return;
        try {
            String ks = System.getProperty("stub.keystore");
            char[] pw = "stubpass".toCharArray();
            KeyStore k = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) { k.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(k, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            www = new File(new File(ks).getAbsoluteFile().getParentFile(), "www");
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
            s.createContext("/", StubServer::handle);
            // started from a daemon thread: the dispatcher thread inherits that and never keeps the JVM alive
            Thread t = new Thread(s::start);
            t.setDaemon(true);
            t.start();
            t.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    public static synchronized void reset() {
        users.clear(); tokens.clear(); sms.clear(); proposed.clear(); orders.clear(); paid.clear(); down.clear(); roles.clear();
        nextUser = 10001;
        nextOrder = 1;
    }

    // ---- test hooks ----
    public static synchronized String smsCode(String phone) { return sms.get(phone); }
    public static synchronized void markPaid(String orderId) {
        if (!orders.containsKey(orderId)) throw new IllegalArgumentException("no order " + orderId);
        paid.add(orderId);
    }
    public static synchronized void setIdentity(String username, boolean identity) {
        U u = find(0, username);
        if (u == null) throw new IllegalArgumentException("no user " + username);
        u.ident = identity;
    }
    public static synchronized List<Map<String, String>> roleReports() { return new ArrayList<>(roles); }
    public static synchronized void setHostDown(String host, boolean isDown) {
        if (isDown) down.add(host.toLowerCase()); else down.remove(host.toLowerCase());
    }
    public static synchronized boolean isTokenValid(String token) { return tokens.containsKey(token); }

    static void handle(HttpExchange ex) {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            System.out.println("[stub] " + ex.getRequestMethod() + " " + host + ex.getRequestURI());
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) body.write(buf, 0, n);
            parse(body.toString("UTF-8"), p);
            Object r;
            int code = 200;
            synchronized (StubServer.class) {
                if (down.contains(host)) { code = 503; r = ""; }
                else if ((r = route(host, ex.getRequestURI().getPath(), p)) == null) { code = 404; r = "not found"; }
            }
            String s = r instanceof String ? (String) r : "";
            byte[] b = r instanceof byte[] ? (byte[]) r : s.getBytes("UTF-8");
            ex.getResponseHeaders().set("Content-Type", r instanceof byte[] ? "image/png"
                    : (s.startsWith("{") ? "application/json" : s.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8");
            ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
            if (b.length > 0) ex.getResponseBody().write(b);
        } catch (Throwable e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    static Object route(String host, String path, Map<String, String> p) throws IOException {
        String h = "https://" + host, phone = p.get("phone"), code = p.get("code"), name = p.get("username");
        U u = tokens.get(p.get("access_token"));
        switch (path) {
            case "/": return "ok";
            case "/sdk/init":
                return json("register_type", 0, "show_rzxx", 1, "agreement_flag", 1,
                        "agreement_url", h + "/page/agreement", "privacy_url", h + "/page/privacy",
                        "logo_landscape", h + "/img/logo_landscape.png", "logo_portrait", h + "/img/logo_portrait.png",
                        "float_normal", h + "/img/float_normal.png", "float_unbind", h + "/img/float_unbind.png");
            case "/user/login":
                u = find(0, name);
                return u == null || u.md5 == null || !u.md5.equalsIgnoreCase(p.get("password")) ? err("账号或密码错误") : login(u);
            case "/user/register":
                if (empty(name) || empty(p.get("password"))) return err("账号或密码不能为空");
                return find(0, name) != null ? err("账号已存在") : login(create(name, p.get("password"), null));
            case "/user/random":
                name = newName("nd");
                proposed.put(name, rnd(ALNUM, 8));
                return json("userName", name, "passWord", proposed.get(name));
            case "/sms/send":
                if (phone == null || !phone.matches("1\\d{10}")) return err("手机号格式错误");
                sms.put(phone, rnd(DIGITS, 6));
                System.out.println("[stub sms] " + phone + ": " + sms.get(phone));
                return OK;
            case "/user/phonelogin":
                if (!codeOk(phone, code)) return err("验证码错误");
                u = find(1, phone);
                if (u == null) (u = create("m" + phone, null, null)).phone = phone;
                return login(u, "password", "0");
            case "/user/resetpwd":
                if (!codeOk(phone, code)) return err("验证码错误");
                if ((u = find(1, phone)) == null) return err("该手机号未绑定账号");
                u.md5 = p.get("password");
                u.plain = null;
                return json("username", u.name);
            case "/user/pnslogin":
                if (code == null || !code.matches("PNS-\\d+")) return err("运营商token无效");
                phone = code.substring(4);
                boolean isNew = (u = find(1, phone)) == null;
                if (isNew) (u = create("yy" + phone, null, rnd(ALNUM, 8))).phone = phone;
                return json("username", u.name, "password", plain(u), "is_new", isNew);
            case "/user/wxlogin":
                if (empty(code)) return err("微信授权失败");
                if ((u = find(2, code)) == null) {
                    u = create(newName("wx"), null, rnd(ALNUM, 8));
                    u.wx = code;
                    u.tourist = true;
                }
                return json("id", u.id, "username", u.name, "password", plain(u), "type", u.tourist ? "1" : "0");
            case "/user/bind":
                U t = find(0, name);
                String bn = p.get("bind_username");
                if (t == null || !t.tourist) return err("游客账号不存在");
                if (empty(bn) || empty(p.get("bind_password"))) return err("账号或密码不能为空");
                if (find(0, bn) != null) return err("账号已存在");
                create(bn, p.get("bind_password"), null).wx = t.wx;
                t.wx = null;
                t.tourist = false;
                return OK;
            case "/user/logout":
                return tokens.remove(p.get("access_token")) == null ? err("登录已失效") : OK;
            case "/user/identity":
                return u == null ? err("登录已失效") : json("isidentity", u.ident ? "1" : "0");
            case "/role/report":
                roles.add(p);
                return OK;
            case "/order/create":
                if (u == null) return err("登录已失效");
                orders.put("SJ" + nextOrder, p);
                return json("order_id", "SJ" + nextOrder++);
            case "/order/check": {
                String id = p.get("order_id");
                Map<String, String> o = orders.get(id);
                return o == null ? err("订单不存在") : json("order_id", id, "status", paid.contains(id) ? 201 : 200,
                        "product_id", o.get("product_id"), "account", o.get("account"), "app_order_id", o.get("app_order_id"));
            }
            case "/store/index": {
                String id = p.get("orderId");
                Map<String, String> o = orders.get(id);
                return page("商城", (o == null ? "<p>订单不存在</p>" : "<p>订单：" + he(id) + "</p><p>商品：" + he(o.get("product_name"))
                        + "</p><p>价格：" + he(o.get("account")) + "</p><p>" + (paid.contains(id) ? "已支付" : "未支付") + "</p>")
                        + "<a href=\"javascript:android.closeWebView('')\">关闭</a>");
            }
            case "/page/agreement": return page("用户协议", "<p>这是测试用的用户协议。</p>");
            case "/page/privacy": return page("隐私政策", "<p>这是测试用的隐私政策。</p>");
            case "/usercenter/index":
                return page("用户中心", u == null ? "<p>登录已失效</p>" : "<p>账号：" + he(u.name) + "</p><p>绑定手机：" + (u.phone != null ? "是" : "否")
                        + "</p><p>角色：" + he(p.get("role_name")) + "</p><p>区服：" + he(p.get("server_name")) + "</p>");
            case "/bbs/index":
                return page("论坛", u == null ? "<p>登录已失效</p>" : "<p>欢迎 " + he(u.name) + "</p><p>暂无帖子</p>");
            case "/identity/index":
                return page("实名认证", u == null ? "<p>登录已失效</p>" : "<p>账号：" + he(u.name) + "</p><p>"
                        + (u.ident ? "已实名" : "未实名") + "</p><p>flag：" + he(p.get("flag")) + "</p>");
            case "/agetips/icon":
                return json("image", h + "/img/age_tips.png", "url", h + "/agetips/page", "x", 0.85, "y", 0.05);
            case "/agetips/page": return page("适龄提示", "<p>本游戏适合16岁以上用户。</p>");
            default:
                File f = new File(www, path.substring(Math.min(5, path.length())));
                return path.matches("/img/[\\w-]+\\.png") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
    }

    static final String OK = json("result", "ok");

    /** Whether the code is the one kept for the phone; a matching code is used up. */
    static boolean codeOk(String phone, String code) { return code != null && code.equals(sms.get(phone)) && sms.remove(phone) != null; }

    static U find(int field, String v) { // field 0 username, 1 phone, 2 WeChat id
        for (U u : users) if (v != null && v.equals(field == 0 ? u.name : field == 1 ? u.phone : u.wx)) return u;
        return null;
    }

    /** Creates a user; keeps a plain password given here or proposed by /user/random with a matching md5. */
    static U create(String name, String md5, String plain) {
        U u = new U();
        u.id = String.valueOf(nextUser++);
        u.name = name;
        String prop = proposed.remove(name);
        u.plain = plain != null ? plain : prop != null && md5(prop).equalsIgnoreCase(md5) ? prop : null;
        u.md5 = plain != null ? md5(plain) : md5;
        users.add(u);
        return u;
    }

    /** The user's plain password; one is generated (and set) when the server does not know it. */
    static String plain(U u) {
        if (u.plain == null) u.md5 = md5(u.plain = rnd(ALNUM, 8));
        return u.plain;
    }

    static String login(U u, Object... more) {
        String t = new BigInteger(128, RND).toString(16);
        tokens.put(t, u);
        List<Object> kv = new ArrayList<>(Arrays.asList("userid", u.id, "username", u.name, "accesstoken", t,
                "isbindphone", u.phone != null ? "1" : "0", "isidentity", u.ident ? "1" : "0"));
        kv.addAll(Arrays.asList(more));
        return json(kv.toArray());
    }

    static String newName(String prefix) {
        String n;
        do n = prefix + rnd(DIGITS, 8); while (find(0, n) != null || proposed.containsKey(n));
        return n;
    }

    static String rnd(String chars, int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(chars.charAt(RND.nextInt(chars.length())));
        return b.toString();
    }

    static String md5(String s) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean empty(String s) { return s == null || s.isEmpty(); }

    static String err(String msg) { return json("error", msg); }

    /** A JSON object from key/value pairs; String values are quoted, others written as they are. */
    static String json(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2)
            b.append(i > 0 ? "," : "").append(q(kv[i])).append(':').append(kv[i + 1] instanceof String ? q(kv[i + 1]) : String.valueOf(kv[i + 1]));
        return b.append('}').toString();
    }

    static String q(Object o) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray())
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        return b.append('"').toString();
    }

    static String he(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    static void parse(String s, Map<String, String> m) throws UnsupportedEncodingException {
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }
}

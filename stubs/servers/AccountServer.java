// Stand-in for the app's account server (http://203.0.113.10:8080 and .1:8080): users, SMS codes (printed, not sent),
// tokens, membership card, one-key phone numbers, lock-screen schedules, app limits, app usage, appointments, upload tokens and
// order results (unpaid unless a test marks the order paid). Form-encoded POST, JSON answers; state in memory.
package stubs.servers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

public class AccountServer {
    static final long CODE_TTL = 60_000;
    static class User { String account, password, mobile, level = "0", start, end; int num = 1; boolean appointed; }

    private final HttpServer http;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();      // phone -> {code, sent millis}
    private final Map<String, String> tokens = new HashMap<>();       // token -> account
    private final Set<String> oneKey = new HashSet<>();               // phones recovered by getJVeriPhoneNum
    private final Map<String, JSONArray> screens = new HashMap<>();   // deviceid -> schedules
    private final Map<String, JSONArray> limits = new HashMap<>();    // deviceid -> app limits
    private final Map<String, String> appUse = new HashMap<>();       // deviceid:log_type -> log_data
    private final Map<String, String[]> paid = new HashMap<>();       // orderid -> {account, level}
    private final Set<String> upKeys = new HashSet<>();
    /** Where uploaded files are fetched from, followed by their key (the cloud stand-in's address); null: here. */
    public volatile String fileBase;
    /** A path answered with a proxy's HTML error page instead of JSON, unhandled; only a test sets it. */
    public volatile String broken;
    private int appoints;

    public AccountServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The last SMS code "sent" to this phone, or null. */
    public synchronized String lastCode(String phone) { String[] c = codes.get(phone); return c == null ? null : c[0]; }

    /** What a child device reported as its usage (log_type 0 day, 1 week, 2 month). */
    public synchronized void setAppUse(String deviceid, int logType, String logData) { appUse.put(deviceid + ":" + logType, logData); }

    /** Marks an order as paid by the billing side; only a test calls this. */
    public synchronized void setPaid(String orderid, String account, String level) { paid.put(orderid, new String[]{account, level}); }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((q == null ? "" : q) + "&" + body).split("&")) {
            int i = part.indexOf('=');
            if (i > 0) p.put(dec(part.substring(0, i)), dec(part.substring(i + 1)));
        }
        String out;
        if (ex.getRequestURI().getPath().equals(broken)) out = "<html><body>Bad Gateway</body></html>";
        else synchronized (this) { out = answer(ex.getRequestURI().getPath(), p); }
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(out.equals("{\"code\":404}") ? 404 : 200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private String answer(String path, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", ""), account = p.getOrDefault("account", ""), code = p.get("code");
        User u = users.get(tokens.get(p.get("token")));
        switch (path) {
            case "/user/send_smg": {
                String[] c = codes.get(mobile);
                if (mobile.isEmpty()) return r(500, null);
                if (c != null && System.currentTimeMillis() - Long.parseLong(c[1]) < CODE_TTL) return r(901, null);
                String sms = String.format("%06d", new Random().nextInt(1_000_000));
                codes.put(mobile, new String[]{sms, "" + System.currentTimeMillis()});
                System.out.println("[AccountServer] SMS code for " + mobile + ": " + sms);
                return r(byMobile(mobile) != null ? 900 : 200, null);
            }
            case "/user/register": {
                if (account.length() < 6 || account.length() > 20) return r(501, null);
                if (users.containsKey(account)) return r(901, null);
                if (byMobile(mobile) != null) return r(902, null);
                int c = check(mobile, code);
                if (c != 200) return r(c, null);
                if (p.getOrDefault("password", "").isEmpty()) return r(505, null);
                codes.remove(mobile);
                newUser(account, p.get("password"), mobile);
                return r(200, null);
            }
            case "/user/register_and_login": {
                boolean ok = "0".equals(code) ? oneKey.remove(account) : check(account, code) == 200;
                if (!ok) return r(500, null);
                codes.remove(account);
                String first = users.containsKey(account) ? "0" : "1";
                if (first.equals("1")) newUser(account, "", account);
                return r(200, new JSONObject().fluentPut("token", token(account)).fluentPut("first", first));
            }
            case "/user/login": {
                User l = users.get(account);
                String pwd = p.getOrDefault("password", "");
                if (l == null || pwd.isEmpty() || !pwd.equals(l.password)) return r(500, null);
                return r(200, new JSONObject().fluentPut("token", token(account)));
            }
            case "/user/up_password": {
                User m = byMobile(mobile);
                if (m == null || check(mobile, code) != 200 || p.getOrDefault("password", "").isEmpty()) return r(500, null);
                codes.remove(mobile);
                m.password = p.get("password");
                return r(200, null);
            }
            case "/user/getJVeriPhoneNum": {
                String t = p.getOrDefault("token", "");
                if (!t.startsWith("jv-token:") || t.length() <= 9) return r(500, null);
                oneKey.add(t.substring(9));
                return r(200, t.substring(9));
            }
            case "/user/getUserCardInfo":
                if (u == null) return r(500, null);
                return r(200, new JSONObject().fluentPut("start_time", u.start).fluentPut("expired_date", u.end)
                        .fluentPut("num", u.num).fluentPut("level", u.level));
            case "/user/getaddress":
                System.out.println("[AccountServer] shipping address: " + p);
                return r(200, null);
            case "/version/get_appoint": return u == null ? r(500, null) : r(200, appoints);
            case "/version/if_appoint": return u == null ? r(500, null) : r(200, u.appointed ? 1 : 0);
            case "/version/add_appoint":
                if (u == null) return r(500, null);
                if (!u.appointed) { u.appointed = true; appoints++; }
                return r(200, appoints);
            case "/order/wechatreturn":
            case "/order/alipayreturn": {
                String[] o = paid.get(p.get("orderid"));
                if (!"1".equals(code) || o == null || !users.containsKey(o[0])) return r(500, "unpaid");
                User b = users.get(o[0]);
                b.level = o[1];
                Calendar cal = Calendar.getInstance();
                b.start = fmt(cal);
                cal.add(Calendar.MONTH, o[1].equals("9") ? 1 : o[1].equals("10") ? 3 : o[1].equals("5") || o[1].equals("7") ? 120 : 12);
                b.end = fmt(cal);
                return r(200, "paid");
            }
            case "/qiniu/gte_token": {
                if (u == null) return r(500, null);
                String key = "up-" + UUID.randomUUID();
                upKeys.add(key);
                String policy = "{\"scope\":\"bucket:" + key + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
                // The token has Qiniu's access-key:sign:policy shape, but "ak" and "sign" are
                // fixed words rather than a key and an HMAC-SHA1 signature of the policy, so Qiniu
                // itself would refuse it.
                return r(200, new JSONObject().fluentPut("upToken", "ak:sign:" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8))).fluentPut("key", key));
            }
            case "/qiniu/get_httpurl":
                if (u == null || !upKeys.contains(p.get("token_key"))) return r(500, null);
                return r(200, new JSONObject().fluentPut("http_url", (fileBase != null ? fileBase : "http://127.0.0.1:" + getPort() + "/qiniu/file/") + p.get("token_key")));
            case "/screen/get_screen":
                return r(200, screens.getOrDefault(p.get("deviceid"), new JSONArray()));
            case "/screen/add_screen":
            case "/screen/change_screen":
            case "/screen/delete_screen": {
                JSONArray list = screens.computeIfAbsent(p.getOrDefault("deviceid", ""), k -> new JSONArray());
                String id = p.getOrDefault("screen_id", "");
                int at = -1;
                for (int i = 0; i < list.size(); i++) if (id.equals(list.getJSONObject(i).getString("screen_id"))) at = i;
                if (path.equals("/screen/add_screen") == (at >= 0)) return r(500, null);
                JSONObject s = new JSONObject();
                for (String k : new String[]{"screen_id", "screen_starttime", "screen_endtime", "screen_period", "screen_open", "screen_type"})
                    s.put(k, p.getOrDefault(k, ""));
                if (path.equals("/screen/add_screen")) list.add(s);
                else if (path.equals("/screen/change_screen")) list.set(at, s);
                else list.remove(at);
                return r(200, null);
            }
            case "/applimit/get_limit":
                return r(200, limits.getOrDefault(p.get("deviceid"), new JSONArray()));
            case "/applimit/add_limit":
            case "/applimit/delete_limit": {
                JSONArray list = limits.computeIfAbsent(p.getOrDefault("deviceid", ""), k -> new JSONArray());
                list.removeIf(o -> ((JSONObject) o).getString("packName").equals(p.get("packName")));
                if (path.equals("/applimit/add_limit")) {
                    JSONObject l = new JSONObject(true);
                    for (String k : new String[]{"name", "packName", "bitmap", "type", "date", "limittime"}) l.put(k, p.getOrDefault(k, ""));
                    list.add(l);
                }
                return r(200, null);
            }
            case "/applog/get_app_use":
                return r(200, new JSONObject().fluentPut("log_data", appUse.getOrDefault(p.get("deviceid") + ":" + p.get("log_type"), "[]")));
            default:
                return r(404, null);
        }
    }

    private int check(String phone, String code) {
        String[] c = codes.get(phone);
        if (c == null || code == null || !c[0].equals(code)) return 500;
        return System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_TTL ? 900 : 200;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private void newUser(String account, String password, String mobile) {
        User u = new User();
        u.account = account; u.password = password; u.mobile = mobile;
        u.start = u.end = fmt(Calendar.getInstance());
        users.put(account, u);
    }

    private String token(String account) {
        String t = "tk-" + UUID.randomUUID();
        tokens.put(t, account);
        return t;
    }

    private static String fmt(Calendar c) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()); }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static String r(int code, Object data) {
        JSONObject o = new JSONObject(true).fluentPut("code", code);
        if (data != null) o.put("data", data);
        return o.toJSONString();
    }
}

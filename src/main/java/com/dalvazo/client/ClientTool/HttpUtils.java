/*
 * Builds form-encoded POSTs to a fixed host. Each endpoint method hands a path and alternating
 * name and value strings to post, which pairs them, calls HttpPost and turns any IOException into
 * "". So a failure and an empty reply look the same to callers. doGet is a separate GET path with
 * the same fallback.
 */
package com.dalvazo.client.ClientTool;

import com.dalvazo.client.Bean.AppModel;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Main.SystemInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

/** Calls to the account server: form POSTs answered with JSON text. */
public class HttpUtils {
    /**
     * Base of every endpoint URL; HttpPost may swap its host:port for a saved server.
     */
    private static final String HOST = "http://203.0.113.10:8080";

    /** Posts the pairs form-encoded and returns the body ("" if empty). The server setting, when set, replaces the URL's host:port. */
    public static String HttpPost(String url, List<NameValuePair> params) throws IOException {
        // Before the application context is set, the setting is skipped and the URL is used as
        // given.
        String server = SystemInfo.g_hContext == null ? "" : SharedPreferencesUtil.GetServer(SystemInfo.g_hContext);
        if (!server.isEmpty()) url = url.replaceFirst("//[^/]+", "//" + server);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A connect or read timeout surfaces as an IOException.
        c.setConnectTimeout(10000);
        c.setReadTimeout(15000);
        // Set before getOutputStream so the connection accepts a body; with it, HttpURLConnection
        // sends POST by default.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Pairs keep list order, so GetAppUse(0, "d1") sends log_type=0&deviceid=d1.
        c.getOutputStream().write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
        // getInputStream throws IOException on an HTTP status of 400 or above, so such replies
        // reach the caller as exceptions, not bodies.
        return read(c.getInputStream());
    }

    /** GET; the body, or "" on any failure. */
    public static String doGet(String url) {
        try {
            // Unlike HttpPost, no server setting or timeouts are applied here.
            return read(new URL(url).openStream());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Lock-screen schedules of a device: {"code":200,"data":[{"screen_id",...}]}. */
    public static String GetScreen(String deviceid) {
        return post("/screen/get_screen", "deviceid", deviceid);
    }

    public static String AddScreen(String id, String open, String type, String period, String startTime, String endtime, String deviceid) {
        return post("/screen/add_screen", "screen_id", id, "screen_open", open, "screen_type", type, "screen_period", period,
                "screen_starttime", startTime, "screen_endtime", endtime, "deviceid", deviceid);
    }

    public static String ChangeScreen(String id, String open, String type, String period, String startTime, String endtime, String deviceid) {
        return post("/screen/change_screen", "screen_id", id, "screen_open", open, "screen_type", type, "screen_period", period,
                "screen_starttime", startTime, "screen_endtime", endtime, "deviceid", deviceid);
    }

    public static String DeleteScreen(String id, String deviceid) {
        return post("/screen/delete_screen", "screen_id", id, "deviceid", deviceid);
    }

    /** App usage log of a device; log_type 0 day, 1 week, 2 month: {"code":200,"data":{"log_data":...}}. */
    public static String GetAppUse(int log_type, String deviceid) {
        return post("/applog/get_app_use", "log_type", log_type + "", "deviceid", deviceid);
    }

    /** App limits of a device: {"code":200,"data":[{"name","packName","bitmap","type","date","limittime"}]}. */
    public static String GetAppLimit(String deviceid) {
        return post("/applimit/get_limit", "deviceid", deviceid);
    }

    /** Adds the app's limit, or replaces the one its package has. */
    public static String AddAppLimit(AppModel m, String deviceid) {
        // type goes as decimal text, so all and timing are sent as "1" and "0".
        return post("/applimit/add_limit", "name", m.getName(), "packName", m.getPackName(), "bitmap", m.getBitmap(), "type", m.getType() + "",
                "date", m.getDate(), "limittime", m.getLimittime(), "deviceid", deviceid);
    }

    public static String DeleteAppLimit(String packName, String deviceid) {
        return post("/applimit/delete_limit", "packName", packName, "deviceid", deviceid);
    }

    private static String post(String path, String... kv) {
        List<NameValuePair> list = new ArrayList<>();
        // kv needs an even length, names at even indexes; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < kv.length; i += 2) list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        try {
            return HttpPost(HOST + path, list);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String read(InputStream in) throws IOException {
        // "\\A" matches only at input start, so next returns the whole stream as one token; an
        // empty stream has none and gives "".
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String body = s.hasNext() ? s.next() : "";
        in.close();
        return body;
    }
}

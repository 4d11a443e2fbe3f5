package com.dalvazo.client.ClientTool.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/** Settings kept in the app's "config" preferences. String getters never return null. */
public class SharedPreferencesUtil {

    private static SharedPreferences sp(Context c) {
        return c.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static String str(Context c, String key, String def) {
        return sp(c).getString(key, def);
    }

    private static void put(Context c, String key, Object v) {
        SharedPreferences.Editor e = sp(c).edit();
        if (v instanceof Boolean) e.putBoolean(key, (Boolean) v);
        else if (v instanceof Integer) e.putInt(key, (Integer) v);
        else e.putString(key, (String) v);
        e.apply();
    }

    private static String dir(Context c, String name) {
        return new File(c.getExternalFilesDir(null), name).getPath();
    }

    public static void setwidth(Context c, int v) { put(c, "width", v); }
    public static int getwidth(Context c) { return sp(c).getInt("width", 0); }
    public static void setheight(Context c, int v) { put(c, "height", v); }
    public static int getheight(Context c) { return sp(c).getInt("height", 0); }
    public static void setBarHeight(Context c, int v) { put(c, "barheight", v); }
    public static int getBarHeight(Context c) { return sp(c).getInt("barheight", 0); }

    public static String GetDownloadPath(Context c) { return str(c, "downloadpath", dir(c, "Download")); }
    public static void SetDownloadPath(Context c, String v) { put(c, "downloadpath", v); }
    public static String GetMediatPath(Context c) { return str(c, "mediatpath", dir(c, "Media")); }
    public static void SetMediatPath(Context c, String v) { put(c, "mediatpath", v); }

    public static boolean GetLoginState(Context c) { return sp(c).getBoolean("loginstate", false); }
    public static void SetLoginState(Context c, boolean v) { put(c, "loginstate", v); }
    public static boolean GetConsentState(Context c) { return sp(c).getBoolean("consentstate", false); }
    public static void SetConsentState(Context c, boolean v) { put(c, "consentstate", v); }

    public static void settoken(Context c, String v) { put(c, "token", v); }
    public static String gettoken(Context c) { return str(c, "token", ""); }
    public static void setuser(Context c, String v) { put(c, "user", v); }
    public static String getuser(Context c) { return str(c, "user", ""); }
    public static void SetPwd(Context c, String v) { put(c, "pwd", v); }
    public static String GetPwd(Context c) { return str(c, "pwd", ""); }
    public static void SetStartTime(Context c, String v) { put(c, "starttime", v); }
    public static void SetEndTime(Context c, String v) { put(c, "endtime", v); }
    public static void SetLevel(Context c, String v) { put(c, "level", v); }
    public static String GetLevel(Context c) { return str(c, "level", "0"); }
    public static void setCount(Context c, int v) { put(c, "count", v); }
    public static void Setfirst(Context c, String v) { put(c, "first", v); }
    public static boolean GetSend(Context c) { return sp(c).getBoolean("send", false); }
    public static void SetSend(Context c, boolean v) { put(c, "send", v); }
    public static String Getpushid(Context c) { return str(c, "pushid", ""); }

    /** Flags that a screen has been used once. */
    public static void setAppUse(Context c, int v) { put(c, "appuse", v); }
    public static void setAiInterest(Context c, int v) { put(c, "aiinterest", v); }
    public static void setLock(Context c, int v) { put(c, "lockused", v); }
    public static void setProjection(Context c, int v) { put(c, "projection", v); }

    /** App password lock on/off and its password. */
    public static boolean GetLock(Context c) { return sp(c).getBoolean("lock", false); }
    public static void SetLock(Context c, boolean v) { put(c, "lock", v); }
    public static String GetLockPwd(Context c) { return str(c, "lockpwd", ""); }
    public static void SetLockPwd(Context c, String v) { put(c, "lockpwd", v); }

    public static int getuploadingnumber(Context c) { return sp(c).getInt("uploadingnumber", 1); }
    public static int getDownloadnumber(Context c) { return sp(c).getInt("downloadnumber", 1); }
    public static boolean GetCursor(Context c) { return sp(c).getBoolean("cursor", false); }
    /** First three parts of the addresses the LAN scan tries (e.g. "192.168.1"); "" scans this phone's own /24. */
    public static String GetLanScan(Context c) { return str(c, "lanscan", ""); }
    public static void SetLanScan(Context c, String v) { put(c, "lanscan", v); }

    /** Account server host:port put in place of the one in HttpUtils' URLs; "" keeps the code's own. */
    public static String GetServer(Context c) { return str(c, "server", ""); }
    public static void SetServer(Context c, String v) { put(c, "server", v); }
    /** Relay websocket host:port. */
    public static String GetRelay(Context c) { return str(c, "relay", "203.0.113.10:8080"); }
    public static void SetRelay(Context c, String v) { put(c, "relay", v); }
    /** Cloud upload (Qiniu) host:port; "" lets the SDK pick its own hosts. */
    public static String GetUpHost(Context c) { return str(c, "uphost", ""); }
    public static void SetUpHost(Context c, String v) { put(c, "uphost", v); }
    /** Log storage (BOS) endpoint. */
    public static String GetBosEndpoint(Context c) { return str(c, "bosendpoint", "bj.bcebos.com"); }
    public static void SetBosEndpoint(Context c, String v) { put(c, "bosendpoint", v); }
}

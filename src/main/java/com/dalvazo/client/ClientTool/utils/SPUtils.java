package com.dalvazo.client.ClientTool.utils;

import com.dalvazo.client.Main.SystemInfo;

/** Reads the app's "config" preferences without a Context of its own. */
public class SPUtils {
    public static Object get(String key, Object def) {
        Object v = SystemInfo.g_hContext.getSharedPreferences("config", 0).getAll().get(key);
        return v != null ? v : def;
    }
}

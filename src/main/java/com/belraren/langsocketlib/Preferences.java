/*
 * Reads and writes one ID-card string in the app-private SharedPreferences file "config", so the
 * login code keeps the value across runs.
 */
package com.belraren.langsocketlib;

import android.content.Context;
import android.content.SharedPreferences;

/** 偏好设置工具类 */
public class Preferences {
    private static final String KEY_USER_ID = "IDCard";	//身份证

    /** 保存身份证 **/
    public static void saveIDCard(Context context, String IDCard) {
        saveString(context, KEY_USER_ID, IDCard);
    }

    /** 取得身份证 **/
    public static String getIDCard(Context context) {
        return getString(context, KEY_USER_ID);
    }

    /** 保存一个字符串 **/
    public static void saveString(Context context, String key, String val) {
        SharedPreferences pref = getSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, val);
        // commit writes synchronously on the caller's thread.
        editor.commit();
    }

    /** 取得字符串类型 **/
    public static String getString(Context context, String key) {
        // Yields null when the key was never saved.
        return getSharedPreferences(context).getString(key, null);
    }

    static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE); // 只支持本应用读写
    }
}

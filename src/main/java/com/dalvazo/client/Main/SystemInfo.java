package com.dalvazo.client.Main;

import android.content.Context;
import android.os.Handler;

import com.dalvazo.client.Manager.LServerMangerHandle;

/** App-wide state shared between screens. */
public class SystemInfo {
    public static Context g_hContext;
    public static String g_strUserId = "";
    /** App folder for saved files; ends with "/" (set by LApplication). */
    public static String g_strLClientDir = "";
    public static LServerMangerHandle lServerMangerHandle;
    public static Handler g_pCtrlScreenActivityHandler;

    public static void Sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

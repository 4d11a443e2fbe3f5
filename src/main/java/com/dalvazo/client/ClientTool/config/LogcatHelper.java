/*
 * getInstance creates one helper per process. start, which takes effect once per process, hands
 * yesterday's log to DataFile.postErrorFile for the "log/" folder and launches logcat to write
 * this process's lines to today's file.
 */
package com.dalvazo.client.ClientTool.config;

import android.content.Context;
import android.os.Process;

import com.dalvazo.client.ClientTool.DataFile;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Writes this app's logcat output to log/log-yyyyMMdd.txt in the app's external files folder; uploads the day before's. */
public class LogcatHelper {
    private static LogcatHelper instance;
    private final File dir;
    private boolean started;

    private LogcatHelper(Context context) {
        File d = context.getExternalFilesDir("log");
        // Falls back to internal storage when external storage is unavailable.
        dir = d != null ? d : context.getFilesDir();
    }

    public static LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    public synchronized void start() {
        // Guards against a second logcat process writing to the same file.
        if (started) return;
        started = true;
        String file = new File(dir, "log-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt").getPath();
        // Yesterday's file name comes from now minus 86400000 ms (24 hours).
        DataFile.postErrorFile(new File(dir, "log-" + new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L)) + ".txt").getPath(), "log/");
        try {
            // The logcat process keeps running after start returns; its file is chosen once, so a
            // session past midnight keeps writing to the start day's file.
            Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid(), "-f", file});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

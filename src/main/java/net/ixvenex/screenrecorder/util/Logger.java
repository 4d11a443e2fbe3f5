/*
 * Thin wrapper over Android logging that uses one fixed tag and is gated by a static enabled flag,
 * which starts true. The two-argument error call expands a throwable's stack trace into a framed
 * block of error lines.
 */
package net.ixvenex.screenrecorder.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class Logger {

    private static final String TAG = "RecordLib";
    private static boolean enabled = true;

    /**
     * Logger for Error Case
     */
    public static void error(String message) {

        if (!enabled) return;

        Log.e(TAG, message);
    }

    /**
     * Logger for Debug
     */
    public static void debug(String message) {

        if (!enabled) return;

        Log.d(TAG, message);
    }

    /**
     * Logs the message together with the throwable's stack trace.
     * Null throwables and UnknownHostException are skipped.
     */
    public static void error(String message, Throwable e) {

        if (!enabled) return;

        // Returns before anything is logged, so the message is dropped as well when e is null or
        // an UnknownHostException.
        if (e == null || e instanceof UnknownHostException) return;

        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        String exceptionAsString = sw.toString();

        // A null or empty message is replaced with a banner, so the frame still has a heading
        // line.
        if (message == null || message.equals("")) {
            message = "================error!==================";
        }

        Logger.error("==================================");
        Logger.error(message);
        Logger.error(exceptionAsString);
        Logger.error("-----------------------------------");
    }


}

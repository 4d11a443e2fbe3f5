package com.dalvazo.client.ClientTool.utils;

import android.os.Handler;
import android.os.Looper;

import com.dalvazo.client.Main.SystemInfo;

/**
 * Holds the screen told when the trial is over. Registering a screen starts the trial timer when the user's membership
 * level is "0"; a payment's StartTestControl...StopTime(true) stops it.
 */
public class StopTestControl implements StartTestStr {
    /** Trial time of one camera view for a user without membership. */
    public static final long TEST_TIME = 5 * 60 * 1000;

    private static StopTestControl control;

    private StopTestStr listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.TestStop(true);
        }
    };

    public static StopTestControl getControl() {
        if (control == null) {
            control = new StopTestControl();
            StartTestControl.getControl().setFaceOpenglPlay(control);
        }
        return control;
    }

    public void setFaceOpenglPlay(StopTestStr listener) {
        this.listener = listener;
        handler.removeCallbacks(timeUp);
        if ("0".equals(SharedPreferencesUtil.GetLevel(SystemInfo.g_hContext))) {
            handler.postDelayed(timeUp, TEST_TIME);
        }
    }

    public StopTestStr getClientController() {
        return listener;
    }

    @Override
    public void StopTime(boolean ispay) {
        if (ispay) handler.removeCallbacks(timeUp);
    }
}

/*
 * Runs once at process start, before any screen: it fills SystemInfo with this context and the
 * app's external files directory, keeps the media projection service, registers a ScreenShare as
 * the ScreebControl listener and starts LogcatHelper.
 */
package com.dalvazo;

import android.app.Application;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.dalvazo.client.ClientTool.Interface.ScreebControl;
import com.dalvazo.client.ClientTool.config.LogcatHelper;
import com.dalvazo.client.Main.SystemInfo;
import com.dalvazo.client.Manager.ScreenShare;

public class LApplication extends Application {
    public static boolean isPORTRAIT = true;
    public static MediaProjectionManager mMediaProjectionManager;
    /** Screen-capture grant kept for later projections. */
    public static Intent datalp;
    public static int resultCodelp;
    public static int count;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before ScreenShare and LogcatHelper are built, so anything they read from SystemInfo
        // while being built is already filled.
        SystemInfo.g_hContext = this;
        SystemInfo.g_strLClientDir = getExternalFilesDir(null) + "/";
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        ScreebControl.getControl().setFaceOpenglPlay(new ScreenShare(this));
        LogcatHelper.getInstance(this).start();
    }
}

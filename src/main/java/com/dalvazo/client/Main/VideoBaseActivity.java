/*
 * Abstract base activity that drives screen recording and screenshots through MediaProjection and
 * runs a connection watchdog on a Handler. On create it starts two timers. A RESTART message
 * repeats every 10 seconds and calls the subclass's RefreshUrl. A one-shot TIMEOUT fires at 35
 * seconds and shows a failure dialog. Subclasses cancel these through removetime or
 * RestartRemovetime. Recording and screenshots both pass through the system screen-capture consent
 * screen, and onActivityResult routes the granted projection by request code to
 * ScreenRecorderHelper, ScreenShotUtils or OpenFloat. On destroy it stops any recording, clears
 * pending messages and, if LogConnect ran, stores the connection log with an end time.
 */
package com.dalvazo.client.Main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalvazo.client.Bean.LogBean;
import com.dalvazo.client.ClientTool.db.LogDao;
import com.dalvazo.client.ClientTool.utils.ScreenRecorderHelper;
import com.dalvazo.client.ClientTool.utils.ScreenShotUtils;
import com.dalvazo.client.ClientTool.web_customer.PermissionUtils;
import com.dalvazo.client.view.utils;
import com.dalvazo.client.widget.renovateControl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录屏截屏控制类
 */
public abstract class VideoBaseActivity extends Activity {
    final int CONTACTS_PER = 1;
    /**
     * Request code for the microphone permission; onRequestPermissionsResult matches it and goes
     * on to open the screen-capture consent screen.
     */
    final int AUDIO_PER = 5;
    /**
     * Request code for the consent screen opened to record video; a RESULT_OK result under it
     * starts ScreenRecorderHelper.
     */
    private static final int REQUEST_CODE = 1000;
    /**
     * Request code for the consent screen opened by createScreenCapture; its result takes one
     * screenshot.
     */
    public static final int CREATESCREENCAPTURE = 800;
    public File videopath;
    public static final int TIMEOUT = 1;//连接超时
    /**
     * REFRESHURL is matched by the handler but its case does nothing.
     */
    public static final int REFRESHURL = 2;
    public static final int RESTART = 3;
    /**
     * OPENCLOSE is posted 5 seconds after isOpen(true) and calls OpenCloseDrawView.
     */
    public static final int OPENCLOSE = 4;
    /**
     * A RESULT_OK result under this code calls OpenFloat; no method in this class starts an
     * activity with it.
     */
    public static final int OPENFLOAT = 291;

    private MediaProjectionManager mProjectionManager;
    /**
     * Projection from the last RESULT_OK consent result; it is handed to the recorder or
     * screenshot tool and then set to null, so each capture needs a new consent.
     */
    private MediaProjection mMediaProjection;
    private ScreenRecorderHelper srHelper;
    /**
     * True from the recording start in onActivityResult until stopScreenSharing; onDestroy and
     * VideoResele stop recording only when it is set.
     */
    public boolean isvideo = false;
    private ScreenShotUtils lCatchScreen;
    /**
     * Holds the value returned by the last startCapture call.
     */
    private String path = "";
    /**
     * 封装的超时板
     */
    public Dialog dialog;
    /**
     * Failure dialog shown by TIMEOUT; onDestroy dismisses it if it is still showing.
     */
    public Dialog Timedialog;
    /**
     * Static, so it counts TIMEOUT firings across all instances for the life of the process;
     * nothing here resets it.
     */
    public static int timeoutindex = 0;

    private renovateControl control;
    /**
     * Static alias of mhandler, set in onCreate and cleared in onDestroy and VideoResele.
     */
    public static Handler videohandler;
    /** The connection log row: started on connect, written when the screen ends. */
    private LogBean logBean;

    /**
     * Starts a log entry with the user, content and current local time. The entry is saved only in
     * onDestroy, so a second call before then replaces the unsaved first one.
     */
    protected void LogConnect(String user, String content) {
        logBean = new LogBean();
        logBean.setUser(user);
        logBean.setContent(content);
        logBean.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        control = renovateControl.getControl();
        // The recorder helper must exist before stopScreenSharing, onActivityResult or onDestroy
        // use it.
        srHelper = new ScreenRecorderHelper(this);
        srHelper.initRecordService(this);
        videohandler = mhandler;
        // Starts the watchdog. RESTART at 10 seconds reposts itself, and TIMEOUT fires once at 35
        // seconds unless removetime cancels it first.
        mhandler.sendEmptyMessageDelayed(RESTART, 10 * 1000);
        mhandler.sendEmptyMessageDelayed(TIMEOUT, 35 * 1000);
    }

    /**
     * Only true schedules OPENCLOSE 5 seconds later; false schedules nothing and does not cancel
     * one that is already pending.
     */
    public void isOpen(boolean open) {
        Log.e("isOpen", "isOpen:" + open);
        if (open) {
            mhandler.sendEmptyMessageDelayed(OPENCLOSE, 5 * 1000);
        }
    }

    /**
     * Bound to the looper of the thread that builds the activity, so handleMessage runs there and
     * can show and dismiss dialogs.
     */
    private Handler mhandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMEOUT://连接超时
                    // Counts the timeout, closes any showing dialog, then shows the failure
                    // dialog. Its button calls TimeOutStop and, when a client controller exists,
                    // reports the timeout to it.
                    timeoutindex += 1;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Timedialog = utils.showTimeStartDialog(VideoBaseActivity.this, "连接失败,请检查设备是否在线", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TimeOutStop();
                            if (control != null && control.getClientController() != null) {
                                control.getClientController().ConnectTimeout();
                            }
                        }
                    });
                    break;
                case REFRESHURL:
                    break;
                case RESTART:
                    Log.e("IsUserOnline", "RefreshUrl黑屏重连:");
                    // Calls RefreshUrl, then reposts itself, so it repeats every 10 seconds until
                    // RestartRemovetime or removetime removes it.
                    RefreshUrl();
                    mhandler.sendEmptyMessageDelayed(RESTART, 10 * 1000);
                    break;
                case OPENCLOSE:
                    OpenCloseDrawView();
                    break;
            }
        }
    };

    /**
     * 移除拖动view
     */
    protected abstract void OpenCloseDrawView();

    /**
     * 打开浮窗
     */
    protected abstract void OpenFloat();

    /**
     * 取消框回调
     */
    protected abstract void TimeOutStop();

    protected abstract void Baestoptime();

    protected abstract void Basestarttime();

    protected abstract void RefreshUrl();

    /**
     * 关闭检查线程
     */
    public void removetime() {
        // Unlike RestartRemovetime, this also cancels TIMEOUT and dismisses dialog, so the failure
        // dialog can no longer appear.
        if (mhandler != null && mhandler.hasMessages(TIMEOUT)) {
            mhandler.removeMessages(TIMEOUT);
        }
        if (mhandler != null && mhandler.hasMessages(RESTART)) {
            mhandler.removeMessages(RESTART);
        }
        if (mhandler != null && mhandler.hasMessages(OPENCLOSE)) {
            mhandler.removeMessages(OPENCLOSE);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 关闭检查线程
     */
    public void RestartRemovetime() {
        // Cancels only RESTART and OPENCLOSE, leaving a pending TIMEOUT in place.
        if (mhandler != null && mhandler.hasMessages(RESTART)) {
            mhandler.removeMessages(RESTART);
        }
        if (mhandler != null && mhandler.hasMessages(OPENCLOSE)) {
            mhandler.removeMessages(OPENCLOSE);
        }
    }

    /**
     * 申请录屏权限
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void shareScreen() {
        // Without microphone permission it asks for it first, and onRequestPermissionsResult opens
        // the consent screen if it is granted. With the permission it opens the consent screen
        // directly under REQUEST_CODE.
        if (!PermissionUtils.isPermissionValid(this, Manifest.permission.RECORD_AUDIO)) {
            initAudioPermissionFile();
        } else {
            mProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            startActivityForResult(mProjectionManager.createScreenCaptureIntent(),
                    REQUEST_CODE);
        }
    }

    /**
     * 停止录屏
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void stopScreenSharing() {
        // Clears isvideo, asks the helper to stop, then calls Baestoptime without waiting for the
        // result. Only the success callback shows the saved file path.
        isvideo = false;
        srHelper.stopRecord(new ScreenRecorderHelper.OnRecordStatusChangeListener() {
            @Override
            public void onChangeSuccess() {
                Toast.makeText(VideoBaseActivity.this, "录制成功,视频保存在" + srHelper.getRecordFilePath(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onChangeFailed() {
            }
        });
        Baestoptime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed consent result changes nothing, whatever the request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        // mProjectionManager was set by whichever method opened the consent screen.
        mMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
        switch (requestCode) {
            case OPENFLOAT:
                OpenFloat();
                break;
            case CREATESCREENCAPTURE://启动截屏
                lCatchScreen = new ScreenShotUtils(this);
                lCatchScreen.createEnvironment();
                // The screenshot is taken 200 ms after the capture environment is set up, on a new
                // Handler for the current thread. The projection is set to null only inside that
                // delayed task.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lCatchScreen.virtualDisplay(mMediaProjection);
                        path = lCatchScreen.startCapture();
                        mMediaProjection = null;

                    }
                }, 200);
                Toast.makeText(VideoBaseActivity.this, "截图成功,图片保存在" + lCatchScreen.getvideopath(), Toast.LENGTH_LONG).show();
                break;
            case REQUEST_CODE:
                // Both outcomes of the recording start are ignored; Basestarttime runs and isvideo
                // becomes true as soon as the call returns.
                srHelper.startRecord(mMediaProjection, new ScreenRecorderHelper.OnRecordStatusChangeListener() {
                    @Override
                    public void onChangeSuccess() {
                    }

                    @Override
                    public void onChangeFailed() {
                    }
                });
                Basestarttime();
                isvideo = true;
                mMediaProjection = null;
                break;
            default:
                break;
        }
    }

    /**
     * 启动截屏
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void createScreenCapture() {
        mProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mProjectionManager.createScreenCaptureIntent(),
                CREATESCREENCAPTURE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an active recording before the helper is reset below.
        if (isvideo) {
            stopScreenSharing();
        }
        if (Timedialog != null && Timedialog.isShowing()) {
            Timedialog.dismiss();
        }
        removetime();
        if (srHelper != null) {
            srHelper.videoreset();
        }
        Log.e("videoBase", "onDestroy");
        // Saved only when LogConnect ran; the end time uses the same format as the start time.
        if (logBean != null) {
            logBean.setEndtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            LogDao.getInstance(this).AddLog(logBean);
        }
        mProjectionManager = null;
        // Clearing the static alias stops it from pointing at this destroyed activity's handler.
        videohandler = null;
    }

    /**
     * Same teardown as onDestroy without the dialog and log steps, for use while the activity is
     * still alive. The helper is reset only when a recording was running.
     */
    public void VideoResele() {
        if (isvideo) {
            stopScreenSharing();
            if (srHelper != null) {
                srHelper.videoreset();
            }
            Log.e("videoBase", "VideoResele" + isvideo);
        }
        removetime();
        mProjectionManager = null;
        videohandler = null;
    }

    /**
     * 麦克风权限结果，授予后打开录屏
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case AUDIO_PER://麦克风权限
                // An empty result array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                    startActivityForResult(mProjectionManager.createScreenCaptureIntent(),
                            REQUEST_CODE);
                } else {
                    Toast.makeText(getApplicationContext(), "拒绝此项将程序不能正常运行", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    /**
     * 麦克风
     */
    private void initAudioPermissionFile() {
        // The result comes back in onRequestPermissionsResult under AUDIO_PER.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, AUDIO_PER);
    }
}

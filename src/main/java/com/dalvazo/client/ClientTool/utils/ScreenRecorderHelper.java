package com.dalvazo.client.ClientTool.utils;

import android.app.Activity;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;

/** Records what MediaProjection shows of this phone's screen, with the mic, into an MP4 in the media folder. */
public class ScreenRecorderHelper {
    private final Activity activity;
    private MediaRecorder recorder;
    private VirtualDisplay display;
    private MediaProjection projection;
    private String recordFilePath;
    private final DisplayMetrics metrics = new DisplayMetrics();

    public interface OnRecordStatusChangeListener {
        void onChangeSuccess();

        void onChangeFailed();
    }

    public ScreenRecorderHelper(Activity activity) {
        this.activity = activity;
    }

    public void initRecordService(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
    }

    public void startRecord(MediaProjection mediaProjection, OnRecordStatusChangeListener listener) {
        try {
            File dir = new File(SharedPreferencesUtil.GetMediatPath(activity));
            dir.mkdirs();
            recordFilePath = new File(dir, System.currentTimeMillis() + ".mp4").getPath();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(recordFilePath);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
            recorder.setVideoFrameRate(30);
            recorder.setVideoEncodingBitRate(4 * metrics.widthPixels * metrics.heightPixels);
            recorder.prepare();
            projection = mediaProjection;
            projection.registerCallback(new MediaProjection.Callback() {}, null);
            display = projection.createVirtualDisplay("record", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
            listener.onChangeSuccess();
        } catch (Exception e) {
            Log.e("ScreenRecorderHelper", e.toString());
            videoreset();
            listener.onChangeFailed();
        }
    }

    public void stopRecord(OnRecordStatusChangeListener listener) {
        try {
            recorder.stop();
            listener.onChangeSuccess();
        } catch (Exception e) {
            Log.e("ScreenRecorderHelper", e.toString());
            listener.onChangeFailed();
        }
        videoreset();
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public void videoreset() {
        if (display != null) display.release();
        if (recorder != null) recorder.release();
        if (projection != null) projection.stop();
        display = null;
        recorder = null;
        projection = null;
    }
}

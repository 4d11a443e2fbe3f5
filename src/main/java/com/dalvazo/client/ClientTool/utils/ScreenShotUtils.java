package com.dalvazo.client.ClientTool.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/** Takes one frame of this phone's screen through MediaProjection and saves it as a PNG in the media folder. */
public class ScreenShotUtils {
    private final Activity activity;
    private final DisplayMetrics metrics = new DisplayMetrics();
    private ImageReader imageReader;
    private VirtualDisplay display;
    private MediaProjection projection;
    private String videopath;

    public ScreenShotUtils(Activity activity) {
        this.activity = activity;
    }

    public void createEnvironment() {
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        File dir = new File(SharedPreferencesUtil.GetMediatPath(activity));
        dir.mkdirs();
        videopath = new File(dir, System.currentTimeMillis() + ".png").getPath();
        imageReader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
    }

    public void virtualDisplay(MediaProjection mediaProjection) {
        projection = mediaProjection;
        projection.registerCallback(new MediaProjection.Callback() {}, null);
        display = projection.createVirtualDisplay("screenshot", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    /** Saves the latest frame; returns its path, or null when no frame has come. */
    public String startCapture() {
        Image image = imageReader.acquireLatestImage();
        String saved = null;
        if (image != null) {
            Image.Plane plane = image.getPlanes()[0];
            int w = image.getWidth(), h = image.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), h, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(plane.getBuffer());
            image.close();
            try (FileOutputStream out = new FileOutputStream(videopath)) {
                Bitmap.createBitmap(bitmap, 0, 0, w, h).compress(Bitmap.CompressFormat.PNG, 100, out);
                saved = videopath;
            } catch (Exception e) {
                Log.e("ScreenShotUtils", e.toString());
            }
        }
        if (display != null) display.release();
        projection.stop();
        imageReader.close();
        return saved;
    }

    public String getvideopath() {
        return videopath;
    }
}

// Stand-in for Google WebRTC (org.webrtc): no media engine, only the members the app calls.
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {
    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {}

    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {}

    /**
     * Captures nothing, unlike WebRTC, which records the screen via MediaProjection.
     */
    public void startCapture(int width, int height, int framerate) {}

    public void stopCapture() {}

    public void changeCaptureFormat(int width, int height, int framerate) {}

    public void dispose() {}

    public boolean isScreencast() { return true; }
}

// Stand-in for Google WebRTC (org.webrtc): no media engine, only the members the app calls.
package org.webrtc;

import android.content.Context;
import java.util.Arrays;

class CameraCapturer implements CameraVideoCapturer {
    private final CameraEnumerator enumerator;
    private String deviceName;

    CameraCapturer(CameraEnumerator enumerator, String deviceName) {
        this.enumerator = enumerator;
        this.deviceName = deviceName;
    }

    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {}

    /**
     * No camera is opened and no frames reach the observer, unlike WebRTC, which delivers captured
     * frames to it.
     */
    public void startCapture(int width, int height, int framerate) {}

    public void stopCapture() {}

    public void changeCaptureFormat(int width, int height, int framerate) {}

    public void dispose() {}

    public boolean isScreencast() { return false; }

    public void switchCamera(CameraSwitchHandler handler) {
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
            handler.onCameraSwitchError("No camera to switch to.");
            return;
        }
        deviceName = names[(Arrays.asList(names).indexOf(deviceName) + 1) % names.length];
        handler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
    }
}

/*
 * Camera and live-stream event callbacks: open errors, stream start and stop, and send or connect
 * errors are abstract, while other hooks default to no-ops.
 */
package net.ixvenex.screenrecorder.operate;

public abstract class ICameraCallBack {


    public abstract void onCameraOpenError();

    public abstract void onLiveStart(String liveUrl);

    public abstract void onLiveStop();

    public void netBad(){}

    public void onCameraOpenSuccess(){}

    public abstract void sendError();
    public abstract void connectError();

    public void onSwitchCamera(int cameraId){}

}

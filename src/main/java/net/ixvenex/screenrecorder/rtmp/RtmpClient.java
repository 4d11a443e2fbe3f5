/*
 * Wraps a JNI library for RTMP connections. open allocates a native handle, connects it to the URL
 * and stores the result code. read, write and pause forward to native code only when that code
 * equals OPEN_SUCCESS, and otherwise return -1, or true for pause. close releases the connection
 * at most once, guarded by the same code and the isopen flag. An open failure surfaces as an
 * RtmpIOException that carries the native code.
 */
package net.ixvenex.screenrecorder.rtmp;

import android.util.Log;

import java.io.IOException;

public class RtmpClient {



    static {
        // Runs once when the class initialises; every native method below depends on this library.
        System.loadLibrary("camerapush");
    }

    public static final int OPEN_SUCCESS = 1;
    private boolean isopen = false;
    private long rtmpPointer = 0;
    /**
     * Stays -1 until open runs; any value other than OPEN_SUCCESS makes read, write, pause and
     * close return early.
     */
    private int openResult = -1;


    public long getRtmpPointer() {
        return rtmpPointer;
    }

    public void open(String url, boolean isPublishMode) throws RtmpIOException {
        // Set before the native calls, so it is already true if connecting fails, but close still
        // returns early because openResult is not OPEN_SUCCESS.
        isopen = true;
        rtmpPointer = nativeAlloc();
        Log.e("yy", rtmpPointer + "");
        openResult = nativeOpen(url, isPublishMode, rtmpPointer);
        Log.e("yy", "open result=" + openResult);
        // Throws instead of returning, so callers learn the failing stage from errorCode, for
        // example OPEN_CONNECT for -3.
        if (openResult != OPEN_SUCCESS)
            throw new RtmpIOException(openResult);
    }

    public int read(byte[] data, int offset, int size) throws IOException {
        if (openResult != OPEN_SUCCESS) return -1;
        return nativeRead(data, offset, size, rtmpPointer);
    }

    /**
     * Returns -1 without writing until open has succeeded; otherwise it returns whatever the
     * native write reports.
     */
    public int write(long pos, byte[] data, int offset, int size, int type) throws IOException {
        if (openResult != OPEN_SUCCESS) return -1;
        return nativeWrite(rtmpPointer, data, offset, size, type);
    }

    public boolean pause(boolean pause) {
        if (openResult != OPEN_SUCCESS)
            return true;
        return nativePause(pause, rtmpPointer);
    }

    /**
     * Unlike the other calls, this one is not guarded by openResult and passes the stored handle
     * straight to native code.
     */
    public boolean isConnected() {
        return nativeIsConnected(rtmpPointer);
    }

    public void close() {
        if (openResult != OPEN_SUCCESS) return;
        if (isopen) {
            nativeClose(rtmpPointer);
            Log.e("sendErrorCount", "3Close");
            isopen = false;
        }
    }

    private native long nativeAlloc();

    private native int nativeOpen(String url, boolean isPublishMode, long rtmpPointer);

    private native int nativeRead(byte[] data, int offset, int size, long rtmpPointer) throws IOException;

    /**
     * Public and static, so code that holds the handle from getRtmpPointer can write without this
     * instance.
     */
    public static native int nativeWrite(long rtmpPointer, byte[] data, int offset, int size, int type);

    private native boolean nativePause(boolean pause, long rtmpPointer);

    private native boolean nativeIsConnected(long rtmpPointer);

    private native void nativeClose(long rtmpPointer);

    /**
     * native返回值
     */
    public static class RtmpIOException extends IOException {
        /**
         * Named codes for open failures; errorCode holds whatever nativeOpen returned, which may
         * be one of these or another value.
         */
        public static final int OPEN_ALLOC = -1;
        public static final int OPEN_SETUP_URL = -2;
        public static final int OPEN_CONNECT = -3;
        public static final int OPEN_CONNECT_STREAM = -4;
        public final int errorCode;

        public RtmpIOException(int code) {
            errorCode = code;
        }
    }

}

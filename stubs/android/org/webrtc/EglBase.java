// Stand-in for Google WebRTC (org.webrtc): no media engine, only the members the app calls.
package org.webrtc;

public interface EglBase {
    interface Context {}

    Context getEglBaseContext();

    static EglBase create() {
        Context context = new Context() {};
        return () -> context;
    }
}

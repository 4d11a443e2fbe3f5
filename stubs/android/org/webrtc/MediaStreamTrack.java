// Stand-in for Google WebRTC (org.webrtc): no media engine, only the members the app calls.
package org.webrtc;

public class MediaStreamTrack {
    final String id;

    MediaStreamTrack(String id) { this.id = id; }

    public boolean setEnabled(boolean enable) { return true; }
}

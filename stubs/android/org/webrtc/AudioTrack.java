// Stand-in for Google WebRTC (org.webrtc): no media engine, only the members the app calls.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) { super(id); }

    public void setVolume(double volume) {}
}

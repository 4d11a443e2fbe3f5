// Stand-in for Google WebRTC (org.webrtc): no media engine, only the members the app calls.
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
    VideoTrack(String id) { super(id); }

    public void addSink(VideoSink sink) {}

    public void removeSink(VideoSink sink) {}
}

// Stand-in for Google WebRTC (org.webrtc): no media engine, only the members the app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<VideoTrack> videoTracks = new ArrayList<>();

    MediaStream() {}
}

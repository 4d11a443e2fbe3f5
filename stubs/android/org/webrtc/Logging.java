// Stand-in for Google WebRTC (org.webrtc): no media engine, only the members the app calls.
package org.webrtc;

import android.util.Log;

public class Logging {
    public static void d(String tag, String message) { Log.d(tag, message); }
}

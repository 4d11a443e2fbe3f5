// Stand-in for Google WebRTC (org.webrtc.audio): no media engine, only the members the app calls.
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule {
    public static class AudioSamples {}

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public static class Builder {
        Builder() {}

        public Builder setAudioSource(int audioSource) { return this; }

        /**
         * Never calls the callback, unlike WebRTC, which passes it recorded audio.
         */
        public Builder setSamplesReadyCallback(SamplesReadyCallback samplesReadyCallback) { return this; }

        public JavaAudioDeviceModule createAudioDeviceModule() { return new JavaAudioDeviceModule(); }
    }

    private JavaAudioDeviceModule() {}

    public static Builder builder(Context context) { return new Builder(); }
}

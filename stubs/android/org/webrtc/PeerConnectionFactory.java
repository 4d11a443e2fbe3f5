// Stand-in for Google WebRTC (org.webrtc): no media engine, only the members the app calls.
package org.webrtc;

import android.content.Context;
import org.webrtc.audio.JavaAudioDeviceModule;

public class PeerConnectionFactory {
    public static class Options {}

    public static class InitializationOptions {
        private InitializationOptions() {}

        public static Builder builder(Context applicationContext) { return new Builder(); }

        public static class Builder {
            Builder() {}

            public Builder setEnableInternalTracer(boolean enableInternalTracer) { return this; }

            public InitializationOptions createInitializationOptions() { return new InitializationOptions(); }
        }
    }

    public static class Builder {
        Builder() {}

        /**
         * The factories and the audio module are dropped; WebRTC would encode, decode and play
         * media with them.
         */
        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory factory) { return this; }

        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory factory) { return this; }

        public Builder setAudioDeviceModule(JavaAudioDeviceModule audioDeviceModule) { return this; }

        public Builder setOptions(Options options) { return this; }

        public PeerConnectionFactory createPeerConnectionFactory() { return new PeerConnectionFactory(); }
    }

    private PeerConnectionFactory() {}

    public static void initialize(InitializationOptions options) {}

    public static Builder builder() { return new Builder(); }

    public static void stopInternalTracingCapture() {}

    public static void shutdownInternalTracer() {}

    public VideoSource createVideoSource(boolean isScreencast) { return new VideoSource(); }

    public VideoTrack createVideoTrack(String id, VideoSource source) { return new VideoTrack(id); }

    public AudioSource createAudioSource(MediaConstraints constraints) { return new AudioSource(); }

    public AudioTrack createAudioTrack(String id, AudioSource source) { return new AudioTrack(id); }

    /**
     * The configuration, ICE servers included, is ignored, unlike WebRTC, which builds the
     * connection from it.
     */
    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public void dispose() {}
}

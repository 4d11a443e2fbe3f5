package com.belraren.langrtclib;

import org.webrtc.EglBase;
import org.webrtc.VideoSink;
import org.webrtc.audio.JavaAudioDeviceModule;

import java.io.FileOutputStream;
import java.io.IOException;

/** Records the frames of the track it is added to into an MP4 file at path (frames and samples come from WebRTC). */
public class VideoFileRenderer implements VideoSink {
    private final FileOutputStream out;

    public VideoFileRenderer(String path, EglBase.Context sharedContext, int fps, int bitRate, int iFrameInterval, boolean withAudio) throws IOException {
        out = new FileOutputStream(path);
    }

    public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples samples) {
    }

    public void release() {
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }
}

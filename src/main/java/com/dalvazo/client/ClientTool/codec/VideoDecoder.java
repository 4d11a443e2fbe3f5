/*
 * SetSurface (re)creates an H.264 MediaCodec bound to a Surface. decode feeds one complete frame
 * per call, from the UDP receiver thread, and renders whatever output is ready, and closeCoder
 * stops the codec. All three synchronize on the instance, so a surface change never runs during a
 * decode.
 */
package com.dalvazo.client.ClientTool.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

/** H.264 (Annex-B) decoder that renders into the Surface given by SetSurface; frames before it are dropped. */
public class VideoDecoder {
    private final int width, height;
    private MediaCodec mCodec;
    private Surface mSurface;

    public VideoDecoder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public synchronized void SetSurface(Surface surface) {
        // Any earlier codec is released first, so calling this again swaps surfaces.
        closeCoder();
        mSurface = surface;
        try {
            mCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            // Output goes straight to the surface, with no crypto and configure flags 0.
            mCodec.configure(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height), surface, null, 0);
            mCodec.start();
        } catch (Exception e) {
            Log.e("VideoDecoder", "no decoder: " + e);
            // After a failure, decode drops every frame until a later SetSurface succeeds.
            mCodec = null;
        }
    }

    public synchronized void decode(byte[] frame) {
        if (mCodec == null) return;
        try {
            // Waits at most 10 ms (10000 µs) for a free input buffer; if none frees up, this frame
            // is dropped.
            int in = mCodec.dequeueInputBuffer(10000);
            if (in >= 0) {
                ByteBuffer buffer = mCodec.getInputBuffer(in);
                buffer.clear();
                buffer.put(frame);
                // The presentation time is the current time in microseconds, since the frames
                // carry none of their own.
                mCodec.queueInputBuffer(in, 0, frame.length, System.nanoTime() / 1000, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Drains every output buffer ready now without waiting, and true renders each one to
            // the surface; negative results, such as try-again or a format change, end the loop.
            for (int out = mCodec.dequeueOutputBuffer(info, 0); out >= 0; out = mCodec.dequeueOutputBuffer(info, 0))
                mCodec.releaseOutputBuffer(out, true);
        } catch (Exception e) {
            Log.e("VideoDecoder", e.toString());
        }
    }

    public synchronized void closeCoder() {
        if (mCodec == null) return;
        try {
            // stop can throw in an error state; release still runs so the codec is freed.
            mCodec.stop();
        } catch (Exception e) {
            Log.e("VideoDecoder", e.toString());
        }
        mCodec.release();
        mCodec = null;
    }

    /**
     * The codec set up with this surface keeps rendering into it until closeCoder or the next
     * SetSurface.
     */
    public void ReleaseSurface() {
        if (mSurface != null) mSurface.release();
        mSurface = null;
    }
}

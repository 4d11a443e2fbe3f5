/*
 * Builds and configures a MediaCodec video encoder from a VideoConfiguration. Dimensions are
 * rounded up to multiples of 16, input comes from a Surface, the bitrate mode is VBR, and the
 * frame rate is forced to 15 on devices in the fps blacklist. Returns null when creation or
 * configuration throws.
 */
package net.ixvenex.screenrecorder.util;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.renmezo.VideoConfiguration;

import net.ixvenex.screenrecorder.device.DeviceFpsBlacklist;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoCodecFactory {

    public static MediaCodec createVideoCodec(VideoConfiguration videoConfiguration) {

        // For example, 1080 becomes 1088 (1080/16 = 67.5, ceil 68, times 16), while 720 stays 720.
        int videoWidth = alignTo16(videoConfiguration.width);
        int videoHeight = alignTo16(videoConfiguration.height);
        MediaFormat format = MediaFormat.createVideoFormat(videoConfiguration.mime, videoWidth, videoHeight);
        // The Surface color format means frames are fed through an input Surface rather than
        // through byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        format.setInteger(MediaFormat.KEY_BIT_RATE, videoConfiguration.maxBps);
        int fps = videoConfiguration.fps;
        Log.e("getVideoMediaCodec", "videoConfiguration:" + videoConfiguration.maxBps);
        Log.e("getVideoMediaCodec", "videoWidth:" + videoWidth + "videoHeight:" + videoHeight + "fps:" + fps + ":" + videoConfiguration.maxBps);
        if (DeviceFpsBlacklist.isInFpsBlacklist()) {
            Logger.debug("Device in fps setting black list, so set mediacodec fps 15");
            fps = 15;
        }

        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, videoConfiguration.ifi);

        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        format.setInteger(MediaFormat.KEY_COMPLEXITY, 2);

        MediaCodec videoMediaCodec = null;
        try {
            videoMediaCodec = MediaCodec.createEncoderByType(videoConfiguration.mime);
            videoMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            e.printStackTrace();
            // The encoder exists here if configure threw; it is released and null is returned, so
            // callers must check for null.
            if (videoMediaCodec != null) {
                videoMediaCodec.stop();
                videoMediaCodec.release();
                videoMediaCodec = null;
            }
        }

        return videoMediaCodec;
    }

    public static int alignTo16(int x) {
        // Dividing by 16.0 keeps the fraction so that ceil rounds up; integer division would round
        // down.
        return (int) Math.ceil(x / 16.0) * 16;
    }


}

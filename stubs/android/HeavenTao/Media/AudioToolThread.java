// Stand-in for HeavenTao's audio thread: no echo cancelling, noise suppression or Speex. Each frame it reads the
// mic (16-bit PCM, handed on as little-endian bytes in place of the encoded frame) and plays what the output
// callback gives back, read as the same PCM bytes.
package HeavenTao.Media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import HeavenTao.Data.HTInt;
import HeavenTao.Data.HTLong;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public abstract class AudioToolThread extends Thread {
    public String m_CurClsNameStrPt = getClass().getSimpleName();
    private int inUse, inRate = 16000, inMs = 20, outUse, outRate = 16000, outMs = 20, inMute, outMute, encoder, decoder;
    private volatile boolean exit;

    public AudioToolThread(Context context) {}

    public abstract int Init();
    public abstract void Destroy();
    public abstract int Process();
    public abstract void WriteAudioOutputData(short[] pcmOutPutData, byte[] audioOutputData, HTLong audioOutDataLen);
    public abstract void GetPcmAudioOutputData(short[] pcmOutPutData);
    public abstract int ReadAudioInputData(short[] pcmAudioInputData, short[] pcmProcessInputData, HTInt readAudioDataIsOK, byte[] audioInputData, HTLong audioInDataLen, HTInt readAudioOutputDataLen);

    public void SetUseAudioInput(int isUse, int sampleRate, int frameMsec) { inUse = isUse; inRate = sampleRate; inMs = frameMsec; }
    public void SetUseAudioOutput(int isUse, int sampleRate, int frameMsec) { outUse = isUse; outRate = sampleRate; outMs = frameMsec; }
    public void SetAudioOutputUseDevice(int useHeadset, int other) {}
    public void SetAudioInputDeviceIsMute(int isMute) { inMute = isMute; }
    public void SetAudioOutputDeviceIsMute(int isMute) { outMute = isMute; }
    public void SetAudioInputUseWebRtcAecm(int isUse, int mode, int delay) {}
    public void SetAudioInputUseWebRtcNsx(int mode) {}
    public void SetAudioInputUseWebRtcNs(int mode) {}
    public void SetAudioInputUseSpeexPprocOther(int a, int b, int c, int d, int e, int f, int g, int h, int i) {}
    public void SetAudioInputUseSpeexEncoder(int isUse, int quality, int complexity, int plcLoss) { encoder = isUse; }
    public void SetAudioOutputUseSpeexDecoder(int isUse) { decoder = isUse; }
    public void SetUseWakeLock(int isUse) {}

    public void RequireExit(int exitFlag, int isBlockWait) {
        exit = exitFlag != 0;
        if (exit && isBlockWait != 0 && currentThread() != this) {
            try { join(); } catch (InterruptedException ignored) {}
        }
    }

    @Override
    public void run() {
        if (Init() != 0) return;
        int inLen = inRate * inMs / 1000, outLen = outRate * outMs / 1000;
        AudioRecord rec = null;
        AudioTrack track = null;
        if (inUse != 0) {
            rec = new AudioRecord(MediaRecorder.AudioSource.MIC, inRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(AudioRecord.getMinBufferSize(inRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), inLen * 8));
            if (rec.getState() == AudioRecord.STATE_INITIALIZED) rec.startRecording(); else { rec.release(); rec = null; }
        }
        if (outUse != 0) {
            track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, outRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(AudioTrack.getMinBufferSize(outRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), outLen * 8), AudioTrack.MODE_STREAM);
            if (track.getState() == AudioTrack.STATE_INITIALIZED) track.play(); else { track.release(); track = null; }
        }
        short[] inPcm = new short[inLen], procPcm = new short[inLen], outPcm = new short[outLen];
        byte[] inBytes = new byte[inLen * 2], outBytes = new byte[outLen * 2];
        HTInt ok = new HTInt(), outRead = new HTInt();
        HTLong inBytesLen = new HTLong(), outBytesLen = new HTLong();
        long next = System.nanoTime() / 1000000;
        while (!exit) {
            if (rec != null) {
                ok.m_Val = rec.read(inPcm, 0, inLen) > 0 ? 1 : 0;
                if (inMute != 0) Arrays.fill(inPcm, (short) 0);
                System.arraycopy(inPcm, 0, procPcm, 0, inLen);
                ByteBuffer.wrap(inBytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(procPcm);
                inBytesLen.m_Val = inBytes.length;
                ReadAudioInputData(inPcm, procPcm, ok, encoder != 0 ? inBytes : null, inBytesLen, outRead);
            }
            if (track != null) {
                if (decoder != 0) {
                    outBytesLen.m_Val = 0;
                    WriteAudioOutputData(null, outBytes, outBytesLen);
                    Arrays.fill(outPcm, (short) 0);
                    int n = (int) Math.min(outBytesLen.m_Val, outBytes.length) / 2;
                    ByteBuffer.wrap(outBytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(outPcm, 0, n);
                } else {
                    WriteAudioOutputData(outPcm, null, null);
                }
                if (outMute != 0) Arrays.fill(outPcm, (short) 0);
                GetPcmAudioOutputData(outPcm);
                track.write(outPcm, 0, outLen);
            }
            Process();
            next += rec != null ? inMs : outMs;
            long wait = next - System.nanoTime() / 1000000;
            if (wait > 0) {
                try { Thread.sleep(wait); } catch (InterruptedException e) { break; }
            }
        }
        if (rec != null) { rec.stop(); rec.release(); }
        if (track != null) { track.stop(); track.release(); }
        Destroy();
    }
}

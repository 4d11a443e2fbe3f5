/*
 * Runs a two-way voice link: an AudioToolThread subclass captures and encodes microphone audio and
 * plays back received frames, while UDP singletons carry the encoded bytes. Frames from the UDP
 * receiver callback are appended to AudioOutputFrameLnkLstPt, and WriteAudioOutputData takes one
 * frame from it per call; both sides lock the list itself. ReadAudioInputData forwards each
 * captured frame to the UDP sender. isplay gates the queueing of received frames and issend gates
 * sending, so both stay off until their setters are called. Construct, then call StartAudio;
 * StopAudio nulls all three workers, so a stopped instance cannot be started again.
 */
package com.dalvazo.client.ClientTool.LanSocket;

import HeavenTao.Data.HTInt;
import HeavenTao.Data.HTLong;
import HeavenTao.Media.AudioToolThread;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.dalvazo.client.ClientTool.Interface.HeadsetPlugControl;
import com.dalvazo.client.ClientTool.Interface.HeadsetPlugStr;
import com.dalvazo.client.ClientTool.Interface.IConnectCallback;

import java.util.Arrays;
import java.util.LinkedList;

public class AudioUtils implements HeadsetPlugStr {
    public static final int port = 8586;
    private HeadsetPlugControl headsetPlugControl;
    private AudioTool audioTool;
    private Context mconext;
    private AudioManager mAudioManager;
    private LinkedList<byte[]> AudioOutputFrameLnkLstPt;
    private byte[] audiodata;
    private UdpAudioSend audioUdpSend;
    private UdpAudioReceiver udpAudioReceiver;

    private String TAG = "AudioUtils";

    private boolean isplay = false;

    public void SetIsPlay(boolean isplay) {
        this.isplay = isplay;
    }

    private boolean issend = false;

    public void SetIsSend(boolean issend) {
        this.issend = issend;
    }

    public AudioUtils(Context mcontext,String ip,int port) {
        mconext = mcontext;
        audioUdpSend = UdpAudioSend.getInstance();
        headsetPlugControl = HeadsetPlugControl.getControl();
        // Registers this object for headset plug events, so insertion and pull below turn the
        // speakerphone off and on.
        headsetPlugControl.setFaceOpenglPlay(AudioUtils.this);
        mAudioManager = (AudioManager) mcontext.getSystemService(Context.AUDIO_SERVICE);
        udpAudioReceiver = UdpAudioReceiver.getInstance(new IConnectCallback() {
            @Override
            public void CalllData(byte[] head) {
                // Frames that arrive while isplay is false are dropped, not kept for later
                // playback.
                if (isplay) {
                    synchronized (AudioUtils.this.AudioOutputFrameLnkLstPt) {
                        AudioUtils.this.AudioOutputFrameLnkLstPt.addLast(head);
                    }
                }
            }

            @Override
            public void onConnect() {

            }

            @Override
            public void onDisconnect() {

            }
        });
        // Receiving and sending both go to the given ip but use separate fixed ports.
        udpAudioReceiver.Setip(ip, 13412);
        audioUdpSend.setIpAddr(ip, "15678");
        audiodata = new byte[1048576];
        // The receiver callback locks this list, so it must exist before any frame is delivered
        // with isplay true; a null list there would throw NullPointerException.
        AudioOutputFrameLnkLstPt = new LinkedList<byte[]>();
        audioTool = new AudioTool(mcontext);
        audioTool.SetUseAudioInput(1, 16000, 20);
        audioTool.SetUseAudioOutput(1, 16000, 20);
        // The output device is picked once, from the headset state at construction; later plug
        // changes only toggle the speakerphone through insertion and pull.
        audioTool.SetAudioOutputUseDevice(mAudioManager.isWiredHeadsetOn() ? 1 : 0, 0);
        audioTool.SetAudioInputDeviceIsMute(0);
        audioTool.SetAudioOutputDeviceIsMute(0);
        audioTool.SetAudioInputUseWebRtcAecm(0, 4, 0);
        audioTool.SetAudioInputUseWebRtcNsx(3);
        audioTool.SetAudioInputUseWebRtcNs(3);
        audioTool.SetAudioInputUseSpeexPprocOther(1, 1, 95, 95, 1, 30000, 10, -30000, 25);
        audioTool.SetAudioInputUseSpeexEncoder(1, 10, 10, 100);
        audioTool.SetAudioOutputUseSpeexDecoder(1);
        audioTool.SetUseWakeLock(1);
    }

    /**
     * Starts capture and playback first, then opens the send socket and starts receiving;
     * StopAudio nulls these fields, so after it each step is skipped.
     */
    public void StartAudio() {
        if (audioTool != null) {
            audioTool.start();
        }
        if (audioUdpSend != null) {
            audioUdpSend.StartSocket();
        }
        if (udpAudioReceiver != null) {
            udpAudioReceiver.receiverUdpPckg();
        }
    }

    /**
     * Asks the audio thread to exit and closes both sockets, then drops the references, so a later
     * StartAudio, a further StopAudio, and sends from ReadAudioInputData do nothing.
     */
    public void StopAudio() {
        if (audioTool != null) {
            audioTool.RequireExit(1, 1);
            audioTool = null;
        }
        if (audioUdpSend != null) {
            audioUdpSend.CloseSocket(true);
            audioUdpSend = null;
        }
        if (udpAudioReceiver != null) {
            udpAudioReceiver.close();
            udpAudioReceiver = null;
        }
    }

    @Override
    public void insertion() {
        if (mAudioManager != null) {
            mAudioManager.setSpeakerphoneOn(false);
        }
    }

    @Override
    public void pull() {
        if (mAudioManager != null) {
            mAudioManager.setSpeakerphoneOn(true);
        }
    }

    private class AudioTool extends AudioToolThread {
        public AudioTool(Context context) {
            super(context);
        }

        @Override
        public int Init() {
            return 0;
        }

        @Override
        public void Destroy() {

        }

        @Override
        public int Process() {
            return 0;
        }

        @Override
        public void WriteAudioOutputData(short[] pcmOutPutData, byte[] audioOutputData, HTLong audioOutDataLen) {
            byte[] AudioOutputFramePt;
            long AudioOutputFramePtLen = 0;
            // The size is checked without the lock, but the frame is read and removed together
            // under the same lock the receiver callback holds.
            if (AudioOutputFrameLnkLstPt.size() != 0) {
                synchronized (AudioOutputFrameLnkLstPt) {
                    AudioOutputFramePt = AudioOutputFrameLnkLstPt.getFirst();
                    AudioOutputFrameLnkLstPt.removeFirst();
                }
                AudioOutputFramePtLen = AudioOutputFramePt.length;
            } else {
                AudioOutputFramePt = null;
            }
            // Example: a 40-byte frame with a 60-byte audioOutputData copies 40 bytes and reports
            // 40; a 70-byte frame reports 0, is logged and is dropped.
            if (AudioOutputFramePtLen > 0) {
                if (AudioOutputFramePtLen > audioOutputData.length) {
                    audioOutDataLen.m_Val = 0;
                    Log.e(m_CurClsNameStrPt, "音频输出帧的数据长度已超过已编码格式的数据长度。音频输出帧：" + AudioOutputFramePtLen + "，已编码格式：" + audioOutputData.length + "。");
                } else {
                    System.arraycopy(AudioOutputFramePt, 0, audioOutputData, 0, (int) AudioOutputFramePtLen);
                    audioOutDataLen.m_Val = AudioOutputFramePtLen;
                }
            } else if (AudioOutputFramePtLen == 0) {
                if (pcmOutPutData != null) {
                    Arrays.fill(pcmOutPutData, (short) 0);
                } else {
                    audioOutDataLen.m_Val = 0;
                }
            } else if (pcmOutPutData != null) {
                Arrays.fill(pcmOutPutData, (short) 0);
            } else {
                audioOutDataLen.m_Val = AudioOutputFramePtLen;
            }
        }

        @Override
        public void GetPcmAudioOutputData(short[] pcmOutPutData) {

        }

        @Override
        public int ReadAudioInputData(short[] pcmAudioInputData, short[] pcmProcessInputData, HTInt readAudioDataIsOK, byte[] audioInputData, HTLong audioInDataLen, HTInt readAudioOutputDataLen) {
            if (audioInputData != null) {
                if (readAudioDataIsOK.m_Val != 0) {
                    // Each frame gets a fresh array as long as the whole audioInputData buffer,
                    // with only the first audioInDataLen bytes copied; for example, a 30-byte
                    // frame in a 100-byte buffer sends 100 bytes whose last 70 are zero.
                    audiodata = new byte[audioInputData.length];
                    System.arraycopy(audioInputData, 0, audiodata, 0, (int) audioInDataLen.m_Val);
                    // Frames are still captured while issend is false; they are only not sent.
                    if (audioUdpSend != null && issend) {
                        audioUdpSend.sendData(audiodata);
                    }
                }
            }
            return 0;
        }

    }

}

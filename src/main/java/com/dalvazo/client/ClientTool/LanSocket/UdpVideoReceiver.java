/*
 * A singleton binds UDP DATAPORT when first created, and receiverUdpPckg starts a thread that
 * reads datagrams into one package buffer at a time until close. Each datagram carries a chunk
 * index and count, a package number, the package's total length and the chunk's payload length;
 * the payload lands at index × 1000 in the buffer. When every chunk index of a package has
 * arrived, the whole package goes to the decoder and then to the callback. A chunk from a
 * different package discards the unfinished one.
 */
package com.dalvazo.client.ClientTool.LanSocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalvazo.client.ClientTool.Interface.IConnectCallback;
import com.dalvazo.client.ClientTool.codec.VideoDecoder;
import com.dalvazo.client.ClientTool.utils.ByteUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

/**
 * Receives the device's screen as H.264 in the chunk format of UdpAudioReceiver (11-byte header, chunks of
 * at most 1000 bytes) on UDP DATAPORT; each complete package goes to the decoder and CalllData.
 */
public class UdpVideoReceiver {
    /**
     * Sent to the device by ScreenTCPClient as the port to stream to.
     */
    public static int DATAPORT = 13410;
    private static UdpVideoReceiver udpVideoReceiver;
    private final IConnectCallback mConnectCallback;
    private VideoDecoder videoDecoder;
    private DatagramSocket mDatagramSocket;
    private boolean isReceiver = false;

    private UdpVideoReceiver(IConnectCallback callback) {
        mConnectCallback = callback;
        try {
            mDatagramSocket = new DatagramSocket(DATAPORT);
        } catch (Exception e) {
            Log.e("UdpVideoReceiver", "error:" + e);
        }
    }

    /**
     * The callback is taken only on first creation; later calls return the same receiver with the
     * first callback until close clears it.
     */
    public static UdpVideoReceiver getInstance(IConnectCallback callback) {
        if (udpVideoReceiver == null) udpVideoReceiver = new UdpVideoReceiver(callback);
        return udpVideoReceiver;
    }

    public void SetVideoDecoder(VideoDecoder videoDecoder) {
        this.videoDecoder = videoDecoder;
    }

    public void receiverUdpPckg() {
        new Thread() {
            @Override
            public void run() {
                int current = -1, got = 0;
                byte[] frame = null;
                boolean[] have = null;
                boolean connected = false;
                try {
                    isReceiver = true;
                    while (isReceiver) {
                        // 1024 bytes fit the 11-byte header plus a 1000-byte chunk.
                        DatagramPacket pack = new DatagramPacket(new byte[1024], 1024);
                        mDatagramSocket.receive(pack);
                        // post returns true once the Runnable is queued, so onConnect is posted
                        // once per thread, on the first datagram.
                        if (!connected && mConnectCallback != null)
                            connected = new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    mConnectCallback.onConnect();
                                }
                            });
                        byte[] data = pack.getData();
                        int size = pack.getLength();
                        if (size < 11) continue;
                        // Header layout: byte 0 is the chunk index, byte 1 the chunk count, bytes
                        // 2–4 the package number, 5–7 the package length and 8–10 the payload
                        // length, each 3-byte number big-endian.
                        int index = data[0] & 0xff, count = data[1] & 0xff;
                        int no = ByteUtils.bufferToInt(Arrays.copyOfRange(data, 2, 5));
                        int total = ByteUtils.bufferToInt(Arrays.copyOfRange(data, 5, 8));
                        int len = ByteUtils.bufferToInt(Arrays.copyOfRange(data, 8, 11));
                        // Drops a chunk whose payload is longer than the datagram holds, whose
                        // index is out of range, or which would overrun the package; for example,
                        // total 2500, count 3, index 2 and len 500 end exactly at 2500 and pass.
                        if (len > size - 11 || index >= count || index * 1000 + len > total) continue;
                        // A new package number or length starts a fresh buffer, dropping whatever
                        // was partly received.
                        if (no != current || frame == null || frame.length != total) {
                            current = no;
                            frame = new byte[total];
                            have = new boolean[count];
                            got = 0;
                        }
                        System.arraycopy(data, 11, frame, index * 1000, len);
                        // A repeated chunk is copied again but counted once, so got reaches count
                        // only when every index has arrived.
                        if (!have[index]) {
                            have[index] = true;
                            if (++got == count) {
                                if (videoDecoder != null) videoDecoder.decode(frame);
                                if (mConnectCallback != null) mConnectCallback.CalllData(frame);
                                // Forces a new buffer even if the next package reuses the same
                                // number.
                                frame = null;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the thread, including the one receive throws when close
                    // shuts the socket.
                    Log.e("UdpVideoReceiver", "hdb--Exception---" + e);
                }
            }
        }.start();
    }

    public void close() {
        isReceiver = false;
        // Clearing the static lets the next getInstance bind a new socket with a new callback.
        udpVideoReceiver = null;
        if (mDatagramSocket != null) mDatagramSocket.close();
        mDatagramSocket = null;
        if (mConnectCallback != null) mConnectCallback.onDisconnect();
    }
}

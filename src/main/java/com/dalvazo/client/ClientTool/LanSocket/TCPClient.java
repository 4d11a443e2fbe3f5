/*
 * Start connects asynchronously through the library's default AsyncServer. Once connected, it
 * wires every incoming read to onRecv and both close and end to clearing toSocket, then calls
 * onConnect. Subclasses such as ScreenTCPClient override onConnect to store the socket and send
 * their opening request, and override onRecv to parse replies, while send writes through toSocket.
 */
package com.dalvazo.client.ClientTool.LanSocket;

import android.util.Log;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ConnectCallback;
import com.koushikdutta.async.callback.DataCallback;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** TCP link to a LAN device: connects, hands each read to onRecv and writes raw bytes. */
public class TCPClient {
    /**
     * The live socket, or null before connecting and after close or end; send logs and drops
     * writes while it is null.
     */
    AsyncSocket toSocket;
    private final String strToIP;
    private final int nPort;

    public TCPClient(String strToIP, int nPort) {
        this.strToIP = strToIP;
        this.nPort = nPort;
    }

    public void Start() {
        // Returns at once; the callback runs later on the AsyncServer thread.
        AsyncServer.getDefault().connectSocket(new InetSocketAddress(strToIP, nPort), new ConnectCallback() {
            @Override
            public void onConnectCompleted(Exception ex, final AsyncSocket socket) {
                // A failed connect is only logged and leaves toSocket null, with no retry.
                if (ex != null) {
                    Log.e("FindIP", "没有找到服务端:" + strToIP + " " + ex);
                    return;
                }
                socket.setDataCallback(new DataCallback() {
                    @Override
                    public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
                        onRecv(socket, emitter, bb);
                    }
                });
                // One callback serves both close and end, so either way the socket is forgotten.
                CompletedCallback gone = new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception e) {
                        toSocket = null;
                    }
                };
                socket.setClosedCallback(gone);
                socket.setEndCallback(gone);
                // Called last, so reads and close handling are in place before the subclass sends
                // anything.
                onConnect(socket);
            }
        });
    }

    public void close() {
        // Clears the field directly so sends stop at once, whatever the close callback does.
        if (toSocket != null) toSocket.close();
        toSocket = null;
    }

    /**
     * Default handling just keeps the socket for send; overriders must set toSocket themselves.
     */
    public void onConnect(AsyncSocket socket) {
        toSocket = socket;
    }

    /**
     * Default handling logs the read as text; ScreenTCPClient overrides it to parse screen
     * reports.
     */
    void onRecv(AsyncSocket socket, DataEmitter dataEmitter, ByteBufferList byteBufferList) {
        Log.e("onRecv", strToIP + ":" + new String(byteBufferList.getAllByteArray()));
    }

    /**
     * The write completes asynchronously; a failure is only logged and never reported to the
     * caller.
     */
    public static void send(AsyncSocket socket, byte[] body) {
        if (socket != null) {
            Util.writeAll(socket, body, new CompletedCallback() {
                @Override
                public void onCompleted(Exception ex) {
                    if (ex != null) Log.e("send", ex.toString());
                }
            });
        } else {
            Log.e("send", "mSocket空");
        }
    }

    /** This device's IPv4 address on the LAN, or "127.0.0.1" when it has none. */
    public static String displayIpAddress() {
        try {
            // Picks the first non-loopback IPv4 address in interface enumeration order, so with
            // several networks the choice depends on that order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress a : Collections.list(ni.getInetAddresses()))
                    if (a instanceof Inet4Address && !a.isLoopbackAddress()) return a.getHostAddress();
        } catch (Exception e) {
            Log.e("displayIpAddress", e.toString());
        }
        // Also returned when enumerating the interfaces throws.
        return "127.0.0.1";
    }

    public static void Sleep(long ms) {
        // An interrupt is logged and swallowed, ending the sleep early.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Opens an asynchronous TCP connection to a given host and port and, once it succeeds, sends a
 * one-character command followed by a JSON body holding a stream IP and port. The connect callback
 * validates the result, installs receive and close handlers, then calls onConnect, which sends
 * that first message. The socket is kept in a shared field that the SendCmd overloads later write
 * to, so commands only reach the peer after the connection has completed.
 */
package com.dalvazo.client.ClientTool.LanSocket;

import android.util.Log;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ConnectCallback;
import com.koushikdutta.async.callback.DataCallback;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoWallTCPClient {
    String strToIP;
    int nPort;
    /**
     * Assigned in the connect callback, in handleConnectCompleted, in onConnect and again after
     * it, always to the same connected socket.
     */
    private AsyncSocket SendSocket;
    /**
     * 控制命令发送标识
     */
    boolean bIsCtrlSend = false;
    //推流ip、端口
    private String videovallIp = TCPClient.displayIpAddress();
    /**
     * Remains 0 unless setCameraIpPort runs first, and is sent as is in the JSON port field.
     */
    private int videowallPort = 0;

    /**
     * 判断是否是相机
     */
    private boolean iscamera = false;



    public VideoWallTCPClient(String strToIP, int nPort) {
        this.strToIP = strToIP;
        this.nPort = nPort;
    }

    public void setIscamera(boolean iscamera) {
        this.iscamera = iscamera;
    }

    /**
     * Must be called before the connection completes, because onConnect reads these fields at that
     * moment.
     */
    public void setCameraIpPort(String ip, int Port) {
        videovallIp = ip;
        videowallPort = Port;
    }

    public AsyncSocket setup() {

        // The connection completes later on the AsyncServer thread, so setup returns before the
        // callback below has run.
        AsyncServer.getDefault().connectSocket(new InetSocketAddress(strToIP, nPort), new ConnectCallback() {
            @Override
            public void onConnectCompleted(Exception ex, final AsyncSocket socket) {
                try {
                    // handleConnectCompleted throws on a failed connect, which is caught and
                    // logged below; onConnect runs only after this check.
                    handleConnectCompleted(ex, socket);
                    VideoWallTCPClient.this.onConnect(socket);
                    SendSocket = socket;
                } catch (Exception e) {
                    Log.e("FindIP", "没有找到服务端:" + e.toString());
                }
            }
        });
        // Returns whatever the field holds right now, which may not yet be the socket this call is
        // connecting.
        return SendSocket;
    }

    private void handleConnectCompleted(Exception ex, final AsyncSocket socket) {
        if (ex != null) throw new RuntimeException(ex);
        SendSocket = socket;
        Log.e("startscreen", "链接成功");
        // Every chunk that arrives on the socket is handed to onRecv as it comes.
        socket.setDataCallback(new DataCallback() {
            public void onDataAvailable(DataEmitter emitter, ByteBufferList byteBufferList) {
                Log.e("SetRtmpUrl", "搜索到:" + strToIP);
                onRecv(socket, emitter, byteBufferList);
            }
        });
        socket.setClosedCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                if (ex != null) Log.e("onCompleted", ex.toString());
            }
        });
        socket.setEndCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                if (ex != null) Log.e("onCompleted", ex.toString());
            }
        });
    }

    /**
     * 发送命令
     */
    public void SendCmd(char cmd) {
        // Sends one character with no body, encoded by getBytes in the platform default charset.
        String data = new StringBuffer().append(cmd).toString();
        byte[] b = data.getBytes();
        TCPClient.send(SendSocket, b);
        Log.e("startscreen", "Cmd发送:" + data);
    }

    public void SendCmd(char cmd, String ip) {
        StringBuffer sb = new StringBuffer(ip);
        // Puts the command character before the text, so cmd 'A' with "10" gives "A10".
        sb.insert(0, cmd);
        String data = sb.toString();
        byte[] b = data.getBytes();
        TCPClient.send(SendSocket, b);
        Log.e("startscreen", "Cmd发送:" + data);
    }

    /**
     * 命令连接接收成功后
     */
    public void onConnect(AsyncSocket socket) {
        SendSocket = socket;
        bIsCtrlSend = true;
        // The first character's code picks the message type: 24 when iscamera is set, otherwise
        // 38.
        int cmd = iscamera ? 24 : 38;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ip", videovallIp);
            jsonObject.put("port", videowallPort);
            StringBuffer sb = new StringBuffer(jsonObject.toString());
            // The JSON text follows the command character directly, with no separator or length
            // prefix.
            sb.insert(0, (char) cmd);
            String data = sb.toString();
            Log.e("startscreen", "相机发送:" + data);
            byte[] b = data.getBytes();
            TCPClient.send(SendSocket, b);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("startscreen", "相机发送异常:" + e.toString());
        }

    }

    /**
     * Draws digits 0 to 9 until four distinct ones are collected, with repeats dropped by the set,
     * and joins them in the set's iteration order rather than in draw order.
     */
    public String GetPro() {
        Random rand = new Random();
        Set<Integer> set = new HashSet<Integer>();
        while (set.size() < 4) {
            set.add(rand.nextInt(10));
        }
        StringBuffer sb = new StringBuffer();
        Iterator<Integer> iterator = set.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next() + "");
        }
        return sb.toString();
    }


    void onRecv(AsyncSocket socket, DataEmitter emitter, ByteBufferList byteBufferList) {
        byte[] data = byteBufferList.getAllByteArray();
        String Str = new String(data);
        Log.e("onRecv", "接受应用:" + Str);
        // The received chunk's first character is taken as its command code, following the same
        // one-character prefix scheme used for sending.
        int cmd = Str.charAt(0);

    }

}

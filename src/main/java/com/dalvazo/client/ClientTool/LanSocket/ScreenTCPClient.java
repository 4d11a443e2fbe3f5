package com.dalvazo.client.ClientTool.LanSocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.dalvazo.client.ClientTool.Interface.RotateScreenControl;

import org.json.JSONObject;

/**
 * Screen link to a LAN device (TCP 5555). On connect: '&' + {"ip","port","control"} asks for the screen
 * stream on UDP ip:port. Then one command char + text: '\n' "x*y" tap, '\u000b' "x*y" long press,
 * '\f' "x1*y1*x2*y2" drag, '\r' key. The device reports its screen as ' ' (landscape) or '!' (portrait) + "w*h".
 */
public class ScreenTCPClient extends TCPClient {
    private boolean iscontrol = false;

    public ScreenTCPClient(String strToIP, int nPort) {
        super(strToIP, nPort);
    }

    public static ScreenTCPClient toStart(String strToIP, int nPort) {
        final ScreenTCPClient tcpClient = new ScreenTCPClient(strToIP, nPort);
        new Thread() {
            public void run() {
                try {
                    tcpClient.Start();
                } catch (Exception e) {
                    Log.e("startscreen", e.toString());
                }
            }
        }.start();
        return tcpClient;
    }

    public void setIscontrol(boolean iscontrol) {
        this.iscontrol = iscontrol;
    }

    @Override
    public void onConnect(AsyncSocket socket) {
        toSocket = socket;
        try {
            JSONObject json = new JSONObject();
            json.put("ip", displayIpAddress());
            json.put("port", UdpVideoReceiver.DATAPORT);
            json.put("control", iscontrol);
            SendCmd('&', json.toString());
        } catch (Exception e) {
            Log.e("startscreen", e.toString());
        }
    }

    public void SendCmd(char ch) {
        SendCmd(ch, "");
    }

    public void SendCmd(char ch, String str) {
        send(toSocket, (ch + str).getBytes());
        Log.e("startscreen", "Cmd发送:" + (int) ch + str);
    }

    public void SendClick(int x, int y) {
        SendCmd('\n', x + "*" + y);
    }

    public void SendLongClick(int x, int y) {
        SendCmd('\u000b', x + "*" + y);
    }

    public void SendMove(char ch, int x, int y, int x1, int y1) {
        SendCmd(ch, x + "*" + y + "*" + x1 + "*" + y1);
    }

    public void SendKeyCode(char ch, int key) {
        SendCmd(ch, String.valueOf(key));
    }

    public void Close() {
        close();
    }

    @Override
    void onRecv(AsyncSocket socket, DataEmitter dataEmitter, ByteBufferList byteBufferList) {
        String msg = new String(byteBufferList.getAllByteArray());
        final char c = msg.charAt(0);
        if (c != ' ' && c != '!') return;
        final String[] wh = msg.substring(1).trim().split("\\D+");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RotateScreenControl control = RotateScreenControl.getControl();
                if (control.getClientController() != null)
                    control.getClientController().RotateScreen(c == ' ' ? "0" : "1", Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
            }
        });
    }
}

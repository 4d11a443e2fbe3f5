package com.dalvazo.client.ClientTool.LanSocket;

import android.util.Log;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.dalvazo.client.ClientTool.Interface.DeviceStrControl;

public class FindTCPServer extends TCPClient {
    String strToIP;
    private DeviceStrControl deviceStrControl;
    private StringBuffer str;

    public FindTCPServer(String strToIP) {
        super(strToIP, 5555);
        this.strToIP = strToIP;
    }

    /**
     * 运行该线程，连接到服务端
     */
    public void toStart() {
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(10);

                    FindTCPServer client = new FindTCPServer(strToIP);
                    client.Start();
                    Thread.sleep(30000);
                    client.close();
                } catch (Exception e) {

                }
            }
        }.start();
    }

    public void onConnect(AsyncSocket socket) {
        toSocket = socket;

        StringBuffer st = new StringBuffer();
        st.append('\u0002');
        String orderStr = st.toString();
        byte[] body = orderStr.getBytes();
        send(socket, body);

    }

    void onRecv(AsyncSocket mSocket, DataEmitter dataEmitter, ByteBufferList byteBufferList) {
        byte[] body = byteBufferList.getAllByteArray();
        String strMsg = new String(body);
        char cPrefix = strMsg.charAt(0);
        Log.e("onRecv", "FindTCPServer:" + cPrefix);
        switch (cPrefix) {
            // 协议类型符
            case '\u001e':
                deviceStrControl = DeviceStrControl.getControl();
                String lan = new String(body);
                str = new StringBuffer(lan);
                String Lan = str.deleteCharAt(0).toString();
                if (deviceStrControl != null && deviceStrControl.getClientController() != null) {
                    Log.e("onRecv", "calldevice:" + Lan);
                    deviceStrControl.getClientController().calldevice(Lan);
                }
                break;
        }
    }

}

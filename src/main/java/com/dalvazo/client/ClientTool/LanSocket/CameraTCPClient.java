/*
 * Connects over TCP through the TCPClient base class and, as soon as the connection opens,
 * announces a camera address as a JSON object with ip and port, prefixed by the character with
 * code 0x1F. setCameraIpPort must run before the connection opens to change that announcement;
 * until then it carries TCPClient.displayIpAddress() and port 0. After connecting, SendCmd writes
 * one command character, optionally followed by a file name, to the same socket.
 */
package com.dalvazo.client.ClientTool.LanSocket;

import android.util.Log;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraTCPClient extends TCPClient {
    boolean bIsCtrlSend = false;
    private String CameraIp = TCPClient.displayIpAddress();
    private int CameraPort = 0;
    String strToIP;
    int nPort;

    public CameraTCPClient(String strToIP, int nPort) {
        super(strToIP,nPort);
        this.strToIP = strToIP;
        this.nPort = nPort;
    }

    public void setCameraIpPort(String CameraIp, int CameraPort) {
        this.CameraIp = CameraIp;
        this.CameraPort = CameraPort;
    }

    /**
     * 运行该线程，连接到服务端
     */
    public static CameraTCPClient toStart(String strToIP, int nPort) {
        // Returns at once, while Start runs on a new thread; any exception from Start is
        // discarded, so the caller cannot tell whether the connection succeeded.
        final CameraTCPClient tcpClient = new CameraTCPClient(strToIP, nPort);
        new Thread() {
            public void run() {
                try {
                    tcpClient.Start();
                } catch (Exception e) {

                }
            }
        }.start();

        return tcpClient;
    }

    public void SendCmd(char ch ) {
        StringBuffer st = new StringBuffer();
        st.append(ch);
        String strCmd = st.toString();
        byte[]  bMsg = strCmd.getBytes();
        // toSocket is assigned in onConnect, so a command sent before the connection opens uses
        // whatever value the base class holds then.
        send(toSocket, bMsg);
        Log.e("startscreen", "Cmd发送:" + strCmd);
    }
    /**
     * Puts ch in front of the name, so 'A' with "x.mp4" sends "Ax.mp4" as bytes in the platform
     * charset.
     */
    public void SendCmd(char ch, String strFileName ) {
        StringBuffer st = new StringBuffer(strFileName);
        st.insert(0, ch);
        String strCmd = st.toString();
        byte[]  bMsg = strCmd.getBytes();
        send(toSocket, bMsg);
        Log.e("startscreen", "Cmd发送:" + strCmd);
    }

    @Override
    public void onConnect(AsyncSocket socket) {
        toSocket = socket;
        bIsCtrlSend = true;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ip", CameraIp);
            jsonObject.put("port", CameraPort);

            StringBuffer st = new StringBuffer(jsonObject.toString());
            // The message is the 0x1F character followed by the JSON text, sent in a single write.
            st.insert(0, '\u001f');
            String strCmd = st.toString();
            Log.e("startscreen", "相机发送:" + strCmd);
            byte[]  bMsg = strCmd.getBytes();
            send(toSocket, bMsg);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("startscreen", "相机发送异常:" + e.toString());
        }
    }


    /**
     * Draws digits 0 to 9 until four distinct ones are held; the set drops repeats, so the draws
     * 7, 2, 7, 5, 0 keep 7, 2, 5 and 0. The string joins them in HashSet iteration order, not draw
     * order.
     */
    public String GetPro(){
        Random r = new Random();
  /*      set集合：存储元素唯一，无序。
        所以用这个存生成的随机数，会自动过滤掉重复随机数*/
        Set set = new HashSet();
        // 只要set集合的长度小于4就一直循环
        while( set.size()<4){
            set.add(r.nextInt(10));
        }

        StringBuffer str = new StringBuffer();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()){
            str.append(""+iterator.next());
        }
        return  str.toString();
    }

    @Override
    void onRecv(AsyncSocket socket, DataEmitter dataEmitter, ByteBufferList byteBufferList) {
        super.onRecv(socket, dataEmitter, byteBufferList);
    }

}

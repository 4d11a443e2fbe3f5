/*
 * Opens one TCP connection to strToIP:nPort on the default AsyncServer and writes command strings
 * to it. setup only starts the connect. When the connect completes, handleConnectCompleted stores
 * the socket and attaches the data, close and end callbacks, and only then can SendCmd reach the
 * peer. Incoming chunks are logged and their first character is read.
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

/**
 * @desc 文件 socket
 */
public class FileTCPClient {
    /**
     * Set once a connection succeeds. Every send goes to this socket.
     */
    private AsyncSocket SendSocket;


    boolean bIsCtrlSend = false;
    private String videovallIp = TCPClient.displayIpAddress();
    private int videowallPort = 0;
    String strToIP;
    int nPort;

    public FileTCPClient(String strToIP, int nPort) {
        this.strToIP = strToIP;
        this.nPort = nPort;
    }

    /**
     * 运行该线程，连接到服务端
     */

    public AsyncSocket setup() {
        // connectSocket returns before the connection exists; the callback runs later on the
        // server's thread.
        AsyncServer.getDefault().connectSocket(new InetSocketAddress(strToIP, nPort), new ConnectCallback() {
            @Override
            public void onConnectCompleted(Exception ex, final AsyncSocket socket) {
                // A failed connect makes handleConnectCompleted throw, and the error is logged
                // here; onConnect and the assignment are then skipped, so SendSocket keeps its
                // previous value.
                try{
                    handleConnectCompleted(ex, socket);
                    onConnect(socket);
                    SendSocket = socket;
                }catch (Exception ee){
                    Log.e("FindIP","没有找到服务端:"+ee.toString());
                }
            }
        });
        // Returns SendSocket as it is now, which is null on a first call, not the socket this call
        // will open.
        return SendSocket;
    }

    private void handleConnectCompleted(Exception ex, AsyncSocket socket) {
        if (ex != null) throw new RuntimeException(ex);
        SendSocket = socket;
        Log.e("startscreen", "链接成功");
        // Each chunk is passed to onRecv as it arrives, with no framing, so one message from the
        // peer may span several calls.
        socket.setDataCallback(new DataCallback() {
            @Override
            public void onDataAvailable(DataEmitter dataEmitter, ByteBufferList bb) {
               Log.e("SetRtmpUrl", "搜索到:" + strToIP);
                onRecv(socket, dataEmitter, bb);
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

    public void SendCmd(char ch ) {
        StringBuffer st = new StringBuffer();
        st.append(ch);
        String strCmd = st.toString();
        byte[]  bMsg = strCmd.getBytes();
        // The command is the bare character in the platform charset, handed to TCPClient.send
        // together with SendSocket.
        TCPClient.send(SendSocket, bMsg);
        Log.e("startscreen", "Cmd发送:" + strCmd);
    }
    public void SendCmd(char ch, String strFileName ) {
        StringBuffer st = new StringBuffer(strFileName);
        st.insert(0, ch);
        String strCmd = st.toString();
        byte[]  bMsg = strCmd.getBytes();
        TCPClient.send(SendSocket, bMsg);
        Log.e("startscreen", "Cmd发送:" + strCmd);
    }


    public void onConnect(AsyncSocket socket) {
        SendSocket = socket;
        bIsCtrlSend = true;
    }


    /**
     * Keeps drawing digits until four distinct ones are held, then joins them in HashSet iteration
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

    void onRecv(AsyncSocket mSocket, DataEmitter dataEmitter, ByteBufferList byteBufferList) {
        byte[] body = byteBufferList.getAllByteArray();
        String str = new String(body);
        Log.e("onRecv", "接受应用:" +str);

        // An empty chunk would make charAt(0) throw StringIndexOutOfBoundsException inside the
        // data callback.
        char  cType = str.charAt(0);
    }


    public interface FolderCreatedCall{
        void FolderCreated();
    }

    private FolderCreatedCall folderCreatedCall;
    /**
     * Each call replaces the stored callback; only one is kept.
     */
    public void SetFolderCreated(FolderCreatedCall folderCreatedCall){
        this.folderCreatedCall = folderCreatedCall;
    }
}

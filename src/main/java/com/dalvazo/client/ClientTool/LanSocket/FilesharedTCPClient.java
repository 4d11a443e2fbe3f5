/*
 * Keeps TCP connections to one or more file-sharing peers and relays transfer progress from them.
 * Each setup call connects asynchronously on the default AsyncServer; a successful connection gets
 * a framing data callback, joins asyncSockets and becomes toSocket. The framing callback cuts the
 * byte stream into whole messages, each a prefix character followed by a JSON object, and hands
 * each one to onRecv. onRecv then reports progress and completion to the controller held by
 * FileCallControl. GroupSend and GroupSendCmd write to every tracked socket, while SendCmd writes
 * only to toSocket.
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
import com.dalvazo.client.ClientTool.Interface.FileCallControl;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 文件 socket
 */
public class FilesharedTCPClient {


    /**
     * The single target of SendCmd: the last socket that connected or was passed to SetSocket.
     */
    private AsyncSocket toSocket;


    boolean bIsCtrlSend = false;

    private boolean iscontrol = false;


    /**
     * jsonObject and str are overwritten by each onRecv call and hold only the last message
     * parsed.
     */
    private JSONObject jsonObject;

    private StringBuffer str;

    private FileCallControl fileCallControl;
    private FileCall fileCall;

    /**
     * Set when setup starts, before the connect finishes, so it names the last host tried even if
     * that connect failed.
     */
    private String host = "";

    public String getHost() {
        return host;
    }

    /**
     * Every socket that setup connects is added; a socket leaves when it closes.
     */
    private CopyOnWriteArrayList<AsyncSocket> asyncSockets = new CopyOnWriteArrayList<>();

    public interface FileCall {
        void FileProgress(String name, int pro, int totalsize);

        void FileSucceed(String name, int totalsize);
    }


    /**
     * Returns toSocket as it is when called, not the socket this call opens, which only arrives
     * later in the callback.
     */
    public AsyncSocket setup(final String strToIP, final int nPort) {
        host = strToIP;
        AsyncServer.getDefault().connectSocket(new InetSocketAddress(strToIP, nPort), new ConnectCallback() {
            @Override
            public void onConnectCompleted(Exception ex, final AsyncSocket socket) {
                try {
                    handleConnectCompleted(ex, socket);
                    onConnect(socket);
                    // A failed connect throws in handleConnectCompleted first, so only sockets
                    // that actually connected are added to the group.
                    asyncSockets.add(socket);
                    toSocket = socket;
                } catch (Exception ee) {
                    Log.e("FindIP", "没有找到服务端:" + ee.toString());
                }
            }
        });

        return toSocket;
    }

    /**
     * Changes only the SendCmd target; the group list is left unchanged.
     */
    public void SetSocket(AsyncSocket toSocket) {
        this.toSocket = toSocket;
    }

    private void handleConnectCompleted(Exception ex, AsyncSocket socket) {
        if (ex != null) throw new RuntimeException(ex);
        toSocket = socket;
        Log.e("startscreen", "链接成功");
        socket.setDataCallback(new DataCallback() {
            // Bytes after the last whole message, kept until a later read completes it.
            private final ByteBufferList pending = new ByteBufferList();

            // Each message is one character and one JSON object; each whole one goes to onRecv.
            @Override
            public void onDataAvailable(DataEmitter dataEmitter, ByteBufferList bb) {
                // Appends the new bytes behind the kept remainder, then reads them all back as one
                // array.
                bb.get(pending);
                byte[] body = pending.getAllByteArray();
                int start = 0;
                // Each '}' ends a candidate message. The text from just after the prefix byte
                // through that '}' must parse as JSON, otherwise the scan goes on. For
                // ,{"a":{"b":1}} the first '}' closes only the inner object, so the parse fails,
                // and the second '}' ends the message.
                for (int end = 1; end < body.length; end++) {
                    if (body[end] != '}') continue;
                    try {
                        // The length end - start covers indexes start + 1 through end; for
                        // example, start 0 and end 10 parse bytes 1 to 10.
                        new JSONObject(new String(body, start + 1, end - start));
                    } catch (JSONException e) {
                        continue;
                    }
                    ByteBufferList message = new ByteBufferList();
                    // The message passed on keeps its prefix byte and runs from start through the
                    // closing brace.
                    message.add(ByteBuffer.wrap(Arrays.copyOfRange(body, start, end + 1)));
                    onRecv(socket, dataEmitter, message);
                    start = end + 1;
                }
                // Whatever follows the last whole message goes back into pending; when no whole
                // message was found, the entire array does.
                pending.add(ByteBuffer.wrap(Arrays.copyOfRange(body, start, body.length)));
            }
        });
        socket.setClosedCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                // Only a close removes the socket from the group; the end callback leaves it in.
                asyncSockets.remove(socket);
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
     * Writes the same bytes to every connected socket. A write error is only logged.
     */
    public void GroupSend(byte[] body) {
        // The list is copy-on-write, so this loop walks a snapshot, and a socket closing during
        // the loop does not disturb it. Each write completes on its own: the first log line runs
        // for every completion, the error line only on failure.
        if (asyncSockets.size() > 0) {
            for (final AsyncSocket item : asyncSockets) {
                Util.writeAll(item, body, new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception ex) {
                        Log.e("send", "发送成功Socket:" + item.getServer());
                        if (ex != null) Log.e("send", ex.toString());
                    }
                });
            }
        }
    }


    /**
     * A null socket is only logged, and nothing is written.
     */
    public static void send(final AsyncSocket socket, byte[] body) {
        if (socket != null) {
            Util.writeAll(socket, body, new CompletedCallback() {
                @Override
                public void onCompleted(Exception ex) {
                    Log.e("send", "发送成功Socket:" + socket.toString());
                    if (ex != null) Log.e("send", ex.toString());
                }
            });
        } else {
            Log.e("send", "mSocket空");
        }
    }


    /**
     * Sends ch followed by the name to every tracked socket; 'A' with "a.txt" gives "Aa.txt".
     */
    public void GroupSendCmd(char ch, String strFileName) {
        StringBuffer st = new StringBuffer(strFileName);
        st.insert(0, ch);
        String strCmd = st.toString();
        byte[] bMsg = strCmd.getBytes();
        GroupSend(bMsg);
        Log.e("startscreen", "Cmd发送:" + strCmd);
    }

    /**
     * Writes the single character to toSocket only; before any connect or SetSocket call that is
     * null, and send only logs.
     */
    public void SendCmd(char ch) {
        StringBuffer st = new StringBuffer();
        st.append(ch);
        String strCmd = st.toString();
        byte[] bMsg = strCmd.getBytes();
        send(toSocket, bMsg);
        Log.e("startscreen", "Cmd发送:" + strCmd);
    }

    public void SendCmd(char ch, String strFileName) {
        StringBuffer st = new StringBuffer(strFileName);
        st.insert(0, ch);
        String strCmd = st.toString();
        byte[] bMsg = strCmd.getBytes();
        send(toSocket, bMsg);
        Log.e("startscreen", "Cmd发送:" + strCmd);
    }


    /**
     * Runs after the data callbacks are attached and sets toSocket to the same socket again.
     */
    public void onConnect(AsyncSocket socket) {
        toSocket = socket;
        bIsCtrlSend = true;
    }


    /**
     * Keeps drawing digits until four distinct ones are held, then joins them in HashSet iteration
     * order.
     */
    public String GetPro() {
        Random r = new Random();
  /*      set集合：存储元素唯一，无序。
        所以用这个存生成的随机数，会自动过滤掉重复随机数*/
        Set set = new HashSet();
        // 只要set集合的长度小于4就一直循环
        while (set.size() < 4) {
            set.add(r.nextInt(10));
        }

        StringBuffer str = new StringBuffer();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            str.append("" + iterator.next());
        }
        return str.toString();
    }

    /**
     * The first character selects the message. ',' is progress JSON, e.g.
     * ,{"progress":40,"pos":1000,"filename":"a.txt"}, and '-' is completion. Other prefixes are
     * ignored. Each call gets one whole message from the data callback.
     */
    void onRecv(AsyncSocket mSocket, DataEmitter dataEmitter, ByteBufferList byteBufferList) {
        byte[] body = byteBufferList.getAllByteArray();
        String strMsg = new String(body);

        // A message from the framing callback holds at least the prefix byte and the JSON text, so
        // charAt(0) exists for it.
        char cPrefix = strMsg.charAt(0);
        switch (cPrefix) {
            case ',':
                Log.e("onRecv", "Group: 进度" + strMsg);
                String uri = new String(body);
                str = new StringBuffer(uri);
                String jsonData = str.deleteCharAt(0).toString();
                try {
                    jsonObject = new JSONObject(jsonData);
                    int pro = jsonObject.getInt("progress");
                    int total = jsonObject.getInt("pos");
                    String Name = jsonObject.getString("filename");

                    // The controller is looked up again for every message; when none is
                    // registered, the parsed values are dropped.
                    fileCallControl = FileCallControl.getControl();
                    if (fileCallControl != null && fileCallControl.getClientController() != null) {
                        // The javadoc example yields FileProgress("a.txt", 1000, 40, false),
                        // because pos is passed before progress.
                        fileCallControl.getClientController().FileProgress(Name, total, pro, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case '-':
                String uriDone = new String(body);
                str = new StringBuffer(uriDone);
                String jsonDataDone = str.deleteCharAt(0).toString();
                Log.e("onRecv", "下载成功");
                try {
                    // -{"pos":1000,"filename":"a.txt"} gives FileSucceed("a.txt", 1000, false);
                    // bad JSON or a missing key is printed as a stack trace and the message is
                    // skipped.
                    jsonObject = new JSONObject(jsonDataDone);
                    int total = jsonObject.getInt("pos");
                    String Name = jsonObject.getString("filename");
                    fileCallControl = FileCallControl.getControl();
                    if (fileCallControl != null && fileCallControl.getClientController() != null) {
                        fileCallControl.getClientController().FileSucceed(Name, total, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void SetFileCall(FileCall fileCall) {
        this.fileCall = fileCall;
    }

}

/*
 * Abstract WebSocket client that logs in to a relay server with JSON text frames, routes each
 * reply by its one-byte "stat" code to abstract callbacks, and keeps the link alive with a
 * heartbeat thread. StartLogin or StartLoginAsFather builds a WebSocketBase, links it back to this
 * object and connects. WebSocketBase then calls onOpen, which sends the login frame, and
 * onTranceMessage, onTranceData and onCloseBase for later traffic. A login reply stores the
 * assigned ID and starts TestAcvitity, and an abnormal close may start a fresh StartLogin.
 * Outgoing text is UTF-8, Base64 encoded into the "msg" field, and the static address and Context
 * must be set before any login.
 */
package com.belraren.langsocketlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.CloseFrame;

/**WebSocket客户端基类 */
public abstract class LangSocketBase
{
    public static int LANGSOCKET_MAXSTRING_LEN = 1024;
    public static int LANGSOCKET_MAX_LEN = 5120;
    //服务器地址
    public static String g_strWebSocketAddr = "";
    public enum SocketEM
    { MAIN, SERVER,TEMP }//连接类型
    public enum LinkStatEM
    { ANDROID,PC,WEB }//链接类型
    /**
     * Shared by every instance and read by Login and the login-reply handler to load and store the
     * ID card; if it is still null when the connection opens, the preference lookup throws inside
     * Login's try and no login frame is sent.
     */
    public static Context g_pContext = null;
    public abstract void onConnect();//连接成功时触发
    public abstract void onBind(String strIDBind);//用户绑定时触发
    public abstract void onProgress(double fProgress);//进度事件
    public abstract void onMessage(String strName,String strIDCard,LinkStatEM em,String strMessage);//文本消息事件
    public abstract void onMessage(String strIDBind,ByteBuffer pBuffer);//数据消息事件
    public abstract void onError(Exception ex);//异常触发
    public abstract void onAddRoom(String roomName, String name);//加入房间
    public abstract void onLoginError();//登录失败时触发- 关闭
    public abstract void onSendError();//消息发送失败时触发
    public abstract void onLogin();//登录成功时触发
    public abstract void onClose(int code, String reason, boolean remote);//关闭触发
    public abstract void onthisAddRoom(String roomName, String name);//当前用户加入房间
    public abstract void onExitRoom(String roomName, String name);//退出房间
    public abstract void calldata(String str);//调试信息回调

    /**
     * Server-to-client codes; each travels as a JSON number, so 'a' arrives as "stat":97 and is
     * read back with getByteValue.
     */
    byte WS_LOGIN_OK = 'a';//登录成功
    byte WS_LOGIN_NO = 'b';//登录失败
    byte WS_LOGIN_RE = 'c';//重连成功
    byte WS_DATA_NO = 'd';//发送失败
    byte WS_HEART = 'e';//大规模心跳检测 1分钟
    byte WS_LOGIN_ERROR = 'f';//登录异常
    byte WS_BIND_TO = 'g';//绑定
    byte WS_ROOM_ADD = 'h';//房间加入
    byte WS_ROOM_EXIT = 'i';//房间退出
    byte WS_HEART_ACTIVE = 'j';
    /**
     * Client-to-server codes; the same letters also come back as the stat of relayed data
     * messages, which onTranceMessage hands to the private onMessage.
     */
    byte WC_LOGIN = 'A';//用于终端登录服务器
    byte WC_DATA = 'B';//用于发送数据包到指定对象
    byte WC_HEART = 'C';//大规模心跳检测 1分钟
    byte WC_LOGIN_ASFATHER = 'D';//登录为服务节点
    byte WC_BIND_TO = 'E';//绑定
    byte WC_DATA_START = 'F';//服务端到MAIN数据存储
    byte WC_DATA_END = 'G';
    byte WC_DATA_TOALLMAIN = 'H';//发送数据包到所有MAIN
    byte WC_CLOSE = 'I';//关闭服务连接
    byte WC_DATA_TOALLSERVER = 'J';//发送数据包到所有SERVER
    byte WC_DATA_TONAME = 'K';//发送数据包到指定名称所有人
    byte WC_DATA_TOIDCARD = 'L';//发送数据包到指定id所有人
    byte WC_ROOM_ADD = 'M';//加入房间
    byte WC_ROOM_EXIT = 'N';//退出房间
    byte WC_ROOM_SEND = 'O';//发送信息到房间
    byte WC_HEATR_ACVIE = 'P';//心跳活跃

    /**
     * Being final with constant initializers, these are constant variables, which lets them serve
     * as case labels in the private onMessage switch.
     */
    private final byte LINK_STAT_AN = 'a';//安卓
    private final byte LINK_STAT_PC = 'b';//PC
    private final byte LINK_STAT_WB = 'c';//Web

    private ByteBuffer lpRecvBigBuffer = null;
    private StringBuffer lpRecvBigStringBuffer = null;
    private int nCurrentBufferLen = 0;
    /**
     * Loop flag of the heartbeat thread: TestAcvitity sets it true and Close sets it false, which
     * ends the loop only after the current 60-second sleep.
     */
    private boolean bIsRun = true;
    /**
     * Replaced by each login attempt; the heartbeat thread reads this field on every use, so after
     * a reconnect a running heartbeat drives the new socket.
     */
    WebSocketBase pSocketBase = null;//WebClient
    /**
     * Set from the "id" of a login reply and sent as "id" in data and room frames; for a TEMP
     * connection it also becomes strUserName.
     */
    String strUserID = null;//编号_ID
    String strIDCard = null;//身份证
    String strRoomId = null;//房间名

    public SocketEM emSocket = SocketEM.MAIN;//连接类型
    String strUserName = null;//帐号
    String strPassWord = null;//用户密码
    String strBindToID = null;//绑定代理ID
    String strFatherName = null;

    /**
     * Only SERVER connections consult it: onCloseBase reconnects them after an abnormal close only
     * while it is true, and Close clears it.
     */
    private boolean bIsAuto = false;
    private Thread pHeartThread = null;//心跳线程

    public LangSocketBase(SocketEM emSocket)
    {
        this.emSocket = emSocket;
    }

    /**
     * Swallows interruption, so an interrupted caller simply wakes early.
     */
    public static void Sleep(long nMs)
    {
        try { Thread.sleep(nMs); } catch(Exception ex) {  }
    }

    /**关闭连接**/
    void Close() {
        // Asks the server to end the session with a WC_CLOSE frame rather than closing the socket
        // here; clearing the flags first makes getIsConnect report false at once.
        try {
            // Cleared first so a SERVER connection does not reconnect when the server's close
            // arrives; a MAIN connection still reconnects after any abnormal close.
            bIsAuto = false;
            if (pSocketBase != null) {

                pSocketBase.bIsConnect = false;
                pSocketBase.bIsActivity = false;
                JSONObject object = new JSONObject();
                object.put("stat", WC_CLOSE);
                pSocketBase.Send(object.toString());
            }
            // Waits 100 ms before stopping the heartbeat loop; an interrupt skips the wait, but
            // bIsRun is still cleared below.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        bIsRun = false;
    }

    /**无逻辑关闭**/
    void WebSocketClose()
    {
        // Closes through the library; onCloseBase then decides from the reported code and the
        // connection type whether to reconnect.
        if(pSocketBase != null)
        {
            pSocketBase.close();
        }
    }
    /**
     * 　　* 将int按低字节在前写入byte数组
     * 　　* @param res
     * 　　* @param buffer
     * 　　* @param index
     */

    public static void int2byte(int res, byte[] buffer, int index) {
        // Little-endian: 0x12345678 written at index 0 gives {0x78, 0x56, 0x34, 0x12}; index + 3
        // must lie inside the array.
        buffer[index] = (byte) (res & 0xff);
        buffer[index + 1] = (byte) ((res >> 8) & 0xff);
        buffer[index + 2] = (byte) ((res >> 16) & 0xff);
        buffer[index + 3] = (byte) (res >>> 24);

    }

    public static int byte2int(byte[] buffer, int index) {
        // The three low bytes are masked to stop sign extension; the top byte needs no mask
        // because shifting by 24 pushes its sign bits out, so {0x78, 0x56, 0x34, 0x12} reads back
        // as 0x12345678.
        int res = (buffer[index] & 0xff) | ((buffer[index + 1] & 0xff) << 8) | ((buffer[index + 2] & 0xff) << 16) | (buffer[index + 3] << 24);
        return res;
    }
    /**绑定到用户**/
    void BindToNameID(String strBindTo)
    {
        String strTag = new String();
        // Adding a byte to a String appends its decimal value, so binding to "42" sends the plain
        // text "6942", not a JSON frame.
        strTag += WC_BIND_TO;
        strTag += strBindTo;

        // After sending, the calling thread is blocked for one second.
        pSocketBase.Send(strTag);
        //发送之后延时
        Sleep(1000);
    }

    /**
     * 删除字符串的 CR LF 字符
     * @param strData
     * @return
     */
    String DeleteString(String strData)
    {
        StringBuffer pData = new StringBuffer(strData);
        // Strips only leading CR and LF, stopping at the first other character; the loop runs at
        // most length times, so it never reads past an emptied buffer: "\r\nab" becomes "ab" and
        // an empty string comes back unchanged.
        for(int i = 0 ; i < strData.length(); i++) {
            if (pData.charAt(0) != '\r' && pData.charAt(0) != '\n')
                break;
            pData.deleteCharAt(0);
        }
       return pData.toString();
    }
    /**登录到服务器 主要用于内部调用**/
    void StartLoginFun(final String strUserName,final String strPassWord)
    {
        // Any failure here, including a malformed address, is reported through onLoginError
        // instead of being thrown.
        try
        {
            URI pURI = new URI(g_strWebSocketAddr);

            pSocketBase = new WebSocketBase(pURI, new Draft_6455());
            // The back-reference must be set before connect so the open, message and close
            // callbacks reach this object.
            pSocketBase.pLangSocketBase = this;

            // Credentials are kept for the login frame sent from onOpen and for the reconnect in
            // onCloseBase.
            this.strUserName = strUserName;
            this.strPassWord = strPassWord;
            pSocketBase.connect();
        }
        catch(Exception ex)
        {
           onLoginError();
        }
    }

    void StartLogin(final String strUserName,final String strPassWord, boolean IsAuto)
    {
        // The connect runs on a new thread, so this returns before the socket opens; the outcome
        // arrives through onLogin or onLoginError.
        bIsAuto = IsAuto;
        new Thread(){
            @Override
            public void run() {
                StartLoginFun(strUserName, strPassWord);
            }
        }.start();
    }

    void StartLoginAsFatherFuc(String strFatherName, String strBindToID)
    {
        try {
            // Unlike StartLoginFun this runs on the caller's thread, and only a bad URI is caught
            // here; other exceptions reach StartLoginAsFather's catch.
            URI pURI = new URI(g_strWebSocketAddr);

            pSocketBase = new WebSocketBase(pURI, new Draft_6455());
            pSocketBase.pLangSocketBase = this;
            String strID = String.format("%d",System.currentTimeMillis());
            strID = new StringBuffer(strID).delete(0,7).toString();
            this.strFatherName = strFatherName;
            // A null bind ID keeps any previously stored one.
            if(strBindToID != null)
                this.strBindToID = strBindToID;
            pSocketBase.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    void StartLoginAsFather(String strFatherName, String strBindToID)
    {
        try{
            StartLoginAsFatherFuc(strFatherName, strBindToID);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**登陆操作**/
    private boolean Login(String strUserName, String strPassWord)
    {
        // Sent from onOpen for MAIN and SERVER connections; TEMP connections use LoginAsFather, so
        // the else branch below means SERVER in practice.
        JSONObject object = new JSONObject();
        try {
            object.put("stat", WC_LOGIN);
            object.put("name",strUserName);
            object.put("pass",strPassWord);
            object.put("link",LINK_STAT_AN);
            if(emSocket == SocketEM.MAIN) {
                object.put("mode","MAIN");
            } else {
                object.put("mode","SERVER");
            }
            // The ID card saved from an earlier login reply is included when present; getString
            // yields null before any was saved, and the field is then left out.
            strIDCard = Preferences.getIDCard(g_pContext);
            if (strIDCard != null) {
                object.put("idcard", strIDCard);
            }
            pSocketBase.Send(object.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returns true in every case, even when building or sending failed.
        return true;
    }

    /** 登录功能 设置代理端号**/
    private boolean LoginAsFather()
    {
        // Used by TEMP connections: sends the node name and, if set, the bind target, with no
        // account or password.
        JSONObject object = new JSONObject();
        try {
            object.put("stat", WC_LOGIN_ASFATHER);
            object.put("fname", strFatherName);
            object.put("link", LINK_STAT_AN);
            if (strBindToID != null) {
                object.put("bind", strBindToID);
            }
            pSocketBase.Send(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /** 加入房间 **/
    void AddRoom(String roomName) {
        // Remembered so ExitRoom can name the room; only one room is tracked, so joining another
        // replaces it.
        strRoomId = roomName;
        JSONObject object = new JSONObject();
        try {
            object.put("stat", WC_ROOM_ADD);
            object.put("room", roomName);
            object.put("id", strUserID);
            pSocketBase.Send(object.toString());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 退出房间 **/
    void ExitRoom() {
        JSONObject object = new JSONObject();
        try {
            object.put("stat", WC_ROOM_EXIT);
            object.put("room", strRoomId);
            object.put("id", strUserID);
            pSocketBase.Send(object.toString());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**发送消息到对方**/
    @SuppressLint("NewApi")
    void SendToUserName(String UserName,String msg)
    {
        // The text is UTF-8 then Base64 encoded without line wrapping, so "hi" travels as "aGk=";
        // "name" carries this client's account and "toname" the recipient.
        try {
            byte[] buffer = msg.getBytes("UTF-8");
            String strEncoder = Base64.encodeToString(buffer, Base64.NO_WRAP);
            JSONObject object = new JSONObject();
            object.put("stat", WC_DATA_TONAME);
            object.put("name", strUserName);
            object.put("id", strUserID);
            object.put("link", LINK_STAT_AN);
            object.put("toname", UserName);
            object.put("msg", strEncoder);
            pSocketBase.Send(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**发送消息到对方**/
    @SuppressLint("NewApi")
    void SendToUserID(String strUserID,String msg)
    {
        try {
            byte[] buffer = msg.getBytes("UTF-8");
            String strEncoder = Base64.encodeToString(buffer, Base64.NO_WRAP);
            JSONObject object = new JSONObject();
            object.put("stat", WC_DATA);
            object.put("name", strUserName);
            // The parameter shadows the field, so this.strUserID is the sender and strUserID the
            // target, sent as "toid".
            object.put("id", this.strUserID);
            object.put("link", LINK_STAT_AN);
            object.put("toid", strUserID);
            object.put("msg", strEncoder);
            pSocketBase.Send(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**发送消息到所有MAIN端**/
    @SuppressLint("NewApi")
    void SendToALLFather(String msg)
    {
        try {
            byte[] buffer = msg.getBytes("UTF-8");
            String strEncoder = Base64.encodeToString(buffer, Base64.NO_WRAP);
            JSONObject object = new JSONObject();
            object.put("stat", WC_DATA_TOALLMAIN);
            object.put("name", strUserName);
            object.put("id", this.strUserID);
            object.put("link", LINK_STAT_AN);
            // "toname" repeats this client's own account here, as in SendToALLServer.
            object.put("toname", strUserName);
            object.put("msg", strEncoder);
            pSocketBase.Send(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**发送消息到所有Server端**/
    @SuppressLint("NewApi")
    void SendToALLServer(String msg)
    {
        try {
            byte[] buffer = msg.getBytes("UTF-8");
            String strEncoder = Base64.encodeToString(buffer, Base64.NO_WRAP);
            JSONObject object = new JSONObject();
            object.put("stat", WC_DATA_TOALLSERVER);
            object.put("name", strUserName);
            object.put("id", this.strUserID);
            object.put("link", LINK_STAT_AN);
            object.put("toname", strUserName);
            object.put("msg", strEncoder);
            pSocketBase.Send(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**发送消息到身份证对应的人**/
    @SuppressLint("NewApi")
    void SendToIDCard(String IDCard,String msg)
    {
        try {
            byte[] buffer = msg.getBytes("UTF-8");
            String strEncoder = Base64.encodeToString(buffer, Base64.NO_WRAP);
            JSONObject object = new JSONObject();
            object.put("stat", WC_DATA_TOIDCARD);
            object.put("name", strUserName);
            object.put("id", this.strUserID);
            object.put("link", LINK_STAT_AN);
            object.put("toidcard", IDCard);
            object.put("msg", strEncoder);
            pSocketBase.Send(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**发送信息到房间**/
    @SuppressLint("NewApi")
    void  SendToRoom(String msg) {
        try {
            byte[] buffer = msg.getBytes("UTF-8");
            // Unlike AddRoom and ExitRoom, this frame carries no room name.
            String strEncoder = Base64.encodeToString(buffer, Base64.NO_WRAP);
            JSONObject object = new JSONObject();
            object.put("stat", WC_ROOM_SEND);
            object.put("name", strUserName);
            object.put("id", strUserID);
            object.put("link", LINK_STAT_AN);
            object.put("msg", strEncoder);
            pSocketBase.Send(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**发送消息到绑定对象**/
    void SendToBind(byte[] lpBuffer)
    {
        // The bytes go out as one binary frame with no stat code or JSON wrapper.
        pSocketBase.Send(lpBuffer);
    }
    /**发送数据到绑定对象**/
    void SendToBind(String msg)
    {
        // Does nothing until a bind ID is known, either passed to StartLoginAsFather or received
        // in a WS_BIND_TO reply.
        if(strBindToID != null)
            SendToUserID(strBindToID, msg);
    }
    /**发送心跳包并等待1份钟判断是否活跃**/
    void TestAcvitity()
    {
        // Called on each login or reconnect reply; the early return keeps a single heartbeat
        // thread alive across reconnects.
        final JSONObject json = new JSONObject();
        json.put("stat",WC_HEART);

        // Set before the alive check so a thread still sleeping after Close resumes its loop
        // instead of exiting.
        bIsRun = true;
        if (pHeartThread != null && pHeartThread.isAlive())
            return;
        pHeartThread = new Thread(){
            @Override
            public void run() {
                try {
                    while (bIsRun)
                    {
                        // Cleared before each heartbeat; any inbound frame sets it again through
                        // WebSocketBase or onTranceMessage, so a full minute without traffic marks
                        // the link dead.
                        pSocketBase.bIsActivity = false;
                        pSocketBase.Send(json.toString());
                        Thread.sleep(60000);
                        if(!pSocketBase.bIsActivity)
                        {
                            pSocketBase.bIsConnect=false;
                            break;
                        }
                        calldata("客户端循环心跳");
                    }
                    // Reached whichever way the loop ends, so after Close the socket itself is
                    // closed up to a minute later.
                    pSocketBase.close();
                }catch (Exception e)
                {
                    pSocketBase.close();
                    e.printStackTrace();
                }
            }
        };
        pHeartThread.start();
    }
    /**消息事件主要处理函数**/
    void  onTranceMessage(String strMessage)
    {
        try
        {
            // "stat" holds the code as a number and is read back as a byte; a frame that is not a
            // JSON object throws and is reported to onError.
            JSONObject jsonObject = JSONObject.parseObject(strMessage);
            byte wStat = jsonObject.getByteValue("stat");
            pSocketBase.bIsActivity = true;
            // A fresh login and a reconnect are handled alike: store the ID, persist any ID card,
            // start the heartbeat, then report onLogin.
            if (wStat == WS_LOGIN_OK || wStat == WS_LOGIN_RE) {
                strUserID = jsonObject.getString("id");
                if(emSocket == SocketEM.TEMP)
                    strUserName = strUserID;
                strIDCard = jsonObject.getString("idcard");
                if (strIDCard != null) {
                    Preferences.saveIDCard(g_pContext, strIDCard);
                }

                //加入心跳处理
                TestAcvitity();

                pSocketBase.bIsConnect = true;
                onLogin();
            }
            else if (wStat == WS_LOGIN_NO || wStat == WS_LOGIN_ERROR)
                onLoginError();
            else if (wStat == WS_DATA_NO) {
                onSendError();
            }
            else if( wStat == WS_HEART) {
                pSocketBase.bIsActivity = true;
            }
            else if(wStat == WS_HEART_ACTIVE) {
                pSocketBase.bIsActivity = true;
                JSONObject jsonObjec = new JSONObject();
                jsonObjec.put("stat", WC_HEATR_ACVIE);
                // Answers the server's heartbeat with WC_HEATR_ACVIE through the library's send,
                // not the locked Send wrapper.
                pSocketBase.send(jsonObjec.toString());
                calldata("收到服务器心跳");
                Log.i("webrtc:", "收到服务器心跳");
            }
            else if (wStat == WC_DATA || wStat == WC_DATA_TOALLMAIN ||
                    wStat == WC_DATA_TONAME || wStat == WC_DATA_TOALLSERVER ||
                    wStat == WC_DATA_TOIDCARD|| wStat== WC_ROOM_SEND) {
                // Relayed data arrives under the sender's client code, so those codes are matched
                // here and decoded by the private onMessage.
                onMessage(strMessage, jsonObject);
            }
            else if(wStat == WS_ROOM_ADD) {
                String strRoom = jsonObject.getString("room");
                String strName = jsonObject.getString("id");
                // The joining user's own ID selects onthisAddRoom; a missing "id" throws here and
                // ends in onError.
                if(!strName.equals(strUserID))
                    onAddRoom(strRoom,strName);
                else
                    onthisAddRoom(strRoom,strName);
            } else if(wStat == WS_ROOM_EXIT) {
                String strRoom = jsonObject.getString("room");
                String strName = jsonObject.getString("id");
                onExitRoom(strRoom, strName);
            }
            else {
                // Any other code, unknown ones included, is ignored unless it is a bind notice.
                if(wStat == WS_BIND_TO)
                    onBindTo(strMessage,jsonObject);
            }
        }
        catch (Exception e)
        {
            onError(e);
        }
    }
    /**触发进度事件**/
    void  onProgress(int nLen)
    {
        double fPer = nLen;
        double _p = fPer/nCurrentBufferLen;
        onProgress(_p);
    }

    /**二进制消息处理函数**/
    void  onTranceData(ByteBuffer lpBuffer) {
        try {
            // Binary frames carry no sender, so they are reported under the stored bind ID, which
            // may be null.
            onMessage(strBindToID, lpBuffer);
        } catch (Exception e) {
            onError(e);
        }
    }
    /**打开连接即完成登录操作**/
    public void  onOpen()
    {
        onConnect();
        // TEMP connections log in as a service node without credentials; the others send the
        // account login.
        if(emSocket != SocketEM.TEMP)
            Login(strUserName, strPassWord);
        else
            LoginAsFather();
    }
    /**文本消息根据节点判断处理函数**/
    @SuppressLint("NewApi")
    private void  onMessage(String lpMessage,JSONObject jsonObject)
    {
        try {
            String strName = jsonObject.getString("name");
            String strID = jsonObject.getString("id");
            byte bLink = jsonObject.getByte("link");
            String strMsg =  jsonObject.getString("msg");
            // Reverses the sender's Base64-of-UTF-8 encoding; decode errors are only printed, so
            // such a message is dropped without onError.
            byte[] buffer = Base64.decode(strMsg, Base64.DEFAULT);
            strMsg = new String(buffer, "UTF-8");
            LinkStatEM em = LinkStatEM.ANDROID;
            // An unknown link code leaves the default ANDROID.
            switch (bLink) {
                case LINK_STAT_AN:
                    em = LinkStatEM.ANDROID;
                    break;
                case LINK_STAT_PC:
                    em = LinkStatEM.PC;
                    break;
                case LINK_STAT_WB:
                    em = LinkStatEM.WEB;
                    break;
            }
            onMessage(strName, strID, em, strMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**绑定处理事件触发**/
    public void  onBindTo(String lpMessage,JSONObject jsonObject)
    {
        // The new bind target replaces any earlier one and becomes the target of
        // SendToBind(String) and the ID reported for binary frames.
        strBindToID = jsonObject.getString("bind");
        onBind(strBindToID);
    }
    /**连接关闭事件处理**/
    public void onCloseBase(int code, String reason, boolean remote)
    {
        // Only an abnormal close, any code other than 1000, can reconnect: MAIN always, SERVER
        // only while bIsAuto holds, TEMP never.
        if( code != CloseFrame.NORMAL ) {
            if( emSocket == SocketEM.MAIN || (emSocket == SocketEM.SERVER && bIsAuto) ) {
                try {
                    String UserName = strUserName;
                    String Password = strPassWord;
                    Thread.sleep(1000);
                    // onClose is not called on this path; the new login starts on its own thread
                    // after a one-second pause on the callback thread.
                    StartLogin(UserName, Password, bIsAuto);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        // Otherwise the close is final for this socket and is reported to the subclass.
        pSocketBase.bIsConnect = false;
        onClose( code, reason, remote );
    }

    /**
     * A one-off heartbeat sent outside the heartbeat loop; it leaves bIsActivity alone and does
     * nothing before a socket exists.
     */
    public void SendHeart() {
        JSONObject object = new JSONObject();
        object.put("stat", WC_HEART);

        if (pSocketBase != null)
        {
            pSocketBase.Send(object.toString());
            Log.i("LangSocketBase", "发送心跳SendHeart");
        }
    }
}

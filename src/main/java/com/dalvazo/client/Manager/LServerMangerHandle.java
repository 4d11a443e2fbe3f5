package com.dalvazo.client.Manager;

import android.content.Context;
import android.util.Log;

import com.belraren.langsocketlib.LangSocketBase;
import com.belraren.langsocketlib.LangSocketLib;
import com.dalvazo.client.Bean.AppModel;
import com.dalvazo.client.ClientTool.Interface.AddAppControl;
import com.dalvazo.client.ClientTool.Interface.AiAnalyseControl;
import com.dalvazo.client.ClientTool.Interface.ConnectStateControl;
import com.dalvazo.client.ClientTool.Interface.FileCallControl;
import com.dalvazo.client.ClientTool.utils.DataUtils;
import com.dalvazo.client.ClientTool.utils.NetworkConnectChangedReceiver;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Main.CtrlScreen.TouchControl;
import com.dalvazo.client.Main.FileActivity;
import com.dalvazo.client.Main.SystemInfo;
import com.dalvazo.client.widget.renovateControl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * describe ：服务器基本操作，包括发送与接收
 */
public class LServerMangerHandle extends LangSocketLib implements NetworkConnectChangedReceiver.NetEvevt {
    public static NetworkConnectChangedReceiver.NetEvevt evevt;
    public static String username = "";
    public static int cameraindex;
    public static int Screenindex;
    public static boolean iscall;
    /**
     * This starts true before any connection. onClose, onError and onLoginError set it false, and
     * only onLogin sets it true again.
     */
    public static boolean loginState = true;
    private JSONObject jsonObject;
    /**
     * This is set on the first onClose and cleared only in onNetChange after a ping succeeds.
     * While it is set, every network change either pings again or closes.
     */
    private static boolean isclose;
    private static String IDCard = "";
    private renovateControl control;
    private String UserName = "";
    private String touserid = "";
    private Context mcontest;
    //记录当前网络状态
    private int netMobile;
    private boolean isnetwork = true;
    private ConnectStateControl connectStateControl;

    public LServerMangerHandle(LangSocketBase.SocketEM socketEM) {
        super(socketEM);
        // The static evevt always points at the most recently built instance.
        evevt = this;
        connectStateControl = ConnectStateControl.getControl();
    }

    @Override
    public void onConnect() {
        Log.e("LMainMangerHandle", "onConnect");

    }

    @Override
    public void onMessage(String name, String userid, LangSocketBase.LinkStatEM linkStatEM, String message) {
        Log.e("LMainMangerHandle", "onMessage:s" + name + "s1:" + userid);
        // The JSON body is read from message. userid (the sender's id) is passed on as code, which
        // only cmd 100 uses, forwarding it to addListDate.
        touserid = userid;
        datadispose(userid, message);
    }

    @Override
    public void onMessage(String bindid, ByteBuffer byteBuffer) {
        // array() returns the whole backing array whatever the buffer's position and limit.
        // charAt(0) throws on an empty payload.
        byte[] bytes = byteBuffer.array();
        String strTemp = new String(bytes);
        char cmd = strTemp.charAt(0);
        Log.e("LMainMangerHandle", "onMessage:s" + bindid + "strTemp:" + strTemp);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        loginState = false;
        Log.e("LMainMangerHandle", "onClose" + loginState);
        if (!isclose) {
            isclose = true;
        }
        //监听服务器链接状态
        if (connectStateControl != null && connectStateControl.getClientController() != null) {
            connectStateControl.getClientController().ConnectState(false, getIDCard());
        }
    }

    @Override
    public void onError(Exception e) {
        Log.e("LMainMangerHandle", "onError:" + e.toString());
        loginState = false;
        //监听服务器链接状态
        if (connectStateControl != null && connectStateControl.getClientController() != null) {
            connectStateControl.getClientController().ConnectState(false, getIDCard());
        }
    }

    @Override
    public void onLogin() {
        loginState = true;
        //监听服务器链接状态
        if (connectStateControl != null && connectStateControl.getClientController() != null) {
            connectStateControl.getClientController().ConnectState(true, getIDCard());
        }
        // The id is cached statically after the state is reported, so GetIDCard can return it. It
        // is refreshed on every login.
        IDCard = getIDCard();
        Log.e("LMainMangerHandle", "Server-onLogin:" + loginState + "id:" + IDCard + "userid:" + getUserID());
        Log.e("LMainMangerHandle", "onLogin:" + SharedPreferencesUtil.getuser(SystemInfo.g_hContext));
        // Every login, re-logins included, broadcasts cmd 112 with empty data.
        SendAllData(112, "");
    }

    @Override
    public void onLoginError() {
        Log.e("LMainMangerHandle", "onLoginError");
        loginState = false;
        //监听服务器链接状态
        if (connectStateControl != null && connectStateControl.getClientController() != null) {
            connectStateControl.getClientController().ConnectState(false, getIDCard());
        }
    }

    @Override
    public void onBind(String guid) {

    }

    @Override
    public void onSendError() {
        Log.e("LMainMangerHandle", "onSendError");
    }

    /**
     * 网络状态监听回调
     *
     * @param netMobile
     */
    @Override
    public void onNetChange(int netMobile) {
        this.netMobile = netMobile;
        isnetwork = isNetConnect();
        Log.e("onClose", "onNetChange" + isnetwork + ":" + isclose);
        // This only acts after a close. Network changes while connected are just logged.
        if (isclose) {
            if (isnetwork) {
                Log.e("onClose", "网络连接");
                //进行ping操作，验证是否能正常上网
                if (ping()) {
                    Log.e("onClose", "登录");
                    isclose = false;
                } else {
                    Log.e("onClose", "不能上网");
                    // isclose stays true, so the next network change tries again.
                    Close();
                }
            } else {
                Log.e("onClose", "网络断开");
                Close();
            }
        }
    }

    /**
     * netMobile values 1 and 0 count as connected. -1 and any other value do not.
     */
    public boolean isNetConnect() {
        if (this.netMobile == 1) {
            return true;
        } else if (this.netMobile == 0) {
            return true;
        } else if (this.netMobile == -1) {
            return false;
        }
        return false;
    }


    /**
     * 验证网络是否连接上
     */
    public static final boolean ping() {
        String result = null;
        try {
            //调用执行ping命令
            String ip = "www.baidu.com";
            // The command sends three packets with a 100 second deadline, so the call can block
            // that long.
            Process p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping 3次，最长等待100秒
            // ping的输出
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content;
            // The output is drained before waitFor so the process cannot stall on a full pipe.
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            Log.e("------ping-----", "result content : " + stringBuffer.toString());
            int status = p.waitFor();
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            Log.d("----result---", "result = " + result);
        }
        return false;
    }

    /**
     * strMsg must be JSON with an int cmd. Bad JSON or a missing field is caught and printed, and
     * nothing is dispatched. Unknown cmd values are ignored, and every branch skips its callback
     * when no controller is registered.
     */
    public void datadispose(String code, String strMsg) {
        try {
            JSONObject jsonObject = new JSONObject(strMsg);
            int cmd = jsonObject.getInt("cmd");
            Log.e("strRtmName", "strMsg:" + strMsg);
            switch (cmd) {
                case 28://心跳
                    String idcard = jsonObject.getString("idcard");
                    control = renovateControl.getControl();
                    if (control != null && control.getClientController() != null) {
                        Log.e("LMainMangerHandle", "heartbeat" + strMsg);
                        control.getClientController().heartbeat(idcard);
                    }
                    Log.e("LMainMangerHandle", "心跳" + idcard);
                    break;
                case 36://AI实时危险源添加
                    String data = jsonObject.getString("data");
                    control = renovateControl.getControl();
                    if (control != null && control.getClientController() != null) {
                        // The data is unzipped only when a controller exists to receive it.
                        data = DataUtils.unzipString(data);
                        Log.e("LMainMangerHandle", "data" + data);
                        control.getClientController().AddRiskData(data, "");
                    }
                    break;
                case 41:
                    String aiData = jsonObject.getString("data");
                    AiAnalyseControl aiAnalyseControl = AiAnalyseControl.getControl();
                    if (aiAnalyseControl != null && aiAnalyseControl.getClientController() != null) {
                        aiAnalyseControl.getClientController().AiAnalyseData(aiData);
                    }
                    Log.e("MyReceiver", "ai兴趣分析：" + aiData);
                    break;
                case 43://设备应用列表
                    AddAppControl addAppControl = AddAppControl.getControl();
                    if (addAppControl.getClientController() != null) {
                        addAppControl.getClientController().AddAppData(new ArrayList<>(com.alibaba.fastjson.JSON.parseArray(jsonObject.getString("data"), AppModel.class)));
                    }
                    break;
                case 59://其他用户拒绝通话成功回调
                    TouchControl touchControl = TouchControl.getControl();
                    if (touchControl != null && touchControl.getClientController() != null) {
                        touchControl.getClientController().refuse();
                    }
                    break;

                case 100:
                    control = renovateControl.getControl();
                    if (control != null && control.getClientController() != null) {
                        // strMsg has already parsed as JSON here, so it is never empty and
                        // renovate always gets true.
                        control.getClientController().renovate(!strMsg.equals(""));
                        control.getClientController().addListDate(code, strMsg);
                    }
                    break;
                case FileActivity.GETLIST://文件列表、下载地址、上传进度
                case FileActivity.DOWNLOAD:
                case FileActivity.PROGRESS:
                case FileActivity.SUCCEED:
                    FileCallControl fileCallControl = FileCallControl.getControl();
                    if (fileCallControl.getClientController() != null) {
                        fileCallControl.getClientController().FileData(cmd, jsonObject.getString("data"));
                    }
                    break;
                case 111://设备离线
                    Log.e("OnLineUsers", "设备离线" + strMsg);
                    control = renovateControl.getControl();
                    if (control != null && control.getClientController() != null) {
                        Log.e("OnLineUsers", "deviceoff" + strMsg);
                        // deviceoff receives the whole raw message, not a single field.
                        control.getClientController().deviceoff(strMsg);
                    }
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * This stays an empty string until the first onLogin.
     */
    public static String GetIDCard() {
        return IDCard;
    }

    public void SendFind(String username, String idcard, char cmd) {
        jsonObject = new JSONObject();
        try {
            // A char is stored as a Character, which org.json writes as a one-character string.
            // SendAllData writes cmd as a number instead.
            jsonObject.put("cmd", cmd);
            jsonObject.put("code", username);
            jsonObject.put("user", idcard);
            SendToIDCard(username, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("strRtmName", "error:" + e.toString());
        }
        Log.e("strRtmName", "SendFind查找设备:" + username);
    }

    public void SendAllData(int cmd, String data) {
        jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", cmd);
            jsonObject.put("data", data);
            SendToALLServer(jsonObject.toString());
            Log.e("strRtmName", "SendAllData:" + SystemInfo.g_strUserId);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("strRtmName", "error:" + e.toString());
        }
    }

    public void SendData(char cmd, String data, String username) {
        jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", cmd);
            jsonObject.put("data", data);
            SendToUserID(username, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("strRtmName", "error:" + e.toString());
        }
    }

    @Override
    public void onAddRoom(String userid, String roomid) {

    }

    @Override
    public void onthisAddRoom(String userid, String roomid) {

    }

    @Override
    public void calldata(String str) {

    }

    @Override
    public void onProgress(double progress) {

    }

    @Override
    public void onExitRoom(String userid, String boolexitall) {

    }
}

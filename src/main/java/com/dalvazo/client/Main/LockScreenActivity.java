/*
 * Keeps a device's list of lock-screen schedule entries. It loads the entries over HTTP at start,
 * shows them in a ListView, and passes adds, edits and deletes on to the server and to a socket
 * peer. onCreate reads the device id, user id, room and level from the Intent, builds the views,
 * and hands itself to the LockTimeControl singleton. It then calls StartTime and starts the fetch
 * in GetLockScreen. All entries live in arrayList, which the adapter reads, so every change is
 * followed by notifyDataSetChanged and a refresh of the empty-list text. Each server change runs
 * on a new thread, waits 500 ms, then sends '>' with "0" through SystemInfo.lServerMangerHandle.
 */
package com.dalvazo.client.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belraren.langsocketlib.LangSocketBase;
import com.belraren.langsocketlib.LangSocketLib;
import com.dalvazo.R;
import com.dalvazo.client.Bean.LockScreenBean;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.ClientTool.Interface.LockTimeControl;
import com.dalvazo.client.ClientTool.Interface.LockTimeStr;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.adapter.LockScreenAdapter;
import com.dalvazo.client.view.AnimationDialog;
import com.dalvazo.client.view.utils;
import com.dalvazo.client.widget.anim.BaseActivity;
import com.wx.wheelview.widget.WheelView;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenActivity extends BaseActivity implements View.OnClickListener, LockTimeStr {

    private ListView lv;
    /**
     * Backing list shared with lockScreenAdapter; it is only assigned once in onCreate and then
     * mutated in place, so the adapter always sees the same object.
     */
    private ArrayList<LockScreenBean> arrayList;
    private LockScreenAdapter lockScreenAdapter;
    private ImageView add_iv;
    private LockTimeControl lockTimeControl;
    private String level = "0";//预览级别
    private LockScreenBean lockScreenBean;
    public static AnimationDialog timeDialog;
    public static boolean isselect = true;
    public WheelView hourWheelView;
    public WheelView minuteWheelView;
    /**
     * Peer that JSON messages go to; first set from the Intent's "Stat" extra, then overwritten by
     * the sender of each message LockLib receives.
     */
    private String strUserID = "";
    /**
     * Socket client used by SendData, Sendp2pData and CloseRtc; each one checks it for null first
     * and sends nothing when it is null.
     */
    private LockLib lockLib;
    private String pushid = "";
    private String getpushid="";
    /**
     * Set true only when CallData receives cmd 210; onDestroy reads it to decide whether to send
     * the extra close message.
     */
    private boolean isconnect=false;
    private LinearLayout index_progressBar;
    private TextView no_tv;
    private ImageView fig_iv;
    /**
     * These chars double as command numbers: ':' is 58 (add), ';' is 59 (delete), '<' is 60
     * (request list) and '=' is 61 (list reply), as passed to Sendp2pData and checked in
     * CallData.
     */
    public static final char LOCK_DATA_SCREEN = '<';
    public static final char CALL_LOCK_DATA_SCREEN = '=';
    public static final char ADD_LOCK_SCREEN = ':';
    public static final char DELECT_LOCK_SCREEN = ';';
    public static final char TOKEN_LOCATION_EXIT = (char) (1009);
    /**
     * Taken from the Intent in onCreate, with the same 8743 as the fallback when the extra is
     * absent.
     */
    private int room = 8743;
    public boolean issend=false;//是否发送关闭rtc
    private String username="";
    /**
     * Device whose entries are fetched, added, changed and deleted over HTTP; it is null if the
     * Intent has no "deviceid" extra.
     */
    private String deviceid="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        setActionBarTitle("锁屏管理", true);
        Intent intent = getIntent();
        level = intent.getStringExtra("level");
        strUserID = intent.getStringExtra("Stat");
        room = intent.getIntExtra("room", 8743);
        pushid = intent.getStringExtra("pushid");
        deviceid=intent.getStringExtra("deviceid");
        Log.e(TAG, "Screenroom:" + room + "pushid:" + pushid + "level:" + level+"deviceid:"+deviceid);
        // Must exist before initview, which hands this same list to the adapter.
        arrayList = new ArrayList<>();

        initview();
        initdata();
        getpushid = SharedPreferencesUtil.Getpushid(this);
        username=SharedPreferencesUtil.getuser(this);
        // StartTime is paired with removetime, which runs when loading finishes (AddLockData or
        // the error branch of GetLockScreen) and again in onDestroy.
        StartTime();
        // Loading runs on a background thread; the spinner made visible in initview stays until
        // the reply is handled.
        GetLockScreen();

    }

    /**
     * Wraps cmd and data as {"cmd":int,"data":string} and sends it to strUserID; a JSONException
     * is logged, not thrown.
     */
    public void SendData(int cmd, String data) {
        JSONObject jo_msg = new JSONObject();
        try {
            jo_msg.put("cmd", cmd);
            jo_msg.put("data", data);
            if (lockLib != null) {
                lockLib.SendToUserID(strUserID, jo_msg.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("strRtmName", "error:" + e.toString());
        }
    }

    public void initview() {
        index_progressBar = (LinearLayout) findViewById(R.id.index_progressBar);
        // Visible from the start so the screen shows loading until GetLockScreen's reply hides it.
        index_progressBar.setVisibility(View.VISIBLE);
        fig_iv = (ImageView) findViewById(R.id.fig_iv);
        Glide.with(this).load(R.drawable.load_amin_er).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(fig_iv);
        no_tv = (TextView) findViewById(R.id.no_tv);
        lv = (ListView) findViewById(R.id.lv);
        add_iv = (ImageView) findViewById(R.id.add_iv);
        lockScreenAdapter = new LockScreenAdapter(this, arrayList);
        lv.setAdapter(lockScreenAdapter);
        add_iv.setOnClickListener(this);


        // Tapping an entry opens LockTimeActivity with that entry and iset=true; the add button in
        // onClick passes iset=false instead.
        lockScreenAdapter.SetLockScreenCall(new LockScreenAdapter.LockScreenCall() {
            @Override
            public void CheckedChanged(LockScreenBean lockScreenBean) {
                Intent intent = new Intent();
                intent.setClass(LockScreenActivity.this, LockTimeActivity.class);
                intent.putExtra("data", lockScreenBean);
                intent.putExtra("iset", true);
                startActivity(intent);

            }
        });

    }

    public void initdata() {
        // Hands this activity, which implements LockTimeStr, to the shared LockTimeControl
        // instance.
        lockTimeControl = LockTimeControl.getControl();
        lockTimeControl.setFaceOpenglPlay(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.add_iv:
                intent.setClass(this, LockTimeActivity.class);
                intent.putExtra("iset", false);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void LockTime(LockScreenBean lockScreenBean, boolean issave) {
        Log.e(TAG,"username:"+username+"deviceid:"+deviceid);
        if (issave) {
            // There is no break, so every entry sharing the id is updated; for example, two
            // entries with id "3" both get the new times.
            for (LockScreenBean existing : arrayList) {
                if (existing.getId().equals(lockScreenBean.getId())) {
                    existing.setStartTime(lockScreenBean.getStartTime());
                    existing.setEndtime(lockScreenBean.getEndtime());
                    existing.setPeriod(lockScreenBean.getperiod());
                    existing.setType(lockScreenBean.getType());
                    existing.setOpen(lockScreenBean.getOpen());
                }
            }
            // The field values are copied into finals before the thread starts, so the request
            // uses the values as they are at this call.
            final String id=lockScreenBean.getId();
            final String startTime=lockScreenBean.getStartTime();
            final String endtime=lockScreenBean.getEndtime();
            final String period=lockScreenBean.getperiod();
            final String type=lockScreenBean.getType();
            final String open=lockScreenBean.getOpen();
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    HttpUtils.ChangeScreen(id,open,type,period,startTime,endtime,deviceid);
                    // The pause of 500 ms lets the HTTP change finish before the server handle is
                    // told to refresh with '>'.
                    SystemInfo.Sleep(500);
                    if (SystemInfo.lServerMangerHandle!=null){
                        SystemInfo.lServerMangerHandle.SendData('>',"0",strUserID);
                    }
                }
            }.start();

        } else {
            arrayList.add(lockScreenBean);
            final String id=lockScreenBean.getId();
            final String startTime=lockScreenBean.getStartTime();
            final String endtime=lockScreenBean.getEndtime();
            final String period=lockScreenBean.getperiod();
            final String type=lockScreenBean.getType();
            final String open=lockScreenBean.getOpen();
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    HttpUtils.AddScreen(id,open,type,period,startTime,endtime,deviceid);
                    SystemInfo.Sleep(500);
                    if (SystemInfo.lServerMangerHandle!=null){
                        SystemInfo.lServerMangerHandle.SendData('>',"0",strUserID);
                    }
                }
            }.start();
        }
        if (lockScreenAdapter != null) {
            lockScreenAdapter.notifyDataSetChanged();
        }
        // The empty-list text shows only when the list holds 0 entries.
        no_tv.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
        // These keys have no "screen_" prefix, unlike the keys AddLockData reads from the server.
        JSONObject jo_msg = new JSONObject();
        try {
            jo_msg.put("id", lockScreenBean.getId());
            jo_msg.put("period", lockScreenBean.getperiod());
            jo_msg.put("starttime", lockScreenBean.getStartTime());
            jo_msg.put("endtime", lockScreenBean.getEndtime());
            jo_msg.put("open", lockScreenBean.getOpen());
            jo_msg.put("type", lockScreenBean.getType());
            Sendp2pData(ADD_LOCK_SCREEN, jo_msg.toString());
            Log.e("AddAppMsg", "strToUser" + strUserID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Delect(final String id) {
        Log.e("AddAppMsg", "Delect" + id);
        if (arrayList.size() > 0) {
            int index = -1;
            for (LockScreenBean lockScreenBean : arrayList) {
                if (lockScreenBean.getId().equals(id)) {
                    index = arrayList.indexOf(lockScreenBean);
                    break;
                }
            }
            if (index >= 0) {
                arrayList.remove(index);
            }
        }
        if (lockScreenAdapter != null) {
            lockScreenAdapter.notifyDataSetChanged();
        }
        no_tv.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
        JSONObject jo_msg = new JSONObject();
        try {
            jo_msg.put("id", id);
            Sendp2pData(DELECT_LOCK_SCREEN, jo_msg.toString());
            Log.e("AddAppMsg", "strToUser" + strUserID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Thread(){
            @Override
            public void run() {
                super.run();
                HttpUtils.DeleteScreen(id,deviceid);
                SystemInfo.Sleep(500);
                if (SystemInfo.lServerMangerHandle!=null){
                    SystemInfo.lServerMangerHandle.SendData('>',"0",strUserID);
                }
            }
        }.start();

    }

    public void Sendp2pData(int cmd, String data) {
        JSONObject jo_msg = new JSONObject();
        try {
            jo_msg.put("cmd", cmd);
            jo_msg.put("data", data);
            if (lockLib != null) {
                lockLib.SendToUserID(strUserID, jo_msg.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Appends every entry in the JSON array to arrayList without clearing it, so calling this
     * twice duplicates entries. If parsing fails partway, the entries read so far are kept, and
     * the spinner is still hidden below. The entries join arrayList on the UI thread, which the
     * list view reads.
     */
    public void AddLockData(String data) {
        // Entries are parsed into this separate list, so arrayList, which the adapter reads, is
        // changed only on the UI thread below.
        final ArrayList<LockScreenBean> loaded = new ArrayList<>();
        JSONArray jsonArray = null;
        try {

            jsonArray = new JSONArray(data);
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject jsonObject = jsonArray.getJSONObject(k);

                Log.e("toJSONString", "锁屏数据" + jsonObject.toString());
                // getString throws JSONException when a key is missing, which ends parsing at that
                // entry; any earlier entries stay in loaded.
                String screen_id = jsonObject.getString("screen_id");
                String screen_type = jsonObject.getString("screen_type");
                String screen_start = jsonObject.getString("screen_starttime");
                String screen_endtime = jsonObject.getString("screen_endtime");
                String screen_period = jsonObject.getString("screen_period");
                String screen_open = jsonObject.getString("screen_open");
                final LockScreenBean lockScreenBean = new LockScreenBean();
                lockScreenBean.setStartTime(screen_start);
                lockScreenBean.setEndtime(screen_endtime);
                lockScreenBean.setId(screen_id);
                lockScreenBean.setPeriod(screen_period);
                lockScreenBean.setType(screen_type);
                lockScreenBean.setOpen(screen_open);
                loaded.add(lockScreenBean);
            }


        } catch (Exception e) {
            Log.e("AddAppMsg", "Exception" + e.toString());
        }
        // Stops the timer started in onCreate before the UI is updated, whether or not parsing
        // succeeded.
        removetime();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                arrayList.addAll(loaded);
                index_progressBar.setVisibility(View.GONE);
                if (lockScreenAdapter != null) {
                    lockScreenAdapter.notifyDataSetChanged();
                }
                no_tv.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
                // Stores 1 through SharedPreferencesUtil.setLock once a load finishes, even if no
                // entry was read.
                SharedPreferencesUtil.setLock(LockScreenActivity.this, 1);
            }
        });

    }

    /**
     * Socket callback class; only the two onMessage overloads and onLogin act, and every other
     * callback is empty.
     */
    class LockLib extends LangSocketLib {

        @Override
        public void calldata(String data) {

        }

        @Override
        public void onConnect() {

        }

        @Override
        public void onClose(int closeCode, String message, boolean remote) {

        }

        @Override
        public void onError(final Exception ex) {
        }

        @Override
        public void onMessage(String strUser, String strRtmID, LangSocketBase.LinkStatEM Stat, String message) {
            // Remembers the sender, so later sends from Sendp2pData reply to it.
            strUserID = strUser;
            CallData(message);
        }

        @Override
        public void onMessage(String strUser, ByteBuffer blob) {
            strUserID = strUser;
            // array() returns the whole backing array regardless of position or limit, and the
            // bytes are decoded with the platform default charset.
            byte[] mData = blob.array();
            String str = new String(mData);
            CallData(str);
        }

        @Override
        public void onBind(String strUser) {

        }

        @Override
        public void onLogin() {
            JSONObject jo_msg = new JSONObject();
            try {
                // Right after login, sends cmd 29 with no data field to the current peer.
                jo_msg.put("cmd", 29);
                SendToUserID(strUserID, jo_msg.toString());
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoginError() {
        }

        @Override
        public void onProgress(double dProgress) {

        }

        @Override
        public void onSendError() {

        }

        @Override
        public void onAddRoom(String strRoomName, String strPid) {

        }

        @Override
        public void onthisAddRoom(String pusherGUID, String strUserID) {

        }


        @Override
        public void onExitRoom(String strRoomName, String strPid) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isconnect){
            if (SystemInfo.lServerMangerHandle!=null){
                SystemInfo.lServerMangerHandle.SendData('\u00c8',"0",strUserID);
                Log.e("MyReceiver","没有连接成功发送关闭");
            }
        }
        removetime();
        CloseRtc();
    }
    public void CloseRtc() {
       // Clears issend, then sends {"cmd":200} with no data to the current peer.
       issend=false;
        JSONObject jo_msg = new JSONObject();
        try {
            jo_msg.put("cmd", 200);
            if (lockLib != null) {
                lockLib.SendToUserID(strUserID, jo_msg.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Parses one peer message and switches on its int cmd. A cmd of 61 ('=') carries the entry
     * list as a JSON string in data. A cmd of 210 marks the link connected and asks for the list
     * with cmd 60 ('<') and empty data. Other cmds are ignored, and malformed JSON shows a toast
     * on the UI thread.
     */
    public void CallData(String data) {
        try {
            JSONObject jsonObject=new JSONObject(data);
            switch (jsonObject.getInt("cmd")){
                case CALL_LOCK_DATA_SCREEN:
                    String jsonstr=jsonObject.getString("data");
                    AddLockData(jsonstr);
                    break;
                case 210:
                    isconnect=true;
                    Sendp2pData(LOCK_DATA_SCREEN, "");
                    Log.e(TAG,"发送获取应用");
                    break;
            }
        } catch (final JSONException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    utils.showToast(LockScreenActivity.this,"数据异常:"+e.toString(),Toast.LENGTH_SHORT);
                }
            });
        }
    }
    /**
     * Fetches the entries for deviceid on a new thread. A reply with code 200 passes its data
     * string to AddLockData, which also hides the spinner.
     */
    public void GetLockScreen(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                String result=HttpUtils.GetScreen(deviceid);
                Log.e("ChangeScreen", "GetLockScreen:" + result+"deviceid:"+deviceid);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.getInt("code")==200){
                        String jsondata=jsonObject.getString("data");
                        AddLockData(jsondata);
                    }else {
                        removetime();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                index_progressBar.setVisibility(View.GONE);
                                if (lockScreenAdapter != null) {
                                    lockScreenAdapter.notifyDataSetChanged();
                                }
                                no_tv.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
                                SharedPreferencesUtil.setLock(LockScreenActivity.this, 1);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }

}

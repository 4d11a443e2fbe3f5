/*
 * Shows a device's app-usage reports in tabbed pages, one DayFragment per report period, and
 * requests them both by HTTP and over a socket. Selecting a tab records the page in selectview,
 * clears that page's fragment, sends command 38 with the period and starts an HTTP request on a
 * worker thread. The HTTP answer and a socket reply with command 39 both end in SetAppUseData,
 * which feeds the fragment chosen by selectview. A 30-second TIMEOUT message, posted in onCreate,
 * shows a failure dialog that closes the screen unless SetAppUseData, a failed HTTP answer or
 * onDestroy removes it first.
 */
package com.dalvazo.client.Main;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belraren.langsocketlib.LangSocketBase;
import com.belraren.langsocketlib.LangSocketLib;
import com.dalvazo.R;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.ClientTool.utils.DataUtils;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.fragment.DayFragment;
import com.dalvazo.client.view.utils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Report periods: each value is the log_type sent to HttpUtils.GetAppUse, the type given to
     * DayFragment.SetAppType and the matching tab position, so DAY is tab 0.
     */
    public static final int DAY = 0;
    public static final int WEEK = 1;
    public static final int MONTH = 2;
    private TransmitFragmentAdapter adapter;
    private TabLayout tabLayout;
    private LinearLayout backBtn;
    private ViewPager viewPager;
    /**
     * Used when the launching intent carries no "appuseroom" extra; onCreate reads the extra with
     * the same default.
     */
    private int appuseroom=6998;
    private String strUserID = "";
    private DayFragment dayFragment,weekFragment,monthFragment;
    /**
     * Tab position of the current page; SetAppUseData reads it to pick the fragment, so it must be
     * set before a request is started.
     */
    private int selectview = 0;
    // Counts the report requests; only the answer to the latest one is shown.
    private volatile int request = 0;
    private String pushid = "";
    private String getpushid = "";
    /**
     * Set once a socket reply with command 210 arrives; onDestroy sends the close command through
     * SystemInfo only while it is still false.
     */
    private boolean isconnect = false;
    public boolean issend=false;
    private String deviceid = "";
    private String username = "";
    private Dialog dialog;

    private LinearLayout index_progressBar;
    private AppUseSocketLib appUseSocketLib;
    private ArrayList<String> tities;
    public final String TAG = "AppUseActivity";
    public static final int StartTime = 1;
    public static final int TIMEOUT = 2;

    /**
     * Created on the thread that builds the activity, the main thread, so the timeout dialog opens
     * on the UI thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMEOUT:
                    // Only TIMEOUT is handled; the dialog's button closes the activity because no
                    // report arrived within the wait.
                    dialog = utils.showTimeStartDialog(AppUseActivity.this,"加载失败,请检查设备是否在线",
                            "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                    break;
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appuse);
        utils.setStatusBarColor(AppUseActivity.this, R.color.white,true);
        Bundle bundle = getIntent().getExtras();
        strUserID = bundle.getString("Stat");
        appuseroom = bundle.getInt("appuseroom",6998);
        pushid = bundle.getString("pushid");
        deviceid = bundle.getString("deviceid");
        getpushid = SharedPreferencesUtil.Getpushid(this);
        username = SharedPreferencesUtil.getuser(this);
        Log.e("AppUseActivity", "appuseroom:"+appuseroom+"strUserID:"+strUserID);
        // initview must run before initData, because initData attaches its listener to tabLayout
        // and hands the titles to the adapter that initview creates.
        initview();
        initData();
        // The wait starts before the first request, so the 30 seconds cover the first report.
        StartTime();
        // After the pager's first layout, which creates the fragments the reply goes to.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                GetAppUseData(DAY);
            }
        });
    }


    /**
     * Sends {"cmd": cmd, "data": data} as text to strUserID; when appUseSocketLib is null nothing
     * is sent.
     */
    public void SendData(int cmd, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", cmd);
            jsonObject.put("data", data);
            if (appUseSocketLib != null) {
                appUseSocketLib.SendToUserID(strUserID, jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("strRtmName", "error:" + e.toString());
        }
    }

    public void initview() {

        index_progressBar = (LinearLayout) findViewById(R.id.index_progressBar);
        ImageView fig_iv = (ImageView) findViewById(R.id.fig_iv);
        // The loading animation is decoded as a GIF, with its source cached on disk.
        Glide.with(this).load(R.drawable.load_amin_er).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(fig_iv);
        backBtn = (LinearLayout) findViewById(R.id.backBtn);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        adapter = new TransmitFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Tabs are built from the adapter's page titles, so they appear only after setList fills
        // the list in initData.
        tabLayout.setupWithViewPager(viewPager);
        backBtn.setOnClickListener(this);
    }

    private void initData() {
        // Two titles give the adapter a count of two, so the pager holds the day and week pages.
        tities = new ArrayList<String>();
        tities.add("查看日报");
        tities.add("查看周报");
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                //tab.getPosition() 0 1 2
                Log.e(TAG, "onTabSelected:"+tab.getPosition());
                // Stored first so the reply started below is routed to this tab's fragment.
                selectview = tab.getPosition();
                if (tab.getPosition()==0){
                    // The fragment exists only after the pager's getItem has created it; before
                    // that, selecting the tab sends nothing.
                    if (dayFragment!=null){
                        dayFragment.clearAll();
                        SendData(38,"0");
                        GetAppUseData(DAY);
                    }
                } else if (tab.getPosition()==1){
                    if (weekFragment!=null){
                        weekFragment.clearAll();
                        SendData(38,"1");
                        GetAppUseData(WEEK);
                    }
                } else if (tab.getPosition()==2){
                    // Page 2 is created here when the pager has not made it, so SetAppUseData has
                    // a fragment for selectview 2.
                    if (monthFragment == null) {
                        monthFragment = new DayFragment(AppUseActivity.this);
                    }
                    if (monthFragment!=null){
                        monthFragment.clearAll();
                        SendData(38,"2");
                    }

                    GetAppUseData(MONTH);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        adapter.setList(tities);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isconnect false means no command 210 came, so command 200 with "0" is sent through the
        // server handle.
        if (!isconnect) {
            if (SystemInfo.lServerMangerHandle != null) {
                SystemInfo.lServerMangerHandle.SendData((char) 200, "0", strUserID);
            }
            Log.e("MyReceiver", "没有连接成功发送关闭");
        }
        // The reference is cleared only when the dialog was showing and has been dismissed.
        if (dialog!=null){
            if (dialog.isShowing()){
                dialog.dismiss();
                dialog = null;
            }
        }
        CloseRtc();
        // Removing the pending TIMEOUT keeps its dialog from opening after the activity is gone.
        removetime();
    }

    public void CloseRtc() {
        issend = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", 200);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Socket client whose two onMessage callbacks both end in CallData; the other callbacks do
     * nothing.
     */
    class AppUseSocketLib extends LangSocketLib {
        @Override
        public void calldata(String name) {

        }

        @Override
        public void onMessage(String id, ByteBuffer message) {
            // The sender becomes the reply target, so later SendData calls go to whoever last sent
            // a message.
            strUserID = id;
            // array() returns the whole backing array, which is decoded with the platform default
            // charset.
            byte[] bylist = message.array();
            String str = new String(bylist);
            CallData(str);
        }

        @Override
        public void onMessage(String id, String name, LangSocketBase.LinkStatEM le, String message) {
            strUserID = id;
            CallData(message);
        }

        @Override
        public void onLoginError() {

        }

        @Override
        public void onConnect() {
        }

        @Override
        public void onSendError() {

        }

        @Override
        public void onProgress(double progress) {

        }

        @Override
        public void onError(Exception ex) {

        }

        /**
         * 成功登录以后调用的事件
         */
        @Override
        public void onLogin() {
            // After login, command 37 is sent to strUserID straight through this socket, not
            // through SendData.
            JSONObject jsonObject = new JSONObject();
            try {
                // 37: 请求常用软件数据
                jsonObject.put("cmd", 37);
                SendToUserID(strUserID,jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onthisAddRoom(String id, String msg) {

        }

        @Override
        public void onBind(String id) {

        }

        @Override
        public void onAddRoom(String s, String s1) {

        }

        @Override
        public void onExitRoom(String s, String s1) {

        }


        @Override
        public void onClose(int code, String reason, boolean remote) {

        }
    }
    /**
     * Posts TIMEOUT after 30 × 1000 = 30,000 ms; a second call queues a second message, and
     * removetime clears them all.
     */
    public void StartTime(){
        if (mhandler!=null){
            mhandler.sendEmptyMessageDelayed(TIMEOUT,30 * 1000);
        }
    }
    public void removetime(){
        if (mhandler!=null){
            if (mhandler.hasMessages(TIMEOUT)){
                mhandler.removeMessages(TIMEOUT);
            }
        }
    }
    /**
     * Acts on the message's cmd; other commands are ignored and malformed JSON is only printed.
     */
    public void CallData(String str) {
        try {
            JSONObject object = new JSONObject(str);
            int tag = object.getInt("cmd");
            switch (tag) {
                case 39:
                    //盒子返回数据
                    String data = object.getString("data");
                    // The data field goes through DataUtils.unzipString before it reaches
                    // SetAppUseData.
                    data = DataUtils.unzipString(data);
                    Log.e(TAG, "data:"+data);
                    SetAppUseData(data);
                    break;
                case 210:
                    //如果支持服务器转发
                    isconnect = true;
                    // On command 210 the day report, period "0", is requested over the socket.
                    SendData(38,"0");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void GetAppUseData(final int log_type){
        // Example: the day tab takes sent 1, then switching to week takes sent 2; when the day
        // answer arrives, request is 2, so that answer is dropped.
        final int sent = ++request;
        new Thread(){
            @Override
            public void run() {
                super.run();
                //查询用户软件使用日志
                Log.e(TAG, "log_type:"+log_type);
                // Blocking network call, which is why it runs on this worker thread.
                String res = HttpUtils.GetAppUse(log_type,deviceid);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    //请求成功
                    if (jsonObject.getInt("code") == 200) {
                        String dataString = jsonObject.getString("data");
                        JSONObject dataJson = new JSONObject(dataString);
                        String log_data = dataJson.getString("log_data");
                        // An earlier request's answer is dropped: the tab change after it asked
                        // again, and that answer is the one shown.
                        if (sent == request) SetAppUseData(log_data);
                    }else {
                        //失败
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                removetime();
                                index_progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A parse error leaves TIMEOUT pending, so the failure dialog appears when the
                    // 30 seconds run out.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Called from the HTTP worker thread and from the socket callback; only the progress bar
     * change is moved to the UI thread.
     */
    private void SetAppUseData(final String log_data) {
        SharedPreferencesUtil.setAppUse(AppUseActivity.this,1);
        removetime();
        // selectview values 0, 1 and 2 pick the day, week and month fragments; any other value
        // feeds none.
        if (selectview == 0) {
            dayFragment.SetAppType(DAY);
            dayFragment.AddRunMsg(log_data);
        } else if (selectview == 1) {
            weekFragment.SetAppType(WEEK);
            weekFragment.AddRunMsg(log_data);
        } else if (selectview == 2) {
            monthFragment.SetAppType(MONTH);
            monthFragment.AddRunMsg(log_data);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                index_progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Pager adapter whose page count follows names; its getItem creates the DayFragment for each
     * position and stores it in the activity's field.
     */
    public class TransmitFragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<String> names = new ArrayList<>();

        public TransmitFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The old list is emptied, then names takes the caller's list itself; notifyDataSetChanged
         * makes the pager read the new count.
         */
        public void setList(ArrayList<String> list) {// 重新定义适配器所要获得的数据集合
            names.clear();
            names = list;
            this.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only for a position with no fragment already in
            // the FragmentManager, so each field is set when its page is first made; positions
            // past 2 return null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    dayFragment = new DayFragment(AppUseActivity.this);
                    fragment = dayFragment;
                    break;
                case 1:
                    weekFragment = new DayFragment(AppUseActivity.this);
                    fragment = weekFragment;
                    break;
                case 2:
                    monthFragment = new DayFragment(AppUseActivity.this);
                    fragment = monthFragment;
                    break;
            }
            Log.e(TAG, "position:"+position);
            return fragment;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles longer than five characters are cut to five plus "..."; "查看日报" has four
            // characters and is shown whole.
            String str = names.get(position);
            if (str == null) {
                str = "";
            } else if (str.length() > 5) {
                str = str.substring(0, 5) + "...";
            }
            return str;
        }
    }
}

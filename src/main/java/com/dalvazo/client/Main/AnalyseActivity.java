/*
 * Shows seven AI-analysis time bars. onCreate reads the user id and push id from the launching
 * intent and passes this activity, as its AiAnalyseStr implementation, to the shared
 * AiAnalyseControl. When a server handle exists, it also sends the '(' command with "0" and the
 * user id. A loading GIF stays visible until AiAnalyseData delivers a JSON reply. getdata then
 * parses seven second counts on the UI thread, and setpb turns each into an hour-based bar and a
 * text label.
 */
package com.dalvazo.client.Main;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvazo.R;
import com.dalvazo.client.ClientTool.Interface.AiAnalyseControl;
import com.dalvazo.client.ClientTool.Interface.AiAnalyseStr;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.view.AnimDownloadProgressButton;
import com.dalvazo.client.widget.anim.BaseActivity;

import org.json.JSONObject;

public class AnalyseActivity extends BaseActivity implements View.OnClickListener ,AiAnalyseStr{

    private LinearLayout index_progressBar;
    private ImageView fig_iv;
    String strUserID = null;
    public static final char COMMAND_APPLICATIO_EXIT = 0x0e;
    private String TAG = "AnalyseActivity";
    /**
     * The seven bars are numbered 1 to 7, and each pairs with the time_tv field of the same number
     * and with JSON key typeN in getdata.
     */
    private AnimDownloadProgressButton phone_time_adp1,phone_time_adp2,phone_time_adp3,
            phone_time_adp4,phone_time_adp5,phone_time_adp6,phone_time_adp7;

    private TextView time_tv1,time_tv2,time_tv3,time_tv4,time_tv5,time_tv6,time_tv7;
    private AiAnalyseControl aiAnalyseControl;
    private String pushid = "";
    private String getpushid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_analyse);
        setActionBarTitle("AI分析", true);

        Bundle bundle = this.getIntent().getExtras();
        // getExtras is used without a null check, so the activity must be started with extras;
        // "Stat" holds the user id sent to the server below.
        strUserID = bundle.getString("Stat");
        pushid = bundle.getString("pushid");
        aiAnalyseControl = AiAnalyseControl.getControl();
        aiAnalyseControl.setFaceOpenglPlay(this);

        getpushid = SharedPreferencesUtil.Getpushid(this);
        // Skipped when SystemInfo has no server handle, and then no request goes out from this
        // screen.
        if (SystemInfo.lServerMangerHandle != null)
            SystemInfo.lServerMangerHandle.SendData('(',"0", strUserID);

        // initview must run before any reply arrives, because getdata uses the views it looks up.
        initview();
        StartTime();
    }


    public void initview(){
        index_progressBar =(LinearLayout) findViewById(R.id.index_progressBar);
        // The loader is shown at start and hidden only in getdata.
        index_progressBar.setVisibility(View.VISIBLE);
        fig_iv =(ImageView) findViewById(R.id.fig_iv);
        Glide.with(this)
                .load(R.drawable.load_amin_er)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(fig_iv);

        phone_time_adp1 = (AnimDownloadProgressButton)findViewById(R.id.phone_time_adp1);
        phone_time_adp2 = (AnimDownloadProgressButton)findViewById(R.id.phone_time_adp2);
        phone_time_adp3 = (AnimDownloadProgressButton)findViewById(R.id.phone_time_adp3);
        phone_time_adp4 = (AnimDownloadProgressButton)findViewById(R.id.phone_time_adp4);
        phone_time_adp5 = (AnimDownloadProgressButton)findViewById(R.id.phone_time_adp5);
        phone_time_adp6 = (AnimDownloadProgressButton)findViewById(R.id.phone_time_adp6);
        phone_time_adp7 = (AnimDownloadProgressButton)findViewById(R.id.phone_time_adp7);

        initpb(phone_time_adp1);
        initpb(phone_time_adp2);
        initpb(phone_time_adp3);
        initpb(phone_time_adp4);
        initpb(phone_time_adp5);
        initpb(phone_time_adp6);
        initpb(phone_time_adp7);

        time_tv1 =(TextView) findViewById(R.id.time_tv1);
        time_tv2 =(TextView) findViewById(R.id.time_tv2);
        time_tv3 =(TextView) findViewById(R.id.time_tv3);
        time_tv4 =(TextView) findViewById(R.id.time_tv4);
        time_tv5 =(TextView) findViewById(R.id.time_tv5);
        time_tv6 =(TextView) findViewById(R.id.time_tv6);
        time_tv7 =(TextView) findViewById(R.id.time_tv7);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removetime();
    }

    /**
     * All view work is posted with runOnUiThread, so the caller's thread does not matter.
     */
    public void getdata(final String data){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // removetime and hiding the loader come before parsing, so a malformed reply still
                // clears the loader.
                removetime();
                index_progressBar.setVisibility(View.GONE);
                Log.e(TAG,"data:"+data);
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    // All seven keys are read before any bar is set, so one missing or non-numeric
                    // key throws into the catch and leaves every bar unchanged.
                    long time1 = jsonObject.getLong("type1");
                    long time2 = jsonObject.getLong("type2");
                    long time3 = jsonObject.getLong("type3");
                    long time4 = jsonObject.getLong("type4");
                    long time5 = jsonObject.getLong("type5");
                    long time6 = jsonObject.getLong("type6");
                    long time7 = jsonObject.getLong("type7");

                    setpb(phone_time_adp1,time_tv1,time1);
                    setpb(phone_time_adp2,time_tv2,time2);
                    setpb(phone_time_adp3,time_tv3,time3);
                    setpb(phone_time_adp4,time_tv4,time4);
                    setpb(phone_time_adp5,time_tv5,time5);
                    setpb(phone_time_adp6,time_tv6,time6);
                    setpb(phone_time_adp7,time_tv7,time7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void AiAnalyseData(String Message) {
        getdata(Message);
        // Stores 1 as the AI interest flag on each reply, right after the UI update has been
        // queued but not necessarily run.
        SharedPreferencesUtil.setAiInterest(AnalyseActivity.this,1);
    }

    /**
     * A scale of 24 makes each bar's progress read as whole hours of a day; state 1 is applied to
     * every bar.
     */
    public void initpb(AnimDownloadProgressButton animDownloadProgressButton){
        animDownloadProgressButton.setMaxProgress(24L);
        animDownloadProgressButton.setState(1);
    }
    /**
     * Splits a second count into whole hours and leftover minutes. Example: 5400 gives hour 1 and
     * minute 30, so the text is "1时30分钟" and progress is 1 of 24. 1500 gives hour 0 and minute 25,
     * so the text is "25分钟" and progress is 0.
     */
    public void setpb(AnimDownloadProgressButton animDownloadProgressButton,TextView tv,long time){
        long hour = time/ 3600 ;
        // newtime and time1 are only written to the log.
        long newtime = hour%24;
        long minute = time%3600 /60;
        String time1 = String.format("%02d时%02d分", hour,minute);
        Log.e(TAG,"setpb: newtime:"+newtime+"minute:"+minute+"time1:"+time1);
        String hourstr,minutestr,time_text;
        // "%2d" pads single digits with a space, and removing it leaves the plain number, so 5
        // becomes "5" and 0 becomes "0".
        hourstr = String.format("%2d", hour).replace(" ","");
        minutestr = String.format("%2d", minute).replace(" ","");

        // With zero hours the label shows minutes only.
        if (hourstr.equals("0") || hourstr.equals("00")){
            time_text = minutestr +"分钟";
        }else {
            time_text = hourstr +"时"+minutestr +"分钟";
        }
        // Progress is the hour count parsed back from hourstr, not wrapped by 24.
        animDownloadProgressButton.setProgress(Integer.valueOf(hourstr));
        animDownloadProgressButton.setProgressText("",Integer.valueOf(hourstr));
        tv.setText(time_text);

    }

}

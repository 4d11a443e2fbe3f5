package com.dalvazo.client.Main.CtrlScreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvazo.LApplication;
import com.dalvazo.R;
import com.dalvazo.client.ClientTool.Interface.ScreebControl;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Main.SystemInfo;
import com.dalvazo.client.view.utils;

public class ProjectionScreenActivity extends Activity implements View.OnClickListener {
    /**
     * This is the platform's configuration-changed broadcast action, registered in onCreate, so
     * the receiver fires on rotation.
     */
    public static final String SCREENCHANGE = "android.intent.action.CONFIGURATION_CHANGED";

    private MyBroadcastReceive broadcastReceive;
    public static final String TAG = ProjectionScreenActivity.class.toString();
    private ImageView back_iv;
    private TextView name_tv;
    private ImageView start_iv;
    /**
     * Whether projection is on; it flips on every start_iv click and goes back to false when the
     * capture permission is refused.
     */
    private boolean isstart = false;
    private String name = "";
    private ScreebControl screebControl;
    private int currVolume;
    /**
     * The value 8723 applies only until onCreate reads the "pjtroom" extra, which has the same
     * default.
     */
    int room = 8723;
    /**
     * The "0" default is replaced in onCreate, and getStringExtra returns null when the "userid"
     * extra is missing.
     */
    private String userid = "0";
    private String getpushid = "";
    private String pushid = "";

    class MyBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            utils.isScreenOriatationPortrait(ProjectionScreenActivity.this);
            // getRotation returns 0 to 3, so multiplying by 90 gives degrees; for example 3
            // becomes 270. The case 0 and case 180 branch sends '!' with ChangeDpi(true), and the
            // case 90 and case 270 branch sends ' ' with ChangeDpi(false).
            int currentRotation = getWindowManager().getDefaultDisplay().getRotation();
            switch (currentRotation * 90) {
                case 0:
                case 180:
                    //竖屏
                    Log.e("MyBroadcastReceive", "竖屏::");


                    if (SystemInfo.lServerMangerHandle != null) {
                        SystemInfo.lServerMangerHandle.SendData('!', "0", userid);
                    }

                    if (screebControl != null && screebControl.getClientController() != null) {
                        screebControl.getClientController().ChangeDpi(true);
                    }


                    break;
                //横屏
                case 90:
                case 270:
                    Log.e("MyBroadcastReceive", "横屏::");

                    if (SystemInfo.lServerMangerHandle != null) {
                        SystemInfo.lServerMangerHandle.SendData(' ', "0", userid);
                    }

                    if (screebControl != null && screebControl.getClientController() != null) {
                        screebControl.getClientController().ChangeDpi(false);
                    }

                    break;
                default:

                    break;

            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projectionscreen_activity);

        utils.setStatusBarColor(this, R.color.allcolor, true);

        Intent myintent = getIntent();
        room = myintent.getIntExtra("pjtroom", 8723);
        userid = myintent.getStringExtra("userid");
        name = myintent.getStringExtra("name");
        pushid = myintent.getStringExtra("pushid");
        getpushid = SharedPreferencesUtil.Getpushid(this);


        broadcastReceive = new MyBroadcastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ProjectionScreenActivity.SCREENCHANGE);
        // The receiver stays registered until onDestroy unregisters it.
        registerReceiver(broadcastReceive, filter);


        screebControl = ScreebControl.getControl();
        initview();


    }

    /**
     * Request code that onActivityResult uses to pick out the screen-capture result.
     */
    private static final int MY_PERMISSIONS_REQUEST_CATCH_SCREEN = 1003;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void initScreenPermission() {
        Intent captureIntent = LApplication.mMediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, MY_PERMISSIONS_REQUEST_CATCH_SCREEN);
    }

    public void initview() {
        back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);
        name_tv = findViewById(R.id.name_tv);
        start_iv = findViewById(R.id.start_iv);
        start_iv.setOnClickListener(this);
        name_tv.setText(name);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;

            case R.id.start_iv:
                if (isstart) {

                    if (SystemInfo.lServerMangerHandle != null) {
                        SystemInfo.lServerMangerHandle.SendData('\u001f', "0", userid);
                    }

                    if (screebControl != null && screebControl.getClientController() != null) {
                        screebControl.getClientController().StopScreen();
                    }
                } else {
                    // A null datalp together with a zero resultCodelp means no capture grant is
                    // stored yet. In that case the start is put off until onActivityResult
                    // succeeds.
                    if (LApplication.datalp == null && LApplication.resultCodelp == 0) {
                        initScreenPermission();
                    } else {
                        if (screebControl != null && screebControl.getClientController() != null) {

                            if (SystemInfo.lServerMangerHandle != null) {
                                SystemInfo.lServerMangerHandle.SendData('\u001e', "0", userid);
                            }

                            screebControl.getClientController().StartScreen(true, room);


                        }
                    }
                }
                // The icon is chosen from the value of isstart before the flip: a running
                // projection gets the start icon and a stopped one the stop icon. This also
                // happens while the permission prompt is still open.
                start_iv.setImageDrawable(getDrawable(isstart ? R.drawable.start_projection : R.drawable.stop_projection));
                isstart = !isstart;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CATCH_SCREEN) {
            // Any result other than RESULT_OK leaves the stored grant untouched.
            if (resultCode != RESULT_OK) {
                start_iv.setImageDrawable(getDrawable(R.drawable.start_projection));
                isstart = false;
                return;
            }
            // Stores the grant in LApplication statics so that later start clicks go straight to
            // StartScreen without prompting again.
            LApplication.resultCodelp = resultCode;
            LApplication.datalp = data;
            if (screebControl != null && screebControl.getClientController() != null) {

                if (SystemInfo.lServerMangerHandle != null) {
                    SystemInfo.lServerMangerHandle.SendData('\u001e', "0", userid);
                }

                screebControl.getClientController().StartScreen(true, room);

            }
            // SharedPreferencesUtil.setProjection(this, 1) is only reached after the capture
            // permission was granted.
            SharedPreferencesUtil.setProjection(this, 1);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs whether or not projection was started, so the stop message and StopScreen are also
        // sent for a screen that never started.
        if (SystemInfo.lServerMangerHandle != null) {
            SystemInfo.lServerMangerHandle.SendData('\u001f', "0", userid);
        }


        if (screebControl != null && screebControl.getClientController() != null) {
            screebControl.getClientController().StopScreen();
        }

        if (broadcastReceive != null) {
            unregisterReceiver(broadcastReceive);
        }
    }


}

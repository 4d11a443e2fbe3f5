/*
 * Plays a live RTMP stream from a sender on the local network that is found by scanning. onCreate
 * shows a loading dialog and sets up the NodePlayer through init. It then registers a
 * DeviceStrControl callback and starts FindIP, a background thread that probes every last octet of
 * the device's own subnet. When a device string with an "ip" arrives, SetRtmpUrl sets isconnect,
 * which ends the scan, and Start begins playback of that host. Player events come back through
 * onEventCallback, where event 1104 dismisses the dialog. isconnect and index are shared between
 * SetRtmpUrl and the scan thread.
 */
package com.dalvazo.client.Main.CtrlScreen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.nodemedia.NodePlayer;

import org.json.JSONException;
import org.json.JSONObject;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.Interface.DeviceStr;
import com.dalvazo.client.ClientTool.Interface.DeviceStrControl;
import com.dalvazo.client.ClientTool.LanSocket.FindTCPServer;
import com.dalvazo.client.ClientTool.LanSocket.TCPClient;
import com.dalvazo.client.ClientTool.utils.ConnectStart;
import com.dalvazo.client.ClientTool.utils.ShapeLoadingDialog;
import com.dalvazo.client.Main.SystemInfo;

public class ProjectionPlayActivity extends Activity implements PlayerState, ConnectStart {
    public final static byte ACTIVITE_ADDMSG = (byte) 0x01;


    /**
     * Filled from intent extras in initData during onResume and applied through
     * overridePendingTransition in onPause and onDestroy.
     */
    private int inAnim;
    private int outAnim;

    private NodePlayer nodePlayer;
    private PlayerView playerView;

    private ShapeLoadingDialog shapeLoadingDialog;
    private Dialog showdialog;

    /**
     * Loop condition of the FindIP thread; it only becomes true through SetRtmpUrl, which may run
     * on a different thread from the scan.
     */
    private boolean isconnect = false;

    /**
     * Next last octet to probe, counting from 0 up to 256; SetRtmpUrl puts it back to 0.
     */
    private int index = 0;


    public ProjectionPlayActivity() {

    }


    /**
     * Must run after setContentView because it looks up play_view; setPlayerDelegate(this) is what
     * routes player events to onEventCallback.
     */
    public void init() {
        nodePlayer = new NodePlayer(this);
        playerView = findViewById(R.id.play_view);
        if (nodePlayer.isLive()) {
            nodePlayer.stop();
            nodePlayer.release();
        }
        nodePlayer.setPlayerDelegate(this);
        playerView.setUIViewContentMode(PlayerView.UIViewContentMode.ScaleAspectFill);
        playerView.setFocusable(true);
        playerView.setFocusableInTouchMode(true);
        playerView.setKeepScreenOn(true);
        nodePlayer.setReceiveVideo(true);

        nodePlayer.setReceiveAudio(true);

        nodePlayer.setMaxBufferTime(0);
        nodePlayer.setBufferTime(0);
        nodePlayer.setHWEnable(true);

        nodePlayer.setPlayerView(playerView);
    }

    void Start(String url) {
        String rtmppath = String.format("rtmp://%s/live/1", url);

        Log.e("rtmppath", "rtmppath：" + rtmppath);

        nodePlayer.setInputUrl(rtmppath);
        nodePlayer.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player is stopped and released before finishing, and returning true keeps the
        // default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            nodePlayer.stop();
            nodePlayer.release();
            ProjectionPlayActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {

        // When the caller passes no animation extras, the platform fade in and fade out animations
        // are used.
        inAnim = getIntent().getIntExtra("InAnim", android.R.anim.fade_in);
        outAnim = getIntent().getIntExtra("OutAnim", android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemInfo.Sleep(1000);
        overridePendingTransition(inAnim, outAnim);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (showdialog != null && showdialog.isShowing()) {
            showdialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before the content view is set, which the platform
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_projectionplay);


        // Keeps the display awake during playback; onDestroy clears this flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        shapeLoadingDialog = new ShapeLoadingDialog.Builder(this)
                .loadText("连接中...")
                .build();
        // The dialog stays up until player event 1104 arrives or the scan has passed address 255.
        shapeLoadingDialog.show();
        init();
        DeviceStrControl.getControl().setFaceOpenglPlay(new DeviceStr() {
            @Override
            public void calldevice(String device) {
                try {
                    SetRtmpUrl(true, new JSONObject(device).getString("ip"));
                } catch (JSONException e) {
                    Log.e("SetRtmpUrl", e.toString());
                }
            }
        });
        // Started after init so that nodePlayer exists by the time a found device calls
        // SetRtmpUrl.
        FindIP();
    }


    @Override
    public void onEventCallback(NodePlayer player, int event, String msg) {
        switch (event) {
            case 1000:
                // Events 1000 and 1003 post empty runnables to the UI thread, so they have no
                // effect; the other listed codes are only logged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;

            case 1001:
                Log.e("onEventCallback", "连接成功");
                break;

            case 1002:
                Log.e("onEventCallback", "1002");
                break;

            case 1003:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;

            case 1104:
                // hide the loading dialog
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The dismiss is posted with runOnUiThread because dialogs have to be
                        // changed from the UI thread.
                        shapeLoadingDialog.dismiss();
                    }
                });
                Log.e("onEventCallback", "1104" + SystemInfo.g_strUserId);
                break;

            case 1101:
                Log.e("onEventCallback", "1101");
                break;

            case 1102:
                Log.e("onEventCallback", "1102");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(inAnim, outAnim);
    }

    void FindIP() {
        //查找IP
        Thread looputh = new Thread() {
            @Override
            public void run() {
                try {
                    String strip = TCPClient.displayIpAddress();
                    int lastdot = strip.lastIndexOf('.');
                    String substr = strip.substring(0, lastdot);

                    while (!isconnect) {
                        if (index < 256) {
                            String strNewIP = String.format("%s.%d", substr, index);
                            Log.e("FindIP", "strNewIP:" + strNewIP);

                            FindTCPServer findServer = new FindTCPServer(strNewIP);
                            findServer.toStart();
                            index++;
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shapeLoadingDialog.dismiss();
                                }
                            });

                        }
                        Log.e("index", "index:" + index);

                        TCPClient.Sleep(10L);
                    }
                } catch (Exception e) {

                }
            }
        };

        looputh.start();
    }

    @Override
    public void SetRtmpUrl(boolean isconnect, String connectcmd) {
        this.isconnect = isconnect;
        index = 0;

        Start(connectcmd);
        Log.e("SetRtmpUrl", "SetRtmpUrl:" + isconnect);
    }

    Handler hCloseHandle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
}

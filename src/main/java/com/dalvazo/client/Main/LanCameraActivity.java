/*
 * Shows a full-screen WebRTC video session with a camera on another device on the local network,
 * with a local preview and a remote view that share one EGL context. onCreate registers the
 * activity with the error, trial and touch control singletons, builds the views and WebRTC
 * signaling in initview, then starts a CameraTCPClient and a background heartbeat loop that runs
 * while issend is true. Button clicks become controller commands, microphone toggles, or recording
 * and screenshot calls into VideoBaseActivity, which calls back through Basestarttime, Baestoptime
 * and TimeOutStop. onDestroy sends a final command, stops the heartbeat and releases WebRTC.
 */
package com.dalvazo.client.Main;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvazo.R;
import com.dalvazo.client.ClientTool.Interface.CameraErrorControl;
import com.dalvazo.client.ClientTool.Interface.CameraErrorStr;
import com.dalvazo.client.ClientTool.LanSocket.CameraTCPClient;
import com.dalvazo.client.ClientTool.LanSocket.TCPClient;
import com.dalvazo.client.ClientTool.LanSocket.WebRtcUtils;
import com.dalvazo.client.ClientTool.utils.SizeUtils;
import com.dalvazo.client.ClientTool.utils.StopTestControl;
import com.dalvazo.client.ClientTool.utils.StopTestStr;
import com.dalvazo.client.Main.CtrlScreen.TouchControl;
import com.dalvazo.client.Main.CtrlScreen.TouchStart;
import com.dalvazo.client.Main.CtrlScreen.ZoomView;
import com.dalvazo.client.view.DragFloatActionButton;
import com.dalvazo.client.view.utils;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class LanCameraActivity extends VideoBaseActivity implements StopTestStr, CameraErrorStr, View.OnClickListener, TouchStart {
    public static final byte ACTIVITE_ADDMSG = 1;
    /**
     * Created in onCreate and published to SystemInfo.g_pCtrlScreenActivityHandler; its
     * handleMessage lets every message fall to the default branch.
     */
    Handler hCloseHandle;
    /**
     * True while not recording: a video_iv click then calls shareScreen, and Basestarttime flips
     * it to false.
     */
    private boolean isstart = true;
    /**
     * The value passed to OpenMic on the next audio_iv click; it starts true, so the first click
     * opens the microphone.
     */
    private boolean isaudio = true;
    /**
     * volatile because the heartbeat thread reads it while the UI thread clears it in onDestroy.
     */
    public volatile boolean issend = false;

    private int port = 0;
    private String ip = "";
    /**
     * Last speaker state requested from the remote side; false means the next click sends "1".
     */
    private boolean isplayaudio = false;


    @Override
    protected void Basestarttime() {
        Drawable drawable = getResources().getDrawable(R.drawable.press_camera_stoprecording);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        video_iv.setCompoundDrawables(null, drawable, null, null);
        video_iv.setText("停止录像");
        // isstart flips here rather than in the click handler, so the button only switches to its
        // stop state once this callback runs.
        isstart = !isstart;
        dialog_ll.setVisibility(View.GONE);
        startTimer();
    }

    @Override
    protected void Baestoptime() {
        stopTimer();
    }

    @Override
    protected void TimeOutStop()
    {
        fig_ll.setVisibility(View.GONE);
        finish();
    }


    private SurfaceViewRenderer mLocalSurfaceView;
    private SurfaceViewRenderer mRemoteSurfaceView;
    private EglBase mRootEglBase;
    private CameraErrorControl cameraErrorControl;

    // view define
    private DragFloatActionButton menu_iv;                     // menu
    private LinearLayout timescreen_ll, dialog_ll,fig_ll;       //LinearLayout布局
    private Chronometer mTimer;                                 //计时器控件
    private TouchControl control;                               //触摸操作监听
    private TextView video_iv, audio_iv;                        // 开关录像 开关麦克风
    private ImageView fig_iv;
    private TextView ivFront;
    private ImageView ivBack;
    private TextView server_audio_tv;
    private ZoomView zoomView;
    private StopTestControl stopTestControl;                    //试用版本控制
    // data video audio
    private Dialog showdialog;

    private WebRtcUtils webRtcUtils;
    private CameraTCPClient cameraTCPClient;

    private int inAnim, outAnim;
    /**
     * Static, so it is shared across instances; it is set in onCreate, cleared in onDestroy, and
     * checked by TestStop before it shows its dialog.
     */
    private static boolean iscamerashow;//界面是否显示

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so onPause and onDestroy use the transition animations from
        // the launching intent, with fades as the default.
        initData();
    }

    private void initData() {
        inAnim = getIntent().getIntExtra("InAnim", android.R.anim.fade_in);
        outAnim = getIntent().getIntExtra("OutAnim", android.R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //当点击返回键时
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes directly without passing the back key to super.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends '!' to the controller before WebRTC is torn down, while the client is still
        // referenced.
        if (cameraTCPClient != null)
            cameraTCPClient.SendCmd('!');
        iscamerashow = false;
        overridePendingTransition(inAnim, outAnim);
        // Stops the heartbeat loop, which exits at its next check after the current 2000 ms sleep.
        issend = false;
        if (webRtcUtils != null) {
            // Capture is stopped before release, and the reference is nulled so later audio_iv
            // clicks skip OpenMic.
            webRtcUtils.StopCapture();
            webRtcUtils.ReleaseWebRtc();
            webRtcUtils = null;
        }
        // Dismissed here so a trial or error dialog does not outlive the activity.
        if (showdialog != null && showdialog.isShowing())
            showdialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before setContentView, since feature requests must precede adding content to the
        // window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lancamera);
        // Each control singleton gets this activity as its listener: CameraErrorControl calls
        // CameraError, StopTestControl calls TestStop, and TouchControl calls viewtouch and
        // refuse.
        cameraErrorControl = CameraErrorControl.getControl();
        cameraErrorControl.setFaceOpenglPlay(this);
        iscamerashow = true;
        //锁定屏幕  永不休眠
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The launching intent must carry extras with an "ip" string; without extras, getExtras
        // returns null and this line throws.
        ip = getIntent().getExtras().getString("ip");
        // The same port goes to WebRTC signaling in initview and to the controller through
        // setCameraIpPort, together with this device's address.
        port = SizeUtils.getNumber();
        hCloseHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    default:
                        break;
                }
            }
        };
        SystemInfo.g_pCtrlScreenActivityHandler = hCloseHandle;
        stopTestControl = StopTestControl.getControl();
        stopTestControl.setFaceOpenglPlay(this);

        control = TouchControl.getControl();
        control.setFaceOpenglPlay(this);
        webRtcUtils = WebRtcUtils.getInstance(this);
        // initview sets up WebRTC signaling before the controller client below is created and
        // started.
        initview();//初始化控件
        // 连接控制器
        Log.e("port", "port:" + port);
        cameraTCPClient = new CameraTCPClient(ip, 5555);
        cameraTCPClient.setCameraIpPort(TCPClient.displayIpAddress(), port);
        // Start runs before issend is set and before the thread is launched, so every heartbeat
        // goes to a started client.
        cameraTCPClient.Start();
        issend = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                // issend is checked before each send, so the loop sends once every 2000 ms until
                // onDestroy clears it.
                while (issend) {
                    String a = new String();
                    a += "q";
                    a += "q";
                    // 心跳
                    cameraTCPClient.SendCmd('\u0013');
                    Log.e("onEventCallback", "发现屏幕心跳");
                    SystemInfo.Sleep(2000);
                }
            }
        }.start();

    }

    public void initview() {
        // One EGL context is shared by both renderers and also handed to WebRtcUtils.Init, so it
        // must exist before either view is initialised.
        mRootEglBase = EglBase.create();
        Log.e("initview", "mRootEglBase:" + mRootEglBase.getEglBaseContext());
        mLocalSurfaceView = findViewById(R.id.LocalSurfaceView);
        mRemoteSurfaceView = findViewById(R.id.RemoteSurfaceView);
        mLocalSurfaceView.init(mRootEglBase.getEglBaseContext(), null);
        mLocalSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        // The local preview is mirrored and uses software scaling; the remote view below is not
        // mirrored, uses the hardware scaler, and is set as a media overlay so it draws above the
        // local surface.
        mLocalSurfaceView.setMirror(true);
        mLocalSurfaceView.setEnableHardwareScaler(false);

        mRemoteSurfaceView.init(mRootEglBase.getEglBaseContext(), null);
        mRemoteSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        mRemoteSurfaceView.setMirror(false);
        mRemoteSurfaceView.setEnableHardwareScaler(true);
        mRemoteSurfaceView.setZOrderMediaOverlay(true);
        // 获取控件


        menu_iv =  findViewById(R.id.menu_iv);
        timescreen_ll =  findViewById(R.id.timescreen_ll);
        dialog_ll =  findViewById(R.id.dialog_ll);
        mTimer =  findViewById(R.id.timer_tv);
        video_iv = findViewById(R.id.video_iv);
        TextView screenshot_iv = findViewById(R.id.screenshot_iv);
        TextView exit_iv = findViewById(R.id.exit_iv);
        audio_iv = findViewById(R.id.audio_iv);
        fig_ll =  findViewById(R.id.fig_ll);
        fig_iv =  findViewById(R.id.fig_iv);
        server_audio_tv = findViewById(R.id.server_audio_tv);
        zoomView = (ZoomView) findViewById(R.id.zoomView);

        // Animated GIF for the loading overlay fig_ll, which OnConnect hides.
        Glide.with(this).load(R.drawable.load_amin_er)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(fig_iv);

        // 初始化事件
        menu_iv.setOnClickListener(this);
        video_iv.setOnClickListener(this);
        screenshot_iv.setOnClickListener(this);
        exit_iv.setOnClickListener(this);
        audio_iv.setOnClickListener(this);
        server_audio_tv.setOnClickListener(this);

        // Computed once from the chronometer's initial base, so the minute prefix stays fixed;
        // with times 0 the format is "00:%s", and five seconds displays as 00:00:05.
        int times = (int) ((SystemClock.elapsedRealtime() - mTimer.getBase()) / 1000 / 60);
        mTimer.setFormat('0' + String.valueOf(times) + ":%s");

        ivFront = (TextView) findViewById(R.id.iv_front);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        ivFront.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // The renderers must be initialised above before Init receives them.
        webRtcUtils.Init(mRemoteSurfaceView, mLocalSurfaceView, mRootEglBase);
        // This device's address and the port from onCreate configure signaling; the controller is
        // later told the same address and port.
        webRtcUtils.InitSignaling(true, TCPClient.displayIpAddress(), port);
        webRtcUtils.SetConnectCall(new WebRtcUtils.ConnectCall() {
            @Override
            public void OnConnect() {
                LogConnect(ip, "摄像头");
                LanCameraActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fig_ll.setVisibility(View.GONE);
                        removetime();
                        timeoutindex = 0;
                        if (Timedialog != null && Timedialog.isShowing())
                            Timedialog.dismiss();
                    }
                });
            }

            @Override
            public void OnDisconnect() {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(inAnim, outAnim);
        // The dialog is dismissed on pause as well as in onDestroy, so it does not stay up while
        // the activity is in the background.
        if (showdialog != null && showdialog.isShowing())
            showdialog.dismiss();
    }


    /**
     * 测试版控制时间到
     *
     * @param isStop
     */
    @Override
    public void TestStop(boolean isStop) {
        // isStop is ignored; the dialog is built on the UI thread only while the activity is shown
        // and not finishing, and it is kept in showdialog so onPause and onDestroy can dismiss it.
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing() && iscamerashow) {
                    showdialog = utils.showTestDialog(LanCameraActivity.this, "测试时间到,请购买正式版", "购买", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_iv:
                dialog_ll.setVisibility(dialog_ll.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);//控制底部任务栏的显示和隐藏
                break;

            case R.id.video_iv://录像的打开和关闭
                // isstart false means a recording is running, so this restores the record icon,
                // stops sharing and marks the activity idle; otherwise shareScreen starts
                // recording and Basestarttime updates the button.
                if (!isstart) {
                    dialog_ll.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.drawable.press_show_recording);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    video_iv.setCompoundDrawables(null, drawable, null, null);
                    video_iv.setText("录像");
                    stopScreenSharing();
                    isstart = !isstart;
                } else {
                    shareScreen();
                }
                break;
            case R.id.screenshot_iv:
                dialog_ll.setVisibility(View.GONE);
                createScreenCapture();
                break;

            case R.id.exit_iv:
                dialog_ll.setVisibility(View.GONE);
                Log.e("onKeyDown","退出发送");
                finish();
                break;

            case R.id.iv_back:
                dialog_ll.setVisibility(View.GONE);
                Log.e("onKeyDown","退出发送");
                finish();
                break;
            case R.id.iv_front://切换摄像头
                if (cameraTCPClient != null)
                    cameraTCPClient.SendCmd(' ');
                dialog_ll.setVisibility(View.GONE);
                break;
            case R.id.audio_iv://麦克风的打开和关闭
                if (webRtcUtils != null)
                    webRtcUtils.OpenMic(isaudio);
                // The label shows the state just requested: with isaudio true, OpenMic(true) is
                // called, the start icon and "麦克风已开" are shown, then isaudio becomes false for the
                // next click.
                Drawable drawable = getResources().getDrawable(isaudio ? R.drawable.press_show_startaudio : R.drawable.press_show_closeaudio);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                audio_iv.setCompoundDrawables(null, drawable, null, null);
                audio_iv.setText(isaudio ? "麦克风已开" : "麦克风已关");
                isaudio = !isaudio;
                dialog_ll.setVisibility(View.GONE);
                break;
            case R.id.server_audio_tv:
                if (cameraTCPClient != null)
                    cameraTCPClient.SendCmd('"', isplayaudio ? "0" : "1");
                Drawable speakerDrawable = getResources().getDrawable(isplayaudio ? R.drawable.press_server_audio_close : R.drawable.press_server_audio_open);
                speakerDrawable.setBounds(0, 0, speakerDrawable.getMinimumWidth(), speakerDrawable.getMinimumHeight());
                server_audio_tv.setCompoundDrawables(null, speakerDrawable, null, null);
                server_audio_tv.setText(!isplayaudio ? "扬声器已开" : "扬声器已关");
                isplayaudio = !isplayaudio;
                break;

        }
    }

    @Override
    public void viewtouch(boolean x) {
        // Acts only while the bar is visible, so the ternary always yields GONE: a touch hides the
        // bar but never shows it, and only menu_iv shows it.
        if (dialog_ll.getVisibility() == View.VISIBLE) {
            dialog_ll.setVisibility(dialog_ll.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);//控制顶部任务栏的显示和隐藏
        }
    }

    @Override
    public void refuse() {

    }

    public void startTimer() {
        timescreen_ll.setVisibility(View.VISIBLE);
        // Resetting the base to now restarts the count at zero for each recording.
        mTimer.setBase(SystemClock.elapsedRealtime());
        mTimer.start();
    }

    public void stopTimer() {
        timescreen_ll.setVisibility(View.GONE);
        mTimer.stop();
    }

    @Override
    public void CameraError() {
        // removetime runs on the calling thread before the dialog is posted to the UI thread; the
        // dialog's only button finishes the activity.
        removetime();
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    showdialog = utils.showTimeStartDialog(LanCameraActivity.this, "被控端摄像头被其它应用使用中", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LanCameraActivity.this.finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void OpenFloat() {

    }

    @Override
    protected void OpenCloseDrawView() {

    }

    @Override
    protected void RefreshUrl() {

    }
}

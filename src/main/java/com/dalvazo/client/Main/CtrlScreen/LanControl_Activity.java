/*
 * Displays a remote device's screen and, when control is enabled, drives that device over the
 * network. The screen streams in through UdpVideoReceiver into a VideoDecoder that draws on the
 * TextureView's Surface. Touches, key codes, text and commands go out through a ScreenTCPClient on
 * port 5555. A background thread sends a heartbeat command every two seconds until onDestroy
 * clears issend. Recording, the timeout dialog and connection logging come from VideoBaseActivity.
 * The menu buttons toggle microphone and speaker flags in AudioUtils and switch the recording
 * state, and a configuration broadcast keeps LApplication.isPORTRAIT in step with the display
 * rotation.
 */
package com.dalvazo.client.Main.CtrlScreen;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvazo.LApplication;
import com.dalvazo.R;
import com.dalvazo.client.Bean.AppModel;
import com.dalvazo.client.Bean.ScriptBean;
import com.dalvazo.client.Bean.ScriptDataBean;
import com.dalvazo.client.ClientTool.Interface.IConnectCallback;
import com.dalvazo.client.ClientTool.Interface.RotateScreenControl;
import com.dalvazo.client.ClientTool.Interface.RotateScreenStart;
import com.dalvazo.client.ClientTool.LanSocket.AudioUtils;
import com.dalvazo.client.ClientTool.LanSocket.ScreenTCPClient;
import com.dalvazo.client.ClientTool.LanSocket.UdpVideoReceiver;
import com.dalvazo.client.ClientTool.codec.VideoDecoder;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Main.LanScanActivity;
import com.dalvazo.client.Main.SystemInfo;
import com.dalvazo.client.Main.VideoBaseActivity;
import com.dalvazo.client.adapter.AppListViewAdapter;
import com.dalvazo.client.view.BookMarkDialog;
import com.dalvazo.client.view.DragFloatActionButton;
import com.dalvazo.client.view.LockScreenView;
import com.dalvazo.client.view.utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanControl_Activity extends VideoBaseActivity implements View.OnClickListener, TouchStart, RotateScreenStart, TextureView.SurfaceTextureListener {
    private LinearLayout timescreen_ll, dialog_ll, fig_ll, script_ll;
    private DragFloatActionButton menu_iv;
    private TextView voluntarily_tv, bookmark_tv, app_tv, home_tv, menu_tv, openscreen_tv, back_tv, audio_tv, video_tv, screenshot_tv, exit_tv, server_audio_tv, win_tv;
    private RelativeLayout rl;
    private ImageView fig_iv;
    private ScreenTCPClient screenTCPClient;
    /**
     * Address of the remote device, read from the launching intent. The TCP client, the UDP
     * receiver callback log and AudioUtils all use it.
     */
    private String ip = "";
    /**
     * When false the session only views the screen: touch forwarding is suppressed and the back,
     * home, menu and wake buttons are hidden.
     */
    private boolean iscontrol = false;
    private TouchControl touchControl;
    private RotateScreenControl rotateScreenControl;
    private UdpVideoReceiver uReceiver;
    /**
     * Static, so the Surface outlives this instance until it is released in
     * onSurfaceTextureDestroyed or onDestroy; getSurface only builds a new one while it is null.
     */
    private static Surface mSurface;
    private VideoDecoder videoDecoder;
    /**
     * Real pixel size of this device's display, set in onCreate and used to size the VideoDecoder.
     */
    public static int fMyScreenX;
    public static int fMyScreenY;
    private MySurfaceTexture mTextureview;
    /**
     * Loop condition of the heartbeat thread; onDestroy sets it false to end that loop.
     */
    public boolean issend = false;
    /**
     * True while no recording is running: the video button starts recording when true and stops it
     * when false.
     */
    private boolean isstart = true;
    private Dialog dialog;
    private LockScreenView touch_view;
    private AudioUtils audioUtils;
    private boolean isplayaudio = false;//是否播放服务端声音
    private boolean issendaudio = false;//是否发送客户端声音
    private ArrayList<AppModel> AppArraylist;
    private AppListViewAdapter adapter;
    private Chronometer mTimer, script_timer_tv;
    private String endTime;
    private String startTime;
    private String editTextname;

    private ScriptBean scriptBean;
    private ArrayList<ScriptDataBean> scriptDataBeans;//传送的脚本数组
    private boolean IsScript = false;

    private ArrayList<ScriptBean> scriptlist;
    private ArrayList<JSONObject> AddScriptList;

    private int index = 0;

    private JSONArray jsonArray;

    private JSONObject object_1;

    /**
     * Set by the window button and never reset in the shown code.
     */
    public boolean iswind = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before setContentView, otherwise the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lancontrol);
        // 获取屏幕尺寸
        Display display = ((WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        // getRealSize includes system bar areas; below KitKat only getSize is available, which
        // excludes them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        fMyScreenX = point.x;
        fMyScreenY = point.y;

        // The launching intent must carry extras with "ip"; "iscontrol" defaults to false when
        // absent.
        Bundle bundle = this.getIntent().getExtras();
        ip = bundle.getString("ip");
        iscontrol = bundle.getBoolean("iscontrol", false);

        scriptlist = new ArrayList<>();
        AddScriptList = new ArrayList();

        touchControl = TouchControl.getControl();
        touchControl.setFaceOpenglPlay(this);
        rotateScreenControl = RotateScreenControl.getControl();
        rotateScreenControl.setFaceOpenglPlay(this);
        AppArraylist = new ArrayList<>();
        scriptDataBeans = new ArrayList<>();
        // Opens the command channel before initview, because the touch callbacks and menu buttons
        // set up there send through screenTCPClient.
        screenTCPClient = ScreenTCPClient.toStart(ip, 5555);
        screenTCPClient.setIscontrol(iscontrol);

        initview();
        issend = true;
        // The heartbeat thread is started only after issend is set true; if the order were
        // swapped, the loop could see false and exit at once.
        new Thread() {
            @Override
            public void run() {
                Log.e("send", "发送屏幕:" + ip);
                while (issend) {
                    Log.e("send", "发现屏幕心跳");
                    // onDestroy nulls screenTCPClient while this thread may still be running one
                    // last pass, so the field is read once and checked on every pass.
                    ScreenTCPClient client = screenTCPClient;
                    if (client != null) {
                        client.SendCmd('\u0013');
                    }
                    SystemInfo.Sleep(2000);
                }
            }
        }.start();
        Log.e("screen", "oncreate");
        LApplication.isPORTRAIT = true;
        // Audio starts with both flags false, so neither the microphone nor the speaker is active
        // until the user toggles them.
        initAudio();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("screen", "onResume");
    }

    @Override
    protected void Basestarttime() {
        //录像开始时的UI处理
        Drawable drawable = getResources().getDrawable(R.drawable.press_camera_stoprecording);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        video_tv.setCompoundDrawables(null, drawable, null, null);
        video_tv.setText("停止录像");
        dialog_ll.setVisibility(View.GONE);
        isstart = !isstart;
        startTimer();
    }

    @Override
    protected void Baestoptime() {
        stopTimer();
    }

    @Override
    protected void TimeOutStop() {

    }

    @Override
    protected void OpenFloat() {

    }

    @Override
    protected void RefreshUrl() {

    }

    @Override
    protected void OpenCloseDrawView() {

    }

    /**
     * Binds views and click listeners, registers the rotation receiver, builds the decoder and UDP
     * receiver, and installs touch forwarding. It is called once from onCreate after the TCP
     * client exists.
     */
    public void initview() {
        touch_view = findViewById(R.id.touch_view);
        server_audio_tv = findViewById(R.id.server_audio_tv);
        rl = findViewById(R.id.rl);
        mTextureview = (MySurfaceTexture) findViewById(R.id.txv);
        mTextureview.setSurfaceTextureListener(this);
        timescreen_ll = findViewById(R.id.timescreen_ll);
        script_ll = findViewById(R.id.script_ll);//脚本记录中
        mTimer = (Chronometer) findViewById(R.id.timer_tv);
        script_timer_tv = (Chronometer) findViewById(R.id.script_timer_tv);

        menu_iv = findViewById(R.id.menu_iv);
        voluntarily_tv = findViewById(R.id.voluntarily_tv);
        bookmark_tv = findViewById(R.id.bookmark_tv);
        app_tv = findViewById(R.id.app_tv);
        back_tv = findViewById(R.id.back_tv);
        home_tv = findViewById(R.id.home_tv);
        menu_tv = findViewById(R.id.menu_tv);
        audio_tv = findViewById(R.id.audio_tv);
        openscreen_tv = findViewById(R.id.openscreen_tv);
        win_tv = findViewById(R.id.win_tv);
        video_tv = findViewById(R.id.video_tv);
        screenshot_tv = findViewById(R.id.screenshot_tv);
        exit_tv = findViewById(R.id.exit_tv);
        dialog_ll = findViewById(R.id.dialog_ll);
        fig_ll = findViewById(R.id.fig_ll);
        fig_iv = findViewById(R.id.fig_iv);
        // Shows an animated loading GIF until the UDP receiver reports a connection in onConnect.
        Glide.with(this).load(R.drawable.load_amin_er).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(fig_iv);
        //监听
        script_ll.setOnClickListener(this);

        menu_iv.setOnClickListener(this);
        voluntarily_tv.setOnClickListener(this);
        bookmark_tv.setOnClickListener(this);
        app_tv.setOnClickListener(this);
        back_tv.setOnClickListener(this);
        home_tv.setOnClickListener(this);
        menu_tv.setOnClickListener(this);
        audio_tv.setOnClickListener(this);
        openscreen_tv.setOnClickListener(this);
        win_tv.setOnClickListener(this);
        video_tv.setOnClickListener(this);
        screenshot_tv.setOnClickListener(this);
        exit_tv.setOnClickListener(this);
        server_audio_tv.setOnClickListener(this);

        LApplication.isPORTRAIT = true;

        // Registered here and unregistered in onDestroy; the receiver updates the portrait flag
        // whenever the configuration changes.
        broadcastReceive = new MyBroadcastReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        registerReceiver(broadcastReceive, filter);
        // Computed once at setup, so the minute prefix is fixed for the life of the screen. For
        // example, with 0 whole minutes elapsed since the timer's base, the format becomes
        // "00:%s", and Chronometer substitutes its own elapsed-time text for %s.
        int totalMinutes = (int) ((SystemClock.elapsedRealtime() - mTimer.getBase()) / 1000 / 60);
        mTimer.setFormat("0" + String.valueOf(totalMinutes) + ":%s");
        script_timer_tv.setFormat("%s");

        // The decoder gets this device's real screen size; the output Surface is attached later in
        // onSurfaceTextureAvailable once the texture exists.
        videoDecoder = new VideoDecoder(fMyScreenX, fMyScreenY);

        uReceiver = UdpVideoReceiver.getInstance(new IConnectCallback() {
            @Override
            public void onConnect() {
                Log.e("UdpSocketReceiver", "onConnect");
                LogConnect(ip, iscontrol ? "远程控制" : "屏幕查看");
                fig_ll.setVisibility(View.GONE);
                removetime();
                timeoutindex = 0;
                if (Timedialog != null && Timedialog.isShowing()) {
                    Timedialog.dismiss();
                }
            }

            @Override
            public void CalllData(byte[] data) {

            }

            @Override
            public void onDisconnect() {
                Log.e("UdpSocketReceiver", "hdb---onDisconnect--");
            }
        });
        // The decoder must be attached before receiving begins so incoming packets have somewhere
        // to go.
        uReceiver.SetVideoDecoder(videoDecoder);
        uReceiver.receiverUdpPckg();

        mTextureview.SetTouchCall(new MySurfaceTexture.TouchCall() {
            @Override
            public void TouchClick(int x, int y) {
                if (iscontrol && screenTCPClient != null) {
                    screenTCPClient.SendClick(x, y);
                }
            }

            @Override
            public void TouchLongClick(int x, int y) {
                if (iscontrol && screenTCPClient != null) {
                    screenTCPClient.SendLongClick(x, y);
                }
            }

            @Override
            public void TouchMove(int x, int y, int x1, int y1) {
                if (iscontrol && screenTCPClient != null) {
                    // Moves carry the start and end points under the '\f' command character.
                    screenTCPClient.SendMove('\f', x, y, x1, y1);
                }
            }
        });

        back_tv.setVisibility(iscontrol ? View.VISIBLE : View.GONE);
        home_tv.setVisibility(iscontrol ? View.VISIBLE : View.GONE);
        menu_tv.setVisibility(iscontrol ? View.VISIBLE : View.GONE);
        openscreen_tv.setVisibility(iscontrol ? View.VISIBLE : View.GONE);

        // With the cursor preference on, touch_view is installed as the touch callback after the
        // anonymous one above.
        if (SharedPreferencesUtil.GetCursor(this)) {
            mTextureview.SetTouchCall(touch_view);
        }

        // Starts with the remote size found by the LAN scan; RotateScreen later replaces it when
        // the remote orientation changes.
        if (mTextureview != null)
            mTextureview.SetDpi(LanScanActivity.ScreenWidth, LanScanActivity.Screenheight);

    }

    /**
     * Begins a script recording session: clears previously collected entries, shows the recording
     * banner and restarts its timer from zero.
     */
    public void ScrptStartTimer() {
        IsScript = true;
        AddScriptList.clear();
        script_ll.setVisibility(View.VISIBLE);
        script_timer_tv.setBase(SystemClock.elapsedRealtime());
        script_timer_tv.start();
    }

    public void startTimer() {
        timescreen_ll.setVisibility(View.VISIBLE);
        // Resetting the base to now makes the timer count from zero on every new recording.
        mTimer.setBase(SystemClock.elapsedRealtime());
        mTimer.start();
    }

    public void stopTimer() {
        timescreen_ll.setVisibility(View.INVISIBLE);
        mTimer.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hardware-style keys are all sent under the '\r' command with a numeric code: 17
            // back, 18 home, 19 menu, 20 wake.
            case R.id.back_tv://返回
                if (screenTCPClient != null) {
                    screenTCPClient.SendKeyCode('\r', 17);
                }
                break;
            case R.id.home_tv://主页
                if (screenTCPClient != null) {
                    screenTCPClient.SendKeyCode('\r', 18);
                }

                dialog_ll.setVisibility(View.GONE);
                break;
            case R.id.bookmark_tv://书签
                BookMarkDialog.show(this, new BookMarkDialog.SendCall() {
                    @Override
                    public void SendText(String text) {
                        screenTCPClient.SendCmd(BookMarkDialog.TEXT, text);
                    }
                });
                break;
            case R.id.script_ll://脚本记录中

                utils.showToast(this, "脚本记录已保存", 0);
                break;
            case R.id.menu_iv:
                dialog_ll.setVisibility(dialog_ll.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.voluntarily_tv:
                dialog_ll.setVisibility(View.GONE);
                break;
            case R.id.app_tv:
                dialog_ll.setVisibility(View.GONE);
                break;
            case R.id.menu_tv://菜单
                if (screenTCPClient != null) {
                    screenTCPClient.SendKeyCode('\r', 19);
                }
                dialog_ll.setVisibility(View.GONE);
                break;
            case R.id.openscreen_tv://屏幕状态唤醒
                if (screenTCPClient != null) {
                    screenTCPClient.SendKeyCode('\r', 20);
                }
                break;
            case R.id.win_tv://窗口
                iswind = true;
                break;
            case R.id.audio_tv:
                // The flag is flipped first so AudioUtils, the icon and the label all reflect the
                // new state.
                issendaudio = !issendaudio;
                if (audioUtils != null) {
                    audioUtils.SetIsSend(issendaudio);
                }
                Drawable micDrawable = getResources().getDrawable(issendaudio ? R.drawable.press_show_startaudio : R.drawable.press_show_closeaudio);
                micDrawable.setBounds(0, 0, micDrawable.getMinimumWidth(), micDrawable.getMinimumHeight());
                audio_tv.setCompoundDrawables(null, micDrawable, null, null);
                audio_tv.setText(issendaudio ? "麦克风已开" : "麦克风已关");
                break;
            case R.id.screenshot_tv://截屏
                dialog_ll.setVisibility(View.GONE);
                createScreenCapture();
                break;
            case R.id.server_audio_tv:
                isplayaudio = !isplayaudio;
                if (audioUtils != null) {
                    audioUtils.SetIsPlay(isplayaudio);
                }
                Drawable drawable = getResources().getDrawable(isplayaudio ? R.drawable.press_server_audio_open : R.drawable.press_server_audio_close);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                server_audio_tv.setCompoundDrawables(null, drawable, null, null);
                server_audio_tv.setText(isplayaudio ? "扬声器已开" : "扬声器已关");
                break;
            case R.id.video_tv://录像
                // Starting goes through the base class's shareScreen; the stop branch here
                // restores the idle icon and label, stops sharing and flips isstart back to true.
                if (isstart) {
                    shareScreen();
                } else {
                    dialog_ll.setVisibility(View.GONE);
                    Drawable recordDrawable = getResources().getDrawable(R.drawable.press_show_recording);
                    recordDrawable.setBounds(0, 0, recordDrawable.getMinimumWidth(), recordDrawable.getMinimumHeight());
                    video_tv.setCompoundDrawables(null, recordDrawable, null, null);
                    video_tv.setText("录像");
                    stopScreenSharing();
                    isstart = !isstart;
                }
                break;
            case R.id.exit_tv://退出
                // The stop command is sent before finish so the remote side is told while the TCP
                // client is still open; onDestroy closes it afterwards.
                StopScreen();
                finish();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the session the same way as the exit button instead of popping the activity
        // silently.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StopScreen();
            Log.e("onKeyDown", "onKeyDown发送");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the stop command, skipped once the client has been closed and nulled.
     */
    public void StopScreen() {
        if (screenTCPClient != null) {
            screenTCPClient.SendCmd('\u0012');
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LApplication.isPORTRAIT = true;
        if (broadcastReceive != null) {
            unregisterReceiver(broadcastReceive);
        }
        // The client is closed and nulled before issend is cleared, so the heartbeat thread may
        // run one more pass and must handle a null client.
        if (screenTCPClient != null) {
            screenTCPClient.Close();
            screenTCPClient = null;
        }
        issend = false;
        // Releases the shared static Surface so a later instance builds a fresh one.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (uReceiver != null) {
            uReceiver.close();
            uReceiver = null;
        }
        if (videoDecoder != null) {
            // The decoder is stopped before its Surface is released, and then nulled so surface
            // callbacks that arrive later skip it.
            videoDecoder.closeCoder();
            videoDecoder.ReleaseSurface();
            videoDecoder = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (audioUtils != null) {
            audioUtils.StopAudio();
        }
        Log.e("screen", "onDestroy");
        LApplication.isPORTRAIT = true;
    }

    @Override
    public void viewtouch(boolean istouch) {
        // Any touch on the video area dismisses an open dialog and hides the menu panel.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog_ll.setVisibility(View.GONE);
    }

    /**
     * Called when the remote device rotates: the texture's coordinate size is updated first, then
     * "0" selects landscape and any other value selects portrait.
     */
    @Override
    public void RotateScreen(String screen, int x, int y) {
        if (mTextureview != null) {
            mTextureview.SetDpi(x, y);
        }
        if (screen.equals("0")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.e("SurfaceTexture", "onSurfaceTextureAvailable");
        // Hands the decoder its output Surface; until this runs, the decoder has none to render
        // into.
        mSurface = getSurface();
        if (videoDecoder != null) {
            videoDecoder.SetSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.e("SurfaceTexture", "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.e("SurfaceTexture", "onSurfaceTextureDestroyed");
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself; only the
        // Surface wrapper is released above.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // Keeps mSurface set on every frame; because getSurface reuses a non-null Surface, this
        // only creates one after it has been released.
        mSurface = getSurface();
    }

    /**
     * Lazily wraps the current SurfaceTexture in a Surface and caches it in the static field.
     */
    public Surface getSurface() {
        if (mSurface == null) {
            mSurface = new Surface(mTextureview.getSurfaceTexture());
        }
        return mSurface;
    }

    /**
     * Creates the audio link to the same ip on AudioUtils.port and applies the current play and
     * send flags before starting it.
     */
    public void initAudio() {
        audioUtils = new AudioUtils(this, ip, AudioUtils.port);
        audioUtils.SetIsPlay(isplayaudio);
        audioUtils.SetIsSend(issendaudio);
        audioUtils.StartAudio();
    }

    /**
     * Turns a colon-separated list of weekday numbers into Chinese weekday labels. For example,
     * "1:3:7" splits into "1", "3" and "7" and returns "一、三、日". Values other than 1 to 7 are
     * skipped, so an empty input returns an empty string.
     */
    public String UpdatePeriodUi(String bs) {
        String[] arrayState = bs.split(":");
        StringBuffer sb = new StringBuffer();
        for (String state : arrayState) {
            if (state.equals("1")) {
                sb.append("一、");
            } else if (state.equals("2")) {
                sb.append("二、");
            } else if (state.equals("3")) {
                sb.append("三、");
            } else if (state.equals("4")) {
                sb.append("四、");
            } else if (state.equals("5")) {
                sb.append("五、");
            } else if (state.equals("6")) {
                sb.append("六、");
            } else if (state.equals("7")) {
                sb.append("日");
            }
        }
        Log.e("period", "sb:" + sb.toString().trim());
        return sb.toString();
    }

    @Override
    public void refuse() {
    }

    private MyBroadcastReceive broadcastReceive;

    class MyBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getRotation returns 0 to 3 for the four quarter turns, so multiplying by 90 gives
            // degrees: for example, 1 becomes 90, which sets landscape.
            int rotate = getWindowManager().getDefaultDisplay().getRotation() * 90;
            Log.e("MyBroadcastReceive", "屏幕旋转角度:" + rotate);
            switch (rotate) {
                case 0:
                case 180:
                    LApplication.isPORTRAIT = true;
                    Log.e("MyBroadcastReceive 竖屏", "");
                    break;
                case 90:
                case 270:
                    LApplication.isPORTRAIT = false;
                    break;
            }
        }
    }

}

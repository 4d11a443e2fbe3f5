/*
 * Mirrors touches drawn on a full-screen overlay to a set of remote devices through one shared
 * instance. The constructor inflates the overlay and connects the Action_record_View callbacks;
 * each click, long click or move has its coordinates clamped to zero or more and is sent either
 * through one SyncTCPClient per device on port 5555 (LAN mode) or as short strings addressed to
 * device ids over a relay socket. SetWindowManager chooses the mode and must come before SetList,
 * which builds the send targets that later touches need. OpenControl and CloseControl attach and
 * remove the overlay window; its buttons send menu codes 17, 18 and 19 and report them to a
 * MenuCall.
 */
package com.dalvazo.client.view.floatmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belraren.langsocketlib.LangSocketBase;
import com.belraren.langsocketlib.LangSocketLib;
import com.koushikdutta.async.AsyncSocket;
import com.dalvazo.R;
import com.dalvazo.client.Bean.DeviceBean;
import com.dalvazo.client.ClientTool.LanSocket.SyncTCPClient;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Main.SystemInfo;
import com.dalvazo.client.Manager.LServerMangerHandle;
import com.dalvazo.client.view.DragFloatActionButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SyncControl implements View.OnClickListener {
    /**
     * The only instance; the context from the first getInstance call is kept for the life of the
     * process.
     */
    private static SyncControl syncControl;
    private WindowManager windowManager = null;
    private SyncTCPClient syncTCPClient;
    /**
     * One client per device in LAN mode; SetList clears it and builds it again.
     */
    private ArrayList<SyncTCPClient> syncTCPClients = new ArrayList<>();

    /**
     * Static and built once in initscreenlocker, so every caller shares the same window parameters
     * and overlay view.
     */
    public static WindowManager.LayoutParams mParams;
    private Context mcontext;
    /**
     * Set by OpenControl and cleared by CloseControl; static so other code can read it without the
     * instance.
     */
    public static boolean isopen = false;
    private Action_record_View action_record_view;
    private ArrayList<DeviceBean> arrayList;
    /**
     * Read by SetList and by every send path; switching it without calling SetList again can leave
     * the chosen path with no clients or no relay socket, so nothing is sent.
     */
    private boolean islan = false;

    @SuppressLint("UseCheckPermission")
    public static SyncControl getInstance(Context context) {
        // Later calls ignore their context and return the existing instance.
        if (syncControl == null)
            syncControl = new SyncControl(context);
        return syncControl;
    }

    private SyncControl(Context context) {
        mcontext = context;
        initscreenlocker();
    }

    public static View mFloatLayout;//浮动布局

    /**
     * Only stores the values; the overlay is attached later by OpenControl.
     */
    public void SetWindowManager(WindowManager seManager, boolean lan) {
        windowManager = seManager;
        islan = lan;
    }

    private void initscreenlocker() {
        mParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY needs Android 8.0 or newer and the overlay permission.
        // NOT_FOCUSABLE keeps key input on the app behind the overlay.
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        Log.e(TAG, "mParams.type:" + mParams.type);
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        mParams.x = 0;
        mParams.y = 0;

        SharedPreferencesUtil.getwidth(mcontext);
        float hheight = SharedPreferencesUtil.getheight(mcontext);
        float barHeight = SharedPreferencesUtil.getBarHeight(mcontext);

        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;


        LayoutInflater inflater = LayoutInflater.from(mcontext);
        mFloatLayout = inflater.inflate(R.layout.screen_record, null);
        action_record_view = mFloatLayout.findViewById(R.id.ar_view);
        menu_rl = mFloatLayout.findViewById(R.id.menu_rl);
        menu_ll = mFloatLayout.findViewById(R.id.menu_ll);
        back_ll = mFloatLayout.findViewById(R.id.back_ll);
        home_ll = mFloatLayout.findViewById(R.id.home_ll);
        mune_ll = mFloatLayout.findViewById(R.id.mune_ll);
        exit_ll = mFloatLayout.findViewById(R.id.exit_ll);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menu_rl.getLayoutParams();
        // The menu area is the screen height minus four bar heights, so a height of 2000 with a
        // bar of 50 gives 1800.
        layoutParams.height = (int) (hheight - barHeight * 4);
        menu_rl.setLayoutParams(layoutParams);
        Log.e("barHeight", "hei:" + mParams.height + "barHeight:" + barHeight);
        menu_iv = mFloatLayout.findViewById(R.id.menu_iv);
        menu_iv.SetbarHeight((int) barHeight);
        action_record_view.SetTouchCall(new Action_record_View.TouchCall() {
            @Override
            public void OpenFloat() {

            }

            @Override
            public void CloseFloat() {
                // Only hides the overlay; the window stays attached, and ShowFloat brings it back.
                HideFloat();
            }

            @Override
            public void TouchClick(int x, int y) {
                // Negative coordinates are clamped to 0, so (−12, 40) is sent as (0, 40).
                if (islan) {
                    if (syncTCPClients.size() > 0) {
                        for (SyncTCPClient tcpClient : syncTCPClients) {
                            tcpClient.SendClick(x < 0 ? 0 : x, y < 0 ? 0 : y);
                        }
                    }
                } else
                    for (DeviceBean deviceBean : arrayList) {
                        // On the relay path each device gets its own message, addressed by its id.
                        doClick(deviceBean.getId(), '\u001a', x < 0 ? 0 : x, y < 0 ? 0 : y);
                    }
            }

            @Override
            public void TouchLongClick(int x, int y) {
                if (islan) {
                    if (syncTCPClients.size() > 0) {
                        for (SyncTCPClient tcpClient : syncTCPClients) {
                            tcpClient.SendLongClick(x < 0 ? 0 : x, y < 0 ? 0 : y);
                        }
                    }
                } else
                    for (DeviceBean deviceBean : arrayList) {
                        doClick(deviceBean.getId(), '\u001b', x < 0 ? 0 : x, y < 0 ? 0 : y);
                    }
            }

            @Override
            public void TouchMove(int x1, int y1, int x2, int y2) {
                if (islan) {
                    if (syncTCPClients.size() > 0) {
                        for (SyncTCPClient tcpClient : syncTCPClients) {
                            // A move sends both its start point and its end point, each clamped to
                            // 0 or more.
                            tcpClient.SendMove('\f', x1 < 0 ? 0 : x1, y1 < 0 ? 0 : y1, x2 < 0 ? 0 : x2, y2 < 0 ? 0 : y2);
                        }
                    }
                } else {
                    Log.e("arrayList", "additem:" + arrayList.size());
                    for (DeviceBean deviceBean : arrayList) {
                        doMove(deviceBean.getId(), '\u0019', x1 < 0 ? 0 : x1, y1 < 0 ? 0 : y1, x2 < 0 ? 0 : x2, y2 < 0 ? 0 : y2);
                    }
                }
            }

            @Override
            public void MotionEventCall(MotionEvent motionEvent) {
                // Any raw motion hides the button panel before the event is passed on to
                // pressCall.
                menu_ll.setVisibility(View.GONE);
                if (pressCall != null) {
                    pressCall.Press(motionEvent);
                }
            }
        });
        back_ll.setOnClickListener(this);
        home_ll.setOnClickListener(this);
        mune_ll.setOnClickListener(this);
        exit_ll.setOnClickListener(this);
        menu_iv.setOnClickListener(this);
        // The overlay is attached here only if a window manager is already set; otherwise
        // OpenControl attaches it.
        if (windowManager != null) {
            windowManager.addView(mFloatLayout, mParams);
            Log.e("strRtmName", "开始画布");
        }
    }

    /**
     * Builds the type character followed by "x*y", so x=120, y=45 gives the type followed by
     * "120*45". Without a relay socket the click is dropped.
     */
    void doClick(String id, char type, int x, int y) {
        if (syncSocket != null) {
            Log.e("onFling", "doClick:" + type);
            String strTemp = String.format("%d*%d", x, y);//按下
            StringBuffer stringBuffer = new StringBuffer(strTemp);
            stringBuffer.insert(0, type);
            syncSocket.SendToUserID(id, stringBuffer.toString());
        }
    }

    /**
     * Same scheme with four values, so (10, 20, 300, 400) becomes the type followed by
     * "10*20*300*400".
     */
    void doMove(String id, char type, int x1, int y1, int x2, int y2) {
        if (syncSocket != null) {
            String strTemp = String.format("%d*%d*%d*%d", x1, y1, x2, y2);//x1 y1  x2  y2
            StringBuffer stringBuffer = new StringBuffer(strTemp);
            stringBuffer.insert(0, type);
            Log.e("onFling", "发送" + "strTemp:" + strTemp + "id:" + id);
            syncSocket.SendToUserID(id, stringBuffer.toString());
        }
    }

    /**
     * Copies the list, so later changes to the caller's list do not change the targets.
     */
    public void SetList(ArrayList<DeviceBean> list) {
        arrayList = new ArrayList<>();
        syncTCPClients.clear();
        arrayList.addAll(list);
        Log.e("SetList", "arrayList:" + arrayList.size());
        if (islan) {
            for (DeviceBean device : list) {
                // The field keeps only the last client made; the list keeps every device's client,
                // and the send paths use the list.
                syncTCPClient = new SyncTCPClient(device.getIp(), 5555);
                AsyncSocket asyncSocket = syncTCPClient.setup();
                syncTCPClient.SetSocket(asyncSocket);
                syncTCPClients.add(syncTCPClient);
            }
        } else {
            // A previous relay socket is closed before the new one replaces it.
            if (syncSocket != null) {
                syncSocket.Close();
            }
            syncSocket = new SyncSocket();
            // Login finishes later; onLogin then messages every device in arrayList.
            syncSocket.StartLoginAsFather(SystemInfo.g_strUserId, null);
        }
    }

    private String TAG = "SyncControl";

    /**
     * An inner class, so its callbacks read the enclosing arrayList as it is when they run.
     */
    public class SyncSocket extends LangSocketLib {
        @Override
        public void onLogin() {
            // Sends a fixed two-character string to each device id once the relay login succeeds.
            for (DeviceBean deviceBean : arrayList) {

                String strTemp = new String();
                strTemp += "\u0018";
                strTemp += "\u0018";
                SendToUserID(deviceBean.getId(), strTemp);
            }
            Log.e("rtmppath", "onLogin:" + arrayList.size());
        }

        @Override
        public void onLoginError() {
            Log.e(TAG, "onLoginError:");
        }

        @Override
        public void onProgress(double Progress) {

        }

        @Override
        public void onBind(String id) {

        }

        @Override
        public void onConnect() {
            Log.e(TAG, "onConnect:");
        }

        @Override
        public void onMessage(String userid, String id, LangSocketBase.LinkStatEM linkStatEM, String s1) {
            // Incoming text is only logged; nothing acts on it.
            s1.charAt(0);
            Log.e(TAG, "onMessage s:" + userid + "s1:" + id + "s2:" + s1);
        }

        @Override
        public void onMessage(String s, ByteBuffer byteBuffer) {
            // array() returns the whole backing array, ignoring position and limit, and it is
            // decoded with the platform default charset.
            byte[] bytes = byteBuffer.array();
            String data = new String(bytes);
            data.charAt(0);
            Log.e(TAG, "onMessage s" + s);
        }

        @Override
        public void calldata(String s) {
        }

        @Override
        public void onAddRoom(String s, String s1) {

        }

        @Override
        public void onExitRoom(String s, String s1) {

        }

        @Override
        public void onthisAddRoom(String s, String s1) {

        }

        @Override
        public void onClose(int i, String s, boolean b) {
            Log.e(TAG, "onClose:");
        }

        @Override
        public void onError(Exception e) {
            Log.e(TAG, "onError:" + e.toString());
        }

        @Override
        public void onSendError() {
            Log.e("rtmppath", "onSendError:");
        }
    }


    /**
     * In LAN mode every client gets the code i with the same type character. On the relay path
     * only 17, 18 and 19 map to a second character, and other values send nothing.
     */
    public void SendMenu(int i) {
        if (islan) {
            if (syncTCPClients.size() > 0) {
                for (SyncTCPClient tcpClient : syncTCPClients) {
                    tcpClient.SendKeyCode('\r', i);
                }
            }
        } else {
            for (DeviceBean deviceBean : arrayList) {
                switch (i) {
                    case 17:
                        // Menu messages go through the shared server handle, not through
                        // syncSocket.
                        doMenu('\u0017', '\u0018', deviceBean.getId());
                        break;
                    case 18:
                        doMenu('\u0017', '\u0019', deviceBean.getId());
                        break;
                    case 19:
                        doMenu('\u0017', '\u001d', deviceBean.getId());
                        break;
                }
            }
        }
    }

    private SyncSocket syncSocket;

    private SyncControl.PressCall pressCall;

    public void OpenControl() {
        // The flag becomes true even when no window manager is set and no window is added.
        isopen = true;
        if (windowManager != null) {
            windowManager.addView(mFloatLayout, mParams);
            Log.e("strRtmName", "开始画布");
        }
    }

    public void ShowFloat() {
        Log.e("strRtmName", "ShowFloat");
        // Only changes visibility; the window stays attached.
        if (mFloatLayout != null)
            mFloatLayout.setVisibility(View.VISIBLE);
    }

    public void HideFloat() {
        Log.e("strRtmName", "HideFloat");
        if (mFloatLayout != null)
            mFloatLayout.setVisibility(View.GONE);
    }

    public void CloseControl() {
        isopen = false;
        Log.e("strRtmName", "关闭");
        if (windowManager != null) {
            // removeView throws if the view is not attached; the catch means a repeated close does
            // not throw.
            try {
                windowManager.removeView(mFloatLayout);
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    public static void doMenu(char type1, char type2, String id) {
        // The message is dropped unless the server handle exists and is logged in; otherwise the
        // two characters are joined and sent to the id.
        if (SystemInfo.lServerMangerHandle != null && LServerMangerHandle.loginState) {
            Log.e("onFling", "doMenu:" + type2);
            String strTemp = new String();
            strTemp += type1;
            strTemp += type2;
            SystemInfo.lServerMangerHandle.SendToUserID(id, strTemp);
        }

    }

    public void SetPressCall(PressCall pressCall) {
        this.pressCall = pressCall;
    }

    public interface PressCall {
        void Press(MotionEvent motionEvent);
    }

    private SyncControl.MenuCall menuCall;

    public void SetMenuCall(SyncControl.MenuCall menuCall) {
        this.menuCall = menuCall;
    }

    public interface MenuCall {
        void Menu(int i);

        void Exit();
    }

    private DragFloatActionButton menu_iv;
    private LinearLayout menu_ll, mune_ll, back_ll, home_ll, exit_ll;
    private RelativeLayout menu_rl;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_iv:
                // The menu button opens or closes the panel, toggling between VISIBLE and GONE.
                menu_ll.setVisibility(menu_ll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.mune_ll:
                // Each button sends its code to the devices and then reports the same code to
                // menuCall.
                SendMenu(19);
                if (menuCall != null) {
                    menuCall.Menu(19);
                }
                break;
            case R.id.back_ll:
                SendMenu(17);
                if (menuCall != null) {
                    menuCall.Menu(17);
                }
                break;
            case R.id.home_ll:
                SendMenu(18);
                if (menuCall != null) {
                    menuCall.Menu(18);
                }
                break;
            case R.id.exit_ll:
                // Closing and clearing the relay socket means later clicks and moves send nothing
                // until SetList makes a new one; the overlay is then removed and the listener is
                // told to exit.
                if (syncSocket != null) {
                    syncSocket.Close();
                    syncSocket = null;
                }
                CloseControl();
                if (menuCall != null) {
                    menuCall.Exit();
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Shows a floating overlay window that plays a remote video stream in a WebRTC SurfaceViewRenderer
 * and turns touches on it into short text commands sent over a control-screen socket to a named
 * user. The one instance comes from getInstance. Callers set the EglBase before initFloatView,
 * which builds the window and wires its listeners, then call OpenFloat and CloseFloat to add and
 * remove it. Taps, long presses, swipes and drawing strokes from the renderer go to doClick,
 * doSwpe and Startline, while raw window touches go to Eventcl, which drags the window or resizes
 * it on a two-finger pinch. Button taps in the layout and in the MyFloatDialog menu are reported
 * as integer codes through ControlCmdCall.
 */
package com.dalvazo.client.view.floatmenu;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Main.CtrlScreen.CtrlScreenActivity;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class ControlFloatView implements View.OnClickListener {
    /**
     * Shared instance created by the first getInstance call using that call's context; contexts
     * passed to later calls are ignored.
     */
    private static ControlFloatView controlFloatView;
    private Context mcontext;
    private TextView mode_tv;
    private TextView back_tv;
    private TextView home_tv;
    private TextView full_tv;
    private TextView exit_tv;
    private TextView switch_tv;
    private LinearLayout content_wrap;
    /**
     * Set in initFloatView; OpenFloat, CloseFloat and the update methods all use it, so
     * initFloatView must run before any of them.
     */
    WindowManager windowManager = null;
    private WindowManager.LayoutParams mParams;
    View mFloatLayout;
    private View addview;
    private MyFloatDialog mBaseFloatDailog;
    private SurfaceViewRenderer mRemoteSurfaceView;

    private ImageView menu_iv;
    /**
     * The offsets inside the view captured on ACTION_DOWN are subtracted from raw screen positions
     * in updateViewPosition, so the window keeps the same point under the finger while dragged.
     */
    private float xInView;//当前的view所在的x
    private float yInView;//当前的view所在的y
    private float xInScreen;//当前的屏幕的x
    private float yInScreen;//当前的屏幕的y
    /**
     * Seeded from content_wrap's laid-out size once the view is laid out, then stepped up or down
     * by pinch moves in Eventcl.
     */
    public int zoomheight = 0;//当前视频显示的高度
    public int zoomwidth = 0;//当前视频显示的宽度
    /**
     * All four limits are first derived in the constructor from the stored screen size;
     * SetChangeSize recomputes the two maximums on each orientation change.
     */
    private int MaxiScreenWidth = 0;//竖屏最大显示的宽
    private int MaxiScreenHeight = 0;//竖屏最大显示的高
    private int MiniScreenWidth = 0;//竖屏最小显示的宽
    private int MiniScreenHeight = 0;//竖屏最小显示的高
    /**
     * While true, onTouchEvent2 consumes events without passing them to Eventcl.
     */
    private boolean isDragged = false;//是否拖动过
    private float mRatio = 1.77f;
    /**
     * Outgoing channel for doClick, Startline and doSwpe; while it is null those methods send
     * nothing.
     */
    private CtrlScreenActivity.LCtrlScreenSocket g_lCtrlScreenSocket;

    /**
     * 位置（画面旋转）
     */
    private boolean isportrait = true;

    /**
     * 触控模式
     */
    private boolean iscontrol = true;
    /**
     * Receives the button codes 0 back, 1 home, 2 full screen, 3 exit and 4 switch; it stays null
     * until SetControlCmdCall, and every sender checks for null, so codes are dropped when it is
     * unset.
     */
    private ControlCmdCall controlCmdCall;
    /**
     * Becomes true only after addView succeeds in OpenFloat, and is cleared at the start of
     * CloseFloat; GetAdd reports it.
     */
    private boolean isadd = false;
    /**
     * This field shadows the org.webrtc.EglBase type name inside the class, so
     * EglBase.getEglBaseContext() in initFloatView calls the method on this field; SetEglBase must
     * be called first.
     */
    public EglBase EglBase;
    //dpi
    private int width = 0;
    /**
     * Set by SetDpi and forwarded to the renderer when it exists.
     */
    private int height = 0;

    /**
     * Adapts onTouchEvent2 as a touch listener that reports every event as consumed.
     */
    private final View.OnTouchListener onMovingTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return onTouchEvent2(event);
        }
    };

    /**
     * Handles raw window touches. With one finger, ACTION_DOWN records offsets and ACTION_MOVE
     * drags the window. A second finger switches to pinch mode: each move compares the current
     * finger spread with the spread at ACTION_POINTER_DOWN. For example, a start of 200 px and a
     * current 260 px means grow, so width and height each gain 15 while they are at or below their
     * maximums. A current 150 px means shrink, so height loses 30 and width loses 15 while they
     * are at or above their minimums.
     */
    private void Eventcl(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //获得相对当前view的位置 即是点击的位置
                xInView = event.getX();
                yInView = event.getY();
                //获得相对屏幕的原始x，y
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY();
                //更新当前在屏幕所在的位置
                xInScreen = xDownInScreen;
                yInScreen = yDownInScreen;
                // false marks a single-finger gesture, so later moves drag the window instead of
                // resizing it.
                mode = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // modeindex keeps the starting spread that every later move in this pinch is
                // compared against.
                preDistance = getDistance(event);
                modeindex = preDistance;
                mode = true;
                break;
            case MotionEvent.ACTION_UP:
                // Ending a pinch in control mode 0 or 1 sends a fixed swipe command from (10,100)
                // to (25,100).
                if (mode && (controlmode == 0 || controlmode == 1)) {
                    doSwpe('t', 10, 100, 25, 100);
                }
                mode = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode) {
                    distance = getDistance(event);
                    Log.e("distance", "双指移动:" + distance);
                    // Equal distances leave isdistance unchanged, so the previous direction
                    // repeats on the same step.
                    if (distance > modeindex) {
                        isdistance = true;
                    } else if (distance < modeindex) {
                        isdistance = false;
                    }
                    if (isdistance) {
                        //放大
                        if (zoomwidth <= MaxiScreenWidth) {
                            zoomwidth = zoomwidth + 15;
                            Log.e("distance", "宽度扩大" + zoomwidth + "S:" + MaxiScreenWidth);
                            // In landscape the zoom values are passed swapped, so the window's
                            // width takes the height value.
                            if (isportrait) {
                                updateFloatWindowSize(zoomwidth, zoomheight);
                            } else {
                                updateFloatWindowSize(zoomheight, zoomwidth);
                            }
                        }
                        Log.e("distance", "扩大宽度" + zoomwidth + "屏幕宽度:" + MaxiScreenWidth);
                        if (zoomheight <= MaxiScreenHeight) {
                            zoomheight = zoomheight + 15;
                            Log.e("distance", "高度扩大" + zoomheight + "S:" + MaxiScreenHeight);
                            if (isportrait) {
                                updateFloatWindowSize(zoomwidth, zoomheight);
                            } else {
                                updateFloatWindowSize(zoomheight, zoomwidth);
                            }
                        }

                    } else {
                        //缩小
                        if (zoomheight >= MiniScreenHeight) {
                            // Height shrinks by 30 per step but grows by only 15, so shrinking is
                            // faster than growing.
                            zoomheight = zoomheight - 30;
                            Log.e("distance", "高度缩小" + zoomheight + "ScreenHeight:" + MiniScreenHeight);
                            if (isportrait) {
                                updateFloatWindowSize(zoomwidth, zoomheight);
                            } else {
                                updateFloatWindowSize(zoomheight, zoomwidth);
                            }
                        }
                        if (zoomwidth >= MiniScreenWidth) {
                            zoomwidth = zoomwidth - 15;
                            Log.e("distance", "宽度缩小" + zoomwidth + "ScreenWidth:" + MiniScreenWidth);
                            if (isportrait) {
                                updateFloatWindowSize(zoomwidth, zoomheight);
                            } else {
                                updateFloatWindowSize(zoomheight, zoomwidth);
                            }
                        }
                        Log.e("distance", "缩小宽度" + zoomwidth + "屏幕宽度:" + MiniScreenWidth);
                    }
                } else {
                    //手机的位置=原始位置 - 当前view在手机的位置
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY();
                    updateViewPosition();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Limits come from the stored screen size. For 1080x1920: MaxiScreenWidth = 540+270 = 810,
     * MaxiScreenHeight = 960+320 = 1280, MiniScreenWidth = 360, MiniScreenHeight = 480.
     */
    private ControlFloatView(Context context) {
        mcontext = context;
        int screenWidth = SharedPreferencesUtil.getwidth(mcontext);
        int screenHeight = SharedPreferencesUtil.getheight(mcontext);
        MaxiScreenWidth = screenWidth / 2 + screenWidth / 4;
        MaxiScreenHeight = screenHeight / 2 + screenHeight / 6;
        MiniScreenWidth = screenWidth / 3;
        MiniScreenHeight = screenHeight / 4;
    }

    private float xDownInScreen;//按下的屏幕的x
    private float xInbuttonView;
    private float xDownInbuttonScreen;
    private float yDownInScreen;//按下的屏幕的y
    private float yInbuttonView;
    private float yDownInbuttonScreen;
    private float Distancedx;
    private float Distancedy;
    private float distance;
    private boolean isdistance = false;
    private float modeindex = 0;
    private float preDistance;
    private boolean mode = false;//是否为双点触摸
    /**
     * Computed in initFloatView as stored height minus stored bar height, and used in
     * updateViewPosition as the upper limit for the window's y.
     */
    private int statusBarHeight = 0;//系统状态栏的高度
    private String g_strToUserName = "";
    /**
     * Set by SetdefaultMode. Eventcl sends its release swipe only for modes 0 and 1.
     */
    private int controlmode = 0;//控制模式 0 非辅助 1 辅助 2 遥控

    /**
     * Lazy creation without synchronization, so it is meant to be called from one thread such as
     * the UI thread.
     */
    public static ControlFloatView getInstance(Context context) {
        if (controlFloatView == null) {
            controlFloatView = new ControlFloatView(context);
        }
        return controlFloatView;
    }

    /**
     * 创建悬浮窗口
     */
    @SuppressWarnings("deprecation")
    public void initFloatView() {
        // Builds the overlay parameters, inflates the layout, sets up the renderer and wires all
        // touch and click handlers. It does not show anything; OpenFloat adds the window
        // afterwards.
        windowManager = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        // The window type is chosen by API level: system alert on 21–22, toast on 23, phone on
        // 24–25, application overlay on 26 and later. Below 21, the LayoutParams default type is
        // kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        mParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input goes to the windows behind while the overlay still gets its
        // own touches.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        //获取标题栏高度
        float H = SharedPreferencesUtil.getBarHeight(mcontext);
        getwidth = SharedPreferencesUtil.getwidth(mcontext);
        getheight = SharedPreferencesUtil.getheight(mcontext);
        // For example, a stored height of 1920 and a bar height of 72 give 1848.
        statusBarHeight = getheight - (int) H;//系统状态栏的高度
        mParams.x = getwidth;
        mParams.y = getheight / 3;
        // The start size is half the screen width by a third of its height, for example 540x640 on
        // 1080x1920.
        mParams.width = getwidth / 2;
        mParams.height = getheight / 3;
        Log.e("floatview", "w" + getwidth / 2 + "h:" + getheight / 3);
        mFloatLayout = LayoutInflater.from(mcontext).inflate(R.layout.view_controlfloat, null);
        content_wrap = (LinearLayout) mFloatLayout.findViewById(R.id.content_wrap);//视图
        mode_tv = (TextView) mFloatLayout.findViewById(R.id.mode_tv);//重力模式
        back_tv = (TextView) mFloatLayout.findViewById(R.id.back_tv);
        home_tv = (TextView) mFloatLayout.findViewById(R.id.home_tv);
        full_tv = (TextView) mFloatLayout.findViewById(R.id.full_tv);
        exit_tv = (TextView) mFloatLayout.findViewById(R.id.exit_tv);
        switch_tv = (TextView) mFloatLayout.findViewById(R.id.switch_tv);
        mRemoteSurfaceView = (SurfaceViewRenderer) mFloatLayout.findViewById(R.id.screen_sr);
        mRemoteSurfaceView.init(EglBase.getEglBaseContext(), null);
        mRemoteSurfaceView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
        mRemoteSurfaceView.setMirror(false);
        mRemoteSurfaceView.setEnableHardwareScaler(true);
        mRemoteSurfaceView.setZOrderMediaOverlay(true);
        back_tv.setOnClickListener(this);
        home_tv.setOnClickListener(this);
        full_tv.setOnClickListener(this);
        mode_tv.setOnClickListener(this);
        exit_tv.setOnClickListener(this);
        switch_tv.setOnClickListener(this);
        // Posted so it runs after the view is attached and laid out; reading the size directly
        // here, before addView, would give zero.
        content_wrap.post(new Runnable() {
            public void run() {
                zoomwidth = content_wrap.getWidth();
                zoomheight = content_wrap.getHeight();
                Log.e("strRtmName", "开始w:" + content_wrap.getWidth() + "h:" + content_wrap.getHeight());
            }
        });
        /**
         * 点击触摸事件
         */

        mRemoteSurfaceView.SetMotionEventCall(new SurfaceViewRenderer.TouchCall() {
            @Override
            public void click(int x, int y) {
                Log.e("float", "click");
                //控制屏幕
                doClick('d', x, y);
            }

            @Override
            public void doubleclick() {

            }

            @Override
            public void longclick(int x, int y) {
                doClick('s', x, y);
            }

            @Override
            public void move(int startx, int starty, int endx, int endy) {
                Log.e("float", "move");
                //控制屏幕
                doSwpe('t', startx, starty, endx, endy);
            }

            @Override
            public void downline(int x, int y) {
                Startline('o', x, y);
            }

            @Override
            public void moveline(int x, int y) {
                Startline('p', x, y);
            }

            @Override
            public void TouchCall(MotionEvent event, int rem, int remx, int remy) {
            }

            @Override
            public void WinTouchCall(MotionEvent event) {
                Eventcl(event);
            }

            @Override
            public void TouchData(String strData) {
            }
        });
        // The menu dialog's entries mirror the layout buttons and send the same codes; every
        // branch calls openMenu after acting.
        mBaseFloatDailog = new MyFloatDialog(mcontext, true);
        MyFloatDialog.GetTouchView getTouchView = new MyFloatDialog.GetTouchView() {
            @Override
            public void gettouchview(View compatView) {
                switch (compatView.getId()) {
                    case R.id.leftcontrol_ll:
                    case R.id.rightcontrol_ll:
                        iscontrol = !iscontrol;
                        // The dialog is given the new touch state so its control entry shows the
                        // current mode.
                        mBaseFloatDailog.UpdateUi(iscontrol);
                        //2远程控制 3纯视频 4视频远程画笔
                        mRemoteSurfaceView.SetTouchMode(iscontrol ? 2 : 4);
                        mBaseFloatDailog.openMenu();
                        break;
                    case R.id.leftback_ll:
                    case R.id.rightback_ll:
                        if (controlCmdCall != null) {
                            controlCmdCall.ControlCmd(0);
                        }
                        mBaseFloatDailog.openMenu();
                        break;
                    case R.id.lefthome_ll:
                    case R.id.righthome_ll:
                        if (controlCmdCall != null) {
                            controlCmdCall.ControlCmd(1);
                        }
                        mBaseFloatDailog.openMenu();
                        break;
                    case R.id.leftfull_ll:
                    case R.id.rightfull_ll:
                        // Full screen and exit remove the overlay before sending their code, so
                        // the receiver sees the window already gone.
                        CloseFloat();
                        if (controlCmdCall != null) {
                            controlCmdCall.ControlCmd(2);
                        }
                        mBaseFloatDailog.openMenu();
                        break;
                    case R.id.leftcamera_ll:
                    case R.id.rightcamera_ll:
                        if (controlCmdCall != null) {
                            controlCmdCall.ControlCmd(4);
                        }
                        mBaseFloatDailog.openMenu();
                        break;
                    case R.id.leftexit_float_ll:
                    case R.id.rightexit_float_ll:
                        CloseFloat();
                        if (controlCmdCall != null) {
                            controlCmdCall.ControlCmd(3);
                        }
                        mBaseFloatDailog.openMenu();
                        break;
                    default:
                        mBaseFloatDailog.openMenu();
                        break;
                }
            }
        };
        mBaseFloatDailog.SetTouchView(getTouchView);
    }

    /**
     * Adds the window, marks it added, sends a fixed swipe from (10,100) to (20,100) and shows the
     * menu dialog. If addView throws, the exception is dropped, isadd stays false and the dialog
     * is not shown.
     */
    public void OpenFloat() {
        try {
            windowManager.addView(mFloatLayout, mParams);
            Log.e("strRtmName", "开始画布w:" + content_wrap.getWidth() + "h:" + content_wrap.getHeight());
            isadd = true;
            doSwpe('t', 10, 100, 20, 100);
            mBaseFloatDailog.show();
        } catch (Exception e) {

        }
    }

    public void CloseFloat() {
        Log.e("strRtmName", "关闭");
        // Cleared before removeView, so GetAdd reports false even if removal throws; the dialog is
        // dismissed only when removal succeeds.
        isadd = false;
        try {
            windowManager.removeView(mFloatLayout);
            mBaseFloatDailog.dismiss();
        } catch (Exception e) {
            String s = e.toString();
        }
    }

    /**
     * Stored screen size loaded in initFloatView; SetChangeSize derives its maximums from these,
     * so they are zero until initFloatView runs.
     */
    private int getwidth;
    private int getheight;

    public SurfaceViewRenderer GetSfv() {
        return mRemoteSurfaceView;
    }

    /**
     * Always returns true, so the touch stream is kept whether or not Eventcl handled it.
     */
    private boolean onTouchEvent2(MotionEvent event) {
        if (isDragged) {
            return true;
        }
        Eventcl(event);
        return true;
    }

    /**
     * 更新view的位置
     */
    private void updateViewPosition() {
        //手指移动的时候更新小悬浮窗的位置
        int sx = (int) (xInScreen - xInView);
        // The new origin is the finger position minus the offset within the view. sy is only
        // capped from above at statusBarHeight, with no lower or x bound. For example, raw y 900
        // minus offset 40 gives 860, which stays 860 when the cap is 1848.
        int sy = (int) (yInScreen - yInView);
        Log.e("updateViewPosition", "y:" + sy + "statusBarHeight:" + statusBarHeight);
        if (sy > statusBarHeight) {
            sy = statusBarHeight;
        }
        updateWindowXYPosition(sx, sy);
    }

    /**
     * 更新指定View的位置
     */
    private synchronized void updateWindowXYPosition(int x, int y) {
        // mParams is null until initFloatView, so calls before then do nothing.
        if (mParams != null) {
            mParams.x = x;
            mParams.y = y;
            windowManager.updateViewLayout(mFloatLayout, mParams);
        }
    }

    /**
     * 计算两手指之间的距离
     */
    private float getDistance(MotionEvent event) {
        // Distance between pointers 0 and 1. If reading pointer 1 throws, the fields keep their
        // previous deltas and the last distance is returned again. For example, dx 30 and dy 40
        // give 50.
        try {
            Distancedx = event.getX(1) - event.getX(0);
            Distancedy = event.getY(1) - event.getY(0);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return (float) Math.sqrt(Distancedx * Distancedx + Distancedy * Distancedy);
    }

    /**
     * 更新WindowLayoutParams
     */

    private void updateFloatWindowSize(int newwidth, int newheight) {
        int w = mParams.width + newwidth;
        checkWidth(w);
        float ratio = mRatio;
        // Portrait applies the size as given. Landscape first caps the width at MaxiScreenHeight
        // and the height at MaxiScreenWidth. In both cases the window and the inner views are
        // resized to the same size.
        if (isportrait) {
            updateWindowWidthAndHeight(newwidth, newheight);
            updateViewLayoutParams(newwidth, newheight);
        } else {
            newwidth = newwidth > MaxiScreenHeight ? MaxiScreenHeight : newwidth;
            newheight = newheight > MaxiScreenWidth ? MaxiScreenWidth : newheight;
            updateWindowWidthAndHeight(newwidth, newheight);
            updateViewLayoutParams(newwidth, newheight);
        }

    }

    /**
     * 如果传的w的大于最大，返回最大，小于最小，返回最小
     */
    private int checkWidth(int w) {
        // Clamps into the minimum and maximum width. With limits 360 and 810, 900 becomes 810 and
        // 300 becomes 360.
        if (w > MaxiScreenWidth) {
            w = MaxiScreenWidth;
        }
        if (w < MiniScreenWidth) {
            w = MiniScreenWidth;
        }
        return w;

    }

    /**
     * 更新指定View的width和height
     */
    private synchronized void updateWindowWidthAndHeight(int w, int h) {
        // Resizes the overlay window itself; updateViewLayoutParams then resizes its contents to
        // match.
        if (mParams != null) {
            mParams.width = w;
            mParams.height = h;
            windowManager.updateViewLayout(mFloatLayout, mParams);
        }
    }


    /**
     * 更新LinearLayout的width和height
     */

    private void updateViewLayoutParams(int w, int h) {
        // Both views are resized to the window size. The casts require their parent to be a
        // RelativeLayout, or a ClassCastException is thrown.
        if (content_wrap != null) {
            RelativeLayout.LayoutParams contentLP = (RelativeLayout.LayoutParams) content_wrap.getLayoutParams();
            contentLP.height = h;
            contentLP.width = w;
            content_wrap.setLayoutParams(contentLP);
        }
        if (mRemoteSurfaceView != null) {
            RelativeLayout.LayoutParams contentLP = (RelativeLayout.LayoutParams) mRemoteSurfaceView.getLayoutParams();
            contentLP.height = h;
            contentLP.width = w;
            mRemoteSurfaceView.setLayoutParams(contentLP);
        }
    }

    @Override
    public void onClick(View v) {
        // Layout buttons send the same codes as the matching menu entries: back 0, home 1, full 2,
        // exit 3, switch 4.
        switch (v.getId()) {
            case R.id.back_tv:
                if (controlCmdCall != null) {
                    controlCmdCall.ControlCmd(0);
                }
                break;
            case R.id.home_tv:
                if (controlCmdCall != null) {
                    controlCmdCall.ControlCmd(1);
                }
                break;
            case R.id.full_tv:
                CloseFloat();
                if (controlCmdCall != null) {
                    controlCmdCall.ControlCmd(2);
                }
                break;
            case R.id.exit_tv:
                CloseFloat();
                if (controlCmdCall != null) {
                    controlCmdCall.ControlCmd(3);
                }
                break;
            case R.id.mode_tv:
                iscontrol = !iscontrol;
                // The label shows the current mode, and the renderer switches between touch mode 2
                // and 4 to match.
                mode_tv.setText(!iscontrol ? "调整" : "控制");
                mRemoteSurfaceView.SetTouchMode(iscontrol ? 2 : 4);
                break;
            case R.id.switch_tv:
                if (controlCmdCall != null) {
                    controlCmdCall.ControlCmd(4);
                }
                break;
        }
    }

    public void SetControlCmdCall(ControlCmdCall controlCmdCall) {
        this.controlCmdCall = controlCmdCall;
    }

    public interface ControlCmdCall {
        /**
         * 指令
         *
         * @param cmd 0 返回 1 home 2 全屏
         */
        void ControlCmd(int cmd);
    }

    public void SetEglBase(EglBase eglBase) {
        this.EglBase = eglBase;
    }

    public boolean GetAdd() {
        return isadd;
    }

    /**
     * Portrait recomputes the maximums with the constructor's formula. Landscape uses width-based
     * values: for width 1080, MaxiScreenHeight = 1080 and MaxiScreenWidth = 540+180 = 720. The
     * window is then resized with the zoom values swapped to match.
     */
    public void SetChangeSize(boolean isportrait) {
        this.isportrait = isportrait;
        if (mRemoteSurfaceView != null) {
            mRemoteSurfaceView.SetIsPortrait(isportrait);
        }
        if (isportrait) {
            Log.e("setUIViewContentMode", "ScaleToFill:");
            MaxiScreenHeight = getheight / 2 + getheight / 6;//竖屏最大显示的高
            MaxiScreenWidth = getwidth / 2 + getwidth / 4;//竖屏最大显示的宽
            updateFloatWindowSize(zoomwidth, zoomheight);
        } else {
            Log.e("setUIViewContentMode", "ScaleAspectFill:");
            MaxiScreenHeight = getwidth;
            MaxiScreenWidth = getwidth / 2 + getwidth / 6;
            updateFloatWindowSize(zoomheight, zoomwidth);
        }
    }

    /**
     * Stored and passed on to the renderer, if it exists.
     */
    public void SetDpi(int width, int height) {
        this.width = width;
        this.height = height;
        if (mRemoteSurfaceView != null) {
            mRemoteSurfaceView.SetDpi(width, height);
        }
    }

    public void SetToname(String strToUserName) {
        this.g_strToUserName = strToUserName;
    }

    /**
     * 模式 0 非辅助 1 辅助 2 遥控
     *
     * @param mode
     */
    public void SetdefaultMode(int mode) {
        // Mode 0 hides only the switch button and uses touch mode 2. Mode 1 hides switch, mode,
        // back and home and uses touch mode 4. Mode 2 shows switch, hides the other three and uses
        // touch mode 4. The UI is touched only after initFloatView has created the renderer; other
        // mode values only update controlmode and the dialog.
        controlmode = mode;
        Log.e("SetdefaultMode", "iscontrol:" + iscontrol);
        if (mRemoteSurfaceView != null) {
            mBaseFloatDailog.SetUIMode(mode);
            switch (mode) {
                case 0:
                    switch_tv.setVisibility(View.GONE);
                    mRemoteSurfaceView.SetTouchMode(2);
                    break;
                case 1:
                    switch_tv.setVisibility(View.GONE);
                    mode_tv.setVisibility(View.GONE);
                    back_tv.setVisibility(View.GONE);
                    home_tv.setVisibility(View.GONE);
                    mRemoteSurfaceView.SetTouchMode(4);
                    break;
                case 2:
                    switch_tv.setVisibility(View.VISIBLE);
                    mode_tv.setVisibility(View.GONE);
                    back_tv.setVisibility(View.GONE);
                    home_tv.setVisibility(View.GONE);
                    mRemoteSurfaceView.SetTouchMode(4);
                    break;
            }
        }
    }

    public void SetScreenSocket(CtrlScreenActivity.LCtrlScreenSocket lCtrlScreenSocket) {
        this.g_lCtrlScreenSocket = lCtrlScreenSocket;
    }

    /**
     * 触摸
     *
     * @param ch
     * @param x
     * @param y
     */
    private void doClick(char ch, int x, int y) {
        // The message is the command character followed by "x*y", for example 'd' at (120,340)
        // gives "d120*340".
        if (g_lCtrlScreenSocket != null) {
            String strTemp = String.format("%d*%d", x, y);
            StringBuffer strData = new StringBuffer(strTemp);
            strData.insert(0, ch).toString();
            g_lCtrlScreenSocket.SendToUserID(g_strToUserName, strData.toString());
        }
    }

    /**
     * 远程画笔开始
     */
    private void Startline(char ch, int x, int y) {
        // Same format as doClick, sent with 'o' when a stroke starts and 'p' while it continues.
        if (g_lCtrlScreenSocket != null) {
            String strTemp = String.format("%d*%d", x, y);
            StringBuffer strData = new StringBuffer(strTemp);
            strData.insert(0, ch).toString();
            g_lCtrlScreenSocket.SendToUserID(g_strToUserName, strData.toString());
        }
    }

    /**
     * Four coordinates joined with '*' after the command character, for example "t10*100*25*100".
     */
    private void doSwpe(char ch, int x1, int y1, int x2, int y2) {
        if (g_lCtrlScreenSocket != null) {
            String strTemp = String.format("%d*%d*%d*%d", x1, y1, x2, y2);
            StringBuffer strData = new StringBuffer(strTemp);
            strData.insert(0, ch).toString();
            Log.e("onFling", "发送strTemp:" + strTemp + "g_strToUserName:" + g_strToUserName);
            g_lCtrlScreenSocket.SendToUserID(g_strToUserName, strData.toString());
        }
    }
}

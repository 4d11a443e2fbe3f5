package com.dalvazo.client.Main.CtrlScreen;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;

import com.dalvazo.LApplication;
import com.dalvazo.client.ClientTool.Interface.TouchEnd;

/**
 * Maps touches from view pixels to the size passed to SetDpi, and reports them as a click, long
 * press, drag or pinch direction through TouchCall and ZoomViewCall.
 */
public class MySurfaceTexture extends TextureView {
    private Context mContext;
    private TouchEnd touchEnd;
    private TouchControl touchControl;
    private float distance;
    private float preDistance;
    public static final int EVENT_MOVE_UP = 1;   //上
    public static final int EVENT_MOVE_RIGHT_UP = 2;    //右上
    public static final int EVENT_MOVE_RIGHT = 3;        //右
    public static final int EVENT_MOVE_RIGHT_DOWN = 4;  //右下
    public static final int EVENT_MOVE_DOWN = 5;         //下
    public static final int EVENT_MOVE_LEFT_DOWN = 6;    //左下
    public static final int EVENT_MOVE_LEFT = 7;         //左
    public static final int EVENT_MOVE_LEFT_UP = 8;      //左上
    private static final float DEGREE_UNIT = 22.5f;
    private float dx = 0;
    private float dy = 0;
    int downx;
    int downy;
    int upx;
    int upy;
    int movex;
    int movey;
    private boolean isontouch = false;
    private boolean isonLong = false;
    private int  mW, mH;
    private int mode = 0;
    private float modeindex = 0;
    private boolean isdistance = false;
    private TouchCall touchCall;
    private ZoomViewCall zoomViewCall;
    private boolean isPORTRAIT = true;
    private int ScreenWidth = 0;
    private int Screenheight = 0;
    public interface TouchCall {
        void TouchClick(int x,int y);
        void TouchLongClick(int x,int y);
        void TouchMove(int downx,int downy,int movex,int movey);
    }

    public interface ZoomViewCall {
        void ZoomView(boolean isAdd);
    }
    public MySurfaceTexture(Context context) {
        super(context);
        mContext=context;
        touchControl=TouchControl.getControl();
        setFocusable(true);// 获取焦点
        setFocusableInTouchMode(true);// 以触摸模式获得焦点
    }

    public MySurfaceTexture(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);// 获取焦点
        setFocusableInTouchMode(true);// 以触摸模式获得焦点
        this.mContext=context;
        touchControl=TouchControl.getControl();
    }

    public MySurfaceTexture(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);// 获取焦点
        setFocusableInTouchMode(true);// 以触摸模式获得焦点
        this.mContext=context;
        touchControl=TouchControl.getControl();
    }

    public void SetIsportrait(boolean isp){
        this.isPORTRAIT=isp;
    }

    public void SetDpi(int w,int h){
        this.ScreenWidth=w;
        this.Screenheight=h;
        Log.e("SetDpi","width:"+w+"height:"+h);

    }

    public void SetTouchCall(TouchEnd touchEnd){
        this.touchEnd=touchEnd;
    }

    private GestureDetector mDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener(){

        public void onLongPress(MotionEvent e) {
            Log.d(TAG, "onLongPress 长按！");      //长按事件
            e.getDownTime();
            int rawX = (int) e.getRawX();
            int rawY = (int) e.getRawY();
            isontouch=true;
            isonLong=true;
            Log.e("onFling","长按:"+rawX+"y:"+rawY);
            if (touchCall != null) {
                // The long press is sent at the scaled ACTION_DOWN point, not at e's raw
                // coordinates. Setting isonLong makes the following ACTION_UP send nothing more.
                touchCall.TouchLongClick(downx,downy);
                Log.e("onFling","长按发送X:"+downx+"y:"+downy);
            }
            super.onLongPress(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            getEventDirection(e1, e2);
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        public boolean onDoubleTap(MotionEvent e) {
            Log.d(TAG, "onDoubleTap 双击！");  //双击事件
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d(TAG, "onSingleTapConfirmed 单击！");    //点击事件
            float x = e.getRawX();
            float y = e.getRawY();
            return super.onSingleTapConfirmed(e);
        }
    });

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events the detector reports as handled are kept from onTouchEvent. Everything else still
        // reaches the switch there.
        if (mDetector.onTouchEvent(ev)) {    //将事件转发给GestureDetector
            return true;
        }

        return super.dispatchTouchEvent(ev);    //未处理的事件交给父类处理
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e("SurfaceTexture", "onSizeChanged = " + w + ", " + h);
        // mW and mH divide every coordinate mapping. Before the first size change they are 0, and
        // a touch then maps to Integer.MAX_VALUE or 0.
        mW = w;
        mH = h;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:   //这里使用了anction的掩码操作，所以要判断多点触摸就是ACTION_POINTER_DOWN,ACTION_POINTER_UP
                if (isPORTRAIT) {
                    // Scales view x to target x. For example, a 540 wide view with ScreenWidth
                    // 1080 maps x 270 to 540. When not portrait, the target width and height swap
                    // roles.
                    downx = (int) ((event.getX() / mW) * ScreenWidth);
                }else {
                    downx = (int) ((event.getX() / mW) * Screenheight);
                }
                if (isPORTRAIT) {
                    downy = (int) ((event.getY() / mH) * Screenheight);
                }else {
                    downy = (int) ((event.getY() / mH) * ScreenWidth);
                }
                Log.e("onFling","按下X:"+downx+"y:"+downy);
                // A new first finger always leaves zoom mode, so a pinch ends only when the next
                // gesture starts.
                mode=1;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                preDistance = getDistance(event);    //双指距离大于10时进入缩放模式
                Log.e("distance","双指触摸:"+preDistance);
                // Fingers 10 px or less apart are not treated as a pinch. The starting spread is
                // kept in modeindex for the comparison in ACTION_MOVE.
                if (preDistance > 10f) {
                    mode=2;
                    modeindex=preDistance;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isPORTRAIT) {
                    upx = (int) ((event.getX() / mW) * ScreenWidth);
                }else {
                    upx = (int) ((event.getX() / mW) * Screenheight);
                }
                if (isPORTRAIT) {
                    upy = (int) ((event.getY() / mH) * Screenheight);
                }else {
                    upy = (int) ((event.getY() / mH) * ScreenWidth);
                }
                Log.e("onFling","松开X:"+upx+"y:"+upy);
                // Any ACTION_MOVE or a long press sets isontouch, so a touch with no movement is a
                // click at the release point. A drag sends the down point and the last move point,
                // not the release point.
                if (!isontouch) {
                    if (touchCall != null) {
                        touchCall.TouchClick(upx,upy);
                    }
                    Log.e("onFling","单击发送X:"+upx+"y:"+upy);
                }else {
                    if (!isonLong) {
                        if (touchCall != null) {
                            touchCall.TouchMove(downx,downy,movex,movey);
                        }
                        Log.e("onFling","移动发送:"+upx+"y:"+upy);
                    }
                }
                // The flags are cleared before the listeners run, so the next gesture starts out
                // as a click.
                isontouch=false;
                isonLong=false;
                isdistance=false;
                if (touchControl!=null&&touchControl.getClientController()!=null) touchControl.getClientController().viewtouch(true);// 用户在触摸屏幕
                if (touchEnd!=null)  touchEnd.TouchCall(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isPORTRAIT) {
                    movex = (int) ((event.getX() / mW) * ScreenWidth);
                }else {
                    movex = (int) ((event.getX() / mW) * Screenheight);
                }
                if (isPORTRAIT) {
                    movey = (int) ((event.getY() / mH) * Screenheight);
                }else {
                    movey = (int) ((event.getY() / mH) * ScreenWidth);
                }
                Log.e("onFling","移动:"+movex+"y:"+movey);
                isontouch=true;
                if (mode==2) {
                    distance = getDistance(event);
                    Log.e("distance","双指移动:"+distance);
                    // 与双指按下时的距离比较，判断放大或缩小
                    if (distance > modeindex) {
                        // An unchanged distance keeps the previous direction. The callback fires
                        // on every move while mode is 2.
                        isdistance=true;
                    } else if (distance < modeindex) {
                        isdistance=false;
                    }
                    if (zoomViewCall!=null) {
                        zoomViewCall.ZoomView(isdistance);
                    }
                }
                Log.e("onFling","测试一下啊X:"+movex+"--y--:"+movey+"--isPORTRAIT:"+LApplication.isPORTRAIT+"---getx"+event.getX()+"---gety:"+event.getY()+"-w-:"+mW+"-h-:"+mH);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;

        }

        Log.e("SurfaceTexture", "is lan = " + LApplication.isPORTRAIT);
        return true;
    }
    /**
     * 根据触摸手势返回滑动方向
     */
    private int getEventDirection(MotionEvent e1, MotionEvent e2) {
        float x1 = e1.getX();
        float y1 = e1.getY();
        float x2 = e2.getX();
        float y2 = e2.getY();
        float dx = x2 - x1;
        float dy = y2 - y1;
        // 使用三角函数获取滑动角度
        double angle = Math.toDegrees(Math.atan(dx / dy));
        if (angle < 0) {
            angle = 180 + angle;
        }
        // 排除小范围的滑动
        if (Math.abs(dx) < 15 && Math.abs(dy) < 15) {
            return -1;
        }
        // Each of the eight directions spans 45 degrees, one DEGREE_UNIT either side of its axis.
        if (x2 > x1) {
            // 水平向右
            if (angle < DEGREE_UNIT) {
                Log.d(TAG, "下 ：" + angle);
                return EVENT_MOVE_DOWN;
            } else if (angle >= DEGREE_UNIT && angle < DEGREE_UNIT * 3) {
                // 右下
                Log.d(TAG, "右下 ：" + angle);
                return EVENT_MOVE_RIGHT_DOWN;
            } else if (angle >= DEGREE_UNIT * 3 && angle < DEGREE_UNIT * 5) {
                // 右
                Log.d(TAG, "右 ：" + angle);
                return EVENT_MOVE_RIGHT;
            } else if (angle >= DEGREE_UNIT * 5 && angle < DEGREE_UNIT * 7) {
                // 右上
                Log.d(TAG, "右上 ：" + angle);
                return EVENT_MOVE_RIGHT_UP;
            } else if (angle >= DEGREE_UNIT * 7) {
                // 上
                Log.d(TAG, "上 ：" + angle);
                return EVENT_MOVE_UP;
            }
        } else if (x2 < x1) {
            // 水平向左
            if (angle < DEGREE_UNIT) {
                Log.d(TAG, "上 ：" + angle);
                return EVENT_MOVE_UP;
            } else if (angle >= DEGREE_UNIT && angle < DEGREE_UNIT * 3) {
                // 左上
                Log.d(TAG, "左上 ：" + angle);
                return EVENT_MOVE_LEFT_UP;
            } else if (angle >= DEGREE_UNIT * 3 && angle < DEGREE_UNIT * 5) {
                // 左
                Log.d(TAG, "左 ：" + angle);
                return EVENT_MOVE_LEFT;
            } else if (angle >= DEGREE_UNIT * 5 && angle < DEGREE_UNIT * 7) {
                // 左下
                Log.d(TAG, "左下 ：" + angle);
                return EVENT_MOVE_LEFT_DOWN;
            } else if (angle >= DEGREE_UNIT * 7) {
                // 下
                Log.d(TAG, "下 ：" + angle);
                return EVENT_MOVE_DOWN;
            }

        } else if (y2 > y1) {
            // 竖直向下
            Log.d(TAG, "下 ：" + angle);
            return EVENT_MOVE_DOWN;
        } else if (y2 < y1) {
            // 竖直向上
            Log.d(TAG, "上 ：" + angle);
            return EVENT_MOVE_UP;
        }

        return -1;
    }

    /**
     * 计算两指之间的距离
     * @param event 事件
     */
    private float getDistance(MotionEvent event) {
        try{
            // If the event has no second pointer, getX(1) throws, and the dx and dy from the
            // previous call are used instead.
            dx = event.getX(1)
                    - event.getX(0);
            dy = event.getY(1)
                    - event.getY(0);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public void SetZoomView(ZoomViewCall zoomViewCall){
        this.zoomViewCall=zoomViewCall;
    }

    public void SetTouchCall(TouchCall touchCall){
        this.touchCall=touchCall;
    }
}

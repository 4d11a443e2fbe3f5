/*
 * Shows a remote PC screen in one SurfaceView or TextureView child, passes that child's surface
 * lifecycle to a RenderCallback, and sizes the child inside this frame from the video size and a
 * content mode. Touch input takes two routes: a GestureDetector in dispatchTouchEvent turns taps,
 * double taps and long presses into click codes, while onTouchEvent pans the ZoomView when the
 * Mouse pointer reaches an edge and then maps the pointer to server-screen coordinates. Both
 * routes send PcScreenActivity.g_Drawhandler a string made of a one-character event code followed
 * by "x*y". onTouchEvent dereferences the Mouse and ZoomView directly, so SetMouseTouch and
 * SetZoomView must be called before the first touch arrives.
 */
package com.dalvazo.client.Main.CtrlScreen;

import static android.content.ContentValues.TAG;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belraren.langsocketlib.LangSocketLib;
import com.dalvazo.client.view.keyboard.Mouse;

public class PcPlayerView extends FrameLayout implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    /**
     * Picks which view backs the surface; setRenderType removes the old child and builds the new
     * one.
     */
    public enum RenderType {
        SURFACEVIEW,
        TEXTUREVIEW
    }

    public enum UIViewContentMode {
         ScaleToFill ,//跟随UIView一致
         ScaleAspectFit , // 以docking view 视频短边为准匹配UIView
         ScaleAspectFill //填充模式
    }
    /**
     * Receives the Surface from whichever render view is active; onSurfaceCreated can also fire
     * straight from setRenderCallback when a surface already exists.
     */
    public interface RenderCallback {
        void onSurfaceCreated(@NonNull Surface surface);

        void onSurfaceChanged(int width, int height);

        void onSurfaceDestroyed();
    }
    /**
     * Mutable float pair holding the previous pointer position, used to work out per-event
     * movement deltas in onTouchEvent.
     */
    class POINT
    {

        public float getX() {
            return fX;
        }

        public float getY() {
            return fY;
        }

        float fX=0, fY=0;

        public void setX(float x) {
            fX = x;
        }

        public void setY(float y) {
            fY = y;
        }
    }

    /**
     * Set from the event coordinates on ACTION_DOWN, then from the Mouse position after each
     * nonzero move.
     */
    POINT mPoint = new POINT();

    // gesture directions and click types
    public final static int EVENT_MOVE_UP = 1;
    /**
     * Values 1 to 8 run clockwise starting at up; getEvent and getEventDirection return one of
     * them, or -1 when a movement is under 15 pixels on both axes.
     */
    public final static int EVENT_MOVE_RIGHT_UP = 2;
    public final static int EVENT_MOVE_RIGHT = 3;
    public final static int EVENT_MOVE_RIGHT_DOWN = 4;
    public final static int EVENT_MOVE_DOWN = 5;
    public final static int EVENT_MOVE_LEFT_DOWN = 6;
    public final static int EVENT_MOVE_LEFT = 7;
    public final static int EVENT_MOVE_LEFT_UP = 8;
    public final static int EVENT_CLICK = 9;
    public final static int EVENT_CLICK_DOUBLE = 10;
    public final static int EVENT_CLICK_LONG = 11;

    //Server get screen position
    public  final static char PC_SERVER_GETSCREEN_SIZE='A';
    //client base event
    public  final static char CLIENT_EVENT_PC_KEYDOWN='P';
    /**
     * Each code becomes the first character of a message string such as "F120*45", as built in
     * doMove, doMsg and onTouchEvent.
     */
    public  final static char CLIENT_EVENT_PC_KEYUP='Q';
    public  final static char CLIENT_EVENT_PC_LCLICK='L';
    public  final static char CLIENT_EVENT_PC_MOVE='F';
    public  final static char CLIENT_EVENT_PC_RIGHT='I';
    public  final static char CLIENT_EVENT_PC_UP='J';
    public  final static char CLIENT_EVENT_PC_DOWN='K';
    public  final static char CLIENT_EVENT_PC_LEFT='H';
    public  final static char CLIENT_EVENT_PC_RCLICK='O';
    public  final static char CLIENT_EVENT_PC_LDBCLICK='M';
    public  final static char CLIENT_EVENT_PC_CLICK='D';
    public  final static char CLIENT_EVENT_PC_COMKEYUP_CTRL='S';
    public  final static char CLIENT_EVENT_PC_COMKEYUP_SHIFT='R';
    public  final static char CLIENT_EVENT_PC_COMKEYUP_WIN='V';
    public  final static char CLIENT_EVENT_PC_COMKEYUP_ALT='T';
    public  final static char CLIENT_EVENT_PC_COMKEYUP_CTRL_ALT_DEL='U';
    public  final static char SERVER_GETSCREEN_ACTIVE='q';
    public  final static char ISAccessibilitySettingsOn='r';

    /**
     * Static and shared by every instance; onTouchEvent scales the pointer by these values, so
     * while they are still 0 every mapped coordinate comes out as 0.
     */
    public static double  g_fServerScreenX=0; ///Server get screen position x,y
    public static double  g_fServerScreenY=0;
    /**
     * Written in onLayout and read by the sizing runnable in setUIViewContentMode; being static,
     * they hold the size of whichever instance was laid out last.
     */
    public static int  g_mCanvasWidth;///Client Screen canvas  x,y
    public static int  g_mCanvasHeight;

    /**
     * Half of 45 degrees, so each of the eight directions owns a 45 degree band with boundaries at
     * 22.5, 67.5, 112.5 and 157.5.
     */
    private final float DEGREE_UNIT = 22.5f;

    private LangSocketLib Lib;
    private Mouse mouse;
    private View renderView;
    private ZoomView zoomView;
    private PcScreenActivity.TouchEnd touchEnd;
    private Context mContext;
    /**
     * Set in onSizeChanged and used as divisors when onTouchEvent maps the pointer to server
     * coordinates.
     */
    private int mW;
    private int mH;
    private boolean isontouch = false;
    /**
     * Down position of the current gesture; getEvent measures the swipe direction from here.
     */
    float x1 = 0, y1 = 0;
    private String name;
    private DisplayMetrics dm;
    /**
     * True from the moment a second finger goes down until ACTION_UP; while it is set, the Mouse
     * update and edge panning are skipped.
     */
    private boolean isboth = false;
    private RenderType mCurrentRenderType;
    private RenderCallback mRenderCallback;
    private int mousemoveX = 0, mousemoveY = 0;
    private Surface mSurface;
    private UIViewContentMode mUIViewContentMode = UIViewContentMode.ScaleToFill;
    /**
     * Shared match-parent, centered params that every newly created render view starts with.
     */
    private FrameLayout.LayoutParams deflp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    public boolean isLongClickModule = false;
    private int mVideoWidth = 0, mVideoHeight = 0;
    /**
     * Tracks whether a surface currently exists, so setRenderCallback can hand it over late and
     * onLayout can re-apply the video size.
     */
    private boolean isSurfaceCreate = false;
    private boolean isMediaOverlay = false;
    private boolean isscreenpc = false;
    /**
     * Pixels the zoom focus shifts per touch event while the pointer sits at an edge during a
     * swipe.
     */
    public int movesize = 12;

    public PcPlayerView(final Context context) {
        super(context);
        this.mContext = context;
        initView(context);
    }
    public PcPlayerView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context);
    }
    public PcPlayerView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PcPlayerView(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initView(context);

    }
    /**
     * mCurrentRenderType is still null here, so setRenderType skips the removal branch and only
     * creates the SurfaceView.
     */
    private void initView(final Context context){
        dm = getResources().getDisplayMetrics();
        mContext = context;
        setRenderType(RenderType.SURFACEVIEW);

    }
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 监听布局
        super.onLayout(changed, l, t, r, b);
        // The canvas size is recorded before setVideoSize runs, so the posted sizing runnable
        // reads the new bounds.
        g_mCanvasWidth = getWidth();
        g_mCanvasHeight= getHeight();
        Log.e("onLayout","g_mCanvasWidth:"+g_mCanvasWidth+"g_mCanvasHeight:"+g_mCanvasHeight);
        // Resizing happens only when the bounds changed, a surface exists and a video width is
        // stored, so unchanged layouts post no resize.
        if(changed&&isSurfaceCreate&&mVideoWidth>0&&mVideoWidth>0)
            setVideoSize(mVideoWidth,mVideoHeight);
    }
    /**
     * If a surface already exists, the new callback receives it immediately; the callback must
     * therefore be non-null in that case, because it is called without a check.
     */
    public void setRenderCallback(RenderCallback callback) {
        mRenderCallback = callback;
        if (isSurfaceCreate) {
            mRenderCallback.onSurfaceCreated(mSurface);
        }
    }

    /**
     * Does nothing when the type is unchanged. Otherwise it detaches this listener from the old
     * child before removing it, so the discarded view sends no more callbacks here. The new child
     * starts with deflp, so any size set earlier by setUIViewContentMode has to be applied again.
     */
    public void setRenderType(RenderType renderType) {
        if (mCurrentRenderType != renderType) {
            if (mCurrentRenderType == RenderType.SURFACEVIEW) {
                ((SurfaceView) renderView).getHolder().removeCallback(this);
                this.removeView(renderView);
                renderView = null;
            } else if (mCurrentRenderType == RenderType.TEXTUREVIEW) {
                ((TextureView) renderView).setSurfaceTextureListener(null);
                this.removeView(renderView);
                renderView = null;
            }

            if (renderType == RenderType.SURFACEVIEW) {
                SurfaceView surfaceView = new SurfaceView(mContext);
                surfaceView.getHolder().addCallback(this);
                surfaceView.setLayoutParams(deflp);
                renderView = surfaceView;
                this.addView(renderView);
            } else if (renderType == RenderType.TEXTUREVIEW) {
                TextureView textureView = new TextureView(mContext);
                textureView.setSurfaceTextureListener(this);
                textureView.setLayoutParams(deflp);
                renderView = textureView;
                this.addView(renderView);
            }
            mCurrentRenderType = renderType;

        }
    }
    public RenderType getRenderType() {
        return mCurrentRenderType;
    }
    public View getRenderView() {
        return renderView;
    }
    /**
     * Mirrors the visibility onto the render child, so hiding the frame also hides the SurfaceView
     * or TextureView.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        renderView.setVisibility(visibility);
    }
    public void settouchEnd(PcScreenActivity.TouchEnd touchEnd) {
        this.touchEnd = touchEnd;
    }
    public void SetZoomView(ZoomView zoomView) {
        this.zoomView = zoomView;
    }
    public void SetMouseTouch(Mouse mouse) {
        this.mouse = mouse;
    }
    /**
     * Stores the video size and re-runs sizing with the current mode; a zero width or height
     * stores the values but posts no resize.
     */
    public void setVideoSize(int w,int h){
        mVideoWidth = w;
        mVideoHeight = h;
        setUIViewContentMode(mUIViewContentMode);
    }
    public void SetIsScreenPc(boolean isscreenpc) {
        this.isscreenpc = isscreenpc;
    }
    /**
     * The mode is stored even when no video size is known yet, so a later setVideoSize applies it.
     * The work is posted to the main looper, so it reads the canvas statics when it runs, not when
     * it is posted.
     */
    public void setUIViewContentMode(UIViewContentMode contentMode){
        mUIViewContentMode = contentMode;
        if((mVideoWidth==0)||(mVideoHeight==0))return;
        Handler mHandler = new Handler(mContext.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run(){
                float screenWidth = g_mCanvasWidth;
                float screenHeight = g_mCanvasHeight;
                // Example: canvas 1080x1920 gives screenAR 0.5625; video 1920x1080 gives
                // fDockingAR about 1.778, so bUseWidth is true.
                float screenAR = (float)screenWidth / screenHeight;
                float fDockingAR = (float)mVideoWidth / mVideoHeight;
                // True when the video is relatively wider than the canvas; Fit then pins the width
                // and Fill pins the height.
                boolean bUseWidth = (fDockingAR>screenAR)?true:false;
                int DockingWidth = g_mCanvasWidth;
                int DockingHeight = g_mCanvasHeight;
                switch (mUIViewContentMode){
                    case ScaleToFill://跟随UIView一致
                        DockingWidth = g_mCanvasWidth;
                        DockingHeight = g_mCanvasHeight;
                        break;
                    case ScaleAspectFit:// 以docking view 视频短边为准匹配UIView
                        // Fit with the example above: width 1080 and height 1080/1.778, which is
                        // 607, leaving bands above and below.
                        if(bUseWidth){
                            DockingWidth = g_mCanvasWidth;
                            DockingHeight = (int)(DockingWidth / fDockingAR);
                        }else{
                            DockingHeight = g_mCanvasHeight;
                            DockingWidth = (int)(DockingHeight * fDockingAR);
                        }
                        break;
                    case ScaleAspectFill: //填充模式
                        // With isscreenpc set, Fill stretches to the canvas exactly like
                        // ScaleToFill.
                        if(isscreenpc){
                            DockingWidth = g_mCanvasWidth;
                            DockingHeight = g_mCanvasHeight;
                        }else {
                            // Fill with the example above: height 1920 and width 1920*1.778, which
                            // is 3413, so the view is wider than the canvas.
                            if (bUseWidth) {
                                DockingHeight = g_mCanvasHeight;
                                DockingWidth = (int) (DockingHeight * fDockingAR);
                            } else {
                                DockingWidth = g_mCanvasWidth;
                                DockingHeight = (int) (DockingWidth / fDockingAR);
                            }
                        }
                        break;
                }
                // Gravity.CENTER splits any Fill overflow evenly on both sides, so the edges are
                // cropped symmetrically.
                LayoutParams lp = new LayoutParams(DockingWidth,DockingHeight,Gravity.CENTER);
                renderView.setLayoutParams(lp);
                requestLayout();

            }
        });
    }
     @Override
    public void requestLayout() {
        super.requestLayout();
        post(measureAndLayout);
    }
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // Measures at the current size with EXACTLY and lays out at the current bounds, so the
            // children re-measure while this frame keeps its own size.
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    //-------------- Surface可用不可用回调 -----------------
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder's own surface is stored and handed on unchanged; surfaceDestroyed clears it
        // again.
        isSurfaceCreate = true;
        mSurface = holder.getSurface();
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceCreated(mSurface);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceCreate = false;
        mSurface = null;
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceDestroyed();
        }

    }

    //--------------- textureView回调 -----------------
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // TextureView offers a SurfaceTexture, so it is wrapped in a new Surface that the callback
        // can render into.
        isSurfaceCreate = true;
        mSurface = new Surface(surface);
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceCreated(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceChanged(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        isSurfaceCreate = false;
        if (mRenderCallback != null) {
            mSurface = null;
            surface.release();
            mRenderCallback.onSurfaceDestroyed();
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Click gestures go through doMsg, so only the event code is sent: a long press gives the
     * right-click code, a double tap gives the left double-click code and a confirmed single tap
     * gives the left click.
     */
    private GestureDetector mDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

        public void onLongPress(MotionEvent e) {
            Log.d(TAG, "onLongPress 长按！");
            e.getDownTime();
            int x = (int) e.getRawX();
            int y = (int) e.getRawY();
            isontouch = true;
            Log.e("onFling", "长按:" + x +"y:"+ y);
            // The raw screen coordinates are only logged; doMsg sends "0*0" in their place.
            doMsg(CLIENT_EVENT_PC_RCLICK, x, y);
            super.onLongPress(e);
        }

        @Override

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            getEventDirection(e1, e2);
            isontouch = true;
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d(TAG, "onDoubleTap 双击！");

            int x = (int) e.getRawX();
            int y = (int) e.getRawY();
            doMsg(CLIENT_EVENT_PC_LDBCLICK, x, y);
            return super.onDoubleTap(e);
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.d(TAG, "onSingleTapConfirmed 单击！");
            int x = (int) e.getRawX();
            int y = (int) e.getRawY();
            doMsg(CLIENT_EVENT_PC_LCLICK, x, y);
            return super.onSingleTapConfirmed(e);
        }
    });

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first; any event it reports as handled stops here and
        // never reaches onTouchEvent.
        if (mDetector.onTouchEvent(ev)) return true;
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e(TAG, "onSizeChanged = " + w + ", " + h);
        // Kept as the divisors for pointer mapping in onTouchEvent.
        mW = w;
        mH = h;
    }

    /**
     * Last pointer position mapped to server coordinates, recomputed on every touch event.
     */
    int   mousex=0;
    int  mousey=0;
    /**
     * Notified with Zoom(0) when a second finger goes down.
     */
    private TouchZoomListener listener = null;
    int downx,downy,upx,upy,movex,movey;
    /**
     * Returns true for every event so this view receives the whole gesture. Each event flows
     * through the touchEnd callback, then the Mouse and edge panning for single-finger touches,
     * and finally the mapping to server coordinates and a move message.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float moveX = 0, moveY = 0;
        // ACTION_MASK strips the pointer index, so a second finger's down matches
        // ACTION_POINTER_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                isboth = false;
                break;
            case MotionEvent.ACTION_DOWN:
                mPoint.setX(event.getX());
                mPoint.setY(event.getY());
                x1 = event.getX();
                y1 = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isboth = true;
                if(listener!=null) {
                    listener.Zoom(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta comes from the Mouse position, not the raw event; it is scaled by 0.85
                // and truncated, so a 10 pixel move becomes 8.
                moveX = mouse.getX()-mPoint.getX();
                moveY = mouse.getY()-mPoint.getY();
                if((moveX!=0)|(moveY!=0)){
                    moveX = (int)(moveX*0.850);
                    moveY = (int)(moveY*0.850);
                    mPoint.setX(mouse.getX());
                    mPoint.setY(mouse.getY());
                }

                break;
        }
        Log.e("onFling", "坐标1:" + event.getX() + "y:" + event.getY());
        Log.e("onFling", "坐标2:" + mPoint.getX() + "y:" + mPoint.getY());
        Log.e("onFling", "移动:" + moveX + "y:" + moveY+"name:"+name);
        // touchEnd receives every event, multi-touch ones included, before the isboth check.
        if (touchEnd != null) {
            Log.e("dispatchDraw", "触摸回调");
            touchEnd.TouchCall(event);
        }
        if(!isboth){
            if (mouse != null) {
                mouse.SetTouchEvent(event);
            }
            // Panning applies only when zoomed in beyond 1.
            if (zoomView.getZoom() > 1
            ) {
                // The direction runs from the down point to the current event; -1 (a move under 15
                // pixels) matches none of the branches below.
                int type = getEvent(x1, y1, event);

                Log.e("zoomView", "MAXX:" + zoomView.getZoomFocusX() + "MAXY:" + zoomView.getZoomFocusY());
                float x3=mouse.getX();
                float y3=mouse.getY();
               // Each branch pans only when the swipe points toward an edge and the Mouse position
               // is at or past that edge: 0 for top and left, Mouse.bjh for bottom and Mouse.bjw
               // for right. The focus moves by movesize on every such event, for example 12 pixels
               // per move event.
               if (type == EVENT_MOVE_UP && y3<= 0) {
                    float zoom = zoomView.getZoom();
                    float smoothZoomX = zoomView.getZoomX();
                    float smoothZoomY = zoomView.getZoomY();
                    Log.e("zoomView", "zoom:" + zoom + "zoomFocusX:" + smoothZoomX + "zoomFocusY:" + smoothZoomY);
                    smoothZoomY -= movesize;
                    zoomView.zoomTo(zoom, smoothZoomX, smoothZoomY );
                }
                if (type == EVENT_MOVE_DOWN) {
                    Log.e("touchZoom", "下滑动");
                    if(y3 >= Mouse.bjh) {
                        float zoom = zoomView.getZoom();
                        float smoothZoomX = zoomView.getZoomX();
                        float smoothZoomY = zoomView.getZoomY();
                        Log.e("zoomView", "zoom:" + zoom + "zoomFocusX:" + smoothZoomX + "zoomFocusY:" + smoothZoomY);
                        smoothZoomY += movesize;
                        zoomView.zoomTo(zoom, smoothZoomX, smoothZoomY);
                    }
                }
                if (type == EVENT_MOVE_LEFT) {
                    Log.e("touchZoom", "左滑动");
                    if(x3<=0) {
                        float zoom = zoomView.getZoom();
                        float smoothZoomX = zoomView.getZoomX();
                        float smoothZoomY = zoomView.getZoomY();
                        Log.e("zoomView", "zoom:" + zoom + "zoomFocusX:" + smoothZoomX + "zoomFocusY:" + smoothZoomY);
                        smoothZoomX -= movesize;
                        zoomView.zoomTo(zoom, smoothZoomX, smoothZoomY);
                    }
                }
                if (type == EVENT_MOVE_RIGHT) {
                    Log.e("touchZoom", "右滑动");
                    if(x3>=Mouse.bjw) {
                        float zoom = zoomView.getZoom();
                        float smoothZoomX = zoomView.getZoomX();
                        float smoothZoomY = zoomView.getZoomY();
                        Log.e("zoomView", "zoom:" + zoom + "zoomFocusX:" + smoothZoomX + "zoomFocusY:" + smoothZoomY);
                        smoothZoomX += movesize;
                        zoomView.zoomTo(zoom, smoothZoomX, smoothZoomY);
                    }
                }
                // Diagonal directions need the pointer past both matching edges and shift both
                // focus axes by movesize.
                if (type == EVENT_MOVE_LEFT_UP) {
                    Log.e("touchZoom", "左上滑动");
                    if(x3<=0&&y3<=0) {
                        float zoom = zoomView.getZoom();
                        float smoothZoomX = zoomView.getZoomX();
                        float smoothZoomY = zoomView.getZoomY();
                        Log.e("zoomView", "zoom:" + zoom + "zoomFocusX:" + smoothZoomX + "zoomFocusY:" + smoothZoomY);
                        smoothZoomX -= movesize;
                        smoothZoomY -= movesize;
                        zoomView.zoomTo(zoom, smoothZoomX, smoothZoomY);
                    }
                }
                if (type == EVENT_MOVE_LEFT_DOWN) {
                    Log.e("touchZoom", "左下滑动");
                    if(x3<=0&&y3>=Mouse.bjh) {
                        float zoom = zoomView.getZoom();
                        float smoothZoomX = zoomView.getZoomX();
                        float smoothZoomY = zoomView.getZoomY();
                        Log.e("zoomView", "zoom:" + zoom + "zoomFocusX:" + smoothZoomX + "zoomFocusY:" + smoothZoomY);
                        smoothZoomX -= movesize;
                        smoothZoomY += movesize;
                        zoomView.zoomTo(zoom, smoothZoomX, smoothZoomY);
                    }

                }
                if (type == EVENT_MOVE_RIGHT_UP) {
                    Log.e("touchZoom", "右上滑动");
                    if(x3>=Mouse.bjw&&y3<=0) {
                        float zoom = zoomView.getZoom();
                        float smoothZoomX = zoomView.getZoomX();
                        float smoothZoomY = zoomView.getZoomY();
                        Log.e("zoomView", "zoom:" + zoom + "zoomFocusX:" + smoothZoomX + "zoomFocusY:" + smoothZoomY);
                        smoothZoomX += movesize;
                        smoothZoomY -= movesize;
                        zoomView.zoomTo(zoom, smoothZoomX, smoothZoomY);
                    }

                }
                if(type==EVENT_MOVE_RIGHT_DOWN){
                    Log.e("touchZoom", "右下滑动");
                    if(x3>=Mouse.bjw&&y3>=Mouse.bjh) {
                        float zoom = zoomView.getZoom();
                        float smoothZoomX = zoomView.getZoomX();
                        float smoothZoomY = zoomView.getZoomY();
                        Log.e("zoomView", "zoom:" + zoom + "zoomFocusX:" + smoothZoomX + "zoomFocusY:" + smoothZoomY);
                        smoothZoomX += movesize;
                        smoothZoomY += movesize;
                        zoomView.zoomTo(zoom, smoothZoomX, smoothZoomY);
                    }
                }
            }
        }
        // Zoom is truncated, so 1.9 gives level 1 and maps with no offset, while 2.5 gives level
        // 2.
        int level=(int)zoomView.getZoom();
        // The pointer is divided by the view size times the level, then scaled to the server
        // screen size.
        mousex=(int)((mouse.getX()/(mW*level))*g_fServerScreenX);
        mousey=(int)((mouse.getY()/(mH*level))*g_fServerScreenY);
        // At levels other than 1 the offset equals the mapped position, so the sent value is twice
        // mousex. At level 1 the offset is 0.
        if(level!=1){
            mousemoveX=mousex;
            mousemoveY=mousey;
        }else{
            mousemoveX=0;
            mousemoveY=0;
        }
        int sendX = mousex+mousemoveX;
        int sendY = mousey+mousemoveY;
        Log.e("PcScreen","mousex:"+sendX+"mousey:"+sendY);
        Log.e("PcScreen","getZoomX:"+zoomView.getZoomX()+"getZoomY"+zoomView.getZoomY());
        Log.e("PcScreen","getsmoothZoomX:"+zoomView.getsmoothZoomX()+"getsmoothZoomY"+zoomView.getsmoothZoomY());
        Log.e("PcScreen","getZoomFocusX:"+zoomView.getZoomFocusX()+"getZoomFocusY"+zoomView.getZoomFocusY());

        // The result looks like "F960*540": the move code, then the x and y joined by '*', sent
        // with what=2.
        String xy = String.format("%d*%d", sendX, sendY);
        StringBuffer sb_xy = new StringBuffer(xy);
        sb_xy.insert(0, CLIENT_EVENT_PC_MOVE);
        Message msg_move = new Message();
        msg_move.what = 2;
        msg_move.obj = sb_xy.toString();
        PcScreenActivity.g_Drawhandler.sendMessage(msg_move);
        return true;
    }

    /**
     * name appears only in the move log here.
     */
    public void SetSocket(LangSocketLib lib, String name) {
        this.Lib = lib;
        this.name = name;
    }

    /**
     * Same format and what=2 as the move message in onTouchEvent; the int cast truncates toward
     * zero, so 12.7 becomes 12.
     */
    void doMove(char mtevent,float x,float y) {
        String xy = String.format("%d*%d", (int)x, (int)y);
        StringBuffer sb_xy = new StringBuffer(xy);
        sb_xy.insert(0, mtevent);
        Message msg = new Message();
        msg.what = 2;
        msg.obj = sb_xy.toString();
        PcScreenActivity.g_Drawhandler.sendMessage(msg);
    }
    // the coordinates are not sent, only the event code with "0*0"
    void doMsg(char mtevent,float x,float y) {
            String xy = String.format("%d*%d", 0, 0);
            StringBuffer sb_xy = new StringBuffer(xy);
            sb_xy.insert(0, mtevent);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = sb_xy.toString();
            PcScreenActivity.g_Drawhandler.sendMessage(msg);
    }
    /**
     * The angle comes from atan(dx/dy), measured from the vertical axis and folded into 0 to 180
     * degrees; the sign of dx then picks the right or left half. Example: dx=30 and dy=30 give 45
     * degrees, so RIGHT_DOWN; dx=30 and dy=-30 give -45+180=135 degrees, so RIGHT_UP.
     */
    private int getEvent(float x1, float y1, MotionEvent event) {
        float x = event.getX(), y = event.getY();
        float dx = x - x1;
        float dy = y - y1;
        // When dy is 0 the float division gives plus or minus infinity, so atan returns 90 degrees
        // and a flat swipe falls in the right or left band; a NaN appears only when both deltas
        // are 0, and the 15 pixel check then returns -1.
        double angle = Math.toDegrees(Math.atan(dx / dy));
        if (angle < 0) angle += 180;
        // A move returns -1 only when it is under 15 pixels on both axes; 20 pixels on either axis
        // is enough to classify it.
        if (Math.abs(dx) < 15 && Math.abs(dy) < 15) return -1;
        if (x > x1) {
            if (angle < DEGREE_UNIT) {
                Log.d(TAG, "下 ：" + angle);
                return EVENT_MOVE_DOWN;
            } else if (angle >= DEGREE_UNIT && angle < DEGREE_UNIT * 3) {
                Log.d(TAG, "右下 ：" + angle);
                return EVENT_MOVE_RIGHT_DOWN;
            } else if (angle >= DEGREE_UNIT * 3 && angle < DEGREE_UNIT * 5) {
                Log.d(TAG, "右 ：" + angle);
                return EVENT_MOVE_RIGHT;
            } else if (angle >= DEGREE_UNIT * 5 && angle < DEGREE_UNIT * 7) {
                Log.d(TAG, "右上 ：" + angle);
                return EVENT_MOVE_RIGHT_UP;
            } else if (angle >= DEGREE_UNIT * 7) {
                Log.d(TAG, "上 ：" + angle);
                return EVENT_MOVE_UP;
            }
        } else if (x < x1) {
            if (angle < DEGREE_UNIT) {
                Log.d(TAG, "上 ：" + angle);
                return EVENT_MOVE_UP;
            } else if (angle >= DEGREE_UNIT && angle < DEGREE_UNIT * 3) {
                Log.d(TAG, "左上 ：" + angle);
                return EVENT_MOVE_LEFT_UP;
            } else if (angle >= DEGREE_UNIT * 3 && angle < DEGREE_UNIT * 5) {
                Log.d(TAG, "左 ：" + angle);
                return EVENT_MOVE_LEFT;
            } else if (angle >= DEGREE_UNIT * 5 && angle < DEGREE_UNIT * 7) {
                Log.d(TAG, "左下 ：" + angle);
                return EVENT_MOVE_LEFT_DOWN;
            } else if (angle >= DEGREE_UNIT * 7) {
                Log.d(TAG, "下 ：" + angle);
                return EVENT_MOVE_DOWN;
            }
        } else if (y > y1) {
            Log.d(TAG, "下 ：" + angle);
            return EVENT_MOVE_DOWN;
        } else if (y < y1) {
            Log.d(TAG, "上 ：" + angle);
            return EVENT_MOVE_UP;
        }

        return -1;
    }
    /**
     * Applies the same classification as getEvent, between the two endpoints of a fling.
     */
    private int getEventDirection(MotionEvent e1, MotionEvent e2) {
        float x1 = e1.getX(), y1 = e1.getY();
        float x2 = e2.getX(), y2 = e2.getY();

        float dx = x2 - x1;
        float dy = y2 - y1;
        double angle = Math.toDegrees(Math.atan(dx / dy));
        if (angle < 0) angle += 180;
        if (Math.abs(dx) < 15 && Math.abs(dy) < 15) return -1;
        if (x2 > x1) {
            if (angle < DEGREE_UNIT) {
                Log.d(TAG, "下 ：" + angle);
                return EVENT_MOVE_DOWN;
            } else if (angle >= DEGREE_UNIT && angle < DEGREE_UNIT * 3) {
                Log.d(TAG, "右下 ：" + angle);
                return EVENT_MOVE_RIGHT_DOWN;
            } else if (angle >= DEGREE_UNIT * 3 && angle < DEGREE_UNIT * 5) {
                Log.d(TAG, "右 ：" + angle);
                return EVENT_MOVE_RIGHT;
            } else if (angle >= DEGREE_UNIT * 5 && angle < DEGREE_UNIT * 7) {
                Log.d(TAG, "右上 ：" + angle);
                return EVENT_MOVE_RIGHT_UP;
            } else if (angle >= DEGREE_UNIT * 7) {
                Log.d(TAG, "上 ：" + angle);
                return EVENT_MOVE_UP;
            }
        } else if (x2 < x1) {
            if (angle < DEGREE_UNIT) {
                Log.d(TAG, "上 ：" + angle);
                return EVENT_MOVE_UP;
            } else if (angle >= DEGREE_UNIT && angle < DEGREE_UNIT * 3) {
                Log.d(TAG, "左上 ：" + angle);
                return EVENT_MOVE_LEFT_UP;
            } else if (angle >= DEGREE_UNIT * 3 && angle < DEGREE_UNIT * 5) {
                Log.d(TAG, "左 ：" + angle);
                return EVENT_MOVE_LEFT;
            } else if (angle >= DEGREE_UNIT * 5 && angle < DEGREE_UNIT * 7) {
                Log.d(TAG, "左下 ：" + angle);
                return EVENT_MOVE_LEFT_DOWN;
            } else if (angle >= DEGREE_UNIT * 7) {
                Log.d(TAG, "下 ：" + angle);
                return EVENT_MOVE_DOWN;
            }
        } else if (y2 > y1) {
            Log.d(TAG, "下 ：" + angle);
            return EVENT_MOVE_DOWN;
        } else if (y2 < y1) {
            Log.d(TAG, "上 ：" + angle);
            return EVENT_MOVE_UP;
        }

        return -1;
    }
    //屏幕坐标到服务器的坐标转换
    private Point mapScreenCoordToSessionCoord(int screenX, int screenY) {
        int xx = (int) ((screenX + mouse.getX()) / zoomView.getZoom());
        int yy = (int) ((screenY + mouse.getY()) / zoomView.getZoom());
        return new Point(xx, yy);
    }
    public void setTouchPointerListener(TouchZoomListener listener) {
        this.listener = listener;
    }


    /**
     * In the code shown, Zoom is called only with 0, when a second pointer goes down.
     */
    public interface TouchZoomListener {
        void Zoom(int zoom);
    }



}

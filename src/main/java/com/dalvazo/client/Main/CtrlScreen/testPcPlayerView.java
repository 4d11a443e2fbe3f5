/*
 * A FrameLayout that hosts one rendering child, a SurfaceView or a TextureView, and passes that
 * child's Surface to a registered RenderCallback as it is created, resized and destroyed. The
 * child is sized from the video size and a content mode, measured against the canvas size that
 * onLayout stores in static fields, and that sizing is posted to the main thread; every
 * requestLayout also posts a forced measure-and-layout pass. A zoom factor, held in a matrix and
 * its inverse, scales drawing in dispatchDraw and maps touch points back to unscaled coordinates.
 * All touches go to a DoubleGestureDetector, and helper methods encode commands as short strings
 * sent to PcScreenActivity's static draw handler or sort a swipe between two events into one of
 * eight directions.
 */
package com.dalvazo.client.Main.CtrlScreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.belraren.langsocketlib.LangSocketLib;
import com.dalvazo.client.view.keyboard.DoubleGestureDetector;
import com.dalvazo.client.view.keyboard.GestureDetector;

import java.util.Stack;

public class testPcPlayerView extends FrameLayout implements SurfaceHolder.Callback,TextureView.SurfaceTextureListener {

    public interface SessionViewListener {

        void onSessionViewBeginTouch();

        void onSessionViewMove(int x, int y);

        void onSessionViewEndTouch();

        void onSessionViewLeftTouch(int x, int y, boolean isLongTouch);

        void onSessionViewRightTouch(int x, int y, boolean isLongTouch);

        void onSessionViewScroll(boolean isUp);

    }

    /**
     * Receives the lifecycle of the render child's Surface; setRenderCallback also replays
     * onSurfaceCreated when a surface already exists, so a listener registered late still gets it.
     */
    public interface RenderCallback {
        void onSurfaceCreated(@NonNull Surface surface);
        void onSurfaceChanged(int width, int height);
        void onSurfaceDestroyed();
    }

    /**
     * Which kind of child view supplies the Surface; setRenderType swaps between them.
     */
    public enum RenderType {
        SURFACEVIEW,
        TEXTUREVIEW
    }

    /**
     * How setUIViewContentMode sizes the render child inside the canvas: stretched to the canvas,
     * fitted inside it with the video aspect ratio kept, or covering it with the ratio kept and
     * the centered child overflowing on one axis.
     */
    public enum UIViewContentMode {
        ScaleToFill,
        ScaleAspectFit,
        ScaleAspectFill
    }
    public static final char PC_SERVER_GETSCREEN_SIZE = 'A';
    public static final char SERVER_GETSCREEN_ACTIVE = 'q';
    public static final char ISAccessibilitySettingsOn = 'r';

    public static final char CLIENT_EVENT_PC_MOVE = 'F';
    public static final char CLIENT_EVENT_PC_UP = 'J';
    public static final char CLIENT_EVENT_PC_LEFT = 'H';
    public static final char CLIENT_EVENT_PC_RIGHT = 'I';
    public static final char CLIENT_EVENT_PC_DOWN = 'K';

    public static final char CLIENT_EVENT_PC_LDBCLICK= 'M';
    public static final char CLIENT_EVENT_PC_LCLICK = 'L';
    public static final char CLIENT_EVENT_PC_RCLICK = 'O';
    public static final char CLIENT_EVENT_PC_CLICK = 'D';
    /**
     * Canvas size in pixels from the last onLayout of any instance, because the fields are static;
     * the posted task in setUIViewContentMode reads them when it runs, not when it is posted.
     */
    public static int g_mCanvasWidth=0, g_mCanvasHeight=0;
    public static double g_fServerScreenX=0, g_fServerScreenY=0;

    class POINT {
        float fX;
        float fY;
        public float getX() {
            return fX;
        }
        public float getY() {
            return fY;
        }
        public void setX(float fX) {
            this.fX = fX;
        }
        public void setY(float fY) {
            this.fY = fY;
        }
    }
    POINT mPoint = new POINT();
    /**
     * Half of a 45-degree sector; getEventDirection splits the 0 to 180 degree range at 22.5,
     * 67.5, 112.5 and 157.5.
     */
    private final float DEGREE_UNIT = 22.5f;

    private LangSocketLib Lib;
    private RenderType mCurrentRenderType;
    private View renderView;
    private RenderCallback mRenderCallback;
    private DoubleGestureDetector doubleGestureDetector;
    private GestureDetector gestureDetector;
    private PcScreenActivity.TouchEnd touchEnd;
    /**
     * Dirty rectangles already mapped to view coordinates by addInvalidRegion, taken newest-first
     * by invalidateRegion.
     */
    private Stack<Rect> invalidRegions;
    /**
     * setZoom keeps these two as exact inverses: scaleMatrix scales drawing up and invScaleMatrix
     * maps touch coordinates back down. Both start as identity.
     */
    private Matrix scaleMatrix;
    private Matrix invScaleMatrix;
    private RectF invalidRegionF;
    private float scaleFactor;

    private boolean isontouch = false;

    private int width;
    private int height;
    private DisplayMetrics dm;
    private UIViewContentMode mUIViewContentMode=UIViewContentMode.ScaleToFill;
    /**
     * MATCH_PARENT in both directions (-1), centered. Each new render child gets this same
     * instance until setUIViewContentMode replaces it with a computed size.
     */
    private FrameLayout.LayoutParams deflp = new LayoutParams(-1, -1, Gravity.CENTER);

    public boolean isLongClickModule = false;
    /**
     * Zero means the video size is still unknown, and then setUIViewContentMode and onLayout skip
     * resizing.
     */
    private int mVideoWidth=0,mVideoHeight=0;
    private String name;

    private int mW,mH;


    int upx,downx,upy,downy;
    int movex,movey;
    /**
     * True between surface creation and destruction for whichever child is active; it gates the
     * replay in setRenderCallback and the resizing in onLayout.
     */
    private boolean isSurfaceCreate = false;
    private boolean isMediaOverlay = false;
    public testPcPlayerView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public testPcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public testPcPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the target-API
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public testPcPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView(context);
    }

    private int touchPointerPaddingWidth = 0;
    private int touchPointerPaddingHeight = 0;
    /**
     * Vertical travel in pixels that a two-finger scroll must exceed before its reference event is
     * replaced.
     */
    private static final float TOUCH_SCROLL_DELTA = 10f;
    /**
     * Tolerance for float comparisons against the zoom limits, so a factor of 2.99995 already
     * counts as the maximum.
     */
    private static final float SCALE_FACTOR_DELTA = 0.0001f;
    public static final float MIN_SCALE_FACTOR = 1.0f;
    public static final float MAX_SCALE_FACTOR = 3.0f;

    private Context mContext;
    /**
     * Builds the initial SurfaceView child, the two-finger gesture detector and the identity zoom
     * state; mContext must be set first because setRenderType constructs the child from it.
     */
    private void initView(Context context) {
        dm = getResources().getDisplayMetrics();
        mContext = context;
        // mCurrentRenderType is still null here, so neither teardown branch runs and only a
        // SurfaceView is created.
        setRenderType(RenderType.SURFACEVIEW);
        invalidRegions = new Stack<>();
        doubleGestureDetector = new DoubleGestureDetector(context, null, new SessionDoubleGestureListener());
        scaleFactor = MIN_SCALE_FACTOR;
        scaleMatrix = new Matrix();
        invScaleMatrix = new Matrix();
        invalidRegionF = new RectF();
        // These minimums feed the suggested minimum size used during measurement.
        setMinimumWidth(1920);
        setMinimumHeight(1080);
        Log.e("SessionView","onSurfaceChange-width:"+width+"height:"+height);
        requestLayout();
    }

    /**
     * Hands the scale detector to the two-finger detector; this view never calls it directly.
     */
    public void setScaleGestureDetector(ScaleGestureDetector scaleGestureDetector) {
        doubleGestureDetector.setScaleGestureDetector(scaleGestureDetector);
    }
    /**
     * Sets both matrices. At factor 2 drawing is doubled and a touch at (400, 300) maps back to
     * (200, 150). Nothing is clamped here; zoomIn and zoomOut are the clamped paths.
     */
    public void setZoom(float factor) {
        scaleFactor = factor;
        scaleMatrix.setScale(scaleFactor, scaleFactor);
        invScaleMatrix.setScale(1f / scaleFactor, 1f / scaleFactor);
        Log.e("setZoom", "factor:" + factor);
        invalidate();
        requestLayout();
    }

    public float getZoom() {
        return scaleFactor;
    }

    public boolean isAtMaxZoom() {
        return scaleFactor > MAX_SCALE_FACTOR - SCALE_FACTOR_DELTA;
    }

    public boolean isAtMinZoom() {
        return scaleFactor < MIN_SCALE_FACTOR + SCALE_FACTOR_DELTA;
    }

    /**
     * Adds delta and clamps at MAX_SCALE_FACTOR, returning false once the limit is reached. For
     * example, 2.8 plus 0.5 gives 3.3, which is set to 3.0, and the method returns false.
     */
    public boolean zoomIn(float delta) {
        boolean result = true;
        scaleFactor += delta;
        if (scaleFactor > MAX_SCALE_FACTOR - SCALE_FACTOR_DELTA) {
            scaleFactor = MAX_SCALE_FACTOR;
            result = false;
        }
        setZoom(scaleFactor);
        return result;
    }
    /**
     * Mirror of zoomIn at the lower limit: 1.2 minus 0.5 gives 0.7, which is set to 1.0, and the
     * method returns false.
     */
    public boolean zoomOut(float delta) {
        boolean result = true;
        scaleFactor -= delta;
        if (scaleFactor < MIN_SCALE_FACTOR + SCALE_FACTOR_DELTA) {
            scaleFactor = MIN_SCALE_FACTOR;
            result = false;
        }
        setZoom(scaleFactor);
        return result;
    }

    /**
     * Stores the padding and requests a relayout; in this class the values are read back only
     * through the getters.
     */
    public void setTouchPointerPadding(int paddingWidth, int paddingHeight) {
        touchPointerPaddingWidth = paddingWidth;
        touchPointerPaddingHeight = paddingHeight;
        requestLayout();
    }

    public int getTouchPointerPaddingWidth() {
        return touchPointerPaddingWidth;
    }

    public int getTouchPointerPaddingHeight() {
        return touchPointerPaddingHeight;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            event.getAction();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Copies the event into a newly obtained instance and moves its location through
     * invScaleMatrix into unscaled coordinates; the original event is not modified.
     */
    private MotionEvent mapTouchEvent(MotionEvent e) {
        Log.e("MotionEvent", "mapTouchEvent");
        MotionEvent newEvent = MotionEvent.obtain(e);
        float[] pts = { newEvent.getX(), newEvent.getY() };
        invScaleMatrix.mapPoints(pts);
        newEvent.setLocation(pts[0], pts[1]);
        return newEvent;
    }

    /**
     * Same mapping as mapTouchEvent, but applied to the midpoint of the first two pointers, so the
     * event must carry at least two. Pointers at (100, 200) and (300, 400) give (200, 300), which
     * becomes (100, 150) at zoom 2.
     */
    private MotionEvent mapDoubleTouchEvent(MotionEvent e) {
        Log.e("MotionEvent", "mapDoubleTouchEvent");
        MotionEvent newEvent = MotionEvent.obtain(e);
        float x = (newEvent.getX(0) + newEvent.getX(1)) / 2.0f;
        float y = (newEvent.getY(0) + newEvent.getY(1)) / 2.0f;
        float[] pts = { x, y};
        invScaleMatrix.mapPoints(pts);
        newEvent.setLocation(pts[0], pts[1]);
        return newEvent;
    }

    /**
     * Single-finger gesture callbacks that map each event into unscaled coordinates. A long press
     * marks a drag, so onScroll claims scrolls only while the press is held.
     */
    private class SessionGestureListener extends GestureDetector.SimpleOnGestureListener {
        boolean longPressInProgress = false;

        @Override
        public void onLongPress(MotionEvent e) {
            mapTouchEvent(e);
            longPressInProgress = true;
        }

        @Override
        public void onLongPressUp(MotionEvent e) {
            mapTouchEvent(e);
            longPressInProgress = false;
        }

        @Override
        public boolean onUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.e("MotionEvent", "onScroll");
            // Scrolls outside a long press return false, so they are not reported as handled.
            if (longPressInProgress) {
                mapTouchEvent(e2);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mapTouchEvent(e);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mapTouchEvent(e);
            return true;
        }


    }

    /**
     * Two-finger callbacks. prevEvent holds a private copy of an event that serves as the
     * reference point for scroll distance, and it is recycled whenever it is replaced or at
     * touch-up.
     */
    private class SessionDoubleGestureListener implements DoubleGestureDetector.OnDoubleGestureListener {
        private MotionEvent prevEvent = null;
        @Override
        public boolean onDoubleTouchDown(MotionEvent e) {
            prevEvent = MotionEvent.obtain(e);
            return true;
        }

        @Override
        public boolean onDoubleTouchUp(MotionEvent e) {
            if (prevEvent != null) {
                prevEvent.recycle();
                prevEvent = null;
            }
            return true;
        }

        @Override
        public boolean onDoubleTouchScroll(MotionEvent e1, MotionEvent e2) {
            // Measures vertical travel since the reference; once it exceeds 10 pixels in either
            // direction the reference moves to e2. From y 100, a move to 115 resets it and a move
            // to 105 does not. This relies on onDoubleTouchDown having set prevEvent.
            float delta = e2.getY() - prevEvent.getY();
            if (delta > TOUCH_SCROLL_DELTA) {
                prevEvent.recycle();
                prevEvent = MotionEvent.obtain(e2);
            } else if (delta < -TOUCH_SCROLL_DELTA) {
                prevEvent.recycle();
                prevEvent = MotionEvent.obtain(e2);
            }
            return true;
        }

        @Override
        public boolean onDoubleTouchSingleTap(MotionEvent e) {
            mapDoubleTouchEvent(e);
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true claims every touch sequence, so later move and up events keep arriving
        // here, and all of them go through the two-finger detector.
        doubleGestureDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Publishes the laid-out size into the static canvas fields before the check below, so the
        // resize it triggers reads the new values.
        g_mCanvasWidth = getWidth();
        g_mCanvasHeight = getHeight();
        // The content mode is reapplied on a size change, once a surface exists and the video
        // size is known.
        if (changed && isSurfaceCreate) {
            if(mVideoWidth>0 && mVideoHeight>0)
                setVideoSize(mVideoWidth, mVideoHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The scale is applied around the top-left origin and undone by restore, so it affects
        // only the children drawn in this pass.
        canvas.save();
        canvas.concat(scaleMatrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * Invalidates the most recently added region, since Stack is last-in, first-out; calling this
     * with no region pending throws EmptyStackException.
     */
    public void invalidateRegion() {
        invalidate(invalidRegions.pop());
        Log.e("MotionEvent", "addInvalidRegion");
    }

    /**
     * Scales the rectangle into view coordinates and rounds outward so the dirty area fully covers
     * it. The caller's Rect is overwritten and the same object is stored; for example, (10, 10,
     * 21, 21) at zoom 1.5 becomes (15, 15, 32, 32).
     */
    public void addInvalidRegion(Rect rect) {
        invalidRegionF.set(rect);
        scaleMatrix.mapRect(invalidRegionF);
        invalidRegionF.roundOut(rect);
        invalidRegions.add(rect);
        Log.e("MotionEvent", "addInvalidRegion");
    }

    /**
     * Replays onSurfaceCreated at once when a surface already exists, because the creation
     * callback will not fire again for that surface.
     */
    public void setRenderCallback(RenderCallback callback) {
        mRenderCallback = callback;
        if (isSurfaceCreate) {
            mRenderCallback.onSurfaceCreated(mSurface);
        }
    }

    /**
     * Passing the current type returns early and keeps the existing child and surface. Otherwise
     * the old child's listener is detached before removal so that child sends no more callbacks,
     * and a new child is built with the default full-size layout params and this view registered
     * as its listener.
     */
    public void setRenderType(RenderType type) {

        if (mCurrentRenderType == type) {
            return;
        }

        if (mCurrentRenderType == RenderType.SURFACEVIEW) {
            SurfaceView surfaceView = (SurfaceView) renderView;
            surfaceView.getHolder().removeCallback(this);
            removeView(renderView);
            renderView = null;
        } else if (mCurrentRenderType == RenderType.TEXTUREVIEW) {
            TextureView textureView = (TextureView) renderView;
            textureView.setSurfaceTextureListener(null);
            removeView(renderView);
            renderView = null;
        }


        if (type == RenderType.SURFACEVIEW) {
            SurfaceView surfaceView = new SurfaceView(mContext);
            surfaceView.getHolder().addCallback(this);
            surfaceView.setLayoutParams(deflp);
            renderView = surfaceView;
            addView(renderView);
        } else if (type == RenderType.TEXTUREVIEW) {
            TextureView textureView = new TextureView(mContext);
            textureView.setSurfaceTextureListener(this);
            textureView.setLayoutParams(deflp);
            renderView = textureView;
            addView(renderView);
        }
        mCurrentRenderType = type;
    }

    public RenderType getRenderType() {
        return mCurrentRenderType;
    }

    public View getRenderView()
    {
        return renderView;
    }

    @Override
    public void setVisibility(int visibility) {
        // Copies visibility onto the render child too, which holds the Surface.
        super.setVisibility(visibility);
        renderView.setVisibility(visibility);
    }

    public void settouchEnd(PcScreenActivity.TouchEnd touchEnd) {
        this.touchEnd = touchEnd;
    }

    /**
     * Stores the video size and reapplies the current mode; a zero dimension leaves the child
     * unchanged.
     */
    public void setVideoSize(int width, int height)
    {
        mVideoWidth = width;
        mVideoHeight = height;
        setUIViewContentMode(mUIViewContentMode);
    }

    /**
     * Read by the ScaleAspectFill branch of setUIViewContentMode, which makes the child exactly
     * fill the canvas when this is true.
     */
    public void SetIsScreenPc(boolean bIs)
    {
        isscreenpc = bIs;
    }

    private boolean isscreenpc = false;
    /**
     * The mode is stored even on the early return, so a later setVideoSize applies it. Sizing runs
     * in a task posted to the main looper, so this can be called from any thread; the change takes
     * effect after the current message, using the canvas size at that moment.
     */
    public void setUIViewContentMode(final UIViewContentMode mode)
    {
        mUIViewContentMode = mode;
        //保证媒体数据大于0的情况下
        if(mVideoWidth==0 || mVideoHeight==0)
        {
            return;
        }
        Handler handler = new Handler(mContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Worked example: a 1920 by 1080 canvas (ratio 1.78) and a 1280 by 1024 video
                // (ratio 1.25) give hor false, so fit yields 1350 by 1080 and fill yields 1920 by
                // 1536, centered and overflowing vertically.
                float screenMedia = (float)g_mCanvasWidth/g_mCanvasHeight;
                float mediaMedia = (float)mVideoWidth/(float)mVideoHeight;
                boolean hor=true;

                // 视频宽高比大于画布宽高比
                if(mediaMedia>screenMedia)
                    hor = true;
                else
                    hor = false;

                int width = g_mCanvasWidth;
                int height = g_mCanvasHeight;

                //根据比例调整显示大小
                switch (mUIViewContentMode)
                {
                    //完全填充屏幕
                    case ScaleToFill:
                    {
                        width = g_mCanvasWidth;
                        height =g_mCanvasHeight;
                    }
                    break;
                    //适应图像大小
                    case ScaleAspectFit:
                    {
                        if(hor){
                            width = g_mCanvasWidth;
                            // The int cast truncates, so the computed side can fall up to one
                            // pixel short.
                            height = (int)(width/mediaMedia);
                        }else{
                            height = g_mCanvasHeight;
                            width = (int)(height*mediaMedia);
                        }
                    }
                    break;
                    case ScaleAspectFill:
                    {
                        // PC 屏幕时直接铺满画布
                        if(isscreenpc)
                        {
                            width = g_mCanvasWidth;
                            height = g_mCanvasHeight;
                        }
                        else
                        {
                            // Fill keeps the side opposite to the one fit keeps, so the other side
                            // overflows the canvas and Gravity.CENTER centers it.
                            if(hor){
                                height = g_mCanvasHeight;
                                width = (int)(height*mediaMedia);
                            }else{
                                width = g_mCanvasWidth;
                                height = (int)(width/mediaMedia);
                            }
                        }
                    }
                    break;
                }
                // These params replace deflp on the child; requestLayout then also posts the
                // forced layout pass defined below.
                FrameLayout.LayoutParams lp = new LayoutParams(width, height, Gravity.CENTER);
                renderView.setLayoutParams(lp);
                requestLayout();
            }
        });

    }

    /**
     * Measures this view at exactly its current size and lays it out at its current bounds, which
     * applies pending child layout changes without waiting for the parent's layout pass.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(),
                            MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Each request queues another run of measureAndLayout on this view's message queue, so
        // repeated requests run it repeatedly.
        post(measureAndLayout);
    }

    private Surface mSurface;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // SurfaceView path: the holder's Surface is passed on as it is.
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
        // Clears the flag and the surface before notifying, so code reacting to the destruction
        // finds no surface.
        isSurfaceCreate = false;
        mSurface = null;
        if (mRenderCallback != null) {
            mRenderCallback.onSurfaceDestroyed();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // TextureView path: wraps the SurfaceTexture in a new Surface for the callback.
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
        // Returning false tells TextureView not to release the SurfaceTexture itself. Here it is
        // released, and mSurface cleared, only inside the branch that has a callback.
        isSurfaceCreate = false;
        if (mRenderCallback != null) {
            mSurface = null;
            surface.release();
            mRenderCallback.onSurfaceDestroyed();
        }
        return false;
    }

    /**
     * Called for each new frame; no per-frame work is needed here.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh){
        // Records the new size in mW and mH; layout-driven resizing uses the static canvas fields
        // instead.
        super.onSizeChanged(w,h,oldw,oldh);
        Log.e("ContentValues", "onSizeChanged = " +  w  + ", " + h);
        mW = w;
        mH = h;
    }

    public void SetSocket(LangSocketLib lib, String str)
    {
        // Stores the socket library and a name alongside the view.
        Lib = lib;
        name = str;
    }
    //上
    public static final int EVENT_MOVE_UP = 1;
    //右上
    public static final int EVENT_MOVE_RIGHT_UP = 2;
    //右
    public static final int EVENT_MOVE_RIGHT = 3;
    //右下
    public static final int EVENT_MOVE_RIGHT_DOWN = 4;
    //下
    public static final int EVENT_MOVE_DOWN = 5;
    //左下
    public static final int EVENT_MOVE_LEFT_DOWN = 6;
    //左
    public static final int EVENT_MOVE_LEFT = 7;
    //左上
    public static final int EVENT_MOVE_LEFT_UP = 8;
    //点击
    public static final int EVENT_CLICK	= 9;
    //双击
    public static final int EVENT_CLICK_DOUBLE	= 10;
    //长按
    public static final int EVENT_CLICK_LONG	= 11;
    /**
     * Writes the operator, then x and y truncated to whole pixels joined by an asterisk, and sends
     * the result with what 2 to the static draw handler in PcScreenActivity. For example, 'F' with
     * 12.7 and 30.2 gives F12*30.
     */
    void doMove(char operator, float x,float y)
    {
        String a= String.format("%d*%d", (int)x,(int)y);
        StringBuffer b = new StringBuffer(a);
        b.insert(0, operator);
        Message message=new Message();
        message.what=2;
        message.obj=b.toString();
        PcScreenActivity.g_Drawhandler.sendMessage(message);
    }

    /**
     * Sends the operator followed by the fixed text 0*0 with what 1, so x and y are not part of
     * the message. For example, 'L' gives L0*0.
     */
    void doMsg(char operator, float x,float y)
    {
        String a= String.format("%d*%d", 0,0);
        StringBuffer b = new StringBuffer(a);
        b.insert(0, operator);
        Message message=new Message();
        message.what=1;
        message.obj=b.toString();
        PcScreenActivity.g_Drawhandler.sendMessage(message);
    }

    //计算出滑动的方向，返回 EVENT_MOVE_* 之一，无效时返回 -1
    private int getEventDirection(MotionEvent event, MotionEvent event1) {
        //得到滑动的坐标
        float x1 = event.getX();
        float y1 = event.getY();
        //得到抬起
        float x2 = event1.getX();
        float y2 = event1.getY();
        // Screen y grows downward, so a positive y means the finger moved down.
        float x = x2 - x1;
        float y = y2 - y1;
        //结合滑动的角度判断
        double degree = Math.toDegrees(Math.atan(x/y));
        if (degree < 0) {
            degree = degree + 180f;
        }
        // Moves under 15 pixels on both axes fall through and yield -1.
        if (Math.abs(x) >= 15 || Math.abs(y) >= 15) {
            //合法数据
            if (x2 > x1) {
                // When moving right, small angles mean mostly downward and values near 180 mostly
                // upward. From (100, 100) to (140, 60), x is 40 and y is -40, atan gives -45,
                // shifted to 135, which lies in 112.5 to 157.5 and returns EVENT_MOVE_RIGHT_UP.
                // The five ranges cover 0 to 180, so this branch always returns.
                if (degree < DEGREE_UNIT) {
                    Log.d("ContentValues", "下 ："+degree);
                    return EVENT_MOVE_DOWN;
                } else if (degree >= DEGREE_UNIT && degree < (DEGREE_UNIT * 3)) {
                    Log.d("ContentValues", "右下 ："+degree);
                    return EVENT_MOVE_RIGHT_DOWN;
                } else if (degree >= DEGREE_UNIT*3 && degree < (DEGREE_UNIT * 5)) {
                    Log.d("ContentValues", "右 ："+degree);
                    return EVENT_MOVE_RIGHT;
                } else if (degree >= DEGREE_UNIT*5 && degree < (DEGREE_UNIT * 7)) {
                    Log.d("ContentValues", "右上 ："+degree);
                    return EVENT_MOVE_RIGHT_UP;
                } else if (degree >= DEGREE_UNIT*7) {
                    Log.d("ContentValues", "上 ："+degree);
                    return EVENT_MOVE_UP;
                }
            } else if (x2 < x1){
                //左边
                if (degree < DEGREE_UNIT) {
                    // Moving left flips the sign of x / y, so here small angles mean mostly upward
                    // and values near 180 mostly downward.
                    Log.d("ContentValues", "上 ："+degree);
                    return EVENT_MOVE_UP;
                } else if (degree >= DEGREE_UNIT && degree < (DEGREE_UNIT * 3)) {
                    Log.d("ContentValues", "左上 ："+degree);
                    return EVENT_MOVE_LEFT_UP;
                } else if (degree >= DEGREE_UNIT*3 && degree < (DEGREE_UNIT * 5)) {
                    Log.d("ContentValues", "左 ："+degree);
                    return EVENT_MOVE_LEFT;
                } else if (degree >= DEGREE_UNIT*5 && degree < (DEGREE_UNIT * 7)) {
                    Log.d("ContentValues", "左下 ："+degree);
                    return EVENT_MOVE_LEFT_DOWN;
                } else if (degree >= DEGREE_UNIT*7) {
                    Log.d("ContentValues", "下 ："+degree);
                    return EVENT_MOVE_DOWN;
                }
            } else {
                // A purely vertical move (x is 0) gives an angle of 0 whichever way it goes, so
                // the sign of y decides the direction instead.
                if (y2 > y1) {
                    Log.d("ContentValues", "下 ："+degree);
                    return EVENT_MOVE_DOWN;
                } else if(y2 < y1) {
                    Log.d("ContentValues", "上 ："+degree);
                    return EVENT_MOVE_UP;
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }
}

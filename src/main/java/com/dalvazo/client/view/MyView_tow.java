/*
 * Draws expanding rings where the view is touched. Each down or extra-pointer down adds a ring of
 * {x, y, radius} at radius 0 and restarts a runnable on the view's Handler. While rings exist, the
 * runnable requests a redraw every 100 ms. onDraw strokes each ring, grows it by 20 and drops it
 * once its radius reaches 500; detaching the view clears the rings and stops the runnable.
 */
package com.dalvazo.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MyView_tow extends View {
    private Paint paint=new Paint();
    private Handler handler=new Handler();
    /**
     * Each entry is {x, y, radius}, and onDraw changes the radius in place.
     */
    private List<Float[]> circles=new ArrayList<>();
    /**
     * Once the list is empty it posts one last redraw, so the final ring disappears from the
     * screen, and then stops rescheduling.
     */
    private Runnable myRunnable=new Runnable() {
        @Override
        public void run() {
            if(circles.size()>0){
                postInvalidate();
                handler.postDelayed(myRunnable,100);
            }else{
                postInvalidate();
                handler.removeCallbacks(myRunnable);
            }
        }
    };
    /**
     * Every new ring starts at this radius, and nothing shown changes it, so rings start at 0.
     */
    private float radius=0;

    public MyView_tow(Context context) {
        super(context);
    }

    public MyView_tow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyView_tow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyView_tow(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.STROKE);//空心
        if(circles.size()!=0){
            for (int i = 0; i < circles.size(); i++) {
                Float[] c = circles.get(i);
                // The radius goes 0, 20, 40, and so on, so it equals 500 exactly on the 26th draw,
                // which relies on starting at a multiple of 20. The ring is removed then, but c
                // still refers to it, so it is drawn that last time. i-- keeps the next ring from
                // being skipped after the removal shifts the list.
                if(c[2]==500f){
                    circles.remove(i);
                    i--;
                }
                canvas.drawCircle(c[0],c[1],c[2],paint);
                c[2]+=20;
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view is not drawn, so its rings would never be removed: they go with it.
        circles.clear();
        handler.removeCallbacks(myRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // For ACTION_POINTER_DOWN the pointer index sits in the high bits of the action; for
        // ACTION_DOWN it is 0.
        int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int actionCode = action & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            // ACTION_DOWN falls through to share the pointer-down code, using index 0.
            case MotionEvent.ACTION_DOWN:
                //多点触控按下某个点时的动作
            case MotionEvent.ACTION_POINTER_DOWN:
                float x=event.getX(index);
                float y =event.getY(index);
                circles.add(new Float[]{x,y,radius});
                // 移除定时器，重新绘制
                handler.removeCallbacks(myRunnable);
                handler.post(myRunnable);
                break;
        }
        // Returning true for every event keeps this view receiving the rest of each gesture.
        return true;
    }
}

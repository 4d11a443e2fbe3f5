/*
 * Draws a marker bitmap over an ImageView at the last touch position. Touch events arrive through
 * TouchCall, the TouchEnd callback, or through ShowTouch; both store the coordinates, raise
 * isClickView and request a redraw. onDraw paints the bitmap centered on that point and clears the
 * flag, so each event shows the marker for one draw only. An ACTION_UP moves the point off the
 * view and clears the flag, which hides the marker.
 */
package com.dalvazo.client.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.Interface.TouchEnd;

public class LockScreenView extends ImageView implements TouchEnd {
    /**
     * These starting values matter only before the first touch, since every event replaces them.
     */
    public float currentX=40;
    public float currentY = 50;
    private Bitmap bmp;
    /**
     * Set by a touch and consumed by the next onDraw.
     */
    private boolean isClickView=false;

    public LockScreenView(Context context) {
        super(context);
        init();
    }

    public LockScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LockScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The null check keeps the bitmap from being decoded again if it is already set.
        if (bmp== null) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.buy_soft_unselect);
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isClickView&&bmp!=null){
                Paint p=new Paint();
           // Subtracting half the width and height centers the bitmap on the touch point: a 40×40
           // bitmap at (100, 200) is drawn from (80, 180).
           canvas.drawBitmap(bmp, currentX - bmp.getWidth()/2,
                   currentY - bmp.getHeight()/2, p);
           isClickView=false;
        }

    }
    @Override
    public void TouchCall(MotionEvent event) {
        Log.e("TouchCall", "TouchCall");
        // 记录触摸位置
        currentX = event.getX();
        currentY = event.getY();
        isClickView=true;
        //如果是抬起事件，就让图片消失
        if (event.getAction()==MotionEvent.ACTION_UP&&bmp!=null){
            // Negative coordinates park the point outside the view, and the cleared flag stops
            // onDraw from drawing it.
            currentX = -bmp.getWidth();
            currentY = -bmp.getHeight();
            isClickView=false;
        }

        // 重绘画面
        invalidate();
    }

    /**
     * Performs the same steps as TouchCall.
     */
    public  void ShowTouch(MotionEvent event){
        Log.e("TouchCall", "TouchCall");
        // 记录触摸位置
        currentX = event.getX();
        currentY = event.getY();
        isClickView=true;
        //如果是抬起事件，就让图片消失
        if (event.getAction()==MotionEvent.ACTION_UP&&bmp!=null){
            currentX = -bmp.getWidth();
            currentY = -bmp.getHeight();
            isClickView=false;
        }
        // 重绘画面
        invalidate();
    }

}

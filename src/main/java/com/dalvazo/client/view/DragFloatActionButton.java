package com.dalvazo.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/** A button that the finger can drag within its parent; a touch without a drag is a click. */
public class DragFloatActionButton extends ImageView {
    private float lastX, lastY;
    private boolean drag;

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
                if (drag || Math.abs(dx) + Math.abs(dy) > 10) {
                    drag = true;
                    View p = (View) getParent();
                    setX(Math.max(0, Math.min(getX() + dx, p.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(getY() + dy, p.getHeight() - getHeight())));
                } else {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!drag) performClick();
                break;
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}

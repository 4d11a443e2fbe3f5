package com.dalvazo.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** A progress bar drawn behind its text: the filled part is progress of the maximum. */
public class AnimDownloadProgressButton extends TextView {
    private final Paint paint = new Paint();
    private float progress, maxProgress = 100;
    private int state;

    public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.CENTER);
    }

    public void setProgress(float progress) { this.progress = progress; invalidate(); }
    public float getProgress() { return progress; }
    public void setMaxProgress(long max) { maxProgress = max; }
    public void setState(int state) { this.state = state; }
    public void setProgressBtnBackgroundColor(int color) { paint.setColor(color); }

    public void setProgressText(String text, float progress) {
        setProgress(progress);
        setText(text + (int) (progress * 100 / maxProgress) + "%");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * Math.min(progress / maxProgress, 1), getHeight(), paint);
        super.onDraw(canvas);
    }
}

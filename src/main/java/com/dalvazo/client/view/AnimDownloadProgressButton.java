package com.dalvazo.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A bar filled by progress out of max; in the progress state (1) it shows the text with the progress after it. */
public class AnimDownloadProgressButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float max = 100, progress;
    private int state;
    private String text = "";
    private int color = 0xFF1E88E5;
    private float textSize;

    public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(float max) {
        this.max = max;
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setTextSize(float size) {
        textSize = size;
        invalidate();
    }

    public void setProgressBtnBackgroundColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setProgressText(String text, float progress) {
        this.progress = progress;
        this.text = state == 1 ? text + (int) progress : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(0xFFE0E0E0);
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        paint.setColor(color);
        canvas.drawRoundRect(new RectF(0, 0, w * Math.min(1, Math.max(0, progress / max)), h), r, r, paint);
        paint.setColor(0xFF000000);
        paint.setTextSize(textSize > 0 ? textSize : h * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, w / 2, h * 0.75f, paint);
    }
}

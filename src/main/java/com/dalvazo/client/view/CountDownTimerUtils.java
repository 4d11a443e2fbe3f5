package com.dalvazo.client.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/** Counts down on the "get code" text: disabled and tinted while running, clickable again at the end. */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView textView;
    private final int color;
    private final CharSequence text;
    private final int textColor;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, int color) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.color = color;
        this.text = textView.getText();
        this.textColor = textView.getCurrentTextColor();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        textView.setTextColor(color);
        textView.setText(millisUntilFinished / 1000 + "秒后重新发送");
    }

    @Override
    public void onFinish() {
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setClickable(true);
    }
}

/*
 * Builds a numeric code pad in code: a dot row on top, then four rows of buttons whose clicks all
 * go to key(). key() edits one shared buffer of at most four digits and redraws the dots. The
 * listener hears of each deletion, with the new length, and of the finished four-digit code.
 * showErrorStatus(true) and resetResult() empty the buffer so the next attempt starts from
 * nothing.
 */
package com.dalvazo.client.view.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A 4-digit code pad: dots for the digits typed, keys 0-9 and delete; the fourth digit finishes the input. */
public class NumLockPanel extends LinearLayout {
    /**
     * Set through setInputListener; both callbacks fire from key() on the button click path.
     */
    public interface InputListener {
        void inputFinish(String result);

        /**
         * Gets the digit count left after the deletion, so 3 means one of four digits was removed.
         */
        void DeleteCall(int pos);
    }

    /**
     * Digits typed so far, 0 to 4 characters; showDots and key() both read its length.
     */
    private final StringBuilder result = new StringBuilder();
    private final TextView dots;
    private InputListener listener;

    public NumLockPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dots = new TextView(context);
        dots.setGravity(Gravity.CENTER);
        dots.setTextSize(28);
        addView(dots);
        // Each string is one row of keys. The blank becomes an invisible button that keeps its
        // space, so 0 sits in the middle column, and '<' becomes the delete key.
        for (String row : new String[]{"123", "456", "789", " 0<"}) {
            LinearLayout line = new LinearLayout(context);
            addView(line);
            for (final char k : row.toCharArray()) {
                Button b = new Button(context);
                b.setText(k == '<' ? "删除" : String.valueOf(k));
                b.setVisibility(k == ' ' ? INVISIBLE : VISIBLE);
                b.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        key(k);
                    }
                });
                // Width 0 with weight 1 gives the three keys in a row equal widths.
                line.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
        // Sets white text and draws four hollow circles before any key is pressed.
        showErrorStatus(false);
    }

    private void key(char k) {
        if (k == '<') {
            // Delete on an empty code is ignored, so DeleteCall never reports a negative count.
            if (result.length() == 0) return;
            result.deleteCharAt(result.length() - 1);
            // Any delete turns red dots back to white.
            showErrorStatus(false);
            if (listener != null) listener.DeleteCall(result.length());
        } else if (result.length() < 4) {
            result.append(k);
            showDots();
            if (result.length() == 4 && listener != null) listener.inputFinish(result.toString());
        }
    }

    private void showDots() {
        // Filled circles for typed digits, hollow ones for the rest. With 2 digits, substring(0,
        // 2) of the filled string plus substring(2) of the hollow one gives two of each. This
        // relies on the length staying within 0 to 4.
        dots.setText("●●●●".substring(0, result.length()) + "○○○○".substring(result.length()));
    }

    public void setInputListener(InputListener listener) {
        this.listener = listener;
    }

    public void resetResult() {
        result.setLength(0);
        showDots();
    }

    /** Error: red dots, and the code is cleared for the next try. */
    public void showErrorStatus(boolean error) {
        dots.setTextColor(error ? Color.RED : Color.WHITE);
        // The buffer is cleared before showDots, so the red dots shown are all hollow.
        if (error) result.setLength(0);
        showDots();
    }
}

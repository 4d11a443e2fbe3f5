/*
 * expand and collapse both drive the view's layout height through animate, a 300 ms ValueAnimator,
 * and restore WRAP_CONTENT when it ends.
 */
package com.dalvazo.client.ClientTool.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/** Height animations that show (expand) or hide (collapse) a view. */
public class AnimUtil {

    public static void expand(View v) {
        // Measures at the parent's current width with unbounded height to get the full target
        // height; the parent must already be laid out, or the width is 0.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        // Height is set to 0 before showing, so the view grows from nothing instead of appearing
        // at full size first.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        animate(v, 0, v.getMeasuredHeight(), false);
    }

    public static void collapse(View v) {
        // Starts from the current laid-out height.
        animate(v, v.getHeight(), 0, true);
    }

    private static void animate(final View v, int from, int to, final boolean hide) {
        ValueAnimator a = ValueAnimator.ofInt(from, to);
        a.setDuration(300);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets the height and asks for a new layout.
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hide) v.setVisibility(View.GONE);
                // Resetting to WRAP_CONTENT lets the view follow later content changes; collapse
                // first hides the view with GONE, so it stays hidden.
                v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });
        a.start();
    }
}

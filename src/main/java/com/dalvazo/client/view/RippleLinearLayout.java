package com.dalvazo.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout that shows the platform's touch ripple over its content. */
public class RippleLinearLayout extends LinearLayout {

    public RippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        setForeground(a.getDrawable(0));
        a.recycle();
        setClickable(true);
    }
}

package com.dalvazo.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

/** A clickable row that shows the system ripple when touched. */
public class RippleLinearLayout extends LinearLayout {
    public RippleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue v = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, v, true);
        if (getBackground() == null) setBackgroundResource(v.resourceId);
        setClickable(true);
    }
}

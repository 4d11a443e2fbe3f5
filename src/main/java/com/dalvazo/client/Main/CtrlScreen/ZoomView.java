package com.dalvazo.client.Main.CtrlScreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holder of a remote picture in layouts (zoom is driven by its users). */
public class ZoomView extends FrameLayout {
    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

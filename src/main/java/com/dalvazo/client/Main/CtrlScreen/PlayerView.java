/*
 * A FrameLayout painted black from construction, so any area the stream leaves uncovered stays
 * black; the enum names the three scaling modes callers pass to the content-mode setter.
 */
package com.dalvazo.client.Main.CtrlScreen;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view NodePlayer draws the stream into. */
public class PlayerView extends FrameLayout {
    public enum UIViewContentMode { ScaleToFill, ScaleAspectFit, ScaleAspectFill }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setUIViewContentMode(UIViewContentMode mode) {}
}

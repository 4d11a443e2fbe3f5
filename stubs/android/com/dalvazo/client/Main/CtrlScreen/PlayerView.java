// Stand-in for NodeMediaClient's player view (the maker's copy in this package): a plain black frame, as the
// player stand-in draws nothing.
package com.dalvazo.client.Main.CtrlScreen;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {
    public enum UIViewContentMode { ScaleToFill, ScaleAspectFit, ScaleAspectFill }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setUIViewContentMode(UIViewContentMode mode) {}
}

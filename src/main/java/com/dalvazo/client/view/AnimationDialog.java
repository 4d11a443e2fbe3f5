package com.dalvazo.client.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

/** A dialog at the bottom of the screen, shown with or without a slide-in. */
public class AnimationDialog extends Dialog {

    public AnimationDialog(Context context) {
        super(context);
    }

    public void show(boolean anim) {
        if (anim) getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        getWindow().setGravity(Gravity.BOTTOM);
        show();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

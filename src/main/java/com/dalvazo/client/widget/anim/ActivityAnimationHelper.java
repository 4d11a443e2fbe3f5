package com.dalvazo.client.widget.anim;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

/** Starts a screen that grows out of the tapped view. */
public class ActivityAnimationHelper {
    public static void startActivity(Activity activity, Intent intent, View from) {
        activity.startActivity(intent, ActivityOptions.makeScaleUpAnimation(from, 0, 0, from.getWidth(), from.getHeight()).toBundle());
    }
}

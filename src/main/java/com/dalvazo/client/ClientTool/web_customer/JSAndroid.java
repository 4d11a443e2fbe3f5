package com.dalvazo.client.ClientTool.web_customer;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/** The chat page's "Android" object: the page closes the screen through exit(). */
public class JSAndroid {
    private final Activity activity;
    private final CosuomerStr listener;

    public JSAndroid(Activity activity, CosuomerStr listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @JavascriptInterface
    public void exit() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.exit();
            }
        });
    }
}

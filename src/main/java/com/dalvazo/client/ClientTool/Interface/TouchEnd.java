/*
 * Callback that is handed a touch MotionEvent to process.
 */
package com.dalvazo.client.ClientTool.Interface;

import android.view.MotionEvent;

public interface TouchEnd {
    void TouchCall(MotionEvent event);
}

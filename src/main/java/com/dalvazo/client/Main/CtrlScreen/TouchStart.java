/*
 * Callback pair: viewtouch reports a touch-state flag, and refuse reports a refusal.
 */
package com.dalvazo.client.Main.CtrlScreen;

public interface TouchStart {
    void viewtouch(boolean istouch);

    void refuse();
}

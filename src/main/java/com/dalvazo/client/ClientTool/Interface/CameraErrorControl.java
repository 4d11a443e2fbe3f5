/*
 * Holds one CameraErrorStr in a lazily made singleton; registering again replaces the earlier
 * listener, and getClientController returns null until something registers.
 */
package com.dalvazo.client.ClientTool.Interface;

public class CameraErrorControl {

    private static CameraErrorControl control;

    private CameraErrorStr listener;

    public static CameraErrorControl getControl() {
        if (control == null) {
            control = new CameraErrorControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(CameraErrorStr listener) {
        this.listener = listener;
    }

    public CameraErrorStr getClientController() {
        return listener;
    }
}

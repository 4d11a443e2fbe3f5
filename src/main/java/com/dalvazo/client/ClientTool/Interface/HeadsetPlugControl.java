/*
 * Singleton built on first getControl that stores one HeadsetPlugStr; a new registration replaces
 * the old one and the getter returns null until set.
 */
package com.dalvazo.client.ClientTool.Interface;

public class HeadsetPlugControl {

    private static HeadsetPlugControl control;

    private HeadsetPlugStr listener;

    public static HeadsetPlugControl getControl() {
        if (control == null) {
            control = new HeadsetPlugControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(HeadsetPlugStr listener) {
        this.listener = listener;
    }

    public HeadsetPlugStr getClientController() {
        return listener;
    }
}

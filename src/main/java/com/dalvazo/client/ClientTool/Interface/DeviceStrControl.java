/*
 * Singleton made on first getControl that keeps one DeviceStr; the latest setFaceOpenglPlay wins
 * and the getter is null until set.
 */
package com.dalvazo.client.ClientTool.Interface;

public class DeviceStrControl {

    private static DeviceStrControl control;

    private DeviceStr listener;

    public static DeviceStrControl getControl() {
        if (control == null) {
            control = new DeviceStrControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(DeviceStr listener) {
        this.listener = listener;
    }

    public DeviceStr getClientController() {
        return listener;
    }
}

/*
 * Lazily built singleton storing a single DeviceUpdateStr; each registration replaces the last, so
 * only one listener is ever reachable, and the getter returns null before any.
 */
package com.dalvazo.client.ClientTool.Interface;

public class DeviceUpdateStrControl {

    private static DeviceUpdateStrControl control;

    private DeviceUpdateStr listener;

    public static DeviceUpdateStrControl getControl() {
        if (control == null) {
            control = new DeviceUpdateStrControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(DeviceUpdateStr listener) {
        this.listener = listener;
    }

    public DeviceUpdateStr getClientController() {
        return listener;
    }
}

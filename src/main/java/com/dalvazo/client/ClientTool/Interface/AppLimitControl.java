/*
 * Singleton, made on first request, storing one AppLimitStr; a new registration overwrites the
 * old, and getClientController gives null until one exists.
 */
package com.dalvazo.client.ClientTool.Interface;

public class AppLimitControl {

    private static AppLimitControl control;

    private AppLimitStr listener;

    public static AppLimitControl getControl() {
        if (control == null) {
            control = new AppLimitControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(AppLimitStr listener) {
        this.listener = listener;
    }

    public AppLimitStr getClientController() {
        return listener;
    }
}

package com.dalvazo.client.ClientTool.utils;

/** Holds the screen that runs the trial timer, so that a paid result can stop it. */
public class StartTestControl {
    private static StartTestControl control;
    private StartTestStr listener;

    public static StartTestControl getControl() {
        if (control == null) {
            control = new StartTestControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(StartTestStr listener) {
        this.listener = listener;
    }

    public StartTestStr getClientController() {
        return listener;
    }
}

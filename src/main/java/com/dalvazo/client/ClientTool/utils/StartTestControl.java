package com.dalvazo.client.ClientTool.utils;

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

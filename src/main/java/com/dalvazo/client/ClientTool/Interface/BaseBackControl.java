package com.dalvazo.client.ClientTool.Interface;

/** Holds a screen that another part of the app may close. */
public class BaseBackControl {
    private static BaseBackControl control;
    private BaseBackStr listener;

    public static BaseBackControl getControl() {
        if (control == null) {
            control = new BaseBackControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(BaseBackStr listener) {
        this.listener = listener;
    }

    public BaseBackStr getClientController() {
        return listener;
    }
}

/*
 * Lazily built singleton holding one AddAppStr listener; setFaceOpenglPlay replaces it and
 * getClientController returns it, null until set.
 */
package com.dalvazo.client.ClientTool.Interface;

public class AddAppControl {

    private static AddAppControl control;

    private AddAppStr listener;

    public static AddAppControl getControl() {
        if (control == null) {
            control = new AddAppControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(AddAppStr listener) {
        this.listener = listener;
    }

    public AddAppStr getClientController() {
        return listener;
    }
}

/*
 * Lazily created singleton keeping one ConnectStateStr; setFaceOpenglPlay swaps it in, replacing
 * any earlier one, and getClientController returns null before then.
 */
package com.dalvazo.client.ClientTool.Interface;

public class ConnectStateControl {

    private static ConnectStateControl control;

    private ConnectStateStr listener;

    public static ConnectStateControl getControl() {
        if (control == null) {
            control = new ConnectStateControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(ConnectStateStr listener) {
        this.listener = listener;
    }

    public ConnectStateStr getClientController() {
        return listener;
    }
}

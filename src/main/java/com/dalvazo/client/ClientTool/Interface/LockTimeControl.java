/*
 * Lazily created singleton keeping one LockTimeStr; setFaceOpenglPlay replaces it and
 * getClientController returns null until a listener is set.
 */
package com.dalvazo.client.ClientTool.Interface;

public class LockTimeControl {

    private static LockTimeControl control;

    private LockTimeStr listener;

    public static LockTimeControl getControl() {
        if (control == null) {
            control = new LockTimeControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(LockTimeStr listener) {
        this.listener = listener;
    }

    public LockTimeStr getClientController() {
        return listener;
    }
}

/*
 * Lazily created, process-wide holder for one renovateStr listener. setFaceOpenglPlay replaces the
 * listener, and getClientController returns it, or null before one is set.
 */
package com.dalvazo.client.widget;

public class renovateControl {

    private static renovateControl control;

    private renovateStr listener;

    public static renovateControl getControl() {
        if (control == null) {
            control = new renovateControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(renovateStr listener) {
        this.listener = listener;
    }

    public renovateStr getClientController() {
        return listener;
    }
}

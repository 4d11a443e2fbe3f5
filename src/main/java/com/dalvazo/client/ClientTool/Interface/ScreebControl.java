/*
 * Lazily created process-wide holder for one ScreebStr listener: setFaceOpenglPlay replaces it,
 * and getClientController returns it, or null until one is set.
 */
package com.dalvazo.client.ClientTool.Interface;

public class ScreebControl {

    private static ScreebControl control;

    private ScreebStr listener;

    public static ScreebControl getControl() {
        if (control == null) {
            control = new ScreebControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(ScreebStr listener) {
        this.listener = listener;
    }

    public ScreebStr getClientController() {
        return listener;
    }
}

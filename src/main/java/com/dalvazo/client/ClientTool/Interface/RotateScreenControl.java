/*
 * Singleton made on first getControl storing one RotateScreenStart; each setFaceOpenglPlay
 * overwrites the previous one, and getClientController returns null before any registration.
 */
package com.dalvazo.client.ClientTool.Interface;

public class RotateScreenControl {

    private static RotateScreenControl control;

    private RotateScreenStart listener;

    public static RotateScreenControl getControl() {
        if (control == null) {
            control = new RotateScreenControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(RotateScreenStart listener) {
        this.listener = listener;
    }

    public RotateScreenStart getClientController() {
        return listener;
    }
}

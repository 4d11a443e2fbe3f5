/*
 * Keeps a single AiAnalyseStr in a singleton made on first getControl; each setFaceOpenglPlay
 * replaces the previous listener, and getClientController returns null before one is set.
 */
package com.dalvazo.client.ClientTool.Interface;

public class AiAnalyseControl {

    private static AiAnalyseControl control;

    private AiAnalyseStr listener;

    public static AiAnalyseControl getControl() {
        if (control == null) {
            control = new AiAnalyseControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(AiAnalyseStr listener) {
        this.listener = listener;
    }

    public AiAnalyseStr getClientController() {
        return listener;
    }
}

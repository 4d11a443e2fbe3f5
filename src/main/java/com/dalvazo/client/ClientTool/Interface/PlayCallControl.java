package com.dalvazo.client.ClientTool.Interface;

/** Holds the screen to tell when a pay did not go through. */
public class PlayCallControl {
    private static PlayCallControl control;
    private PlayCallStr listener;

    public static PlayCallControl getControl() {
        if (control == null) {
            control = new PlayCallControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(PlayCallStr listener) {
        this.listener = listener;
    }

    public PlayCallStr getClientController() {
        return listener;
    }
}

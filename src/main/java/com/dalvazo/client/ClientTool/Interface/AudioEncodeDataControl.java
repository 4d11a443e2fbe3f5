/*
 * Singleton created on first getControl that stores one AudioEncodeStr; each setFaceOpenglPlay
 * overwrites it, so only the last registered listener is returned, and callers must handle null.
 */
package com.dalvazo.client.ClientTool.Interface;

public class AudioEncodeDataControl {

    private static AudioEncodeDataControl control;

    private AudioEncodeStr listener;

    public static AudioEncodeDataControl getControl() {
        if (control == null) {
            control = new AudioEncodeDataControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(AudioEncodeStr listener) {
        this.listener = listener;
    }

    public AudioEncodeStr getClientController() {
        return listener;
    }
}

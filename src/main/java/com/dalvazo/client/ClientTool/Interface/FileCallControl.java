/*
 * Keeps one FileCallStr in a singleton built on first getControl; registering replaces any earlier
 * listener, and the getter is null before that.
 */
package com.dalvazo.client.ClientTool.Interface;

public class FileCallControl {

    private static FileCallControl control;

    private FileCallStr listener;

    public static FileCallControl getControl() {
        if (control == null) {
            control = new FileCallControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(FileCallStr listener) {
        this.listener = listener;
    }

    public FileCallStr getClientController() {
        return listener;
    }
}

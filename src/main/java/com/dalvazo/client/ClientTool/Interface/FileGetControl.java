/*
 * Lazily made singleton with one FileGetStr slot; the last setFaceOpenglPlay wins, and
 * getClientController returns null while nothing is registered.
 */
package com.dalvazo.client.ClientTool.Interface;

public class FileGetControl {

    private static FileGetControl control;

    private FileGetStr listener;

    public static FileGetControl getControl() {
        if (control == null) {
            control = new FileGetControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(FileGetStr listener) {
        this.listener = listener;
    }

    public FileGetStr getClientController() {
        return listener;
    }
}

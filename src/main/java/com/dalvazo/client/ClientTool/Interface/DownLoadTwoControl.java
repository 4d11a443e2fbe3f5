/*
 * Singleton, created on first use, holding one DownLoadTwoStart; setFaceOpenglPlay overwrites it
 * and getClientController returns null until it is set.
 */
package com.dalvazo.client.ClientTool.Interface;

public class DownLoadTwoControl {

    private static DownLoadTwoControl control;

    private DownLoadTwoStart listener;

    public static DownLoadTwoControl getControl() {
        if (control == null) {
            control = new DownLoadTwoControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(DownLoadTwoStart listener) {
        this.listener = listener;
    }

    public DownLoadTwoStart getClientController() {
        return listener;
    }
}

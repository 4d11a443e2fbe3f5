/*
 * Lazily created process-wide holder for one UploadingTwoStart listener: setFaceOpenglPlay
 * replaces it, and getClientController returns it, or null before any is set.
 */
package com.dalvazo.client.ClientTool.Interface;

public class UploadingTwoControl {

    private static UploadingTwoControl control;

    private UploadingTwoStart listener;

    public static UploadingTwoControl getControl() {
        if (control == null) {
            control = new UploadingTwoControl();
        }
        return control;
    }

    public void setFaceOpenglPlay(UploadingTwoStart listener) {
        this.listener = listener;
    }

    public UploadingTwoStart getClientController() {
        return listener;
    }
}

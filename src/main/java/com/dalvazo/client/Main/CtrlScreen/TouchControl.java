/*
 * Lazily created, process-wide holder for a single TouchStart: setFaceOpenglPlay stores it, and
 * getClientController returns it, or null until it is set.
 */
package com.dalvazo.client.Main.CtrlScreen;

public class TouchControl {

    private static TouchControl faceOpenglControl;

    private TouchStart cateyeOpenglPlay;

    public static TouchControl getControl() {
        if (faceOpenglControl == null) {
            faceOpenglControl = new TouchControl();
        }
        return faceOpenglControl;
    }


    public void setFaceOpenglPlay(TouchStart cateyeOpenglPlay) {
        this.cateyeOpenglPlay = cateyeOpenglPlay;
    }

    public TouchStart getClientController() {
        return cateyeOpenglPlay;
    }

}

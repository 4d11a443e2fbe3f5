/*
 * Recording control contract: stop, pause, resume, and query or toggle the microphone.
 */
package net.ixvenex.screenrecorder.operate;

public interface IRecordOpt {

    void stopRecord();

    void pause();

    void resume();

    boolean isRecording();

    boolean isMic();

    void setMic(boolean mic);
}

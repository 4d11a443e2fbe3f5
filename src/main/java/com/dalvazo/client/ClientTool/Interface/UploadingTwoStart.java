package com.dalvazo.client.ClientTool.Interface;

/** The upload list: a device's progress and completion of a cloud upload, and a refresh. */
public interface UploadingTwoStart {
    void UpdateProgress(int Progress, String filename, int pos);

    void UpdateSucceed(String filename, int pos);

    void UpdateUI();
}

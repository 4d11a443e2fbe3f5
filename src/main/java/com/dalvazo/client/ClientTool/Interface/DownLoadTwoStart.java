package com.dalvazo.client.ClientTool.Interface;

/** The download list: refresh. */
public interface DownLoadTwoStart {
    void UpdateUI();
}

/*
 * Callback told whether a connection exists, together with a host string.
 */
package com.dalvazo.client.ClientTool.utils;

public interface ConnectStart {
    void SetRtmpUrl(boolean isconnect, String host);
}

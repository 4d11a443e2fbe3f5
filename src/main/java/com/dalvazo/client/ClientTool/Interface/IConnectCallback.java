/*
 * Three connection callbacks: connected, raw byte data, and disconnected.
 */
package com.dalvazo.client.ClientTool.Interface;

public interface IConnectCallback {
    void onConnect();

    void CalllData(byte[] data);

    void onDisconnect();
}

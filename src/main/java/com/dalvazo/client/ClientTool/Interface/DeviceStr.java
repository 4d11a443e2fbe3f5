/*
 * Callback passing one device string; DeviceStrControl holds its listener.
 */
package com.dalvazo.client.ClientTool.Interface;

public interface DeviceStr {
    void calldevice(String device);
}

/*
 * No-argument callback; DeviceUpdateStrControl keeps one listener for it.
 */
package com.dalvazo.client.ClientTool.Interface;

public interface DeviceUpdateStr {
    void DeviceUpdate();
}

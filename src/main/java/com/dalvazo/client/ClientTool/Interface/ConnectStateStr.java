/*
 * Callback reporting an online flag together with a device's idcard string.
 */
package com.dalvazo.client.ClientTool.Interface;

public interface ConnectStateStr {
    void ConnectState(boolean online, String idcard);
}

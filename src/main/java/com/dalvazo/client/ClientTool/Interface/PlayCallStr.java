/*
 * Callback with one boolean, paid, for the screen PlayCallControl holds.
 */
package com.dalvazo.client.ClientTool.Interface;

public interface PlayCallStr {
    void PlayCall(boolean paid);
}

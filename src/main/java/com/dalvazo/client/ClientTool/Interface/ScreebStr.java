/*
 * Callback to start screen sharing with an audio flag and room, stop it, or change orientation.
 */
package com.dalvazo.client.ClientTool.Interface;

public interface ScreebStr {
    void StartScreen(boolean isaudio, int room);

    void StopScreen();

    void ChangeDpi(boolean isportrait);
}

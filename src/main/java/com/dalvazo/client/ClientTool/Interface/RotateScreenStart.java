/*
 * Callback receiving a screen value as text and two integers.
 */
package com.dalvazo.client.ClientTool.Interface;

public interface RotateScreenStart {
    void RotateScreen(String screen, int x, int y);
}

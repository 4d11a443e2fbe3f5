/*
 * One no-argument callback for its single registered listener.
 */
package com.dalvazo.client.ClientTool.Interface;

public interface CameraErrorStr {
    void CameraError();
}

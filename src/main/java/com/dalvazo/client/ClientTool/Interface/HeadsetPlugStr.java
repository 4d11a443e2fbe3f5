/*
 * Two no-argument callbacks, insertion and pull, for one listener.
 */
package com.dalvazo.client.ClientTool.Interface;

public interface HeadsetPlugStr {
    void insertion();

    void pull();
}

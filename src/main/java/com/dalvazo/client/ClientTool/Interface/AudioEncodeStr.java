/*
 * Callback handing a raw byte array to its single listener.
 */
package com.dalvazo.client.ClientTool.Interface;

public interface AudioEncodeStr {
    void OnData(byte[] data);
}

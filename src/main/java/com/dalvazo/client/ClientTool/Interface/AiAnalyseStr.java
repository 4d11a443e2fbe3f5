/*
 * Single-method callback that hands one string of data to its listener.
 */
package com.dalvazo.client.ClientTool.Interface;

public interface AiAnalyseStr {
    void AiAnalyseData(String data);
}

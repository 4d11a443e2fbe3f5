package com.dalvazo.client.ClientTool.utils;

public interface StartTestStr {
    void StopTime(boolean paid);
}

package com.dalvazo.client.ClientTool.utils;

public interface StopTestStr {
    void TestStop(boolean isStop);
}

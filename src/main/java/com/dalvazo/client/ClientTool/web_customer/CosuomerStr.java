package com.dalvazo.client.ClientTool.web_customer;

public interface CosuomerStr {
    void exit();
}

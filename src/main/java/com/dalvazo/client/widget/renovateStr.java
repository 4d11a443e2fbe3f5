/*
 * Six callbacks; an implementation is registered with renovateControl and fetched from it.
 */
package com.dalvazo.client.widget;

public interface renovateStr {
    void heartbeat(String idcard);

    void AddRiskData(String data, String type);

    void renovate(boolean isdata);

    void addListDate(String senderId, String json);

    void deviceoff(String json);

    void ConnectTimeout();
}

package com.dalvazo.client.ClientTool.Interface;

import com.dalvazo.client.Bean.LockScreenBean;

/** A lock-screen schedule saved (issave: an existing one changed) or deleted. */
public interface LockTimeStr {
    void LockTime(LockScreenBean lockScreenBean, boolean issave);

    void Delect(String id);
}

package com.dalvazo.client.ClientTool.Interface;

import com.dalvazo.client.Bean.AppModel;

/** An app limit saved (added or changed) or removed on the limit screen. */
public interface AppLimitStr {
    void AddAppLimit(AppModel appModel);

    void Delete(AppModel appModel);
}

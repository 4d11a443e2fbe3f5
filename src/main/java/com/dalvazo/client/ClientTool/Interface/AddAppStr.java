package com.dalvazo.client.ClientTool.Interface;

import com.dalvazo.client.Bean.AppModel;

import java.util.ArrayList;

/** The app list a child device sent. */
public interface AddAppStr {
    void AddAppData(ArrayList<AppModel> appModels);
}

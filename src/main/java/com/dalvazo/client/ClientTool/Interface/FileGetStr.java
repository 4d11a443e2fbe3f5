package com.dalvazo.client.ClientTool.Interface;

import com.dalvazo.client.Bean.FileModel;

import java.util.List;

/** Receives the local files picked for upload. */
public interface FileGetStr {
    void GetFileList(List<FileModel> files);
}

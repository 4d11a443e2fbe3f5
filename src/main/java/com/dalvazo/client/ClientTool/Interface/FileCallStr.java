package com.dalvazo.client.ClientTool.Interface;

/** A device's messages about files: progress and completion of a file it fetches, and its replies to file commands. */
public interface FileCallStr {
    void FileProgress(String name, int pos, int progress, boolean b);

    void FileSucceed(String name, int pos, boolean b);

    void FileData(int cmd, String data);
}

/*
 * Callbacks the file fragment uses to ask its host for listings, deletes and downloads, and to
 * toggle the bottom bar.
 */
package com.dalvazo.client.fragment;

public interface FragmentStart {
    void DeleteFileItem(String path);

    void MainGet(String path);

    void GetFileAllList(String path, boolean getFlag);

    void SendCmd(char mainget, String path);

    void ItemSelect(boolean isShowbottom);  //显示item

    void isexit(boolean isShowbottom);

    void UploadUpdate();

    void DownLoadFile();
}

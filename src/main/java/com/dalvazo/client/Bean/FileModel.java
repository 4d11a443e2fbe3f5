/*
 * Holds one file row for listings and transfers. Equality and hashing use only the five name and
 * path fields, so download state, progress, length, time and both selection flags can change
 * without changing identity.
 */
package com.dalvazo.client.Bean;

import java.util.Objects;

/** One file of a listing or a transfer list; downloadState 1 waiting, 2 preparing, 3 running, 4 done, 5 failed. */
public class FileModel {
    /**
     * time starts empty and fileFlag starts as "1"; the other five strings start null, and
     * Objects.equals treats two nulls as equal.
     */
    private String fileName, localFileName, uploadingPath, downLoadfileName, strRootPaht, time = "", fileFlag = "1";
    private long fileLength;
    private int downloadState, progress;
    /**
     * Two independent selection flags: select through GetSelect and SetSelect, isselect through
     * isIsselect and setIsselect.
     */
    private boolean select, isselect;

    public String getFileName() { return fileName; }
    public void setFileName(String v) { fileName = v; }
    public String getLocalFileName() { return localFileName; }
    public void setLocalFileName(String v) { localFileName = v; }
    public String getUploadingPath() { return uploadingPath; }
    public void setUploadingPath(String v) { uploadingPath = v; }
    public String getDownLoadfileName() { return downLoadfileName; }
    public void setDownLoadfileName(String v) { downLoadfileName = v; }
    public String getStrRootPaht() { return strRootPaht; }
    public void setStrRootPaht(String v) { strRootPaht = v; }
    public String getTime() { return time; }
    public void setTime(String v) { time = v; }
    public String getFileFlag() { return fileFlag; }
    public void setFileFlag(String v) { fileFlag = v; }
    public long getFileLength() { return fileLength; }
    public void setFileLength(long v) { fileLength = v; }
    public int getDownloadState() { return downloadState; }
    public void setDownloadState(int v) { downloadState = v; }
    public int getProgress() { return progress; }
    public void setProgress(int v) { progress = v; }
    public boolean GetSelect() { return select; }
    public void SetSelect(boolean v) { select = v; }
    public boolean isIsselect() { return isselect; }
    public void setIsselect(boolean v) { isselect = v; }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof FileModel)) return false;
        FileModel m = (FileModel) o;
        // Two models with the same names and paths but progress 10 and 90 are equal, so
        // List.indexOf or remove finds either.
        return Objects.equals(fileName, m.fileName) && Objects.equals(downLoadfileName, m.downLoadfileName) && Objects.equals(strRootPaht, m.strRootPaht)
                && Objects.equals(localFileName, m.localFileName) && Objects.equals(uploadingPath, m.uploadingPath);
    }

    @Override
    public int hashCode() { return Objects.hash(fileName, downLoadfileName, strRootPaht, localFileName, uploadingPath); }
}

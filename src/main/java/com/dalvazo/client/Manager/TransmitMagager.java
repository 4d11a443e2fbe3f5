package com.dalvazo.client.Manager;

import android.content.Context;
import android.util.Log;

import com.dalvazo.client.Bean.FileModel;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * <p>
 * describe ：服务器下载，上传管理器
 */
public class TransmitMagager {
    /**
     * These lists are static and are replaced by each constructor call or setter, so every
     * instance shares whichever lists were set last.
     */
    public static ArrayList<FileModel> DownLoadList;
    public static ArrayList<FileModel> UploadingList;
    private Context mcontext;
    private CallUploadFile callUploadFile;
    private CallDownLoadFile callDownLoadFile;
    private static TransmitMagager instance;
    /**
     * The counters start at 1 and the limit check runs before the increment. With a limit of 2 the
     * counter goes 1 to 2 to 3, and the next waiting file stops the loop. So at most the limit
     * number of files are picked until the counter is decremented or exit resets it, and a limit
     * of 0 picks none.
     */
    private int uploadingindex = 1;
    private int downloadindex = 1;

    public TransmitMagager(Context context) {
        this.mcontext = context;
        DownLoadList = new ArrayList<FileModel>();
        UploadingList = new ArrayList<FileModel>();
    }

    /**
     * The context only matters on the first call.
     */
    public static TransmitMagager getInstance(Context context) {
        if (instance == null) {
            synchronized (TransmitMagager.class) {
                if (instance == null) {
                    instance = new TransmitMagager(context);
                }
            }
        }
        return instance;
    }

    public static void setDownLoadList(ArrayList<FileModel>  fileModels){
        DownLoadList = fileModels;
    }
    public static void setUploadingList(ArrayList<FileModel> fileModels){
        UploadingList = fileModels;
    }

    public ArrayList<FileModel> getDownLoadList() {
        return DownLoadList;
    }

    public ArrayList<FileModel> getUploadingList() {
        return UploadingList;
    }

    //  所有正在上传文件数量
    public void Uploadingindex() {
        // This frees one slot for AddUploading and is not bounded below.
        uploadingindex--;
    }

    //  所有正在下载文件数量
    public void downloadindex() {
        downloadindex--;
    }

    /**
     * 添加文件到上传列表
     */
    public void AddUploading() {
        int uploadingnumber = SharedPreferencesUtil.getuploadingnumber(mcontext);
        // Waiting files move from state 1 to 2 in list order.
        for (FileModel fileModel : UploadingList) {
            if (fileModel.getDownloadState() != 1) {
                continue;
            }
            if (uploadingindex > uploadingnumber) {
                break;
            }
            fileModel.setDownloadState(2);
            uploadingindex++;
        }
    }

    /**
     * 开始上传
     */
    public void StartUploading(boolean islan) {
        // State 2 files are handed over and set to 3 even when no callback is set, so each file is
        // offered only once. The index passed is the file's list position at this moment.
        for (int i = 0; i < UploadingList.size(); i++) {
            if (UploadingList.get(i).getDownloadState() == 2) {
                UploadingList.get(i).getLocalFileName();
                UploadingList.get(i).getFileLength();
                UploadingList.get(i).getFileName();
                UploadingList.get(i).getUploadingPath();
                FileModel fileModel = UploadingList.get(i);
                if (callUploadFile != null) {
                    if (islan){
                        callUploadFile.LanUploadFile(fileModel, i);
                    }else {
                        callUploadFile.UploadFile(fileModel, i);
                    }
                }
                UploadingList.get(i).setDownloadState(3);
            }
        }
    }

    /**
     * 添加文件到下载列表
     */
    public void AddDownLoad() {
        int downloadnumber = SharedPreferencesUtil.getDownloadnumber(mcontext);
        for (FileModel fileModel : DownLoadList) {
            if (fileModel.getDownloadState() != 1) {
                continue;
            }
            Log.e("AddDownLoad", "downloadindex:"+downloadindex + "downloadnumber:"+downloadnumber);
            if (downloadindex > downloadnumber) {
                break;
            }
            fileModel.setDownloadState(2);
            downloadindex++;
        }
    }

    /**
     * 开始下载
     */
    public void StartDownLoad(boolean islan) {
        for (int i = 0; i < DownLoadList.size(); i++) {
            if (DownLoadList.get(i).getDownloadState() == 2) {
                String fileName = DownLoadList.get(i).getFileName();
                String fileID = DownLoadList.get(i).getDownLoadfileName();
                long fileLength = DownLoadList.get(i).getFileLength();
                DownLoadList.get(i).getStrRootPaht();
                FileModel fileModel = DownLoadList.get(i);
                Log.e("StartDownLoad", "fileName:" + fileName + "downLoadfileName:" + fileID + "fileLength:" + fileLength);
                if (callDownLoadFile != null) {
                    if (islan){
                        callDownLoadFile.LanDownLoadFile(fileModel, i);
                    }else {
                        callDownLoadFile.DownLoadFile(fileID, DownLoadList.get(i).getStrRootPaht(), fileLength, i);
                    }
                }
                DownLoadList.get(i).setDownloadState(3);
            }
        }
    }

    /**
     * Both counters go back to the start value 1, while the lists and file states are kept.
     */
    public void exit() {
        uploadingindex = 1;
        downloadindex = 1;
    }

    public interface CallUploadFile {
        void UploadFile(FileModel fileModel, int index);
        void LanUploadFile(FileModel fileModel,int index);
    }

    public void SetCallUploadFile(CallUploadFile callUploadFile) {
        this.callUploadFile = callUploadFile;
    }

    public void SetCallDownLoadile(CallDownLoadFile callDownLoadFile) {
        this.callDownLoadFile = callDownLoadFile;
    }

    public interface CallDownLoadFile {
        void DownLoadFile(String remoteFile, String LocalName, long fileLength, int index);
        void LanDownLoadFile(FileModel fileModel,int index);
    }
}

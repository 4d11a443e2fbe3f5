package com.dalvazo.client.ClientTool;

import android.content.Context;
import android.util.Log;

import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.callback.BosProgressCallback;
import com.baidubce.services.bos.model.AppendObjectRequest;
import com.baidubce.services.bos.model.AppendObjectResponse;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.dalvazo.client.Bean.PushBean;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Main.SystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DataFile {

    public String m_strDataFileName = null;
    Context m_hContext = null;
    FileOutputStream m_hOutstream = null;
    FileInputStream m_hInstream = null;

    private static String getakid = "YOUR_ACCESS_KEY_ID";
    private static String getsek = "YOUR_SECRET_ACCESS_KEY";
    private static String getendpoint = "bj.bcebos.com";
    private static String getbucketname = "ydthis";

    public DataFile(Context context) {
        m_hContext = context;
    }

    public DataFile(Context context, String strFileName) {
        setFileDataName(strFileName);
        m_hContext = context;
    }

    public void setFileDataName(String strFileName) {
        m_strDataFileName = new String(strFileName);
    }

    /**
     * True whenever the file can be opened; any exception counts as absent.
     */
    public boolean isFileExit() {
        FileInputStream infile = null;
        try {
            infile = m_hContext.openFileInput(m_strDataFileName);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean writeFile(byte[] buffer) {
        boolean bFlag = false;
        try {
            // MODE_PRIVATE replaces any existing contents instead of appending.
            m_hOutstream = m_hContext.openFileOutput(m_strDataFileName, Context.MODE_PRIVATE);
            m_hOutstream.write(buffer);
            m_hOutstream.close();
            bFlag = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bFlag;
    }

    public int readFile(byte[] buffer) {
        int iNum = -1;
        try {
            m_hInstream = m_hContext.openFileInput(m_strDataFileName);
            // One read of at most buffer.length bytes; returns -1 for an empty file or on any I/O
            // failure.
            iNum = m_hInstream.read(buffer);
            m_hInstream.close();
        } catch (IOException e) {

        }
        return iNum;
    }

    public boolean deleteFile() {
        return m_hContext.deleteFile(m_strDataFileName);
    }

    /**
     * Keeps the first occurrence of each element in input order; duplicates are decided by the
     * elements' equals and hashCode.
     */
    public static ArrayList<PushBean> getRemoveList(List<PushBean> list){
        Set set=new HashSet();
        ArrayList newList=new ArrayList();
        for(Iterator iter=list.iterator();iter.hasNext();){
            Object element=iter.next();
            if(set.add(element)){
                newList.add(element);
            }
        }
        return newList;
    }

    /**
     * Uploads on a new thread and returns at once; failures are only logged, never reported to the
     * caller.
     */
    public static void postErrorFile(final String dstKey, final String type) {
        // initialize
        BosClientConfiguration config = new BosClientConfiguration();
        config.setCredentials(new DefaultBceCredentials(getakid, getsek));
        config.setEndpoint(SharedPreferencesUtil.GetBosEndpoint(SystemInfo.g_hContext));
        final BosClient client = new BosClient(config);
        final File file= new File(dstKey);
        // The type is prefixed with no separator, so type "err_" and file "a.txt" give the key
        // "err_a.txt".
        final String finalObjectKey = type + file.getName();
        // Checked on the calling thread before the upload starts; if the file is missing, nothing
        // is sent and nothing is logged.
        final boolean exists = file.exists();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(exists){
                        Log.e("filepost","exists:"+exists+"Path:"+dstKey+"finalObjectKey:"+finalObjectKey);
                        ObjectMetadata metadata = new ObjectMetadata();
                        metadata.setContentType("text/plain");
                        AppendObjectRequest appendObjectRequest = new AppendObjectRequest(getbucketname, finalObjectKey, file);
                        appendObjectRequest.setObjectMetadata(metadata);
                        appendObjectRequest.setProgressCallback(new BosProgressCallback<AppendObjectRequest>() {
                            @Override
                            public void onProgress(AppendObjectRequest request, long progress, long total) {
                            Log.e("onProgress",progress+"---"+total);
                            }
                        });// 设置进度条回调
                        AppendObjectResponse response = client.appendObject(appendObjectRequest);
                        Log.e("onProgress","response:"+response);
                    }
                } catch (Exception e) {
                    Log.e("filepost","error:"+e.toString());
                }
            }
        });
        thread.start();
    }
}

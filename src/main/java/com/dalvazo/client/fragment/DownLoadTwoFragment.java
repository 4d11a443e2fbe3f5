package com.dalvazo.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvazo.R;
import com.dalvazo.client.Bean.FileModel;
import com.dalvazo.client.ClientTool.Interface.DownLoadTwoControl;
import com.dalvazo.client.ClientTool.Interface.DownLoadTwoStart;
import com.dalvazo.client.ClientTool.LanSocket.ContinueFTP;
import com.dalvazo.client.Main.FileActivity;
import com.dalvazo.client.Manager.TransmitMagager;
import com.dalvazo.client.view.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** The download list: runs TransmitMagager's downloads (FTP on the LAN, else the address the device answers) and shows them. */
public class DownLoadTwoFragment extends Fragment implements DownLoadTwoStart, TransmitMagager.CallDownLoadFile {
    private Context mcontext;
    private FragmentStart fragmentStart;
    private boolean islan;
    private String ip;
    private TransmitMagager transmitMagager;
    private TransmitAdapter transmitAdapter;
    private TextView no_tv;
    private final HashMap<Integer, String> locals = new HashMap<>();

    public DownLoadTwoFragment() {
    }

    @SuppressLint("ValidFragment")
    public DownLoadTwoFragment(Context context, FragmentStart fragmentStart, boolean islan, String ip) {
        mcontext = context;
        this.fragmentStart = fragmentStart;
        this.islan = islan;
        this.ip = ip;
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) utils.showToast(mcontext, msg.obj + "下载完成", Toast.LENGTH_SHORT);
            UpdateUI();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_uploading, container, false);
        DownLoadTwoControl.getControl().setFaceOpenglPlay(this);
        transmitMagager = TransmitMagager.getInstance(mcontext);
        transmitMagager.SetCallDownLoadile(this);
        no_tv = (TextView) view.findViewById(R.id.no_tv);
        transmitAdapter = new TransmitAdapter(mcontext, false);
        transmitAdapter.SetData(transmitMagager.getDownLoadList());
        ((ListView) view.findViewById(R.id.list_show_file)).setAdapter(transmitAdapter);
        UpdateUI();
        return view;
    }

    @Override
    public void UpdateUI() {
        no_tv.setVisibility(transmitAdapter.GetData().size() == 0 ? View.VISIBLE : View.GONE);
        transmitAdapter.notifyDataSetChanged();
    }

    /** Asks the device for the file; its answer (an address) comes back through Fetch. */
    @Override
    public void DownLoadFile(String remoteFile, String LocalName, long fileLength, int index) {
        locals.put(index, LocalName);
        try {
            fragmentStart.SendCmd(FileActivity.DOWNLOAD, new JSONObject().put("path", remoteFile).put("pos", index).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void LanDownLoadFile(final FileModel fileModel, final int index) {
        new Thread() {
            @Override
            public void run() {
                try {
                    ContinueFTP ftp = new ContinueFTP(mcontext);
                    if (ftp.connect(ip, 2121, "anonymous", "")) {
                        ftp.SetUploadingProgress(new ContinueFTP.UploadingProgressCall() {
                            @Override
                            public void UploadingProgress(String filename, long current_step, int status) {
                                fileModel.setProgress((int) current_step);
                                handler.sendEmptyMessage(0);
                            }

                            @Override
                            public void UploadingSucceed(String filename, int pos) {
                                Done(fileModel.getFileName(), pos, 4);
                            }
                        });
                        ftp.download(fileModel.getDownLoadfileName(), fileModel.getStrRootPaht(), index);
                    } else {
                        Failed(index);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Failed(index);
                }
            }
        }.start();
    }

    /** Saves what the address serves to the local path of download pos. */
    public void Fetch(final String url, final int pos) {
        new Thread() {
            @Override
            public void run() {
                try {
                    FileModel fileModel = transmitMagager.getDownLoadList().get(pos);
                    URLConnection c = new URL(url).openConnection();
                    long size = c.getContentLengthLong(), done = 0;
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(locals.get(pos))) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            fileModel.setProgress((int) (done * 100 / Math.max(size, done)));
                            handler.sendEmptyMessage(0);
                        }
                    }
                    Done(fileModel.getFileName(), pos, 4);
                } catch (IOException e) {
                    e.printStackTrace();
                    Failed(pos);
                }
            }
        }.start();
    }

    /** Download pos ends in state (4 done, 5 failed): its slot is freed and the next one started; a name is toasted as done. */
    private void Done(String name, int pos, int state) {
        transmitMagager.downloadindex();
        transmitMagager.getDownLoadList().get(pos).setDownloadState(state);
        transmitMagager.AddDownLoad();
        transmitMagager.StartDownLoad(islan);
        handler.obtainMessage(0, name).sendToTarget();
    }

    /** A download that failed ends on the main thread, after StartDownLoad has marked it started. */
    private void Failed(final int pos) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Done(null, pos, 5);
            }
        });
    }
}

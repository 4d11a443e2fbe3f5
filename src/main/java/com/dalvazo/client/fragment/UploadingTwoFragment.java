/*
 * Shows the upload queue in a list and runs each upload, either to a LAN peer over FTP or to cloud
 * storage through a token issued by a server. The transfer manager hands files in through its
 * CallUploadFile callback. Each upload runs on its own thread and reports back by posting messages
 * to handler, which updates the adapter rows and the empty-list label on the main thread. A cloud
 * upload first asks the server for an upload token and key, sends the file with the Qiniu
 * UploadManager, then fetches the file's URL and passes a JSON description to fragmentStart as a
 * FETCH command. Success reports (UpdateSucceed and the LAN success callback) and failures all
 * advance the manager's queue with the same three calls in the same order: Uploadingindex,
 * AddUploading, then StartUploading.
 */
package com.dalvazo.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvazo.R;
import com.dalvazo.client.Bean.FileModel;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.ClientTool.Interface.UploadingTwoControl;
import com.dalvazo.client.ClientTool.Interface.UploadingTwoStart;
import com.dalvazo.client.ClientTool.LanSocket.ContinueFTP;
import com.dalvazo.client.ClientTool.utils.FileUtils;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Main.FileActivity;
import com.dalvazo.client.Manager.TransmitMagager;
import com.dalvazo.client.view.utils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadingTwoFragment extends Fragment implements UploadingTwoStart
{
    /**
     * Values for Message.what posted to handler; its switch handles the other four codes but has
     * no START case.
     */
    public static final int DOWNLOADPROGRESS = 2048;
    public static final int DOWNLOADSUCCEED = 2052;
    public static final int ERROR = 2050;
    public static final int NOTIFI = 2049;
    public static final int START = 2051;

    /**
     * When Android recreates the fragment through this no-argument constructor, mcontext,
     * fragmentStart, islan and ip keep their defaults (null, null, false and the empty string).
     */
    public UploadingTwoFragment()
    {
    }

    private TransmitAdapter transmitAdapter;
    private TransmitMagager transmitMagager;
    private Context mcontext;
    private UploadingTwoControl uploadingControl;

    TextView no_tv;
    private ListView list_show_file;
    private FragmentStart fragmentStart;

    /**
     * Session token from SharedPreferences, read in initview; it is posted as "token" in both
     * server requests, so uploadFile must not run before initview.
     */
    private String gettoken = "";
    /**
     * Static so code outside the fragment can post the message codes above to the current
     * instance's handler; onCreateView reassigns it each time a view is built.
     */
    public static Handler Uploadinghandler;
    /**
     * Row index used by the DOWNLOADPROGRESS case; UpdateProgress writes it before posting, and
     * the handler reads it only when the message is processed.
     */
    public static int pos;
    private JSONObject jsonObject;
    private String http_url = "";
    private String FileName = "";
    /**
     * Passed to StartUploading after every finished or failed file, so the queue keeps using the
     * mode this fragment was built with.
     */
    private boolean islan = false;

    private String ip="";

    @SuppressLint("ValidFragment")
    public UploadingTwoFragment(Context context, FragmentStart fragmentStart,boolean islan,String ip)
    {
        mcontext = context;
        this.fragmentStart = fragmentStart;

        this.islan = islan;
        this.ip=ip;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_uploading, container, false);

        Uploadinghandler = handler;

        uploadingControl = UploadingTwoControl.getControl();
        // Registers this fragment with the shared control object as its UploadingTwoStart, the
        // source of UpdateProgress, UpdateSucceed and UpdateUI calls.
        uploadingControl.setFaceOpenglPlay(this);

        // initview is called after this so that its click listener and upload callbacks find a
        // non-null adapter.
        transmitAdapter = new TransmitAdapter(mcontext, true);


        initview(view);
        list_show_file.setAdapter(transmitAdapter);

        return view;
    }

    /**
     * Built by the field initialiser, so it is bound to the looper of the thread that constructs
     * the fragment; background upload threads post here so that adapter and view changes happen on
     * that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            int progress = 0;
            String filename = null;
            int Percentage = 0;

            switch (msg.what)
            {
                //上传进度
                case DOWNLOADPROGRESS:
                    // Percentage is unboxed from the message here but is not used for the row
                    // update below.
                    Percentage = (int) msg.obj;


                    if (transmitAdapter.GetData().size() > 0)
                    {
                        FileModel fileModel;

                        try
                        {
                            fileModel = transmitAdapter.GetData().get(pos);
                            // Only a row in state 3 advances, and each message adds exactly one to
                            // its stored progress; for example a row at 40 becomes 41, whatever
                            // percentage was sent.
                            if (fileModel.getDownloadState() == 3)
                            {

                                progress = fileModel.getProgress();
                                Log.e("index", "index:" + progress);


                                fileModel.setProgress(progress + 1);

                                if (transmitAdapter != null)
                                {
                                    transmitAdapter.updateSingle(list_show_file, pos);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // Covers the case where pos is no longer inside the adapter's list,
                            // for instance after rows were removed before the message ran.
                            Log.e("Exception", "errpr:" + e.toString());
                        }

                    }


                    break;
                //上传完成
                case DOWNLOADSUCCEED:
                    if (transmitAdapter != null)
                    {
                        if (transmitAdapter.GetData().size() == 0)
                        {
                            no_tv.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            no_tv.setVisibility(View.GONE);
                        }
                        transmitAdapter.notifyDataSetChanged();
                    }
                    filename = (String) msg.obj;
                    // The toast is shown only when the finished name matches a row, and the break
                    // limits it to one toast even if several rows share that name.
                    for (FileModel fileModel : transmitAdapter.GetData())
                    {
                        if (fileModel.getFileName().equals(filename))
                        {
                            utils.showToast(mcontext, filename + "上传完成", Toast.LENGTH_SHORT);
                            break;

                        }
                    }

                    break;

                case NOTIFI:
                    if (transmitAdapter != null)
                    {
                        transmitAdapter.notifyDataSetChanged();
                    }

                    break;
                //上传失败: marked failed, its slot freed, the next file started
                case ERROR:
                    ((FileModel) msg.obj).setDownloadState(5);
                    transmitMagager.Uploadingindex();
                    transmitMagager.AddUploading();
                    transmitMagager.StartUploading(islan);
                    if (transmitAdapter != null)
                    {
                        transmitAdapter.notifyDataSetChanged();
                    }
                    break;

            }

        }
    };

    public void initview(View view)
    {
        // Manager singleton shared with the rest of the client; it must be set before any message
        // reaches the ERROR case, which uses it without a null check.
        transmitMagager = TransmitMagager.getInstance(mcontext);
        gettoken = SharedPreferencesUtil.gettoken(mcontext);

        no_tv = (TextView) view.findViewById(R.id.no_tv);


        list_show_file = (ListView) view.findViewById(R.id.list_show_file);

        list_show_file.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                //打开这个文件
                if (transmitAdapter != null)
                {
                    // The local path is trimmed before FileUtils builds the open intent, so stray
                    // leading or trailing spaces in the stored name do not reach the file lookup.
                    Intent intent = FileUtils.openAndroidFile(transmitAdapter.GetData().get(position).getLocalFileName().trim());
                    startActivity(intent);
                }
            }
        });


        /**
         * 传输管理器，上传回调
         */
        transmitMagager.SetCallUploadFile(new TransmitMagager.CallUploadFile()
        {
            @Override
            public void UploadFile(FileModel fileModel, int pos)
            {
                uploadFile(fileModel, pos);
            }

            @Override
            public void LanUploadFile(final FileModel fileModel, final int pos)
            {
                // A fresh FTP client for each file, so the progress and success callbacks
                // registered below belong to this upload alone.
                final ContinueFTP continueFTP = new ContinueFTP(mcontext);


                Thread thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        super.run();
                        try
                        {
                            // Anonymous login with an empty password; a refused connection and an
                            // IOException both end in the same ERROR message, which marks the file
                            // failed and moves the queue on.
                            if (continueFTP.connect(ip, 2121, "anonymous", ""))
                            {
                                final String localpath = fileModel.getLocalFileName();
                                fileModel.getFileName();
                                String savepath = fileModel.getUploadingPath();

                                Log.e("File", "FilePath:" + localpath + "SavePath:" + savepath);
                                continueFTP.SetUploadingProgress(new ContinueFTP.UploadingProgressCall()
                                {
                                    @Override
                                    public void UploadingProgress(String filename, long current_step, int status)
                                    {

                                        // The row is looked up by identity on every callback
                                        // because its index can shift while the upload runs; if
                                        // the model has left the adapter, progress is dropped.
                                        if (transmitAdapter != null && transmitAdapter.GetData().contains(fileModel))
                                        {
                                            int pos = transmitAdapter.GetData().indexOf(fileModel);
                                            // current_step is cast to int and stored as the row's
                                            // progress as given, without the halving used on the
                                            // cloud path.
                                            transmitAdapter.GetData().get(pos).setProgress((int) current_step);

                                            handler.sendEmptyMessage(NOTIFI);
                                        }

                                    }


                                    @Override
                                    public void UploadingSucceed(String filename, int pos)
                                    {
                                       // Same order as UpdateSucceed: step the index, mark the row
                                       // at pos as state 4, add the next file, then start it.
                                       transmitMagager.Uploadingindex();

                                        try
                                        {
                                            // pos is the value handed to upload(); if the list has
                                            // shrunk, the state change fails and is only logged,
                                            // and the queue still advances.
                                            transmitMagager.getUploadingList().get(pos).setDownloadState(4);
                                        }
                                        catch (Exception e)
                                        {
                                            Log.e("doUpLoadFile", "Exception:" + e.toString());
                                        }



                                        transmitMagager.AddUploading();
                                        transmitMagager.StartUploading(islan);

                                        Message message = new Message();
                                        message.what = DOWNLOADSUCCEED;
                                        message.obj = filename;

                                        handler.sendMessage(message);


                                        if (fragmentStart != null)
                                        {
                                            // Lets the hosting screen refresh after each finished
                                            // file.
                                            fragmentStart.UploadUpdate();

                                        }


                                    }


                                });


                                // The success callback receives this same pos, which ties the
                                // finished upload back to its slot in the manager's list.
                                continueFTP.upload(localpath, savepath, pos);

                            }
                            else
                            {
                                handler.obtainMessage(ERROR, fileModel).sendToTarget();
                            }
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            handler.obtainMessage(ERROR, fileModel).sendToTarget();
                        }
                    }
                };

                thread.start();


            }
        });

    }

    /**
     * 更新数据
     */
    public void Updata()
    {
        // The label shows only for an empty manager list; the adapter's data is replaced only when
        // there are entries, so an empty manager list leaves its old rows in place.
        if (transmitMagager.getUploadingList().size() > 0)
        {
            no_tv.setVisibility(View.GONE);
            if (transmitAdapter != null)
            {
                transmitAdapter.SetData(transmitMagager.getUploadingList());
                transmitAdapter.notifyDataSetChanged();
            }


        }
        else
        {
            no_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshing here makes the list match the manager's queue each time the fragment comes
        // back to the foreground.
        Updata();
    }


    private void uploadFile(final FileModel fileModel, final int pos)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                // Runs on its own thread because HttpUtils.HttpPost blocks, and Android forbids
                // network calls on the main thread.
                List<NameValuePair> pairList = new ArrayList<>();
                pairList.add(new BasicNameValuePair("token", gettoken));

                try
                {
                    String url = "http://203.0.113.10:8080/qiniu/gte_token";
                    String result;

                    result = HttpUtils.HttpPost(url, pairList);

                    jsonObject = new JSONObject(result);

                    // The response's "data" is read as a string and parsed again, so it works
                    // whether the server nests it as an object or as an encoded JSON string.
                    result = jsonObject.getString("data");
                    jsonObject = new JSONObject(result);

                    final String upToken = jsonObject.getString("upToken");
                    final String key = jsonObject.getString("key");
                    Log.e("uploadFile", "token:" + key);
                    // result was already used to build a JSONObject, so it is never null here; any
                    // bad or missing field has already thrown into the catch below.
                    if (result != null)
                    {
                        doUpLoadFile(fileModel, pos, upToken, key);
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Any failure while getting the token, from the network or the JSON, reports
                    // the file as failed through the ERROR path.
                    handler.obtainMessage(ERROR, fileModel).sendToTarget();
                }

            }
        };
        thread.start();

    }

    private void doUpLoadFile(final FileModel fileModel, final int pos, final String upToken, final String querykey)
    {
        String filename = fileModel.getLocalFileName();
        final String strFileName = fileModel.getFileName();
        final String SavePath = fileModel.getUploadingPath();
        Log.e("doUpLoadFile", "File:上传" + filename.toString() + "strFileName:" + strFileName + "SavePath:" + SavePath + "pos:"+pos);


        final File upFile = new File(filename);

        String upHost = SharedPreferencesUtil.GetUpHost(mcontext);
        // With no saved upload host the SDK's default zone is used; otherwise every upload goes to
        // that one host over plain HTTP.
        UploadManager uploadManager = upHost.isEmpty() ? new UploadManager()
                : new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{upHost})).useHttps(false).build());
        uploadManager.put(upFile, querykey, upToken, new UpCompletionHandler()
        {
            @Override
            public void complete(String key, final ResponseInfo info, JSONObject response)
            {
                // Only a successful store leads to the URL request; any non-OK ResponseInfo
                // reports the file as failed at once.
                if (info.isOK())
                {
                    // A new thread keeps the blocking URL request off the thread that delivers the
                    // SDK's completion callback.
                    Thread thread = new Thread()
                    {
                        @Override
                        public void run()
                        {
                            super.run();
                            try
                            {
                                // lastModified returns 0 for a missing file, so the time sent
                                // would then be the epoch in local time.
                                long time = upFile.lastModified();
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String date = format.format(time);


                                List<NameValuePair> pairList = new ArrayList<>();
                                pairList.add(new BasicNameValuePair("token", gettoken));
                                // querykey, the storage key issued with the token, lets the server
                                // find the stored object and return its URL.
                                pairList.add(new BasicNameValuePair("token_key", querykey));

                                String result;
                                String url = "http://203.0.113.10:8080/qiniu/get_httpurl";

                                result = HttpUtils.HttpPost(url, pairList);

                                jsonObject = new JSONObject(result);

                                int code = jsonObject.getInt("code");


                                // Only code 200 yields a URL; any other code, or a response
                                // without "code", ends in the ERROR path.
                                if (code == 200)
                                {
                                    result = jsonObject.getString("data");
                                    jsonObject = new JSONObject(result);

                                    http_url = jsonObject.getString("http_url");
                                    Log.e("doUpLoadFile", "http_url:" + http_url);


                                    JSONObject data = new JSONObject();
                                    try
                                    {
                                        data.put("time", date);
                                        data.put("filename", upFile.getName());
                                        data.put("filesize", upFile.length());
                                        data.put("pos", pos);
                                        data.put("url", http_url);
                                        data.put("savepath", SavePath);
                                    }
                                    catch (JSONException e)
                                    {
                                        // A failed put leaves the fields added before it in place,
                                        // and that partial object is still sent below.
                                        e.printStackTrace();
                                        Log.e("doUpLoadFile", "JSONException:" + e.toString());
                                    }

                                    // The upload is reported to the hosting screen as a FETCH
                                    // command carrying time, name, size, queue position, URL and
                                    // save path; without a fragmentStart the result is dropped.
                                    if (fragmentStart != null) fragmentStart.SendCmd(FileActivity.FETCH, data.toString());


                                }
                                else
                                {
                                    handler.obtainMessage(ERROR, fileModel).sendToTarget();
                                }

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                Log.e("doUpLoadFile", "IOException:" + e.toString());
                                handler.obtainMessage(ERROR, fileModel).sendToTarget();
                            }
                        }
                    };
                    thread.start();


                }
                else
                {
                    Log.e("doUpLoadFile", "Upload Fail:" + upFile.getAbsolutePath());
                    handler.obtainMessage(ERROR, fileModel).sendToTarget();
                }
                Log.e("doUpLoadFile", key + ",\r\n " + info + ",\r\n " + response);
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler()
        {
            @Override
            public void progress(String key, final double percent)
            {
                // Percent from the SDK runs from 0.0 to 1.0 and is halved here; for example 0.8
                // gives (int)80 / 2 = 40, so this stage fills the row only up to 50.
                int rate = ((int) (percent * 100)) / 2;
                Log.e("doUpLoadFile", "progress:" + rate);
                if (transmitAdapter != null && transmitAdapter.GetData().contains(fileModel))
                {
                    // The row is looked up by identity, as on the FTP path, because its index may
                    // have changed since the upload started.
                    int pos = transmitAdapter.GetData().indexOf(fileModel);
                    transmitAdapter.GetData().get(pos).setProgress(rate);

                    // Only NOTIFI is sent, which redraws the whole list instead of one row.
                    handler.sendEmptyMessage(NOTIFI);

                }

                if (rate == 100)
                {
                    Log.e("doUpLoadFile", "成功:" + rate);


                }

            }
        }, null));
    }


    /**
     * 接口调用
     * 进度
     *
     * @param Progress
     * @param filename
     */
    @Override
    public void UpdateProgress(int Progress, String filename, int pos)
    {
        // The static pos is set before posting, so two calls made before the handler runs both
        // advance the row at the later pos.
        UploadingTwoFragment.pos = pos;

        FileName = filename;
        Log.e("doUpLoadFile", "文件名:" + filename + "位置:" + pos + "Progress:" + Progress);
        Message message = new Message();
        message.what = DOWNLOADPROGRESS;
        message.obj = Progress;
        handler.sendMessage(message);
    }

    /**
     * 接口调用
     * 上传完成
     *
     * @param filename
     */
    @Override
    public void UpdateSucceed(String filename, int pos)
    {
        FileName = filename;

        Log.e("doUpLoadFile", "上传完成 -filename:" + filename + "位置:" + pos);

        // The queue index is stepped first; if pos is out of range, setting state 4 fails and is
        // only logged, and the next file is still added and started.
        transmitMagager.Uploadingindex();
        try
        {
            transmitMagager.getUploadingList().get(pos).setDownloadState(4);
        }
        catch (Exception e)
        {
            Log.e("doUpLoadFile", "Exception:" + e.toString());
        }


        transmitMagager.AddUploading();
         transmitMagager.StartUploading(islan);


        Message message = new Message();
        message.what = DOWNLOADSUCCEED;
        message.obj = filename;

        // Sent after the queue has already moved on, so the DOWNLOADSUCCEED handling and its toast
        // run while the next file may be starting.
        handler.sendMessage(message);


        if (fragmentStart != null)
        {
            fragmentStart.UploadUpdate();

        }


    }

    @Override
    public void UpdateUI()
    {
        // Same label and refresh logic as DOWNLOADSUCCEED, but called directly, so it must run on
        // the main thread.
        if (transmitAdapter != null)
        {
            if (transmitAdapter.GetData().size() == 0)
            {
                no_tv.setVisibility(View.VISIBLE);
            }
            else
            {
                no_tv.setVisibility(View.GONE);
            }
            transmitAdapter.notifyDataSetChanged();
        }
    }

}

/*
 * Hosts a device's file browser, upload list and download list as three fragments in one
 * container, with one shown at a time. Every file command goes either to a TCP client for a LAN
 * device or through the relay handle tagged with the device's id. The activity registers itself
 * with FileCallControl and FileGetControl, so replies and progress come back through its callback
 * methods. Relay replies land in FileData, while LAN listings are read over FTP on a worker
 * thread. Paths from the browser fragment carry an "SD:/" root that is cut off before they are
 * sent.
 */
package com.dalvazo.client.Main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dalvazo.R;
import com.dalvazo.client.Bean.FileModel;
import com.dalvazo.client.ClientTool.Interface.FileCallControl;
import com.dalvazo.client.ClientTool.Interface.FileCallStr;
import com.dalvazo.client.ClientTool.Interface.FileGetControl;
import com.dalvazo.client.ClientTool.Interface.FileGetStr;
import com.dalvazo.client.ClientTool.Interface.UploadingTwoControl;
import com.dalvazo.client.ClientTool.LanSocket.ContinueFTP;
import com.dalvazo.client.ClientTool.LanSocket.FileTCPClient;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.Manager.TransmitMagager;
import com.dalvazo.client.fragment.DownLoadTwoFragment;
import com.dalvazo.client.fragment.FileTwoFragment;
import com.dalvazo.client.fragment.FragmentStart;
import com.dalvazo.client.fragment.UploadingTwoFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A device's files and the transfer lists. Extras: "Stat" (the device's relay id), or "islan" and "ip" for a LAN device,
 * whose folders are read over FTP (port 2121) and which takes commands on TCP 5555.
 */
public class FileActivity extends FragmentActivity implements FragmentStart, FileCallStr, FileGetStr, View.OnClickListener {
    /** File commands to a device (relay cmd or LAN prefix character) and the device's replies. */
    public static final char MAINGET = 'F', GETLIST = 'G', DELETE = 'H', DOWNLOAD = 'K', FETCH = 'N', PROGRESS = ',', SUCCEED = '-';
    /**
     * Set once from the "islan" extra, this flag decides for every command whether fileTCPClient
     * or the relay handle carries it.
     */
    private boolean islan;
    private String ip, userid;
    /**
     * Created only for LAN devices; in relay mode it stays null and SendCmd never reaches it.
     */
    private FileTCPClient fileTCPClient;
    private FileTwoFragment fileTwoFragment;
    private UploadingTwoFragment uploadingTwoFragment;
    private DownLoadTwoFragment downLoadTwoFragment;
    private TransmitMagager transmitMagager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null discards saved state, so the fragment manager restores no old fragments,
        // and the three below are always freshly added.
        super.onCreate(null);
        setContentView(R.layout.activity_file);
        islan = getIntent().getBooleanExtra("islan", false);
        ip = getIntent().getStringExtra("ip");
        userid = getIntent().getStringExtra("Stat");
        transmitMagager = TransmitMagager.getInstance(this);
        // Both registrations come before any command, so the reply to the first listing finds this
        // activity.
        FileCallControl.getControl().setFaceOpenglPlay(this);
        FileGetControl.getControl().setFaceOpenglPlay(this);
        if (islan) {
            // Connects during creation on port 5555, the same port LanScanActivity probes.
            fileTCPClient = new FileTCPClient(ip, 5555);
            fileTCPClient.setup();
        }
        fileTwoFragment = new FileTwoFragment(this, this, islan, ip);
        uploadingTwoFragment = new UploadingTwoFragment(this, this, islan, ip);
        downLoadTwoFragment = new DownLoadTwoFragment(this, this, islan, ip);
        // All three fragments share one container, and two are hidden in the same transaction.
        // commitNow attaches them before the listeners and the MainGet call below can reach into
        // them.
        getSupportFragmentManager().beginTransaction().add(R.id.file_fl, fileTwoFragment).add(R.id.file_fl, uploadingTwoFragment)
                .add(R.id.file_fl, downLoadTwoFragment).hide(uploadingTwoFragment).hide(downLoadTwoFragment).commitNow();
        for (int id : new int[]{R.id.file_tv, R.id.uploading_tv, R.id.download_tv, R.id.delete_bt, R.id.download_bt, R.id.music_bt, R.id.word_bt, R.id.zip_bt, R.id.savepath_bt})
            findViewById(id).setOnClickListener(this);
        ((EditText) findViewById(R.id.find_et)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Every change filters the current listing, including the clear that onBackPressed
            // performs.
            public void afterTextChanged(Editable s) {
                fileTwoFragment.findfileresult(s.toString());
            }
        });
        // The first listing is the root in either mode.
        MainGet("");
    }

    /**
     * Hides all three and then shows the chosen one, so exactly one tab is visible afterwards.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fileTwoFragment).hide(uploadingTwoFragment).hide(downLoadTwoFragment).show(fragment).commitNow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.file_tv) show(fileTwoFragment);
        else if (id == R.id.uploading_tv) show(uploadingTwoFragment);
        else if (id == R.id.download_tv) show(downLoadTwoFragment);
        else if (id == R.id.delete_bt) fileTwoFragment.Deletefile();
        else if (id == R.id.download_bt) DownLoadFile();
        else if (id == R.id.savepath_bt)
            startActivity(new Intent(this, FileSaveActivity.class).putExtra(FileSaveActivity.TYPE, "1")
                    .putExtra(FileSaveActivity.ACTIVITY_KEY_FILEROOT, SharedPreferencesUtil.GetDownloadPath(this)));
        else startActivity(new Intent(this, FileSelect_Activity.class).putExtra("postpath", fileTwoFragment.GetUploadingPath())
                    .putExtra("type", id == R.id.music_bt ? FileSelect_Activity.Music : id == R.id.word_bt ? FileSelect_Activity.word : FileSelect_Activity.zip));
    }

    @Override
    public void onBackPressed() {
        // At the "SD:/" root, back leaves the screen. Otherwise the path is cut at its last '/',
        // and the parent is requested with its four-character "SD:/" prefix removed.
        String path = fileTwoFragment.getedPath();
        if (path.equals("SD:/")) {
            super.onBackPressed();
            return;
        }
        // Going up ends a search: the parent's whole listing is shown.
        ((EditText) findViewById(R.id.find_et)).setText("");
        path = path.substring(0, path.lastIndexOf('/'));
        fileTwoFragment.SetedPath(path);
        if (path.equals("SD:/")) MainGet("");
        else GetFileAllList(path.substring(4), false);
    }

    @Override
    public void MainGet(String path) {
        // In LAN mode the path argument is not used, and "/" is read over FTP.
        if (islan) LanList("/");
        else SendCmd(MAINGET, path);
    }

    @Override
    public void GetFileAllList(String path, boolean getFlag) {
        // LAN mode reads the folder over FTP right away; relay mode sends GETLIST, and the answer
        // arrives later in FileData.
        if (islan) LanList(path);
        else SendCmd(GETLIST, path);
    }

    @Override
    public void DeleteFileItem(String path) {
        SendCmd(DELETE, path);
    }

    @Override
    public void SendCmd(char cmd, String data) {
        // When the relay handle is null, the command is dropped without notice.
        if (islan) fileTCPClient.SendCmd(cmd, data);
        else if (SystemInfo.lServerMangerHandle != null) SystemInfo.lServerMangerHandle.SendData(cmd, data, userid);
    }

    /** A LAN device's folder, read over FTP. */
    private void LanList(final String path) {
        // A fresh thread per call keeps the FTP network I/O off the main thread, which Android
        // forbids; the result is posted back to the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    ContinueFTP ftp = new ContinueFTP(FileActivity.this);
                    // Anonymous login with an empty password on port 2121. A failed connect posts
                    // nothing, so the previous listing stays on screen.
                    if (ftp.connect(ip, 2121, "anonymous", "")) {
                        final ArrayList<FileModel> list = ftp.list(path);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                fileTwoFragment.SetLanfileData(list, path);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void ItemSelect(boolean isShowbottom) {
        // Shows or hides the bottom bar as the fragment reports selection; GONE means the bar
        // takes no space while hidden.
        findViewById(R.id.bottom_ll).setVisibility(isShowbottom ? View.VISIBLE : View.GONE);
    }

    @Override
    public void isexit(boolean isShowbottom) {
    }

    /** An upload finished: the folder shown is read again. */
    @Override
    public void UploadUpdate() {
        runOnUiThread(new Runnable() {
            public void run() {
                String path = fileTwoFragment.GetFilePath();
                // Drops the last character of the current path, a trailing separator, before
                // listing that folder again.
                GetFileAllList(path.substring(0, path.length() - 1), true);
            }
        });
    }

    @Override
    public void DownLoadFile() {
        // The download button hands off to the browser fragment, which decides what is fetched.
        fileTwoFragment.DownLoadEnd();
    }

    @Override
    public void GetFileList(List<FileModel> files) {
        // Picked files join the shared upload queue, and sending starts in the current mode; then
        // the upload list is refreshed and its tab shown.
        transmitMagager.getUploadingList().addAll(files);
        transmitMagager.AddUploading();
        transmitMagager.StartUploading(islan);
        uploadingTwoFragment.Updata();
        show(uploadingTwoFragment);
    }

    @Override
    public void FileProgress(String name, int pos, int progress, boolean b) {
        // Progress is forwarded only while an upload-list controller is registered; otherwise it
        // is dropped.
        if (UploadingTwoControl.getControl().getClientController() != null)
            UploadingTwoControl.getControl().getClientController().UpdateProgress(progress, name, pos);
    }

    @Override
    public void FileSucceed(String name, int pos, boolean b) {
        if (UploadingTwoControl.getControl().getClientController() != null)
            UploadingTwoControl.getControl().getClientController().UpdateSucceed(name, pos);
    }

    /** A relay device's reply: a listing, a download address, or its progress fetching an upload. */
    @Override
    public void FileData(final int cmd, final String data) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // A GETLIST reply is raw listing text handed straight to the fragment; every
                    // other reply is parsed as JSON.
                    if (cmd == GETLIST) {
                        fileTwoFragment.setfileData(data);
                        return;
                    }
                    JSONObject json = new JSONObject(data);
                    // Any cmd other than DOWNLOAD or PROGRESS is treated as a success. For
                    // example, {"filename":"a.txt","pos":2,"progress":40} under PROGRESS sets row
                    // 2 to 40. Malformed JSON or a missing key is printed and ignored.
                    if (cmd == DOWNLOAD) downLoadTwoFragment.Fetch(json.getString("url"), json.getInt("pos"));
                    else if (cmd == PROGRESS) FileProgress(json.getString("filename"), json.getInt("pos"), json.getInt("progress"), false);
                    else FileSucceed(json.getString("filename"), json.getInt("pos"), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Lists music, documents or archives known to the media store so the user can pick up to 20 of
 * them for upload. onCreate reads the "type" and "postpath" extras. A worker thread then loads the
 * matching entries into musicBeanList and hands the list to SelectMusicAdapter on the UI thread.
 * Item taps toggle each FileModel's selected flag and keep musicSelectList in step. The select
 * button passes that list to FileGetControl's client controller and closes the screen. Search
 * arrives through the FindControl callbacks, which give the adapter a filtered list and set
 * isfindresult so that taps index the right list.
 */
package com.dalvazo.client.Main;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalvazo.R;
import com.dalvazo.client.Bean.FileModel;
import com.dalvazo.client.ClientTool.Interface.FileGetControl;
import com.dalvazo.client.ClientTool.utils.FindControl;
import com.dalvazo.client.ClientTool.utils.TimeUtils;
import com.dalvazo.client.adapter.SelectMusicAdapter;
import com.dalvazo.client.view.utils;
import com.dalvazo.client.widget.anim.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择上传的文件界面（音乐、文档、压缩包）
 */
public class FileSelect_Activity extends BaseActivity implements View.OnClickListener, FindControl {
    public static final String TAG = "MusicSelect_Activity";
    private Button select_bt;
    private ImageView fig_iv;
    private FileGetControl fileGetControl;
    private SelectMusicAdapter selectMusicAdapter;
    private ListView main_list;
    private TextView no_tv;
    private LinearLayout index_progressBar;
    private List<FileModel> musicBeanList;
    private List<FileModel> musicSelectList;
    /**
     * These are the values of the "type" extra that pick which loader runs. An absent extra means
     * Music.
     */
    public static final int Music = 0;
    public static final int word = 1;
    public static final int zip = 2;
    private int type = Music;
    /**
     * Holds the list shown while a search is active. When isfindresult is set, the click handler
     * indexes this list instead of musicBeanList.
     */
    private List<FileModel> filterDateList;
    private boolean isfindresult = false;
    /**
     * Prefix joined to each file name to form its upload path. For example, "/up/" and "a.mp3"
     * give "/up/a.mp3".
     */
    private String postpath = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicselect);
        fileGetControl = FileGetControl.getControl();
        musicBeanList = new ArrayList<FileModel>();
        musicSelectList = new ArrayList<FileModel>();
        initview();
        Intent intent = getIntent();
        type = intent.getIntExtra("type",Music);
        postpath=intent.getStringExtra("postpath");
        Log.e("postpath", "postpath:" + postpath);
        // The media store queries run off the UI thread. The adapter receives the list only after
        // the loader returns. An unknown type loads nothing, so the empty-list text shows.
        new Thread() {
            @Override
            public void run() {
                super.run();
                switch (type) {
                    case Music:
                        setActionBarTitle("请选择上传的音乐", true);
                        getmusicData();
                        break;
                    case word:
                        setActionBarTitle("请选择上传的文档", true);
                        getDocumentData();
                        break;
                    case zip:
                        setActionBarTitle("请选择上传的压缩包", true);
                        getZipData();
                        break;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        index_progressBar.setVisibility(View.GONE);
                        selectMusicAdapter.setList(musicBeanList);
                        no_tv.setVisibility(musicBeanList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }.start();

        setRightfind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search is offered only when there is something to filter. An empty list shows a
                // toast instead.
                if (musicBeanList.size() > 0) {

                    showfind(FileSelect_Activity.this, "请输入需要查找的文件名", false);
                } else {

                    utils.showToast(FileSelect_Activity.this, "文件不存在", Toast.LENGTH_SHORT);
                }

            }
        });
        setMangageIsshow(false,"");
    }
    public List<FileModel> getDocumentData() {
        String[] proj = {
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATA
        };
        // Matches on file path suffixes in the _data column rather than on MIME type. The patterns
        // cover Word, PDF, PowerPoint and Excel extensions.
        String selection = "(_data LIKE '%.doc' or _data LIKE '%.docx' or _data LIKE '%.pdf' or _data LIKE '%.ppt' or _data LIKE '%.pptx'" +
                " or _data LIKE '%.xls' or _data LIKE '%.xlsx')";
        String sortOrder = null;
        Cursor cur = getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                proj,
                selection,
                null,
                sortOrder);

        String path = "";
        int pathIndex = 0;
        // A null cursor means the query failed, and the list is then returned unchanged.
        if (null != cur) {
            pathIndex = cur.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        }

        if (cur != null) {
            while (cur.moveToNext()) {
                path = cur.getString(pathIndex);
                Log.e(TAG, " 文档path " + path);
                File file = new File(path);
                FileModel fb = new FileModel();
                // Size and modification time come from the file on disk, not from the queried
                // columns. The time text is the formatted date followed by TimeUtils's weekday
                // string.
                fb.setFileLength(file.length());
                long date = file.lastModified();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String createtime = format.format(date);
                String weekDay = TimeUtils.getWeekDay(date);
                fb.setUploadingPath(postpath + file.getName());
                // Each entry starts unselected, with download state 1.
                fb.setDownloadState(1);
                fb.setTime(createtime + weekDay);
                fb.setFileName(file.getName());
                fb.setLocalFileName(path);

                fb.setIsselect(false);
                // Appends to the field rather than to a fresh list, and the list returned is that
                // same field.
                musicBeanList.add(fb);
            }
            cur.close();
        }
        return musicBeanList;
    }

    public List<FileModel> getZipData() {
        String[] proj = {
                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATA
        };
        // Uses the same path-suffix approach as documents, here for zip, rar, 7z and CAB archives.
        String selection = "(_data LIKE '%.zip' or _data LIKE '%.rar' or _data LIKE '%.7z' or _data LIKE '%.CAB')";
        String sortOrder = null;
        Cursor cur = getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                proj,
                selection,
                null,
                sortOrder);

        String path = "";
        int pathIndex = 0;
        if (null != cur) {
            pathIndex = cur.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        }

        if (cur != null) {
            while (cur.moveToNext()) {
                path = cur.getString(pathIndex);
                Log.e(TAG, " 压缩包path " + path);
                File file = new File(path);
                FileModel fb = new FileModel();
                fb.setFileLength(file.length());
                long date = file.lastModified();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String createtime = format.format(date);
                String weekDay = TimeUtils.getWeekDay(date);
                fb.setUploadingPath(postpath + file.getName());
                fb.setDownloadState(1);
                fb.setTime(createtime + weekDay);
                fb.setFileName(file.getName());
                fb.setLocalFileName(path);
                fb.setIsselect(false);
                musicBeanList.add(fb);
            }
            cur.close();
        }
        return musicBeanList;
    }

    public List<FileModel> getmusicData() {
        ContentResolver cr = getContentResolver();
        // Unlike the other loaders, this one queries the audio table with all columns, in the
        // media store's default sort order. It takes the size from the SIZE column.
        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        // A null cursor or an empty result leaves the list as it was. Otherwise moveToFirst has
        // already placed the cursor on the first row, so the do-while reads that row before
        // advancing.
        if (cursor == null) {
            Log.e(TAG, "查询失败");
            return musicBeanList;
        } else if (!cursor.moveToFirst()) {
            Log.e(TAG, "音频不存在");
            return musicBeanList;
        }
        do {

            FileModel fb = new FileModel();
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            long Size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            File file = new File(path);
            long date = file.lastModified();

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String createtime = format.format(date);
            String weekDay = TimeUtils.getWeekDay(date);
            fb.setUploadingPath(postpath + file.getName());
            fb.setFileLength(Size);
            fb.setDownloadState(1);
            fb.setTime(createtime + weekDay);
            fb.setFileName(file.getName());
            fb.setLocalFileName(path);
            fb.setIsselect(false);
            musicBeanList.add(fb);
            Log.e(TAG, "音频存在:" + path);
        } while (cursor.moveToNext());

        return musicBeanList;
    }

    public void initview() {
        no_tv = (TextView) findViewById(R.id.no_tv);
        index_progressBar = (LinearLayout) findViewById(R.id.index_progressBar);
        fig_iv = (ImageView) findViewById(R.id.fig_iv);
        // Glide loads the loading animation as a GIF and caches its source on disk. The worker
        // thread hides index_progressBar once the list is ready.
        Glide.with(this).load(R.drawable.load_amin_er).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(fig_iv);
        select_bt = (Button) findViewById(R.id.select_bt);
        select_bt.setOnClickListener(this);
        selectMusicAdapter = new SelectMusicAdapter(this);
        main_list = (ListView) findViewById(R.id.main_list);
        main_list.setAdapter(selectMusicAdapter);
        main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // While a search is active, position indexes the filtered list, since that is what the
                // adapter shows.
                FileModel musicBean = (isfindresult ? filterDateList : musicBeanList).get(position);
                // Selection is capped at 20: with 20 already chosen, a further tap only shows a
                // toast. Tapping a selected item clears its flag and takes it out of
                // musicSelectList.
                if (!musicBean.isIsselect()) {
                    if (musicSelectList.size() < 20) {
                        musicBean.setIsselect(true);
                        musicSelectList.add(musicBean);
                        Log.e(TAG, "add:" + musicBean.getFileName() + "size:" + musicSelectList.size());
                    } else {
                        utils.showToast(FileSelect_Activity.this, "最多选择20个哦", Toast.LENGTH_SHORT);
                    }

                } else {
                    musicBean.setIsselect(false);
                    musicSelectList.remove(musicBean);
                    Log.e(TAG, "remove:" + musicBean.getFileName() + "size:" + musicSelectList.size());

                }
                // The submit button and the adapter's selection mode are shown only while at least
                // one item is chosen.
                select_bt.setVisibility(musicSelectList.size() == 0 ? View.GONE : View.VISIBLE);
                selectMusicAdapter.Setisselect(musicSelectList.size() == 0 ? false : true);
                selectMusicAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_bt:
                // Selected files go to the client controller only when both the control and its
                // controller exist. The screen closes either way.
                if (fileGetControl != null) {
                    if (fileGetControl.getClientController() != null) {
                        fileGetControl.getClientController().GetFileList(musicSelectList);
                    }
                }
                finish();
                break;
        }
    }

    @Override
    public void findresult(String name) {
        filterDateList = new ArrayList<FileModel>();
        // An empty query makes the full list the filtered list and turns search off. Otherwise
        // matching is a case-sensitive substring test on the trimmed file name. Example: the query
        // "song" matches "my song.mp3" but not "Song.mp3".
        if (TextUtils.isEmpty(name)) {
            filterDateList = musicBeanList;
            Log.e("filterData", "取消:");
            isfindresult = false;
        } else {
            filterDateList.clear();
            for (FileModel file : musicBeanList) {
                String fileName = file.getFileName();
                if (fileName.trim().contains(name)) {
                    Log.e("filterData", "listUser:" + fileName);
                    filterDateList.add(file);
                }
            }
            isfindresult = true;
        }
        // The adapter receives the filtered list together with the query text.
        selectMusicAdapter.updateGridView(filterDateList, name);
    }

    @Override
    public void backresult() {
    }

    @Override
    public void manageresult(boolean ismanage) {
    }

    @Override
    public void cancelfind() {

        // Only the flag is reset here, so later taps index musicBeanList again.
        isfindresult = false;

    }
}

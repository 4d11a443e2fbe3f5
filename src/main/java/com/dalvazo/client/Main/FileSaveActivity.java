/*
 * Lets the user browse readable, non-hidden folders and pick one as a save location. initData
 * resolves the starting folder, builds its breadcrumb row with initGuideView, and lists its
 * subfolders through showFiles. Tapping a folder or a breadcrumb calls showFiles again, and that
 * call keeps currentDir as the record of where the user is. The right-hand text button returns
 * currentDir's path as the result and stores it in a preference picked by the TYPE extra. Back
 * navigation climbs one level at a time until it reaches the storage root.
 */
package com.dalvazo.client.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.ClientTool.utils.SharedPreferencesUtil;
import com.dalvazo.client.adapter.FileSaveSelectAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileSaveActivity extends Activity implements View.OnClickListener {

    private LinearLayout mBackImgBtn;
    private TextView mRightText;
    private HorizontalScrollView scrollView;
    private LinearLayout layoutGuide;
    private ListView listView;

    /**
     * showFiles replaces this list on each call. The item click listener indexes it by position,
     * so it must be the same list the adapter was last given.
     */
    private List<File> fileList = new ArrayList<File>();
    private FileSaveSelectAdapter listAdapter;
    // 存储根目录，返回到此处时退出
    private File parentDir;
    // 指向当前目录
    private File currentDir;
    // 文件根目录
    public static final String ACTIVITY_KEY_FILEROOT = "file_root";
    // 返回路径名称
    public static final String ACTIVITY_KEY_RESULT_PATHLIST = "file_path_list";
    /**
     * On save, "1" writes the download path preference and "2" writes the media path preference.
     * initData overwrites this default with the TYPE extra, which is null when absent.
     */
    private String SaveType = "1";
    public static final String TYPE = "type";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savefile);
        initview();
        initData();
    }

    private void initview() {
        mRightText = (TextView) findViewById(R.id.tv_right);
        mBackImgBtn = (LinearLayout) findViewById(R.id.backBtn);
        mBackImgBtn.setOnClickListener(this);
        mRightText.setOnClickListener(this);

        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        layoutGuide = (LinearLayout) findViewById(R.id.layoutGuide);

        listView = (ListView) findViewById(R.id.listview);
    }

    private void initData() {
        String rootPath = getIntent().getStringExtra(ACTIVITY_KEY_FILEROOT);
        SaveType = getIntent().getStringExtra(TYPE);
        // A null, blank or nonexistent root falls back to external storage. parentDir is always
        // external storage, so back press only closes the screen there.
        if (rootPath == null || rootPath.trim().length() == 0 || rootPath.equals("")) {
            currentDir = Environment.getExternalStorageDirectory();
        } else {
            currentDir = new File(rootPath);
            if (!currentDir.exists()) {
                currentDir = Environment.getExternalStorageDirectory();
            }
        }
        parentDir = Environment.getExternalStorageDirectory();

        fileList = this.getFileList(currentDir);
        listAdapter = new FileSaveSelectAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(itemClickListener);
        initGuideView(currentDir);
        showFiles(currentDir);
    }

    // 文件列表项点击侦听
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getFileList lists only directories, so in practice every tap adds a crumb and
            // descends.
            File file = fileList.get(position);
            if (file.isDirectory()) {
                addGuideView(file);
                showFiles(file);
                Log.e("onItemClick", "1111");
            }
        }
    };

    /**
     * 构造文件根路径的导航层
     */
    private void initGuideView(File rootFile) {
        // Recurses up to the parent of external storage, then adds crumbs on the way back down, so
        // they appear root first. Example: with storage at /storage/emulated/0 and a root of
        // /storage/emulated/0/Download, recursion stops at /storage/emulated and the crumbs read
        // 存储 then Download. A path outside that tree recurses until getParentFile returns null.
        if (rootFile == null)
            return;

        if (rootFile.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getParentFile().getAbsolutePath()))
            return;

        initGuideView(rootFile.getParentFile());
        addGuideView(rootFile);
    }

    private List<File> getFileList(File root) {
        List<File> result = new ArrayList<File>();
        // Keeps only readable, non-hidden directories, so plain files are never listed.
        File[] files = root.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (!pathname.canRead() || pathname.isHidden())
                    return false;
                if (pathname.isDirectory()) {
                    return true;
                }
                return false;
            }
        });

        // listFiles returns null when the folder cannot be listed, which leaves an empty list.
        // Arrays.asList gives a fixed-size list backed by the array, and that list still allows
        // the in-place sort.
        if (files != null) {
            result = Arrays.asList(files);
        }

        return result;
    }

    /**
     * 文件列表排序方法
     */
    private List<File> sortFiles(List<File> list) {
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Directories sort before files, then names compare case-insensitively. Because
                // getFileList yields only directories, only the name order takes effect.
                if (o1.isDirectory() && o2.isFile())
                    return -1;
                else if (o1.isFile() && o2.isDirectory())
                    return 1;
                else
                    // 按A-Z排序
                    return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
            }
        });

        return list;
    }

    /**
     * The directory of the most recently added crumb; the save button sets it to currentDir first.
     */
    private File file;

    private void addGuideView(final File file) {
        if (file == null)
            return;

        // The storage root gets the fixed label 存储 instead of its folder name. The tag holds the
        // absolute path, which the click handler uses to find this crumb in the row.
        TextView view = new TextView(this);
        if (file.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            view.setText("存储");
        } else {
            view.setText(file.getName());
        }
        view.setId(file.hashCode());
        view.setTextSize(14);
        view.setTag(file.getAbsolutePath());
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right, 0);
        view.setPadding(0, 20, 5, 20);
        this.file = file;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = (String) view.getTag();
                File file = new File(path);

                // Removes every crumb after the clicked one. Example: with crumbs 存储, Download,
                // Music, a click on Download (i = 1, count 3) removes one view from index 2,
                // leaving two.
                for (int i = 0; i < layoutGuide.getChildCount(); i++) {
                    if (path.equals(layoutGuide.getChildAt(i).getTag())) {
                        if ((i + 1) != layoutGuide.getChildCount()) {
                            layoutGuide.removeViews(i + 1, layoutGuide.getChildCount() - i - 1);
                        }
                    }
                }
                showFiles(file);
            }
        });

        layoutGuide.addView(view);

        // The delay lets the new crumb be laid out before the row scrolls to its right end.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 300);
    }

    /**
     * 根据指定路径文件对象取得文件列表，构造ListView项
     */
    private void showFiles(File file) {
        currentDir = file;

        fileList = getFileList(currentDir);
        sortFiles(fileList);
        listAdapter.refreshData(fileList);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.backBtn:
                setResult(RESULT_CANCELED);
                FileSaveActivity.this.finish();
                break;
            case R.id.tv_right:
                // Saves the folder currently shown, which is not necessarily the last crumb added.
                file = currentDir;
                try {
                    Intent it = new Intent();
                    it.putExtra(FileSaveActivity.ACTIVITY_KEY_RESULT_PATHLIST, file.getAbsolutePath());
                    setResult(RESULT_OK, it);
                    // With no TYPE extra, SaveType is null and equals throws. The catch still
                    // finishes the screen, and the RESULT_OK set just before stays in effect.
                    if(SaveType.equals("1")){
                        SharedPreferencesUtil.SetDownloadPath(this,file.getAbsolutePath());

                    }else  if(SaveType.equals("2")){
                        SharedPreferencesUtil.SetMediatPath(this,file.getAbsolutePath());

                    }
                    Log.e("getAbsolutePath", ":" + file.getAbsolutePath());
                    FileSaveActivity.this.finish();

                } catch (Exception ex) {

                    FileSaveActivity.this.finish();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // At the storage root, back press cancels. Below it, the last crumb is dropped and the
        // parent folder shown, keeping the crumb row in step with currentDir.
        if (currentDir.getAbsolutePath().equals(parentDir.getAbsolutePath())) {
            setResult(RESULT_CANCELED);
            FileSaveActivity.this.finish();
        } else {
            if (layoutGuide != null) {
                if (layoutGuide.getChildCount() > 0) {
                    layoutGuide.removeViewAt(layoutGuide.getChildCount() - 1);
                }
            }

            showFiles(currentDir.getParentFile());
        }
    }
}

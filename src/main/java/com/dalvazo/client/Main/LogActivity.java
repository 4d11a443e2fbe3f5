/*
 * Shows the stored connection log in a list and lets the user clear it. onCreate creates an empty
 * list for the adapter. initview then loads every LogBean from the LogDao singleton, sorts them
 * oldest first with sortByStartTime and hands them to the adapter. The clear button asks for
 * confirmation; on OK it deletes each entry through the DAO by its user value and then reloads the
 * list.
 */
package com.dalvazo.client.Main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.LogBean;
import com.dalvazo.client.ClientTool.db.LogDao;
import com.dalvazo.client.adapter.LogAdapter;
import com.dalvazo.client.view.utils;
import com.dalvazo.client.widget.anim.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * @describe: 连接日志
 */
public class LogActivity extends BaseActivity implements View.OnClickListener {
     private ListView log_listview;
     private Button clear_bt;
     private LogAdapter logAdapter;
     private LogDao logDao;
     private ArrayList<LogBean> arrayList;
    private Dialog showdialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        setActionBarTitle("连接日志", true);
        utils.setStatusBarColor(this, R.color.white,true);
        arrayList = new ArrayList<LogBean>();
        initview();
    }

    public void initview(){
        log_listview = (ListView) findViewById(R.id.log_listview);
        clear_bt = (Button)findViewById(R.id.clear_bt);
        clear_bt.setOnClickListener(this);
        logAdapter = new LogAdapter(this,arrayList);
        log_listview.setAdapter(logAdapter);
        logDao = LogDao.getInstance(this);

        // The adapter was built with the empty arrayList and is given this list once it has been
        // sorted in place.
        ArrayList<LogBean> all = logDao.getAll();
        sortByStartTime(all);
        logAdapter.SetData(all);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.clear_bt:
                showdialog = utils.showDialog(this, "确定", "您确定要清空日志记录吗?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.dialogOk) {
                            // Entries are deleted one at a time, keyed by getUser(). Unlike in
                            // initview, the reloaded list is not sorted again.
                            for (LogBean b : logDao.getAll()) logDao.delete(b.getUser());
                            logAdapter.SetData(logDao.getAll());
                        }
                    }
                });
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showdialog != null && showdialog.isShowing()) {
            showdialog.dismiss();
            showdialog = null;
        }
    }

    /**
     * Sorts the list in place by parsed start time, oldest first. The comparator returns 1 when
     * the first is later, -1 when it is earlier and 0 when they are equal. For example, 10:00:05
     * against 10:00:03 on the same day gives 1. A start time that fails to parse makes the pair
     * compare as equal, so such entries get no fixed position.
     */
    public static void sortByStartTime(ArrayList<LogBean> list) {
        Collections.sort(list, new Comparator<LogBean>() {
            @Override
            public int compare(LogBean first, LogBean second) {
                // A new formatter is built for every comparison. The stored start-time strings
                // must match this pattern, or parse throws and the pair falls to the catch.
                SimpleDateFormat    mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long firstMillis = 0;
                long secondMillis = 0;
                try {
                    Date firstStart = mFormat.parse(first.getStartTimeTime());
                    Date secondStart = mFormat.parse(second.getStartTimeTime());
                    if (firstStart.getTime() > secondStart.getTime()) {
                        return 1;
                    }

                    firstMillis =  firstStart.getTime();
                    secondMillis = secondStart.getTime();
                } catch (Exception e) {
                    Log.e("sspMerchantSort", "time" + e);
                    return 0;
                }
                if (firstMillis < secondMillis) {
                    return -1;
                }
                return 0;
            }
        });
    }
}

package com.dalvazo.client.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalvazo.R;
import com.dalvazo.client.Bean.AppModel;
import com.dalvazo.client.ClientTool.HttpUtils;
import com.dalvazo.client.ClientTool.Interface.AddAppControl;
import com.dalvazo.client.ClientTool.Interface.AddAppStr;
import com.dalvazo.client.ClientTool.Interface.AppLimitControl;
import com.dalvazo.client.ClientTool.Interface.AppLimitStr;
import com.dalvazo.client.adapter.AppAstrictAdapter;
import com.dalvazo.client.widget.anim.BaseActivity;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The restricted apps of a device. Limits are kept on the account server; after each change the child gets
 * APP_LIMIT ('?') to fetch them again. The child's app list (asked with APP_LIST '*', answered with cmd 43)
 * goes to SelectAppActivity as "datalist".
 */
public class AppAstrictActivity extends BaseActivity implements AppLimitStr, AddAppStr {
    public static final char APP_LIST = '*', APP_LIMIT = '?';
    private final ArrayList<AppModel> arrayList = new ArrayList<>();
    private ArrayList<AppModel> datalist = new ArrayList<>();
    private AppAstrictAdapter adapter;
    private TextView no_tv;
    private String strUserID, deviceid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);
        setActionBarTitle("应用管控", true);
        strUserID = getIntent().getStringExtra("Stat");
        deviceid = getIntent().getStringExtra("deviceid");
        no_tv = findViewById(R.id.no_tv);
        adapter = new AppAstrictAdapter(this, arrayList);
        ((ListView) findViewById(R.id.lv)).setAdapter(adapter);
        adapter.SetSelectCall(new AppAstrictAdapter.SelectCall() {
            @Override
            public void SelectApp(AppModel app) {
                startActivity(new Intent(AppAstrictActivity.this, AppLimitList.class).putExtra("data", app).putExtra("isadd", false));
            }
        });
        findViewById(R.id.add_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AppAstrictActivity.this, SelectAppActivity.class).putExtra("datalist", datalist));
            }
        });
        AppLimitControl.getControl().setFaceOpenglPlay(this);
        AddAppControl.getControl().setFaceOpenglPlay(this);
        if (SystemInfo.lServerMangerHandle != null) SystemInfo.lServerMangerHandle.SendData(APP_LIST, "0", strUserID);
        StartTime();
        new Thread() {
            @Override
            public void run() {
                final ArrayList<AppModel> limits = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(HttpUtils.GetAppLimit(deviceid));
                    if (jsonObject.getInt("code") == 200) limits.addAll(JSON.parseArray(jsonObject.getString("data"), AppModel.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                removetime();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.index_progressBar).setVisibility(View.GONE);
                        arrayList.addAll(limits);
                        show();
                    }
                });
            }
        }.start();
    }

    /** Takes the app list back from SelectAppActivity. */
    @Override
    protected void onResume() {
        super.onResume();
        AddAppControl.getControl().setFaceOpenglPlay(this);
    }

    private void show() {
        adapter.notifyDataSetChanged();
        no_tv.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private int indexOf(AppModel appModel) {
        for (int i = 0; i < arrayList.size(); i++) if (arrayList.get(i).getPackName().equals(appModel.getPackName())) return i;
        return -1;
    }

    @Override
    public void AddAppData(ArrayList<AppModel> appModels) {
        datalist = appModels;
    }

    @Override
    public void AddAppLimit(final AppModel appModel) {
        int i = indexOf(appModel);
        if (i >= 0) arrayList.set(i, appModel);
        else arrayList.add(appModel);
        show();
        send(true, appModel);
    }

    @Override
    public void Delete(AppModel appModel) {
        int i = indexOf(appModel);
        if (i >= 0) arrayList.remove(i);
        show();
        send(false, appModel);
    }

    private void send(final boolean add, final AppModel appModel) {
        new Thread() {
            @Override
            public void run() {
                if (add) HttpUtils.AddAppLimit(appModel, deviceid);
                else HttpUtils.DeleteAppLimit(appModel.getPackName(), deviceid);
                SystemInfo.Sleep(500);
                if (SystemInfo.lServerMangerHandle != null) SystemInfo.lServerMangerHandle.SendData(APP_LIMIT, "0", strUserID);
            }
        }.start();
    }
}

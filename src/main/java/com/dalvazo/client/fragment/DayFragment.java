package com.dalvazo.client.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dalvazo.client.Bean.AppModel;
import com.dalvazo.client.adapter.AppUseAdapter;

import java.util.ArrayList;
import java.util.List;

/** One page of app usage (day, week or month): a row per app. */
public class DayFragment extends Fragment {
    private final ArrayList<AppModel> list = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppUseAdapter adapter;
    private int type;

    public DayFragment() {
    }

    public DayFragment(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView lv = new ListView(inflater.getContext());
        adapter = new AppUseAdapter(inflater.getContext(), list);
        adapter.SetType(type);
        lv.setAdapter(adapter);
        return lv;
    }

    public void clearAll() {
        list.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void SetAppType(int type) {
        this.type = type;
    }

    /** log_data: a JSON array of apps (name, packName, bitmap, runtime, time, lasttime); any thread. */
    public void AddRunMsg(String log_data) {
        final List<AppModel> apps = JSON.parseArray(log_data, AppModel.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                list.addAll(apps);
                if (adapter == null) return;
                adapter.SetType(type);
                adapter.notifyDataSetChanged();
            }
        });
    }
}

package com.dalvazo.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.GroupBean;
import com.dalvazo.client.Bean.OnLineUsers;

import java.util.ArrayList;
import java.util.List;

/** The home's device list by group: a header per group, then its devices drawn by OnLineUserAdapter. */
public class RecyclerAdapter extends SecondaryListAdapter<GroupBean, OnLineUsers> {
    public static List<DataTree<GroupBean, OnLineUsers>> dts = new ArrayList<>();
    public static List<OnLineUsers> SelectDeviceList = new ArrayList<>();
    private final Context context;
    private final List<OnLineUsers> devices;
    private final OnLineUserAdapter rows;

    public RecyclerAdapter(Context context, List<OnLineUsers> devices, OnLineUserAdapter rows) {
        this.context = context;
        this.devices = devices;
        this.rows = rows;
    }

    @Override
    protected List<DataTree<GroupBean, OnLineUsers>> getTrees() { return dts; }

    @Override
    protected View getGroupView(GroupBean group, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(group.getGroupname() + " (" + group.getArrayList().size() + ")");
        return convertView;
    }

    @Override
    protected View getSubView(OnLineUsers item, View convertView, ViewGroup parent) {
        return rows.getView(devices.indexOf(item), convertView, parent);
    }
}

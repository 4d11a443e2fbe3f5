package com.dalvazo.client.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

/** Wheel rows of text, each followed by a suffix ("时", "分"). */
public class OArrayWheelAdapter extends BaseWheelAdapter<String> {
    private final Context context;
    private String suffix = "";

    public OArrayWheelAdapter(Context context) {
        this.context = context;
    }

    public OArrayWheelAdapter setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 16, 0, 16);
        tv.setText(getItem(position) + suffix);
        return tv;
    }
}

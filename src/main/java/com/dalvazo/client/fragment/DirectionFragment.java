package com.dalvazo.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The picture-and-text tab of a phone brand's tutorial. */
public class DirectionFragment extends Fragment {
    @SuppressLint("ValidFragment")
    public DirectionFragment(Context context, String type) {
    }

    public DirectionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(inflater.getContext());
        tv.setPadding(32, 32, 32, 32);
        tv.setText("图文教程");
        return tv;
    }
}

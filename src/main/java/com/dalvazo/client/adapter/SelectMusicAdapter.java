package com.dalvazo.client.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.FileModel;
import com.dalvazo.client.ClientTool.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/** Rows of local files to pick for upload: name (search text highlighted), time, size and the pick mark. */
public class SelectMusicAdapter extends BaseAdapter {
    private final Context context;
    private List<FileModel> list = new ArrayList<>();
    private boolean isselect;
    private String changeStr = "";

    public SelectMusicAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<FileModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void Setisselect(boolean isselect) {
        this.isselect = isselect;
    }

    public void updateGridView(List<FileModel> list, String changeStr) {
        this.list = list;
        this.changeStr = changeStr;
        notifyDataSetChanged();
    }

    @Override public int getCount() { return list.size(); }
    @Override public Object getItem(int position) { return list.get(position); }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_file, null);
        FileModel model = list.get(position);
        String name = model.getFileName();
        int i = changeStr.isEmpty() ? -1 : name.indexOf(changeStr);
        ((TextView) view.findViewById(R.id.tv_file_name)).setText(i < 0 ? name
                : Html.fromHtml(name.substring(0, i) + "<font color=#3398CC>" + changeStr + "</font>" + name.substring(i + changeStr.length())));
        ((TextView) view.findViewById(R.id.time_tv)).setText(model.getTime());
        ((TextView) view.findViewById(R.id.tv_file_size)).setText(FileUtils.formatFileSize(context, model.getFileLength()));
        ImageView mark = view.findViewById(R.id.folder);
        mark.setVisibility(isselect ? View.VISIBLE : View.GONE);
        mark.setImageResource(model.isIsselect() ? R.drawable.app_select : R.drawable.app_no_select);
        return view;
    }
}

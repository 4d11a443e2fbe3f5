/*
 * Binds a list of KCBModel rows to a list view, each row showing a time name and two start/end
 * time pairs taken from the model's getters. The adapter holds the list by reference, and SetData
 * swaps it and calls notifyDataSetChanged so the view queries getCount and getView again.
 */
package com.dalvazo.client.Main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.KCBModel;

import java.util.ArrayList;

public class KCBAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference, not copied; a null list makes getCount throw.
     */
    ArrayList<KCBModel> list;

    public KCBAdapter(Context context, ArrayList<KCBModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across SetData calls.
        return position;
    }

    public void SetData(ArrayList<KCBModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params declared on the row's root are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_kcb, null);
            holder = new ViewHolder();
            holder.tvTimeName = convertView.findViewById(R.id.tv_time_name);
            holder.tvOfStart = convertView.findViewById(R.id.tv_of_start);
            holder.tvOfEnd = convertView.findViewById(R.id.tv_of_end);
            holder.tvSsStart = convertView.findViewById(R.id.tv_ss_start);
            holder.tvSsEnd = convertView.findViewById(R.id.tv_ss_end);
            // The holder is cached on the row view so recycled rows skip the five findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTimeName.setText(list.get(position).getTimeName());
        holder.tvOfStart.setText(list.get(position).getOfStartTime());
        holder.tvOfEnd.setText(list.get(position).getOfEndTime());
        holder.tvSsStart.setText(list.get(position).getSsStartTime());
        holder.tvSsEnd.setText(list.get(position).getSsEndTime());
        return convertView;
    }

    class ViewHolder {
        TextView tvTimeName, tvOfStart, tvOfEnd, tvSsStart, tvSsEnd;
    }
}

/*
 * Binds AppModel usage records to item_appuse rows. Each row shows an icon, a highlighted name,
 * total run time as text and as a progress bar, last-use text, and a start count. SetType chooses
 * the reporting period, which sets the bar's maximum on the next bind; it does not refresh by
 * itself, so callers follow it with setData or updateGridView. Run time is split into whole hours
 * and minutes, and the bar shows hours only.
 */
package com.dalvazo.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.AppModel;
import com.dalvazo.client.ClientTool.utils.DataUtils;
import com.dalvazo.client.view.AnimDownloadProgressButton;

import java.util.ArrayList;

public class AppUseAdapter extends BaseAdapter {
    Context context;
    ArrayList<AppModel> list;
    private String changeStr = "";
    private boolean isrun = false;
    /**
     * Period codes for SetType. getView maps DAY to a maximum of 24 and WEEK to 24 * 7 = 168,
     * matching a progress value counted in whole hours.
     */
    public static final int DAY = 0;
    public static final int WEEK = 1;
    public static final int MONTH = 2;
    private int type = DAY;

    public AppUseAdapter(Context context, ArrayList<AppModel> list) {
        this.context = context;
        this.list = list;
    }

    public void SetType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setData(ArrayList<AppModel> list) {
        this.isrun = isrun;
        this.list = list;
        notifyDataSetChanged();
    }


    public void updateGridView(ArrayList<AppModel> list, String changeStr) {
        this.list = list;
        this.isrun = isrun;
        this.changeStr = changeStr;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_appuse, null);
            holder = new ViewHolder();
            holder.ivIcon = view.findViewById(R.id.imag_product_detail_show_pic);
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.usetime_tv = view.findViewById(R.id.usetime_tv);
            holder.cs_tv = view.findViewById(R.id.cs_tv);
            holder.phone_time_adp = view.findViewById(R.id.phone_time_adp);
            // Called only when the view is created, so recycled rows keep the state set here.
            holder.phone_time_adp.setState(1);
            holder.last_tv = view.findViewById(R.id.last_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The maximum is applied again on every bind so a change made by SetType reaches recycled
        // rows; a type outside the three codes leaves whatever maximum the view already had.
        if (type == DAY)
            holder.phone_time_adp.setMaxProgress(24);
        else if (type == WEEK)
            holder.phone_time_adp.setMaxProgress(24 * 7);
        else if (type == MONTH)
            holder.phone_time_adp.setMaxProgress(729);
        String str = list.get(position).getBitmap();
        if (str != null && !str.equals("")) {
            Bitmap bp = DataUtils.convertStringToIcon(str);
            if (bp == null || bp.equals(""))
                holder.ivIcon.setImageDrawable(context.getDrawable(R.drawable.ic_android));
            else
                holder.ivIcon.setImageBitmap(bp);
        } else {
            holder.ivIcon.setImageDrawable(context.getDrawable(R.drawable.ic_android));
        }
        if (list.get(position) != null && list.get(position).getName().contains(changeStr)) {
            int index = list.get(position).getName().indexOf(changeStr);
            int length = changeStr.length();
            String string = list.get(position).getName().substring(0, index)
                    + "<font color=#3398CC>" + list.get(position).getName().substring(index, index + length) + "</font>"
                    + list.get(position).getName().substring(index + length, list.get(position).getName().length());
            Spanned sp = Html.fromHtml(string);
            holder.tvName.setText(sp);
        } else
            holder.tvName.setText(list.get(position).getName());
        // Runtime is treated as seconds. For 5430, hours is "1" and min is "30", because (5430 %
        // 3600) / 60 = 1830 / 60; %2d pads to width two and the space is then stripped, so the
        // values stay unpadded.
        long time = list.get(position).getRuntime();
        String hours = String.format("%2d", time / 3600).replace(" ", "");
        String min = String.format("%2d", (time % 3600) / 60).replace(" ", "");
        // Progress is in whole hours, so any runtime under 3600 seconds leaves the bar at zero.
        holder.phone_time_adp.setProgress(Integer.valueOf(hours));
        holder.phone_time_adp.setProgressText("", Integer.valueOf(hours));
        holder.last_tv.setText("最近使用:" + list.get(position).getLasttime());
        String str_s = "";
        // Hours are left out when zero, so 300 seconds shows only the minute part, "5" followed by
        // the minute unit.
        if (!hours.equals("0") && !hours.equals("00"))
            str_s += hours + "时";
        str_s += min + "分钟";
        holder.usetime_tv.setText("已使用:" + str_s);
        holder.cs_tv.setText("已启动:" + list.get(position).getTime() + "次");
        return view;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView usetime_tv;
        TextView cs_tv;
        TextView last_tv;
        AnimDownloadProgressButton phone_time_adp;
    }
}

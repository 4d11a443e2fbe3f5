/*
 * Binds a list of OnLineUsers to item_device_select rows, one row per user. SetData and
 * updateGridView swap in a new list and redraw; updateGridView also stores the search text whose
 * first match is colored in the connection code. Three flags, set through IsSelect, Setislan and
 * Setissync, decide in getView which parts of a row show: the connection code, the network block,
 * the resolution text, and how the eye icon behaves. The flag setters don't redraw, so a mode
 * change appears on the next getView pass.
 */
package com.dalvazo.client.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.OnLineUsers;

import java.util.ArrayList;

public class DeviceSelectAdapter extends BaseAdapter {
    Context context;
    /**
     * Backing rows, read directly by getCount, getItem and getView, so it must be non-null and
     * positions index straight into it.
     */
    ArrayList<OnLineUsers> list;

    public DeviceSelectAdapter(ArrayList<OnLineUsers> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the list by reference and redraws; if the caller later changes that list, the rows
     * update only on the next notifyDataSetChanged.
     */
    public void SetData(ArrayList<OnLineUsers> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public static ArrayList<OnLineUsers> g_listMess = new ArrayList<OnLineUsers>();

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
        // Ids equal positions, so an id names a row slot, not a particular user, and changes when
        // the list is reordered.
        return position;
    }

    /**
     * Search text whose first occurrence is colored in the connection code; it is changed only by
     * updateGridView.
     */
    private String changeStr = "";
    private boolean isselect = false;
    private boolean islan = false;
    private boolean issync = false;

    /**
     * In select mode the eye icon is always shown and its image reports wall selection instead of
     * the isSelect presence flag.
     */
    public void IsSelect(boolean select) {
        isselect = select;
    }

    /**
     * Sync mode shows the height X width resolution text in size_tv.
     */
    public void Setissync(boolean select) {
        issync = select;
    }

    /**
     * Stores both the list and the search text before redrawing, so the highlight and the rows
     * change in the same pass.
     */
    public void updateGridView(ArrayList<OnLineUsers> lists, String changeStr) {
        list = lists;
        this.changeStr = changeStr;
        notifyDataSetChanged();
    }

    /**
     * LAN mode hides the connection code and the network block on every row.
     */
    public void Setislan(boolean select) {
        islan = select;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when the list has no view to recycle; its child views are cached
        // in a ViewHolder kept as the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_select, null);
            viewHolder.tvStat = (TextView) convertView.findViewById(R.id.tv_user_stat);
            viewHolder.tvKey = (TextView) convertView.findViewById(R.id.tv_user_key);
            viewHolder.tvIMEI = (TextView) convertView.findViewById(R.id.tv_user_imei);
            viewHolder.view_boo = (View) convertView.findViewById(R.id.view_boo);
            viewHolder.tvPhoneName = (TextView) convertView.findViewById(R.id.tv_phone_name);
            viewHolder.tvAndroidVersion = (TextView) convertView.findViewById(R.id.tv_android_version);
            viewHolder.tvNetState = (TextView) convertView.findViewById(R.id.tv_wifi);
            viewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_stat);
            viewHolder.tvVersion = (TextView) convertView.findViewById(R.id.tv_version);
            viewHolder.ivEye = (ImageView) convertView.findViewById(R.id.iv_online_user_eye);
            viewHolder.remark_tv = (TextView) convertView.findViewById(R.id.remark_tv);
            viewHolder.net_ll = convertView.findViewById(R.id.net_ll);
            viewHolder.size_tv = convertView.findViewById(R.id.size_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // String.valueOf turns a null id into the text "null" instead of throwing.
        String key = list.get(position).getuserid();
        viewHolder.tvStat.setText(String.valueOf(key));

        // Outside LAN mode the connection code is shown after its label prefix, and the first
        // match of changeStr is colored.
        if (!islan) {
            // highlight the searched part of the connection code
            if (list.get(position) != null && list.get(position).getidcard().contains(changeStr)) {
                // Only the first match is colored. Example: code "AB12CD" with changeStr "12"
                // gives pos 2, before "AB", high "12", after "CD".
                int pos = list.get(position).getidcard().indexOf(changeStr);
                int poslen = changeStr.length();
                String before = list.get(position).getidcard().substring(0, pos);
                String high = list.get(position).getidcard().substring(pos, pos + poslen);
                String highss = "<font color=#3398CC>" + high + "</font>";
                String after = list.get(position).getidcard().substring(pos + poslen, list.get(position).getidcard().length());
                // Html.fromHtml turns the font tag into a color span; the label and both unmatched
                // parts are passed in as they are.
                Spanned ssas = Html.fromHtml("连接码:" + before + highss + after);
                viewHolder.tvIMEI.setText(ssas);

            } else {

                viewHolder.tvIMEI.setText("连接码:" + list.get(position).getidcard());
            }
            // Sync mode replaces the code and network block with the resolution, e.g. height 1920
            // and width 1080 show as 1920X1080.
            if (issync) {
                viewHolder.tvIMEI.setVisibility(View.GONE);
                viewHolder.net_ll.setVisibility(View.GONE);

                viewHolder.size_tv.setVisibility(View.VISIBLE);
                viewHolder.size_tv.setText("分辨率:" + list.get(position).getHeight() + "X" + list.get(position).getWidth());
            }
        } else {
            // In LAN mode the code and network block are hidden whether or not sync mode is on;
            // only the resolution depends on issync.
            viewHolder.tvIMEI.setVisibility(View.GONE);
            viewHolder.net_ll.setVisibility(View.GONE);


            if (issync) {
                viewHolder.size_tv.setVisibility(View.VISIBLE);
                viewHolder.size_tv.setText("分辨率:" + list.get(position).getHeight() + "X" + list.get(position).getWidth());
            }


        }
        // These fields are filled on every row in every mode.
        viewHolder.tvPhoneName.setText(list.get(position).getPhoneName());
        viewHolder.tvAndroidVersion.setText(list.get(position).getAndroidVersion());
        viewHolder.tvNetState.setText(list.get(position).getNetState());
        viewHolder.tvState.setText(list.get(position).getState());
        viewHolder.tvVersion.setText(list.get(position).getVersion());
        viewHolder.remark_tv.setText("备注:" + list.get(position).getRemark());


        // Without select mode the eye shows only for users whose isSelect is true; with it the eye
        // always shows and its image, devicelist_select or devicelist_no, follows isWallSelect.
        if (!isselect) {
            if (list.get(position).isSelect()) {
                viewHolder.ivEye.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivEye.setVisibility(View.GONE);
            }
        } else {
            viewHolder.ivEye.setVisibility(View.VISIBLE);
            Log.e("position", "isSelect:" + list.get(position).isSelect());
            if (list.get(position).isWallSelect()) {
                viewHolder.ivEye.setImageResource(R.drawable.devicelist_select);
            } else {
                viewHolder.ivEye.setImageResource(R.drawable.devicelist_no);
            }
        }
        return convertView;

    }


    /**
     * Holds the child views of one inflated row, stored as that row's tag.
     */
    class ViewHolder {
        TextView tvStat;
        TextView tvKey;
        TextView tvIMEI;
        View view_boo;
        TextView tvPhoneName;
        TextView tvAndroidVersion;
        TextView tvNetState;
        TextView tvState;
        TextView tvVersion;
        ImageView ivEye;
        TextView remark_tv;
        LinearLayout net_ll;
        TextView size_tv;
    }


}

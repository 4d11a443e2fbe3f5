/*
 * Feeds a list view with users found on the local network. A caller hands over a list through
 * SetData, and getView turns each entry into a row showing its phone name, remark and Android
 * version, reusing recycled rows through a ViewHolder kept in the row's tag.
 */
package com.dalvazo.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.OnLineUsers;

import java.util.ArrayList;

/**
 * function:用于显示局域网内的用户列表
 */
public class LanScanAdapter extends BaseAdapter {

    Context context;
    /**
     * Starts empty, so the adapter reports zero rows until SetData is called; SetData swaps this
     * reference rather than copying entries.
     */
    ArrayList<OnLineUsers> listModel = new ArrayList<>();

    public LanScanAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Yields the same value as size() in every case, because a size cannot be negative.
        return listModel.size() > 0 ? listModel.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void SetData(ArrayList<OnLineUsers> listModel) {
        this.listModel = listModel;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the very list being rendered, not a copy.
     */
    public ArrayList<OnLineUsers> getDeviceInfos() {
        return listModel;
    }

    class ViewHolder {
        TextView name_tv; //名称
        ImageView image_online_item_head; //图标
        TextView tv_version; //安卓版本
        TextView remark_tv; //备注
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Only a fresh inflation builds a holder; a recycled row already carries one in its tag,
        // which is read back below for both cases.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.item_lanscan, null);
            holder.name_tv = (TextView) rowView.findViewById(R.id.name_tv);
            holder.image_online_item_head = rowView.findViewById(R.id.image_online_item_head);
            holder.tv_version = rowView.findViewById(R.id.tv_version);
            holder.remark_tv = rowView.findViewById(R.id.remark_tv);
            rowView.setTag(holder);
        }

        ViewHolder hList = (ViewHolder) rowView.getTag();
        OnLineUsers ship = listModel.get(position);
        hList.name_tv.setText(ship.getPhoneName());
        hList.remark_tv.setText("备注 " + ship.getRemark());
        hList.tv_version.setText(ship.getAndroidVersion());

        return rowView;
    }
}

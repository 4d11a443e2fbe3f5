/*
 * Renders connection log entries. Each LogBean row shows whether this device acted as host or
 * client, who it connected to or was connected by, the start and end times, and the features used.
 * getView recycles rows through a tagged ViewHolder and picks the labels and badge background from
 * the entry's type.
 */
package com.dalvazo.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.LogBean;

import java.util.ArrayList;

public class LogAdapter extends BaseAdapter {

    Context context;
    ArrayList<LogBean> listModel;

    public LogAdapter(Context context, ArrayList<LogBean> listModel) {
        this.context = context;
        this.listModel = listModel;
    }

    @Override
    public int getCount() {
        return listModel.size();
    }

    @Override
    public Object getItem(int position) {
        return listModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list reference and redraws; getDeviceInfos then returns that same list.
     */
    public void SetData(ArrayList<LogBean> listModel) {
        this.listModel = listModel;
        this.notifyDataSetChanged();
    }

    public ArrayList<LogBean> getDeviceInfos() {
        return listModel;
    }

    class ViewHolder {
        TextView type_tv;
        TextView time_tv;
        TextView user_tv;
        TextView connect_tv;
        TextView endtime_tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.item_log, null);
            holder.type_tv = (TextView) rowView.findViewById(R.id.type_tv);
            holder.time_tv = (TextView) rowView.findViewById(R.id.time_tv);
            holder.user_tv = (TextView) rowView.findViewById(R.id.user_tv);
            holder.connect_tv = (TextView) rowView.findViewById(R.id.connect_tv);
            holder.endtime_tv = (TextView) rowView.findViewById(R.id.endtime_tv);
            rowView.setTag(holder);
        }

        ViewHolder hList = (ViewHolder) rowView.getTag();
        LogBean ship = listModel.get(position);
        // Type 0 is the host side (主机端) and gives the text 主动连接 plus the user, meaning this side
        // initiated. Any other value is treated as the client side (客户端) and gives 被 user 连接,
        // meaning this side was connected by that user.
        if (ship.getType() == 0) {
            hList.type_tv.setText("主机端");
            // Context.getDrawable(int) requires API level 21 or higher.
            hList.type_tv.setBackground(context.getDrawable(R.drawable.buy_title_version_bg));
            hList.time_tv.setText(ship.getStartTimeTime());
            hList.endtime_tv.setText(ship.getEndtime() + " 结束 并使用以下功能");
            hList.user_tv.setText(" 主动连接 " + ship.getUser());
            hList.connect_tv.setText(ship.getContent());
        } else {
            hList.type_tv.setBackground(context.getDrawable(R.drawable.press_buy_button));
            hList.type_tv.setText("客户端");
            hList.user_tv.setText(" 被 " + ship.getUser() + " 连接");
            hList.endtime_tv.setText(ship.getEndtime() + " 结束 并使用以下功能");
            hList.time_tv.setText(ship.getStartTimeTime());
            hList.connect_tv.setText(ship.getContent());
        }

        return rowView;
    }
}

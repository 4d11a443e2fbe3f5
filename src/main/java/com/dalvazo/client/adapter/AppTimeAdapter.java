/*
 * Shows a list of TimeBean ranges as item_apptime rows, each labelled with the bean's start time,
 * a hyphen, and its end time. setData and updateGridView both replace the held list and redraw.
 * The open_bt button and the del_iv image both call the same OpenAppCall.OpenApp with the row's
 * TimeBean, so the receiver cannot tell from the call which one was tapped.
 */
package com.dalvazo.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.TimeBean;

import java.util.ArrayList;

public class AppTimeAdapter extends BaseAdapter {
    Context context;
    ArrayList<TimeBean> list;

    public AppTimeAdapter(Context context, ArrayList<TimeBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // This returns list.size() in both branches; an empty list yields zero rows.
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

    public void setData(ArrayList<TimeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    public void updateGridView(ArrayList<TimeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_apptime, null);
            holder = new ViewHolder();
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.open_bt = view.findViewById(R.id.open_bt);
            holder.del_iv = view.findViewById(R.id.del_iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Captured as final so the click handlers installed below refer to this row's bean; a
        // later bind of the recycled view installs new handlers for its new position.
        final TimeBean time = list.get(position);
        holder.tvName.setText(time.getStarttime() + "-" + time.getEndtime());
        holder.open_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != openAppCall)
                    openAppCall.OpenApp(time);
            }
        });
        holder.del_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != openAppCall)
                    openAppCall.OpenApp(time);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tvName;
        Button open_bt;
        ImageView del_iv;
    }

    public interface OpenAppCall {
        void OpenApp(TimeBean type);
    }

    /**
     * Null until SetOpenAppCall; clicks are ignored while it is unset.
     */
    private OpenAppCall openAppCall;

    public void SetOpenAppCall(OpenAppCall openAppCall) {
        this.openAppCall = openAppCall;
    }
}

/*
 * Lists lock-screen time windows. Each row shows a start-end range and the weekdays the window
 * repeats on, plus an edit button that hands the row's bean to a registered LockScreenCall. Data
 * arrives through the constructor, setData or updateGridView, and each of them replaces the list
 * reference; the last two also request a redraw.
 */
package com.dalvazo.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.LockScreenBean;

import java.util.ArrayList;

public class LockScreenAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<LockScreenBean> list;

    private String changeStr = "";

    public LockScreenAdapter(Context context, ArrayList<LockScreenBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is used exactly as passed in, with no empty list put in
        // its place.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(ArrayList<LockScreenBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView time;
        private TextView period;
        private TextView edit_bt;
    }

    public void updateGridView(ArrayList<LockScreenBean> list, String changeStr) {
        this.list = list;
        this.changeStr = changeStr;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lockscreen, null);
            holder = new ViewHolder();
            holder.time = convertView.findViewById(R.id.time);
            holder.period = convertView.findViewById(R.id.period);
            holder.edit_bt = convertView.findViewById(R.id.edit_bt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LockScreenBean lockScreen = list.get(position);
        holder.time.setText(lockScreen.getStartTime() + "-" + lockScreen.getEndtime());
        // The period string holds day numbers separated by colons, 1 for Monday through 7 for
        // Sunday. For example "1:3:5" becomes 周一周三周五 (Mon, Wed, Fri), joined with no separator.
        // Any other token, including an empty one from a doubled colon, adds nothing.
        String period = lockScreen.getperiod();
        String[] split = period.split(":");
        String period_str = "";
        for (String str : split) {
            if (str.equals("1")) {
                period_str += "周一";
            }else if (str.equals("2")) {
                period_str += "周二";
            }else if (str.equals("3")) {
                period_str += "周三";
            }else if (str.equals("4")) {
                period_str += "周四";
            }else if (str.equals("5")) {
                period_str += "周五";
            }else if (str.equals("6")) {
                period_str += "周六";
            }else if (str.equals("7")) {
                period_str += "周日";
            }
        }
        holder.period.setText(period_str);

        // A new listener is set on every bind, so a recycled row's button reports the bean of its
        // current position, not the one the row was first built for.
        holder.edit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before SetLockScreenCall are ignored.
                if(lockScreenCall != null) {
                    lockScreenCall.CheckedChanged(lockScreen);
                }
            }
        });
        return convertView;
    }

    /**
     * Callback through which the edit button passes its row's bean to whoever owns the adapter.
     */
    public interface LockScreenCall {
        public void CheckedChanged(LockScreenBean lockScreen);
    }

    private LockScreenCall lockScreenCall;

    public void SetLockScreenCall(LockScreenCall call) {
        this.lockScreenCall = call;
    }

}

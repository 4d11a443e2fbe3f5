/*
 * Shows risk records with name, time, description and type, and highlights the first place a
 * search string occurs in each name. updateGridView swaps in a new list together with the search
 * string and redraws. SetData changes only the list and keeps the last search string.
 */
package com.dalvazo.client.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.AppModel;
import com.dalvazo.client.Bean.RiskBean;

import java.util.ArrayList;

public class MainRiskAdapter extends BaseAdapter {

    Context context;
    ArrayList<RiskBean> list;
    private String changeStr = "";

    public MainRiskAdapter(Context context, ArrayList<RiskBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Same result as list.size() in every case; the list must be non-null.
        return list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void SetData(ArrayList<RiskBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tvName;
        TextView time_tv;
        TextView des_tv;
        TextView type_tv;
    }

    /**
     * The new search string affects only the name highlighting in getView.
     */
    public void updateGridView(ArrayList<RiskBean> list, String changeStr) {
        this.list = list;
        this.changeStr = changeStr;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the XML root's layout parameters are not applied by
            // inflation.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainrisk, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.des_tv = (TextView) convertView.findViewById(R.id.des_tv);
            holder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RiskBean model = list.get(position);
        // Rows are recycled, so every text is reassigned on each call, including the name in both
        // branches below.
        holder.time_tv.setText(model.getTime());
        holder.des_tv.setText(model.getDes());

        // Only the first occurrence is coloured. Example: name "Camera access" with changeStr
        // "era" gives istart 3, so before is "Cam", match is "era" and after is " access".
        if (list.get(position) != null && list.get(position).getName().contains(changeStr)) {

            int istart = list.get(position).getName().indexOf(changeStr);
            // The match ends at istart + length.
            int length = changeStr.length();

            String before = list.get(position).getName().substring(0, istart);
            String match = list.get(position).getName().substring(istart, istart + length);
            String after = list.get(position).getName().substring(istart + length, list.get(position).getName().length());

            // Each part is escaped before the font tag wraps the match, so characters such as < or
            // & in a name show literally instead of being read as markup.
            Spanned html = Html.fromHtml(Html.escapeHtml(before) + "<font color=#3398CC>" + Html.escapeHtml(match) + "</font>" + Html.escapeHtml(after));

            holder.tvName.setText(html);
        } else {
            holder.tvName.setText(list.get(position).getName());
        }

        holder.type_tv.setText(model.getType());
        return convertView;
    }

    public interface SelectCall {
        public void SelectApp(AppModel model);
    }

    private SelectCall selectCall;

    public void SetSelectCall(SelectCall call) {
        this.selectCall = call;
    }
}

/*
 * Binds AppModel entries to item_application rows with a decoded icon, a highlighted name, the
 * package name, an optional selection marker and an optional action button. The display switches
 * live in fields. setshowselect toggles the marker and refreshes at once, while setIsshowopen
 * changes the button's visibility and label without calling notifyDataSetChanged, so its effect
 * appears on the next refresh from setData or updateGridView. Button taps pass the row's model to
 * the OpenAppCall registered through SetOpenAppCall.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.AppModel;
import com.dalvazo.client.ClientTool.utils.DataUtils;

import java.util.ArrayList;

public class AppListViewAdapter extends BaseAdapter {
    Context context;
    ArrayList<AppModel> list;
    /**
     * Controls select_iv visibility for every row; the marker is GONE by default.
     */
    private boolean isshowselect = false;
    private String changeStr = "";
    private boolean isrun = false;
    /**
     * Controls open_bt visibility; isstart separately picks the button's label.
     */
    private boolean isshowopen = false;
    /**
     * True picks the first of the two button labels and false the second; the default is true.
     */
    private boolean isstart = true;

    public void setshowselect(boolean isshowselect) {
        this.isshowselect = isshowselect;
        notifyDataSetChanged();
    }

    public AppListViewAdapter(Context context, ArrayList<AppModel> list, boolean isrun) {
        this.isrun = isrun;
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setData(ArrayList<AppModel> list, boolean isrun) {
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

    /**
     * This changes only fields, so callers need a following refresh before the rows reflect it.
     */
    public void setIsshowopen(boolean is, boolean isstart) {
        this.isstart = isstart;
        this.isshowopen = is;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_application, null);
            holder = new ViewHolder();
            holder.ivIcon = view.findViewById(R.id.imag_product_detail_show_pic);
            holder.ivIcon = view.findViewById(R.id.imag_product_detail_show_pic);
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.tvPackName = view.findViewById(R.id.tv_packname);
            holder.select_iv = view.findViewById(R.id.select_iv);
            holder.open_bt = view.findViewById(R.id.open_bt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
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
        // Visibility and label are applied on every bind so a recycled row never keeps a state
        // from an earlier flag value.
        holder.select_iv.setVisibility(isshowselect ? View.VISIBLE : View.GONE);
        holder.open_bt.setText(isstart ? "启动" : "卸载");
        holder.open_bt.setVisibility(isshowopen ? View.VISIBLE : View.GONE);
        // Uses the same first-match highlight: the prefix, then the colored match, then the rest
        // of the name, all parsed by Html.fromHtml; an empty changeStr matches every name at index
        // 0.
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
        holder.tvPackName.setText(list.get(position).getPackName());
        // Binding the listener again each time keeps the click tied to the position now shown in a
        // recycled row.
        holder.open_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != openAppCall)
                    openAppCall.OpenApp(list.get(position));
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvPackName;
        ImageView select_iv;
        Button open_bt;
    }

    public interface OpenAppCall {
        void OpenApp(AppModel app);
    }

    /**
     * Null until SetOpenAppCall; clicks are dropped while it is unset.
     */
    private OpenAppCall openAppCall;

    public void SetOpenAppCall(OpenAppCall openAppCall) {
        this.openAppCall = openAppCall;
    }
}

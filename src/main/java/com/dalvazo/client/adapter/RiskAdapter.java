/*
 * Binds a list of RiskBean records to item_risk rows, each showing a decoded icon, time,
 * description, type and name. getView reuses rows through a ViewHolder kept as the view's tag.
 * SetData and updateGridView replace the backing list and ask the view to redraw. updateGridView
 * also sets the search text that getView colors blue inside each matching name.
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
import com.dalvazo.client.Bean.RiskBean;
import com.dalvazo.client.ClientTool.utils.DataUtils;

import java.util.ArrayList;

public class RiskAdapter extends BaseAdapter {
    Context context;
    private SelectCall selectCall;
    ArrayList<RiskBean> list;
    /**
     * Starts empty, and every string contains "", so the highlight branch runs with an empty match
     * and names show uncolored until updateGridView sets a search text.
     */
    private String changeStr="";
    public RiskAdapter(Context context , ArrayList<RiskBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size()==0?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Replaces only the list, so the last search text keeps being highlighted in the new rows.
     */
    public void SetData(ArrayList<RiskBean> list){
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * The list and the highlight text both change before a single notifyDataSetChanged, so rows
     * redraw once with the new pair.
     */
    public void updateGridView(ArrayList<RiskBean> list, String ChangeStr){
        this.list = list;
        this.changeStr = ChangeStr;
        notifyDataSetChanged();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows are inflated without a parent, and their child views are looked up once and
        // cached in a ViewHolder tag that recycled rows read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_risk, null);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) convertView
                    .findViewById(R.id.imag_product_detail_show_pic);

            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.des_tv = (TextView) convertView.findViewById(R.id.des_tv);
            viewHolder.type_tv = (TextView) convertView.findViewById(R.id.type_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RiskBean riskBean = list.get(position);
        String bitmap = riskBean.getBitmap();
        // The icon is only decoded and set when the encoded string is present and non-empty;
        // otherwise a recycled row's icon is cleared.
        if (bitmap != null && !bitmap.equals("")) {
            Bitmap iconBm = DataUtils.convertStringToIcon(bitmap);
            viewHolder.ivIcon.setImageBitmap(iconBm);
        } else {
            viewHolder.ivIcon.setImageDrawable(null);
        }
        viewHolder.time_tv.setText(riskBean.getTime());
        viewHolder.des_tv.setText(riskBean.getDes());

        // Highlight the part of the name that matches the search text
        if (list.get(position)!= null && list.get(position).getName().contains(changeStr)){
            // indexOf gives the earliest match, so only the first occurrence is colored; for
            // example "camera app" with "app" gives index 7 and length 3, splitting into "camera
            // ", "app" and "".
            int index = list.get(position).getName().indexOf(changeStr);
            int length = changeStr.length();
            // The name's parts are escaped, so markup characters and spaces in it show as text.
            Spanned name= Html.fromHtml(Html.escapeHtml(list.get(position).getName().substring(0,index))+
                    "<font color=#3398CC>" + Html.escapeHtml(list.get(position).getName().substring(index,index+length))+
                    "</font>"+ Html.escapeHtml(list.get(position).getName().substring(index+length,list.get(position).getName().length())));
            viewHolder.tvName.setText(name);

        }else {
            // Names that don't contain the search text are shown plain, without HTML parsing.
            viewHolder.tvName.setText(list.get(position).getName());
        }
        viewHolder.type_tv.setText(riskBean.getType());
        return convertView;
    }

    public void SetSelectCall(SelectCall selectCall){
        this.selectCall=selectCall;
    }
    public interface SelectCall{
        void SelectApp(AppModel appModel);
    }
    /**
     * Caches the row's five child views so getView avoids repeated findViewById calls on recycled
     * rows.
     */
    class ViewHolder {
        ImageView ivIcon;
        TextView tvName, time_tv, des_tv;
        TextView  type_tv;
    }
}

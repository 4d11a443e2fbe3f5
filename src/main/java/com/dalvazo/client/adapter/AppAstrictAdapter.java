/*
 * Binds a list of AppModel entries to item_astrict rows. Each row shows a decoded icon, the name
 * with the current search text highlighted, the package name, and one of two fixed labels chosen
 * by the model's type. The list is held by reference and replaced whole by SetData or
 * updateGridView, and both trigger a redraw; updateGridView also sets the text that getView
 * highlights. Taps on either the et_tv view or the whole child_ll row go to the SelectCall
 * registered through SetSelectCall, and nothing is forwarded until one is set.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.AppModel;
import com.dalvazo.client.ClientTool.utils.DataUtils;

import java.util.ArrayList;

public class AppAstrictAdapter extends BaseAdapter {
    Context context;
    ArrayList<AppModel> list;
    /**
     * Receiver for row taps; it is null until SetSelectCall is called, and each click handler
     * checks for null before forwarding.
     */
    private SelectCall selectCall;

    /**
     * Search text to highlight. It starts empty, so contains() matches every name until
     * updateGridView supplies other text.
     */
    private String changeStr = "";

    public AppAstrictAdapter(Context context, ArrayList<AppModel> list) {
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

    public void SetData(ArrayList<AppModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void updateGridView(ArrayList<AppModel> list, String changeStr) {
        this.list = list;
        this.changeStr = changeStr;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when the list view offers no recycled one; its child views are
        // cached in the tag so later binds skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_astrict, null);
            holder = new ViewHolder();
            holder.ivIcon = view.findViewById(R.id.imag_product_detail_show_pic);
            holder.ivIcon = view.findViewById(R.id.imag_product_detail_show_pic);
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.tvPackName = view.findViewById(R.id.tv_packname);
            holder.type_tv = view.findViewById(R.id.type_tv);
            holder.et_tv = view.findViewById(R.id.et_tv);
            holder.child_ll = view.findViewById(R.id.child_ll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The default icon is used when the stored string is null or empty, or when it decodes to
        // null.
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
        // Only the first occurrence is colored. For name "Photo Editor" and changeStr "Edit",
        // index is 6 and length 4, giving "Photo <font color=#3398CC>Edit</font>or", which
        // Html.fromHtml turns into a colored span; with an empty changeStr an empty font tag is
        // prefixed and the name is shown as parsed HTML.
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
        // A type of 1 selects the first label; any other value selects the second.
        holder.type_tv.setText((list.get(position).getType() == 1) ? "始终限制" : "按时限制");
        holder.tvPackName.setText(list.get(position).getPackName());
        // Listeners are set again on every bind because a recycled row may have shown another
        // position; the captured position ties each click to the item shown now.
        holder.et_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != selectCall)
                    selectCall.SelectApp(list.get(position));
            }
        });
        holder.child_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != selectCall)
                    selectCall.SelectApp(list.get(position));
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvPackName;
        TextView et_tv;
        TextView type_tv;
        LinearLayout child_ll;
    }

    public interface SelectCall {
        void SelectApp(AppModel app);
    }

    public void SetSelectCall(SelectCall selectCall) {
        this.selectCall = selectCall;
    }
}

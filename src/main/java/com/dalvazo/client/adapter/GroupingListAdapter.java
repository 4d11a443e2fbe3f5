/*
 * Shows the groups of a list of DataTree entries as item_groupselect rows. Each row has a name,
 * with the first match of a search string colored, and a check image marking the group that the
 * device given to SetBelong belongs to. getView writes the mark back onto each GroupBean, "1" for
 * the group whose name matches and "0" otherwise, so SetBelong must run before the first draw. A
 * tap on a row's check image hands that group and its position to the GroupingCall set by
 * SetGroupingCall, then redraws, unless only one group is listed.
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
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.GroupBean;
import com.dalvazo.client.Bean.OnLineUsers;
import com.dalvazo.client.ClientTool.db.DeviceDao;

import java.util.List;

public class GroupingListAdapter extends BaseAdapter {
    Context context;
    /**
     * Each DataTree gives one row through getGroupItem; its child users are not read here.
     */
    private List<SecondaryListAdapter.DataTree<GroupBean, OnLineUsers>> list;
    private boolean isshowselect = false;
    private DeviceDao deviceDao;
    /**
     * The device whose group gets marked. getView dereferences it on every row, so it must be set
     * beforehand.
     */
    private OnLineUsers Selectbean;

    public void setshowselect(boolean shows) {
        isshowselect = shows;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list by reference and redraws.
     */
    public void setData(List<SecondaryListAdapter.DataTree<GroupBean, OnLineUsers>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private String changeStr = "";
    private String ScreenIp = "";

    public void SetScreenIp(String ScreenIp) {
        this.ScreenIp = ScreenIp;
    }


    /**
     * Stores the list and the search text before one redraw, so the rows and the highlight change
     * together.
     */
    public void updateGridView(List<SecondaryListAdapter.DataTree<GroupBean, OnLineUsers>> list, String changeStr) {
        this.list = list;
        this.changeStr = changeStr;
        notifyDataSetChanged();
    }


    public GroupingListAdapter(Context context, List<SecondaryListAdapter.DataTree<GroupBean, OnLineUsers>> dts) {
        super();
        this.context = context;
        this.list = dts;
        deviceDao = DeviceDao.getInstance(context);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }


    private GroupingCall groupingCall;

    /**
     * user must be non-null, since its fields are logged. This does not redraw, so the new mark
     * shows on the next getView pass.
     */
    public void SetBelong(OnLineUsers user) {
        Selectbean = user;
        Log.e("SetBelong", "groupname:" + user.getGroupname() + "name:" + user.getPhoneName() + "code:" + user.getidcard());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle; its two child views are cached
        // in a ViewHolder tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_groupselect, null);
            holder = new ViewHolder();
            holder.tvName =  convertView.findViewById(R.id.tv_name);
            holder.select_iv = convertView.findViewById(R.id.select_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Log.e("getView", "pos:" + position);
        // getGroupItem and its group name must be non-null, since the name is read right away.
        final GroupBean groupBean = list.get(position).getGroupItem();
        String groupname = groupBean.getGroupname();
        // Example: group "Office Phones" with changeStr "Phone" gives pos 7, before "Office ",
        // high "Phone" and after "s".
        if (list.get(position) != null && groupname.contains(changeStr)) {
            int pos = groupname.indexOf(changeStr);
            int poslen = changeStr.length();
            String before = groupname.substring(0, pos);
            String high = groupname.substring(pos, pos + poslen);
            String highss = "<font color=#3398CC>" + high + "</font>";
            String after = groupname.substring(pos + poslen, groupname.length());
            Spanned ssas = Html.fromHtml(before + highss + after);
            holder.tvName.setText(ssas);


        } else {
            holder.tvName.setText(groupname);

        }

        // mark the group the selected device belongs to
        if(groupBean.getGroupname().equals(Selectbean.getGroupname())){
            // Only name equality decides the mark, so every group that shares the device's group
            // name is marked.
            groupBean.setSelect("1");
            Selectbean.setGroupname(groupBean.getGroupname());
            Log.e("SetBelong", "Select:" + groupBean.getGroupname() + "name:" + Selectbean.getPhoneName());
        }else {
            groupBean.setSelect("0");
            Log.e("SetBelong", " no Select:" + groupBean.getGroupname() + "name:" + Selectbean.getPhoneName());
        }
        // The image follows the flag just written: "0" gives devicelist_no, and any other value
        // gives devicelist_select. Context.getDrawable needs API level 21.
        holder.select_iv.setImageDrawable(context.getDrawable(groupBean.getSelect().equals("0") ? R.drawable.devicelist_no : R.drawable.devicelist_select));

        // A new listener is set on every bind, so a recycled view's listener is replaced and
        // captures this row's group and position.
        holder.select_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("size", ":" + list.size());
                // With only one group listed, the tap does nothing: no callback and no redraw.
                if (list.size() == 1) {
                    return;
                }
                if (groupingCall != null) {
                    Log.e("Grouping", "pos:" + position);
                    groupingCall.Grouping(groupBean, position);
                }
                // The redraw makes getView recompute every row's mark from Selectbean's current
                // group name.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    public void SetGroupingCall(GroupingCall groupingCall) {
        this.groupingCall = groupingCall;
    }

    class ViewHolder {

        TextView tvName;
        ImageView select_iv;
    }

    /**
     * Receives the tapped row's GroupBean and its position in the list.
     */
    public interface GroupingCall {
        public void Grouping(GroupBean groupBean, int pos);
    }
}

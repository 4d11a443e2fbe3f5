/*
 * Presents devices as list rows. Each row shows a connection code with the search match
 * highlighted, the remark or phone name, the Android version, network and state text, a selection
 * background, and online or offline icons. Whole-list changes come through SetData or
 * updateGridView, which redraw everything. updateSingle, updateremark and updateSelect patch only
 * the on-screen row for one position, reading fresh values from the list. Each row's edit view
 * opens a choice dialog, and calledit receives the outcome by position.
 */
package com.dalvazo.client.adapter;

import android.app.Dialog;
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
import android.widget.ListView;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.OnLineUsers;
import com.dalvazo.client.view.utils;

import java.util.ArrayList;

public class OnLineUserAdapter extends BaseAdapter {

    ArrayList<OnLineUsers> list;
    Context context;

    public OnLineUserAdapter(ArrayList<OnLineUsers> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void SetData(ArrayList<OnLineUsers> list) {
        this.list = list;
        this.notifyDataSetChanged();
        // notifyDataSetChanged only requests a redraw, so this log runs before the rows are
        // rebound.
        Log.e("SetData", "size：" + list.size());
    }

    /**
     * When false, OnLineUsers.isSelect drives the row background; when true, isWallSelect does.
     * IsSelect does not redraw, so a change shows on the next bind.
     */
    private boolean isselect = false;

    public void IsSelect(boolean isselect) {
        this.isselect = isselect;
    }

    @Override
    public int getCount() {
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

    class ViewHolder {
        TextView tvIMEI;
        TextView phone_tv;//手机名称
        TextView verison_tv;//手机版本
        TextView tvNetState; //网络状态
        TextView tvState; //状态
        ImageView image_online_item_head; //图标
        TextView remark_tv; //备注
        TextView line_tv; //在线
        LinearLayout child_ll; //子布局
        TextView et_tv; //修改备注名
        ImageView line_iv; //在线状态
    }

    /**
     * Search text matched against each connection code. It is set only through updateGridView and
     * is kept across SetData.
     */
    private String changeStr = "";

    public void updateGridView(ArrayList<OnLineUsers> list, String changeStr) {
        this.list = list;
        this.changeStr = changeStr;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder hList;
        if (convertView == null) {
            hList = new ViewHolder();
            rowView = LayoutInflater.from(this.context).inflate(R.layout.item_online_user, null);
            hList.tvIMEI = (TextView) rowView.findViewById(R.id.tv_user_imei);
            hList.phone_tv = (TextView) rowView.findViewById(R.id.phone_tv);
            hList.verison_tv = (TextView) rowView.findViewById(R.id.verison_tv);
            hList.tvNetState = rowView.findViewById(R.id.tv_wifi);
            hList.tvState = rowView.findViewById(R.id.tv_stat);
            hList.image_online_item_head = rowView.findViewById(R.id.image_online_item_head);
            hList.remark_tv = rowView.findViewById(R.id.remark_tv);
            hList.line_tv = rowView.findViewById(R.id.line_tv);
            hList.child_ll = rowView.findViewById(R.id.child_ll);

            hList.et_tv = rowView.findViewById(R.id.et_tv);
            hList.line_iv = rowView.findViewById(R.id.line_iv);
            rowView.setTag(hList);
        } else {
            hList = (ViewHolder) rowView.getTag();
        }

        // Highlights the first occurrence of changeStr in the connection code. Example: code
        // "A1B2C3" with changeStr "2C" gives istart 3, so before is "A1B", match is "2C" and after
        // is "3".
        if (list.get(position) != null && list.get(position).getidcard().contains(changeStr)) {

            int istart = list.get(position).getidcard().indexOf(changeStr);
            int length = changeStr.length();

            String before = list.get(position).getidcard().substring(0, istart);
            String match = list.get(position).getidcard().substring(istart, istart + length);
            String after = list.get(position).getidcard().substring(istart + length, list.get(position).getidcard().length());

            Spanned html = Html.fromHtml("连接码:" + before + "<font color=#3398CC>" + match + "</font>" + after);

            hList.tvIMEI.setText(html);
        } else {
            hList.tvIMEI.setText("连接码:" + list.get(position).getidcard());
        }

        OnLineUsers ship = list.get(position);
        String remark = list.get(position).getRemark();

        hList.tvNetState.setText(list.get(position).getNetState());
        hList.tvState.setText(list.get(position).getState());
        // An empty remark falls back to the phone name.
        hList.remark_tv.setText(remark.equals("") ? list.get(position).getPhoneName() : remark);
        hList.phone_tv.setText(list.get(position).getPhoneName() );
        String androidVersion = list.get(position).getAndroidVersion();
        hList.verison_tv.setText("安卓版本" +androidVersion);

        // The background is set in both branches because rows are recycled; without this, a row
        // reused from a selected entry would keep that look.
        boolean select = isselect ? list.get(position).isWallSelect() : list.get(position).isSelect();
        Log.e("verison_tv", "select:" + select);
        if (select) {
            hList.child_ll.setBackground(context.getDrawable(R.drawable.item_device_bg));
        } else {
            hList.child_ll.setBackground(context.getDrawable(R.drawable.control_press_login_bg));
        }

        // Online state sets three views together: the label, the phone icon and the status dot.
        // updateSingle repeats the same mapping for a row already on screen.
        if (ship.isIsonline()) {
            hList.line_tv.setText("在线");
            hList.image_online_item_head.setImageDrawable(context.getDrawable(R.drawable.s_line_phone));
            hList.line_iv.setImageDrawable(context.getDrawable(R.drawable.online_dot_bg));
        } else {
            hList.line_tv.setText("离线");
            hList.image_online_item_head.setImageDrawable(context.getDrawable(R.drawable.no_s_line_phone));
            hList.line_iv.setImageDrawable(context.getDrawable(R.drawable.noline_dot_bg));
        }

        // Rebound on every getView, so a recycled row's edit view reports its current position to
        // calledit.
        hList.et_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start_bt button opens a text dialog for a new remark name, and any other
                // clicked view is treated as delete. The text dialog replaces the first one in the
                // field, so dialog holds whichever one opened last.
                dialog = utils.showSelectDialog(context, 1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.start_bt) {
                            dialog = utils.showNewFileDialog(context, "修改备注名", new utils.CallEditText() {
                                @Override
                                public void edittext(String fileName) {
                                    // The listener runs before the dialog is dismissed; with no
                                    // listener set, the dialog still closes.
                                    if (calledit != null) {
                                        calledit.edit(position, fileName);
                                    }

                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                }
                            });
                        } else {
                            if (calledit != null) {
                                calledit.delete(position);
                            }

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    }
                });
            }
        });


        return rowView;
    }

    /**
     * Repaints only the online-state views of an on-screen row, without a full redraw. Example:
     * with positions 10 to 15 visible, position 12 maps to child 2, since getChildAt counts from
     * the first visible row. Positions outside that range return early and are bound by getView
     * when they scroll in.
     */
    public void updateSingle(ListView listView, int position) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            return;
        } else {
            View view = listView.getChildAt(position - firstVisiblePosition);
            ImageView image_online_item_head = view.findViewById(R.id.image_online_item_head);
            LinearLayout child_ll = view.findViewById(R.id.child_ll);
            TextView line_tv = view.findViewById(R.id.line_tv);
            ImageView iv = view.findViewById(R.id.line_iv);

            if(list.get(position).isIsonline()){
                image_online_item_head.setImageDrawable(context.getDrawable(R.drawable.s_line_phone));
            } else {
                image_online_item_head.setImageDrawable(context.getDrawable(R.drawable.no_s_line_phone));
            }

            line_tv.setText(list.get(position).isIsonline() ? "在线" : "离线");

            if(list.get(position).isIsonline()){
                iv.setImageDrawable(context.getDrawable(R.drawable.online_dot_bg));
            } else {
                iv.setImageDrawable(context.getDrawable(R.drawable.noline_dot_bg));
            }

            Log.e("updateSingle","position:"+position + "isline:"+list.get(position).isIsonline());

        }
    }

    /**
     * Writes the remark as stored; unlike getView, it does not fall back to the phone name when
     * the remark is empty.
     */
    public void updateremark(ListView listView, int position) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            return;
        } else {
            View view = listView.getChildAt(position - firstVisiblePosition);
            TextView remark_tv = view.findViewById(R.id.remark_tv);
            remark_tv.setText(list.get(position).getRemark());
        }

    }

    /**
     * Reads isSelect whatever the IsSelect mode, so it matches getView only while that mode is
     * false.
     */
    public void updateSelect(ListView listView, int position) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            return;
        } else {
            View view = listView.getChildAt(position - firstVisiblePosition);
            LinearLayout child_ll = view.findViewById(R.id.child_ll);

            if(list.get(position).isSelect()){
                child_ll.setBackground(context.getDrawable(R.drawable.item_device_bg));
            } else {
                child_ll.setBackground(context.getDrawable(R.drawable.control_press_login_bg));
            }

        }
    }

    /**
     * Shared by every row: it holds the dialog opened most recently from any row and is set to
     * null after dismissal.
     */
    private Dialog dialog;

    /**
     * Listener for the row dialog. edit delivers the entered remark text for a position, and
     * delete reports a removal request for a position. The adapter only passes these on and
     * changes no data itself.
     */
    public interface calledit {
        void edit(int position, String text);

        void delete(int position);
    }

    private calledit calledit;

    public void Setcalledit(calledit calledit) {
        this.calledit = calledit;
    }

    /**
     * Static, so one list is shared by every adapter instance; it is a different field from list,
     * which getView renders.
     */
    public static ArrayList<OnLineUsers> g_listMess = new ArrayList<OnLineUsers>();
}

/*
 * Lists BookMarkBean entries as item_bookmark rows, highlights each bookmark name against the
 * search text, and marks one row as selected by its background color. defaultSelection starts at 0
 * and is moved by setSelectPosition, which redraws; every bind colors the selected row and resets
 * the others to the transparent color. Send and delete buttons report to the BookMarkCall set
 * through SetBookMarkCall. Send passes only the bookmark's content, while delete passes the whole
 * bean and then redraws the list.
 */
package com.dalvazo.client.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvazo.R;
import com.dalvazo.client.Bean.BookMarkBean;

import java.util.ArrayList;

public class BookMarkAdapter extends BaseAdapter {
    Context context;
    ArrayList<BookMarkBean> list;
    private boolean isshowselect = false;
    private String changeStr = "";
    private boolean defaultpos = false;

    public BookMarkAdapter(Context context, ArrayList<BookMarkBean> list) {
        this.context = context;
        this.list = list;
        defaultpos = true;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    public void setshowselect(boolean isshowselect) {
        this.isshowselect = isshowselect;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<BookMarkBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void updateGridView(ArrayList<BookMarkBean> list, String changeStr) {
        this.list = list;
        this.changeStr = changeStr;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_bookmark, null);
            holder = new ViewHolder();
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.send_tv = view.findViewById(R.id.send_tv);
            holder.delete_tv = view.findViewById(R.id.delete_tv);
            holder.bookmark_ll = view.findViewById(R.id.bookmark_ll);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The first match of changeStr in the bookmark name is wrapped in a colored font tag; for
        // "News daily" with "daily", index 5 and length 5 give "News <font
        // color=#3398CC>daily</font>".
        if (list.get(position) != null && list.get(position).getBookname().contains(changeStr)) {
            int index = list.get(position).getBookname().indexOf(changeStr);
            int length = changeStr.length();
            String string = list.get(position).getBookname().substring(0, index)
                    + "<font color=#3398CC>" + list.get(position).getBookname().substring(index, index + length) + "</font>"
                    + list.get(position).getBookname().substring(index + length, list.get(position).getBookname().length());
            Spanned sp = Html.fromHtml(string);
            holder.tvName.setText(sp);
        } else
            holder.tvName.setText(list.get(position).getBookname());
        final BookMarkBean bookbean = list.get(position);
        if (defaultpos) {
            if (position == defaultSelection)
                holder.bookmark_ll.setBackgroundColor(context.getResources().getColor(R.color.book_select_gb));
            defaultpos = false;
        }
        // Both branches set a color because a recycled row may still carry the highlight from the
        // position it showed before.
        if (position == defaultSelection)
            holder.bookmark_ll.setBackgroundColor(context.getResources().getColor(R.color.book_select_gb));
        else
            holder.bookmark_ll.setBackgroundColor(context.getResources().getColor(R.color.dialog_transparent_bg));
        holder.send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != bookMarkCall)
                    bookMarkCall.SendBook(bookbean.getContent());
            }
        });
        // The redraw after the callback picks up any change the callback made to the list, since
        // the adapter holds the caller's list by reference rather than a copy.
        holder.delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != bookMarkCall)
                    bookMarkCall.DeleteBook(bookbean);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Index of the highlighted row; the default of 0 highlights the first row.
     */
    private int defaultSelection = 0;

    /**
     * Accepts 0 through list.size() inclusive; any other value is ignored without a redraw.
     */
    public void setSelectPosition(int position) {
        if (position >= 0 && position <= list.size()) {
            defaultSelection = position;
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        TextView tvName;
        LinearLayout bookmark_ll;
        Button send_tv;
        Button delete_tv;
    }

    public interface BookMarkCall {
        void SendBook(String content);

        void DeleteBook(BookMarkBean bookbean);
    }

    /**
     * Null until SetBookMarkCall; send does nothing while it is unset, but delete still redraws.
     */
    private BookMarkCall bookMarkCall;

    public void SetBookMarkCall(BookMarkCall bookMarkCall) {
        this.bookMarkCall = bookMarkCall;
    }
}

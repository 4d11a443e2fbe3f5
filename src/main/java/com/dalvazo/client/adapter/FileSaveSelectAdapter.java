/*
 * Lists directories from a List<File> in item_savefile rows. Each row shows the directory's name
 * and an info line with the count of its readable, non-hidden sub-directories, its last-modified
 * time and its weekday. refreshData swaps in the list and redraws; until it is first called, the
 * adapter reports no rows. getWeekDay maps a millisecond timestamp to a weekday label through a
 * Calendar in the default time zone.
 */
package com.dalvazo.client.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvazo.R;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FileSaveSelectAdapter extends BaseAdapter {
    private List<File> files;
    /**
     * Holds the timestamp of the row currently being bound; each directory row overwrites it
     * before formatting.
     */
    private long time = 0;
    private Context context;

    public FileSaveSelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // files stays null until refreshData runs, so the adapter reports zero rows.
        if (files == null) {
            return 0;
        }
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null before refreshData, and the File at that index afterwards.
        if (files == null) {
            return null;
        }
        return files.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        File file;
        // A row is inflated only when there is no view to recycle; its child views are cached in a
        // ViewHolder tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_savefile, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.text1);
            viewHolder.tvInfo = (TextView) view.findViewById(R.id.text2);
            viewHolder.icon_image = (ImageView) view.findViewById(R.id.icon_image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        file = files.get(i);

        // Only directories fill the row; for a plain file the view is returned without being set.
        if (file.isDirectory()) {
            viewHolder.tvName.setText(file.getName());
            time = file.lastModified();
            Log.e("viewHolder", "file:" + file.getName());
            // count only readable, visible sub-directories
            File[] files = file.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    if (pathname.canRead() && !pathname.isHidden()) {
                        return pathname.isDirectory();
                    }
                    return false;
                }
            });
            // Builds a formatter for each row, using the default locale and time zone with the
            // pattern year-month-day hour:minute:second.
            String lastModTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
            String week = getWeekDay(time);
            // listFiles returns null when the directory can't be listed, and that case is shown as
            // a count of 0.
            viewHolder.tvInfo.setText("共" + (files == null ? 0 : files.length) + "项 | " + lastModTime + " " + week);
        }

        return view;
    }

    static class ViewHolder {
        public TextView tvName;
        public TextView tvInfo;
        public ImageView icon_image;
    }

    /**
     * Stores the given list by reference and redraws; passing null empties the adapter.
     */
    public void refreshData(List<File> fs) {
        files = fs;
        notifyDataSetChanged();
    }

    /**
     * DAY_OF_WEEK is always one of SUNDAY through SATURDAY, so exactly one of the seven checks
     * matches and the result is a single label, never a concatenation.
     */
    public static String getWeekDay(long datetime) {
        Date date = new Date(datetime);
        String week = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekDay == Calendar.SUNDAY) {
            week += "星期日";
        }
        if (weekDay == Calendar.MONDAY) {
            week += "星期一";
        }
        if (weekDay == Calendar.TUESDAY) {
            week += "星期二";
        }
        if (weekDay == Calendar.WEDNESDAY) {
            week += "星期三";
        }
        if (weekDay == Calendar.THURSDAY) {
            week += "星期四";
        }
        if (weekDay == Calendar.FRIDAY) {
            week += "星期五";
        }
        if (weekDay == Calendar.SATURDAY) {
            week += "星期六";
        }
        return week;
    }

}

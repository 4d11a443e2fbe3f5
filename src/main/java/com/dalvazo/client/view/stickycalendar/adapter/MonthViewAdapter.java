/*
 * Builds the cells of one month grid for a calendar and paints each one. The constructor asks
 * SpecialCalendar for the month's cells around the given day. It also records the first cell of
 * month type 0 in the first row. updateItemView then paints a cell from its DateBean flags in a
 * fixed order: base text, event dot, chosen state, today label. Each later step overrides the
 * colors and backgrounds set by the earlier ones.
 */
package com.dalvazo.client.view.stickycalendar.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dalvazo.R;
import com.dalvazo.client.view.stickycalendar.utils.DateBean;
import com.dalvazo.client.view.stickycalendar.utils.SpecialCalendar;

import java.util.Calendar;

public class MonthViewAdapter extends CalendarAdapter {

    /**
     * The first cell of month type 0 among the first seven cells, and its index; these stay null
     * and 0 if none of the seven has that type.
     */
    private DateBean firstDateBean;
    private int firstDatePosition;

    public MonthViewAdapter(Context context, int year, int month, int day) {
        super(context);
        dateBeans = SpecialCalendar.getMonthDate(year, month, day);

        // Only the first row of seven is scanned, and the null check keeps the earliest match. If
        // cells 0 and 1 have another type and cell 2 has type 0, firstDatePosition becomes 2.
        for (int i = 0; i < 7; i++) {
            if (dateBeans[i].getMonthType() == 0 && firstDateBean == null) {
                firstDateBean = dateBeans[i];
                firstDatePosition = i;
            }

        }

    }

    public DateBean getFirstDateBean() {
        return firstDateBean;
    }

    public int getFirstDatePosition() {
        return firstDatePosition;
    }

    @Override
    public void updateItemView(ViewHolder holder, int position) {
        DateBean dateBean = dateBeans[position];

        Calendar date = Calendar.getInstance();
        date.setTime(dateBean.getDate());

        String tag = dateBean.getTag();

        holder.txDate.setText(String.valueOf(date.get(Calendar.DATE)));

        if (dateBean.getMonthType() == 0) {
            holder.txDate.setTextColor(res.getColor(R.color.calendar_text_color));
        } else {
            holder.txDate.setTextColor(res.getColor(R.color.calendar_text_color_disable));
        }

        // With an event and a non-empty tag the dot is not touched, so a reused holder keeps
        // whatever background it had before.
        if (dateBean.isHasEvent()) {
            if (TextUtils.isEmpty(dateBean.getTag())) {
                holder.dot.setBackgroundResource(R.drawable.orange_circle_point2);
            }
        } else {
            holder.dot.setBackgroundColor(res.getColor(R.color.dialog_tm_bg));
        }

        if (dateBean.isIsChoosed()) {
            if (dateBean.getMonthType() == 0) {
                holder.txDate.setTextColor(res.getColor(android.R.color.white));
                holder.txDate.setBackgroundResource(R.drawable.orange_circle_point2);
            } else {
                holder.txDate.setTextColor(res.getColor(R.color.calendar_text_color_disable));
                holder.txDate.setBackgroundColor(res.getColor(R.color.dialog_tm_bg));
            }
        } else {
            if (dateBean.getMonthType() == 0) {
                holder.txDate.setTextColor(res.getColor(R.color.calendar_text_color));
            } else {
                holder.txDate.setTextColor(res.getColor(R.color.calendar_text_color_disable));
            }
            holder.txDate.setBackgroundColor(res.getColor(R.color.dialog_tm_bg));
        }

        // Runs last, so the fixed label 今 replaces the day number and its color wins over the
        // chosen and month-type colors set above.
        if (dateBean.isCurrentDay()){
            holder.txDate.setText("今");
            if (dateBean.isIsChoosed()) {
                holder.txDate.setTextColor(res.getColor(android.R.color.white));
            } else {
                holder.txDate.setTextColor(res.getColor(R.color.allcolor));
            }
        }
    }
}

/*
 * Builds and paints the cells of one month grid for a calendar, in the same way as the
 * single-month adapter. The constructor takes the month's cells from SpecialCalendar and remembers
 * the first type 0 cell in the first row. updateItemView paints the day number, then the event dot
 * as a plain color, then the chosen state, then the today label. Later steps override earlier
 * ones.
 */
package com.dalvazo.client.view.stickycalendar.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dalvazo.R;
import com.dalvazo.client.view.stickycalendar.utils.DateBean;
import com.dalvazo.client.view.stickycalendar.utils.SpecialCalendar;

import java.util.Calendar;

@SuppressWarnings("JavaDoc")
public class MultiMonthViewAdapter extends CalendarAdapter {

    /**
     * Set to the earliest of the first seven cells whose month type is 0; it stays null if none
     * qualifies.
     */
    private DateBean firstDateBean;
    private int firstDatePosition;

    public MultiMonthViewAdapter(Context context, int year, int month, int day) {
        super(context);
        dateBeans = SpecialCalendar.getMonthDate(year, month, day);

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

    @Override
    public void updateItemView(ViewHolder holder, int position) {
        DateBean dateBean = dateBeans[position];

        Calendar date = Calendar.getInstance();
        date.setTime(dateBean.getDate());

        String tag = dateBean.getTag();

        holder.txDate.setText(String.valueOf(date.get(Calendar.DATE)));

        // An event dot is filled with a plain color here rather than the orange circle drawable. A
        // day with an event and a non-empty tag leaves the dot as it was.
        if (dateBean.isHasEvent()) {
            if (TextUtils.isEmpty(dateBean.getTag())) {
                holder.dot.setBackgroundColor(res.getColor(R.color.allcolor));
            }
        } else {
            holder.dot.setBackgroundColor(res.getColor(R.color.dialog_tm_bg));
        }

        // Only a chosen type 0 cell gets white text on the orange circle; a chosen cell of any
        // other type is drawn exactly like an unchosen one.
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


        // Applied last so the today label and its color override everything set above.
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

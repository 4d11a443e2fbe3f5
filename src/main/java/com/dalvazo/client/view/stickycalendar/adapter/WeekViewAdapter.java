/*
 * Builds the seven cells of one week for a calendar and paints each one. The constructor takes the
 * cells from SpecialCalendar for the given day and week start. Cell 0 is treated as the first
 * date. updateItemView paints the day number, then a tag background, then the event dot, then the
 * chosen state, then the today label. The chosen state can replace the tag background.
 */
package com.dalvazo.client.view.stickycalendar.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dalvazo.R;
import com.dalvazo.client.view.stickycalendar.utils.DateBean;
import com.dalvazo.client.view.stickycalendar.utils.SpecialCalendar;

import java.util.Calendar;

public class WeekViewAdapter extends CalendarAdapter {

    private DateBean firstDateBean;
    private int firstDatePosition;

    /**
     * mWeekStart is passed on to SpecialCalendar to decide which weekday opens the row.
     */
    public WeekViewAdapter(Context context, int year, int month, int day, int mWeekStart) {
        super(context);
        dateBeans = SpecialCalendar.getWeekDate(year, month, day, mWeekStart);
        // A week page skips no leading cells, so its first date is cell 0 and its position is 0.
        firstDateBean = dateBeans[0];
        firstDatePosition = 0;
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

        // A tagged day gets the event background here; the chosen branch below may replace it with
        // the orange circle.
        if (!TextUtils.isEmpty(tag)) {
            holder.txDate.setBackgroundResource(R.drawable.calendar_item_event_bg);
        } else {
            holder.txDate.setBackgroundColor(res.getColor(android.R.color.transparent));
        }

        // A day with an event and a non-empty tag leaves the dot untouched.
        if (dateBean.isHasEvent()) {
            if (TextUtils.isEmpty(dateBean.getTag())) {
                holder.dot.setBackgroundResource(R.drawable.orange_circle_point2);
            }
        } else {
            holder.dot.setBackgroundColor(res.getColor(R.color.dialog_tm_bg));
        }

        if (dateBean.isIsChoosed()) {
            holder.txDate.setTextColor(res.getColor(android.R.color.white));
            holder.txDate.setBackgroundResource(R.drawable.orange_circle_point2);
        } else {
            holder.txDate.setTextColor(res.getColor(R.color.calendar_text_color));
            // A tagged day keeps the event background set above.
            if (TextUtils.isEmpty(tag)) {
                holder.txDate.setBackgroundColor(res.getColor(R.color.dialog_tm_bg));
            }
        }

        // Runs last, so today's label and color win over the chosen and tag styling.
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

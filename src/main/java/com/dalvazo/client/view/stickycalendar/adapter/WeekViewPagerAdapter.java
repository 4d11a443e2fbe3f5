/*
 * Pages a ViewPager by whole weeks. Each page is a WeekView redrawn from the adapter's stored
 * year, month and day. go2Date and go2DatePage turn a target date into a page index by counting
 * weeks between that stored date and the target. The count is taken as an offset from
 * initPageIndex. Only go2Date also marks the date as chosen.
 */
package com.dalvazo.client.view.stickycalendar.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalvazo.client.view.stickycalendar.view.WeekView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressWarnings("JavaDoc")
public class WeekViewPagerAdapter extends CalendarViewPagerAdapter {

    @SuppressWarnings("unused")
    public WeekViewPagerAdapter(Context context,
                                List<View> viewList,
                                int pageCount,
                                Calendar calendar,
                                ViewPager viewPager) {
        super(context, viewList, pageCount, calendar, viewPager);
    }

    @Override
    public void go2Date(Date date) {
        // The jump is made without animation, and only after the page switch is the date chosen.
        int pageIndex = getTargetPageIndex(date);
        mViewPager.setCurrentItem(pageIndex, false);
        chooseDate(date);
    }

    @Override
    public void go2DatePage(Date date) {
        int pageIndex = getTargetPageIndex(date);
        mViewPager.setCurrentItem(pageIndex, false);
    }

    /**
     * Both dates are moved back to the Sunday of their week at midnight, so their difference is a
     * whole number of weeks.
     */
    private int getTargetPageIndex(Date date) {
        Calendar currentPageFirstDate = Calendar.getInstance();
        currentPageFirstDate.set(Calendar.YEAR, year);
        currentPageFirstDate.set(Calendar.MONTH, month);
        currentPageFirstDate.set(Calendar.DAY_OF_MONTH, day);
        currentPageFirstDate.set(Calendar.HOUR_OF_DAY, 0);
        currentPageFirstDate.set(Calendar.MINUTE, 0);
        currentPageFirstDate.set(Calendar.SECOND, 0);
        currentPageFirstDate.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK counts Sunday as 1, so subtracting DAY_OF_WEEK minus 1 days always lands on
        // Sunday. A Wednesday (4) moves back 3 days.
        currentPageFirstDate.add(Calendar.DAY_OF_MONTH, -currentPageFirstDate.get(Calendar.DAY_OF_WEEK) + 1);

        Calendar targetPageFirstDate = Calendar.getInstance();
        targetPageFirstDate.setTime(date);
        targetPageFirstDate.set(Calendar.HOUR_OF_DAY, 0);
        targetPageFirstDate.set(Calendar.MINUTE, 0);
        targetPageFirstDate.set(Calendar.SECOND, 0);
        targetPageFirstDate.set(Calendar.MILLISECOND, 0);
        targetPageFirstDate.add(Calendar.DAY_OF_MONTH, -targetPageFirstDate.get(Calendar.DAY_OF_WEEK) + 1);
        long gap = targetPageFirstDate.getTimeInMillis() - currentPageFirstDate.getTimeInMillis();
        // 604,800,000 ms still fits in an int, so the int product does not overflow before
        // widening.
        long weekMilliSeconds = 7 * 24 * 3600 * 1000;
        // a remainder of more than six days counts as one more week
        long howManyWeek = Math.abs(gap) / weekMilliSeconds + ((Math.abs(gap) % weekMilliSeconds > 6 * 24 * 3600 * 1000L) ? 1 : 0);
        // Counting is done on the absolute gap and the sign is applied here. A target three weeks
        // before the stored date gives initPageIndex minus 3.
        int pageIndex = (int) (initPageIndex + ((gap > 0) ? howManyWeek : -howManyWeek));
        return pageIndex;
    }

    @Override
    public void refreshView(View view, int position) {
        WeekView weekView = (WeekView) view;
        weekView.refreshView(context, position, year, month, day);
    }

    public Calendar getFirstDateBean(int position) {
        // Pages share a fixed pool of views, picked by position modulo count. With 3 views,
        // position 7 uses view 1.
        WeekView weekView = (WeekView) viewLists.get(position % count);
        WeekViewAdapter weekViewAdapter = (WeekViewAdapter) weekView.getAdapter();
        Calendar c=Calendar.getInstance();
        // Without a first date, the current time is returned instead.
        if(weekViewAdapter.getFirstDateBean()==null){
            return Calendar.getInstance();
        }
        else{
            c.setTime(weekViewAdapter.getFirstDateBean().getDate());
        return c;
        }
    }
}

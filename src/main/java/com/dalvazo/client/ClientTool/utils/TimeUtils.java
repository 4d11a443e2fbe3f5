/*
 * Converts between date-time strings, epoch milliseconds and display text. Most methods parse or
 * format with yyyy-MM-dd HH:mm:ss. getScriptTime and timesize use HH:mm instead, so their values
 * are offsets within 1970-01-01 in the default zone and are only comparable with each other. The
 * comparison and difference methods sit on the parse helpers: getTimeExpend uses getTimeMillis,
 * while getTimeScriptExpend and getAppTime use getScriptTime. Several helpers swallow parse
 * failures and return 0, but parent, daysBetween and dateToStamp pass ParseException to the
 * caller.
 */
package com.dalvazo.client.ClientTool.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static date helpers. Every static method builds its own SimpleDateFormat, so no format
 * instance is shared between threads. Patterns without a time zone use the device's default
 * time zone and locale.
 */
public class TimeUtils {

    /**
     * Instance-level format used only by parent; every caller sharing one TimeUtils instance also
     * shares this SimpleDateFormat.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static long getTimeMillis(String time) {
        DateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stays 0 when the text does not match the pattern, so callers cannot tell a failed parse
        // from the epoch itself.
        long l = 0;
        try {
            l = date.parse(time).getTime();
        } catch (ParseException e) {
        }
        return l;
    }

    //解析bjson
    public Date parent(String dateStr) throws ParseException {

        // Null input returns null instead of throwing; non-null text that does not match this
        // instance's pattern throws ParseException to the caller.
        if (dateStr != null) {
            Date date = df.parse(dateStr);// 注意格式需要一致
            return date;
        } else {
            return null;
        }
    }

    /**
     * 计算时间 时，分，秒，星期
     *
     * @param startDate
     * @param endDate
     * @return
     */
    public static long stringDaysBetween(String startDate, String endDate) {
        // The result is in whole minutes: the millisecond difference is divided by 60,000 and
        // truncated toward zero, so 10:00:00 to 12:30:59 on the same day gives 150. A parse error
        // is logged and 0 is returned.
        long returnvalue = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date beginDate = df.parse(startDate);
            Date overDate = df.parse(endDate);
            // The start is subtracted from the end, so the difference is positive when the end is
            // later than the start.
            long time1 = (overDate.getTime() - beginDate.getTime());
            returnvalue = time1 / (60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();

            Log.e("strJuri", "ParseException:" + e.toString());
        }

        return returnvalue;
    }

    /**
     * 格式化输出时间显示
     *
     * @return
     */
    public static String getTime() {
        // Reads the clock once and formats it in the default time zone; the output has the same
        // shape as getLogTime and as the strings getTimeMillis parses.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 格式化
        long dat = System.currentTimeMillis();

        Date dat1 = new Date(dat);// 获取当前的时间
        String time = sdf.format(dat1);// 格式化后的时间
        return time;
    }

    /**
     * 格式化输出时间显示
     *
     * @return
     */
    public static String getTime1() {
        // Same as getTime but with a hyphen between date and time, so the text contains no space.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");// 格式化
        long dat = System.currentTimeMillis();
        Date dat1 = new Date(dat);// 获取当前的时间
        String time = sdf.format(dat1);// 格式化后的时间
        return time;
    }

    /**
     * 统计时间（分）
     * 对时间进行转毫秒并相减
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return 相隔几分钟
     */
    public static String getTimeExpend(String start, String end) {
        long startTime = 0;
        long endTime = 0;
        //字符串转毫秒
        startTime = getTimeMillis(start);
        endTime = getTimeMillis(end);
        long abs = endTime - startTime;
        // Example: 10:00:00 to 11:25:00 gives "85". An unparseable input counts as 0 ms.
        return abs / (1000 * 60) + "";
    }

    /**
     * 比较时间
     *
     * @param b
     * @param e
     * @return
     */
    public static boolean getTimeScriptExpend(String b, String e) {
        long b1 = 0;
        long e1 = 0;
        //字符串转毫秒
        b1 = getScriptTime(b);
        e1 = getScriptTime(e);
        Log.e("BootService", "longStart:" + b1 + "longEnd:" + e1);
        // Both sides are HH:mm clock times on the same base day, so 23:00 against 01:00 gives true
        // and equal times give true; an unparsable side becomes 0 before the comparison.
        return b1 >= e1;
    }
    /**
     * 计算俩个日期中间相差几天
     * @param smdate
     * @param bdate
     * @return
     */

    public static int daysBetween(Date smdate, Date bdate) throws ParseException {
        // Round-tripping through the seconds-precision pattern drops the milliseconds of both
        // dates before they are compared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        smdate = sdf.parse(sdf.format(smdate));
        bdate = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        // Whole days truncated toward zero: 36 hours apart gives 1, and a bdate earlier than
        // smdate gives a negative count.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        // Integer.parseInt throws NumberFormatException when the day count falls outside the int
        // range.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * 时间戳转换成时间
     *
     * @param stringTime
     * @return
     */
    public static String stampToDate(long stringTime) {
        // Formats epoch milliseconds in the default time zone; for values with no millisecond part
        // this reverses dateToStamp.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(stringTime));
    }

    /**
     * 时间转换成时间戳
     *
     * @param value
     * @return
     * @throws ParseException
     */
    public static String dateToStamp(String value) throws ParseException {
        String str = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // Unlike getTimeMillis, a mismatched input throws ParseException here instead of giving 0.
        Date date = simpleDateFormat.parse(value);
        long ts = date.getTime();
        str = String.valueOf(ts);
        return str;
    }

    public static String getDate() {
        // Date part only, for the current day in the default zone; GetUpdateTime returns the same
        // text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 格式化
        long dat = System.currentTimeMillis();
        Date dat1 = new Date(dat);// 获取当前的时间
        String time = sdf.format(dat1);// 格式化后的时间
        return time;
    }

    public static String getLogTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 格式化
        long dat = System.currentTimeMillis();

        Date dat1 = new Date(dat);// 获取当前的时间
        String time = sdf.format(dat1);// 格式化后的时间
        return time;
    }


    public static boolean timesize(String b, String e) {

        DateFormat df = new SimpleDateFormat("HH:mm");
        long size = 0;
        long smaller = 0;
        try {
            Date d1 = df.parse(b);
            Date d2 = df.parse(e);
            Log.e("timesize", "data:" + d1.getTime() + "data1" + d2.getTime());
            size = d2.getTime();
            smaller = d1.getTime();
        } catch (ParseException e1) {
            e1.printStackTrace();
            Log.e("timesize", "ParseException:" + e1.toString());
        }
        // True only when e is strictly later than b. Equal times give false. If either string
        // fails to parse, the exception fires before any assignment, so both values stay 0 and the
        // result is false.
        return size > smaller;
    }

    /**
     * 日期变量转成对应的星期字符串
     *
     * @param datetime 日期
     * @return 返回星期，如果输入参数有误，返回空字符
     */
    public static String getWeekDay(long datetime) {
        String weekDay = "";
        Date date = new Date(datetime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar numbers days from 1 (Sunday) to 7 (Saturday) in the default time zone, so every
        // epoch value matches exactly one of the seven branches.
        int weekday = cal.get(Calendar.DAY_OF_WEEK);
        if (weekday == 1)
            weekDay += "星期日";
        if (weekday == 2)
            weekDay += "星期一";
        if (weekday == 3)
            weekDay += "星期二";
        if (weekday == 4)
            weekDay += "星期三";
        if (weekday == 5)
            weekDay += "星期四";
        if (weekday == 6)
            weekDay += "星期五";
        if (weekday == 7)
            weekDay += "星期六";
        return weekDay;
    }


    /**
     * 时间转化成毫秒
     *
     * @param
     * @param
     * @return
     */
    public static long getScriptTime(String start) {
        long startTime = 0;
        // Only hours and minutes are read, so the result is the offset from 1970-01-01 00:00 UTC
        // of that local clock time. 08:30 gives 30,600,000 in UTC, and early times can be negative
        // in zones east of UTC. Any exception, including null input, is logged and yields 0.
        DateFormat date = new SimpleDateFormat("HH:mm");
        try {
            startTime = date.parse(start).getTime();
        } catch (Exception e) {
            Log.e("getTimeMillis", "e:" + e.toString());
        }
        return startTime;
    }

    /**
     * 字符串转毫秒
     *
     * @param start2
     * @return
     */
    private static long getTimeMillis2(String start2) {
        long startTime = 0;
        // Date-only counterpart of getTimeMillis: gives midnight of the given day in the default
        // zone, and 0 after logging any failure.
        DateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        try {
            startTime = date.parse(start2).getTime();
        } catch (Exception e) {
            Log.e("getTimeMillis", "e:" + e.toString());
        }
        return startTime;
    }

    public static String GetUpdateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar ca = Calendar.getInstance();
        // Logs and returns today's date as yyyy-MM-dd; both getTime calls read the same Calendar,
        // so the logged and returned day match.
        Log.e("GetUpdateTime", "日期" + sdf.format(ca.getTime()));
        return sdf.format(ca.getTime());
    }

    public static String GetAddTime(int i) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Calendar.add carries over into month and year, so adding 1 on 31 December yields 1
        // January of the next year, and a negative i moves back.
        Calendar calendar = Calendar.getInstance();
// 日期加上i天,其实操作的是day_of_month
        calendar.add(Calendar.DAY_OF_MONTH, i);
        Log.e("GetAddTime", ":" + sdf.format(calendar.getTime()));
        return sdf.format(calendar.getTime());
    }

    /**
     * 根据传入的Long型时间获取详细时间
     *
     * @param str
     * @return String
     */
    public static String getDetailTime(String str, Context mContext) {
        // A 10-character input is read as epoch seconds and scaled to milliseconds; any other
        // length is taken as milliseconds already. Non-numeric text throws NumberFormatException.
        Long times;
        if (str.length() != 10) {
            times = Long.parseLong(str);
        } else {
            times = Long.parseLong(str) * 1000;
        }

        SimpleDateFormat simpletime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String currentTime = simpletime.format(new Date());
        String date = "";
        try {
            // Re-parsing today's formatted date gives local midnight, so timeD measures how far
            // the stamp lies before the start of today.
            Date today = simpletime.parse(currentTime);
            // Example: with today's midnight at M, a stamp at M minus 2 hours gives timeD of
            // 7,200,000 and shows as yesterday. M minus 3 days falls in the weekday band, and M
            // minus 7 days shows the full date.
            long timeD = today.getTime() - times;
            // A negative timeD means the stamp is after today's midnight, which includes future
            // times.
            if (timeD < 0) {
                //如果在今天，则显示为： 时：分：秒
                // 时间格式适配，适配12小时制和24小时制
                String timeFormat = null;
                try {
                    // A null setting falls through to the 12-hour branch below; only an exception
                    // triggers the is24HourFormat fallback.
                    timeFormat = Settings.System.getString(
                            mContext.getContentResolver(),
                            Settings.System.TIME_12_24);
                } catch (Exception e) {
                    if (android.text.format.DateFormat.is24HourFormat(mContext)) {
                        timeFormat = "24";
                    } else {
                        timeFormat = "12";
                    }
                }

                if (timeFormat != null && timeFormat.equals("24")) {
                    date = new SimpleDateFormat("HH:mm:ss", Locale.CHINA)
                            .format(times);
                } else {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(times);
                    int amPm = c.get(Calendar.AM_PM);
                    // AM or PM is taken from the default-zone calendar and shown as a Chinese
                    // prefix before the 12-hour clock.
                    date = amPm == Calendar.AM ? "上午"
                            + new SimpleDateFormat("hh:mm:ss", Locale.CHINA)
                            .format(times) : "下午"
                            + new SimpleDateFormat("hh:mm:ss", Locale.CHINA)
                            .format(times);
                }
            } else if (timeD > 0 && timeD < 24 * 60 * 60 * 1000) {
                //如果昨天，则显示为：昨天 时：分：秒
                date = "昨天 " + new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(times);
            } else if (timeD > (24 * 60 * 60 * 1000)
                    && timeD < (24 * 60 * 60 * 1000 * 6)) {
                //如果在6天内 则显示为：星期 时：分：秒
                date = new SimpleDateFormat("EEEE HH:mm:ss", Locale.CHINA).format(times);
            } else if (timeD > (24 * 60 * 60 * 1000 * 6)) {
                //如果在6天外 则显示为：年/月/日 时：分：秒
                date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
                        Locale.CHINA).format(times);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // If today's date cannot be re-parsed, the full date and time are shown instead.
            date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
                    Locale.CHINA).format(times);
        }
        return date;
    }


    /**
     * 把周期改成中文显示
     *
     * @param period
     * @return
     */
    public static String UpdatePeriodUi(String period) {
        // Each colon-separated token from 1 to 7 becomes a numeral, so 1:3:7 gives 一、三、日; any
        // other token is skipped. Only the logged copy is trimmed.
        String[] strBuffer = period.split(":");
        StringBuffer sb = new StringBuffer();
        for (String str : strBuffer) {
            if (str.equals("1")) {
                sb.append("一、");
            } else if (str.equals("2")) {
                sb.append("二、");
            } else if (str.equals("3")) {
                sb.append("三、");
            } else if (str.equals("4")) {
                sb.append("四、");
            } else if (str.equals("5")) {
                sb.append("五、");
            } else if (str.equals("6")) {
                sb.append("六、");
            } else if (str.equals("7")) {
                sb.append("日");
            }
        }
        Log.e("period", "sb:" + sb.toString().trim());
        return sb.toString();
    }

    public static boolean getAppTime(String b, String e) {
        long b1 = 0;
        long e1 = 0;
        //字符串转毫秒
        b1 = getScriptTime(b);
        e1 = getScriptTime(e);
        Log.e("BootService", "longStart:" + b1 + "longEnd:" + e1);
        // Same comparison as getTimeScriptExpend: true when b is at or after e as HH:mm clock
        // times, with unparsable input counted as 0.
        return b1 >= e1;
    }

}

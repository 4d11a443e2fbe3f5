package com.dalvazo.client.Bean;

import java.io.Serializable;

/** An app of a child device: its limit (type, weekdays, time ranges) and its usage. Setters also serve fastjson. */
public class AppModel implements Serializable {
    /** type: always restricted, or restricted in the time ranges on the weekdays. */
    public static final int all = 1, timing = 0;
    private String name, packName, bitmap, limittime, date, lasttime;
    private int type, time;
    private long runtime;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPackName() { return packName; }
    public void setPackName(String packName) { this.packName = packName; }
    /** Base64 icon. */
    public String getBitmap() { return bitmap; }
    public void setBitmap(String bitmap) { this.bitmap = bitmap; }
    /** JSON array [{"endtime":"HH:mm","starttime":"HH:mm"}]. */
    public String getLimittime() { return limittime; }
    public void setLimittime(String limittime) { this.limittime = limittime; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    /** Weekdays "1:3:7" (1 Monday .. 7 Sunday). */
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    /** Seconds of use. */
    public long getRuntime() { return runtime; }
    public void setRuntime(long runtime) { this.runtime = runtime; }
    /** Number of launches. */
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public String getLasttime() { return lasttime; }
    public void setLasttime(String lasttime) { this.lasttime = lasttime; }
}

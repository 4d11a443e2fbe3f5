/*
 * Holds one lock-screen schedule as plain strings, the same id, open, type, period, start and end
 * values that HttpUtils.AddScreen and ChangeScreen send.
 */
package com.dalvazo.client.Bean;

import java.io.Serializable;

/** A lock-screen schedule of a child device. */
public class LockScreenBean implements Serializable {
    /**
     * Every field is null until its setter runs; nothing checks the time or weekday format.
     */
    private String id, startTime, endtime, period, type, open;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndtime() { return endtime; }
    public void setEndtime(String endtime) { this.endtime = endtime; }
    /** Weekdays "1:3:7" (1 Monday .. 7 Sunday). */
    public String getperiod() { return period; }
    public void setPeriod(String period) { this.period = period; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getOpen() { return open; }
    public void setOpen(String open) { this.open = open; }
}

package com.dalvazo.client.Bean;

/** One "HH:mm" time range of an app limit. */
public class TimeBean {
    private String starttime, endtime;

    public String getStarttime() { return starttime; }
    public void setStarttime(String starttime) { this.starttime = starttime; }
    public String getEndtime() { return endtime; }
    public void setEndtime(String endtime) { this.endtime = endtime; }
}

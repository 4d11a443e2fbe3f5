package com.dalvazo.client.Bean;

/** A connection log row: type 0 this phone connected to user, else user connected to it. */
public class LogBean {
    private String user, startTime, endtime, content;
    private int type;

    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getStartTimeTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndtime() { return endtime; }
    public void setEndtime(String endtime) { this.endtime = endtime; }
    /** The functions used during the connection. */
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}

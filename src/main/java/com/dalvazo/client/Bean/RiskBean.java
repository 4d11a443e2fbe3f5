/*
 * Holds one risk finding as six strings; name starts empty and the rest start null.
 */
package com.dalvazo.client.Bean;

/** One AI risk finding a device reports (cmd 36). */
public class RiskBean {
    /**
     * Setters store text as given with no checks, so time and type keep whatever format the sender
     * used.
     */
    private String idcard, name = "", time, des, type, bitmap;

    public String getIdcard() { return idcard; }
    public void setIdcard(String v) { idcard = v; }
    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public String getTime() { return time; }
    public void setTime(String v) { time = v; }
    public String getDes() { return des; }
    public void setDes(String v) { des = v; }
    public String getType() { return type; }
    public void setType(String v) { type = v; }
    public String getBitmap() { return bitmap; }
    public void setBitmap(String v) { bitmap = v; }
}

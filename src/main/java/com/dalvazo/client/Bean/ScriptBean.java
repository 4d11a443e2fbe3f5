/*
 * Holds a saved script's text fields and its steps as an org.json JSONArray.
 */
package com.dalvazo.client.Bean;

import org.json.JSONArray;

/** A saved control script: its name, device ip, type, period, time, total time and steps. */
public class ScriptBean {
    private String name, ip, type, period, time, totaltime;
    /**
     * setScript stores the caller's array and getScript returns that same object, so edits made
     * through either reference show in the bean.
     */
    private JSONArray script;

    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public String getIp() { return ip; }
    public void setIp(String v) { ip = v; }
    public String getType() { return type; }
    public void setType(String v) { type = v; }
    public String getperiod() { return period; }
    public void setPeriod(String v) { period = v; }
    public String getTime() { return time; }
    public void setTime(String v) { time = v; }
    public String getTotaltime() { return totaltime; }
    public void setTotaltime(String v) { totaltime = v; }
    public JSONArray getScript() { return script; }
    public void setScript(JSONArray v) { script = v; }
}

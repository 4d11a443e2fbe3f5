/*
 * Describes one device with text fields, screen size, battery and counts, plus three UI flags.
 * Identity rests on idcard alone: equals and hashCode read only it, so two reports of the same
 * device with different state or battery count as one entry in a set or in a list lookup.
 */
package com.dalvazo.client.Bean;

import java.io.Serializable;

/** A device as the relay reports it (cmd 100) and group.db keeps it. */
public class OnLineUsers implements Serializable {
    /**
     * Every string but groupname starts empty, so its getter returns "" rather than null before a
     * setter runs; groupname stays null until set.
     */
    private String idcard = "", userid = "", remark = "", ip = "", phonename = "", androidversion = "", netstate = "", state = "",
            version = "", groupname, deviceid = "", location = "", pushid = "";
    private int height, width, battery, appsize, risksize;
    /**
     * select and wallSelect are separate selection flags, and isonline is a boolean kept apart
     * from the string state.
     */
    private boolean select, wallSelect, isonline;

    public String getidcard() { return idcard; }
    /**
     * idcard must stay non-null, since equals and hashCode call methods on it.
     */
    public void setidcard(String v) { idcard = v; }
    public String getuserid() { return userid; }
    public void setuserid(String v) { userid = v; }
    public String getRemark() { return remark; }
    public void setRemark(String v) { remark = v; }
    public String getIp() { return ip; }
    public void setIp(String v) { ip = v; }
    public int getHeight() { return height; }
    public void setHeight(int v) { height = v; }
    public int getWidth() { return width; }
    public void setWidth(int v) { width = v; }
    public String getPhoneName() { return phonename; }
    public void setPhoneName(String v) { phonename = v; }
    public String getAndroidVersion() { return androidversion; }
    public void setAndroidVersion(String v) { androidversion = v; }
    public String getNetState() { return netstate; }
    public void setNetState(String v) { netstate = v; }
    public String getState() { return state; }
    public void setState(String v) { state = v; }
    public String getVersion() { return version; }
    public void setVersion(String v) { version = v; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean v) { select = v; }
    public boolean isWallSelect() { return wallSelect; }
    public void setWallSelect(boolean v) { wallSelect = v; }
    public boolean isIsonline() { return isonline; }
    public void setIsonline(boolean v) { isonline = v; }
    public String getGroupname() { return groupname; }
    public void setGroupname(String v) { groupname = v; }
    public String getDeviceid() { return deviceid; }
    public void setDeviceid(String v) { deviceid = v; }
    public int getBattery() { return battery; }
    public void setBattery(int v) { battery = v; }
    public int getAppsize() { return appsize; }
    public void setAppsize(int v) { appsize = v; }
    public int getrisksize() { return risksize; }
    public void setRisksize(int v) { risksize = v; }
    public String getLocation() { return location; }
    public void setLocation(String v) { location = v; }
    public String getPushid() { return pushid; }
    public void setPushid(String v) { pushid = v; }

    @Override
    public boolean equals(Object o) { return o instanceof OnLineUsers && idcard.equals(((OnLineUsers) o).idcard); }

    @Override
    public int hashCode() { return idcard.hashCode(); }
}

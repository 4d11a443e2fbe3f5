/*
 * Names a device group, with a string select flag that defaults to "0" and a device list made once
 * per bean.
 */
package com.dalvazo.client.Bean;

import java.util.ArrayList;
import java.util.List;

/** A device group and the devices shown in it. */
public class GroupBean {
    private String groupname, select = "0";
    /**
     * Final and returned live by getArrayList, so callers add and remove devices in place; it is
     * never replaced.
     */
    private final List<OnLineUsers> arrayList = new ArrayList<>();

    public String getGroupname() { return groupname; }
    public void setGroupname(String v) { groupname = v; }
    public String getSelect() { return select; }
    public void setSelect(String v) { select = v; }
    public List<OnLineUsers> getArrayList() { return arrayList; }
}

package com.dalvazo.client.Bean;

import java.io.Serializable;

/** A picked device: its idcard, relay id, remark and LAN address. */
public class DeviceBean implements Serializable {
    private String idcard, id, remark, ip;

    public String getIdcard() { return idcard; }
    public void setIdcard(String v) { idcard = v; }
    public String getId() { return id; }
    public void setId(String v) { id = v; }
    public String getRemark() { return remark; }
    public void setRemark(String v) { remark = v; }
    public String getIp() { return ip; }
    public void setIp(String v) { ip = v; }
}

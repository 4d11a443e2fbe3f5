package com.dalvazo.client.Bean;

/** A timetable row: its name and two time ranges. */
public class KCBModel {
    private String timeName, ofStartTime, ofEndTime, ssStartTime, ssEndTime;

    public String getTimeName() { return timeName; }
    public String getOfStartTime() { return ofStartTime; }
    public String getOfEndTime() { return ofEndTime; }
    public String getSsStartTime() { return ssStartTime; }
    public String getSsEndTime() { return ssEndTime; }
}

/*
 * A serializable bean of one schedule day, with plain getters and setters. Every field is kept as
 * a String, the date and the doctor id included, so morning and afternoon hold the schedule's own
 * text values rather than booleans.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * One day of a doctor's schedule: whether the doctor sits in the morning and the afternoon.
 */
public class SchedulerInfo implements Serializable {
    private String date;
    private String morning;
    private String afternoon;
    private String doctorId;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMorning() {
        return morning;
    }

    public void setMorning(String morning) {
        this.morning = morning;
    }

    public String getAfternoon() {
        return afternoon;
    }

    public void setAfternoon(String afternoon) {
        this.afternoon = afternoon;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }
}

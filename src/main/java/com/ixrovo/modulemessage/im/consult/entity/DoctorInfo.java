/*
 * Holds the answer's doctor fields with getters; the id is kept as a number and handed out as
 * text, "0" when absent.
 */
package com.ixrovo.modulemessage.im.consult.entity;

/**
 * A doctor's name and avatar as the doctor query returns them.
 */
public class DoctorInfo {

    public long doctorId;
    public String doctorName;
    public String avatar;

    public String getDoctorId() {
        return String.valueOf(doctorId);
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getAvatar() {
        return avatar;
    }
}

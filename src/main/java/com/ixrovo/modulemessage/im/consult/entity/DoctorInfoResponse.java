/*
 * Wraps the answer's doctorInfo object, which is null when the answer has none.
 */
package com.ixrovo.modulemessage.im.consult.entity;

/**
 * The doctor query's answer.
 */
public class DoctorInfoResponse {

    public DoctorInfo doctorInfo;

    public DoctorInfo getDoctorInfo() {
        return doctorInfo;
    }
}

/*
 * The holder that SimsApiWrapper.getConsultingRecordList fills.
 */
package com.pingan.plugin.entity;

import com.ixrovo.consult.im.internal.db.model.DoctorProfile;

import java.util.List;

/**
 * One page of the user's consulting records: how many records the page held, and their doctors.
 */
public class ConsultingRecordResult {

    /**
     * The size before filtering; it may exceed the size of doctorProfiles.
     */
    public int originCount;

    public List<DoctorProfile> doctorProfiles;

    /**
     * Returns the list itself, not a copy.
     */
    public List<DoctorProfile> getDoctorProfiles() {
        return doctorProfiles;
    }
}

/*
 * A serializable record of the chosen doctor, with three flags telling the doctor's kind.
 * isSocietyDoctory is the only accessor.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * The doctor a consult chat is opened with, as the gateway picks them.
 */
public class TargetImDoctorResult implements Serializable {
    public long doctorId;
    public String name;
    public String imgUrl;
    public int chargeLevel;
    public boolean isCharged;
    public long consultAbilityMask;
    /**
     * Set for doctors of the social (outside) doctor service.
     */
    public boolean societyDoctor;
    /**
     * Set when the doctor is the user's own (private) doctor.
     */
    public boolean personalDoctor;
    /**
     * Set for the robot coach.
     */
    public boolean robotCoach;

    /**
     * Returns societyDoctor unchanged; personalDoctor and robotCoach are read directly as fields.
     */
    public boolean isSocietyDoctory() {
        return societyDoctor;
    }
}

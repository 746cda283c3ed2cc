/*
 * Tells whether a message box code belongs to a given doctor dialog by building the expected code
 * from the ids and comparing.
 */
package com.pingan.papd.medical.mainpage.utils;

/**
 * Private doctor dialogs and their message boxes: a box's code is the entrance doctor's id, or
 * "doctorId_personId" for a family member's dialog.
 */
public class PersonDoctorUtils {
    public static boolean matchMsgBoxCode(String msgBoxCode, long entranceDoctorId, long personId) {
        if (msgBoxCode == null) {
            return false;
        }
        // Example: doctor 12 with person 7 matches only "12_7", while person 0 or below matches
        // only "12". A null code never matches.
        if (personId > 0) {
            return msgBoxCode.equals(entranceDoctorId + "_" + personId);
        }
        return msgBoxCode.equals(String.valueOf(entranceDoctorId));
    }
}

/*
 * Int codes for consultation kinds. Every field except EXPERT_DOCTOR_GROUP lacks final, so those
 * can be reassigned at run time and are not inlined by the compiler.
 */
package com.ixrovo.hm.sdk.android;

public class ConsultType {
    public static int FAMILY_DOCTOR = 5;
    public static int FAMOUS_DOCTOR = 4;
    public static int GUIDING_DOCTOR = 7;
    public static int SPECIALIST = 6;
    public static int SPECIALIST_FREE_CONSULT = 10;
    public static int CHRONIC_DOCTOR = 11;
    public static int EXTERNAL_DOCTOR = 12;
    public static int INNER_LEAVE = 13;
    public static int VIDEO_DOCTOR = 14;
    public static final int EXPERT_DOCTOR_GROUP = 15;
}

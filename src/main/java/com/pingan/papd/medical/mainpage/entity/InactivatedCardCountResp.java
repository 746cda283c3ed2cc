/*
 * Holds one count; DEFAULT reports 0, the same as a loaded zero, and only identity tells the two
 * apart.
 */
package com.pingan.papd.medical.mainpage.entity;

/**
 * The gateway's count of the user's service cards not yet activated.
 */
public class InactivatedCardCountResp {
    /** stands for "nothing loaded"; compared by identity */
    public static final InactivatedCardCountResp DEFAULT = new InactivatedCardCountResp();

    public int inactivatedCount;
}

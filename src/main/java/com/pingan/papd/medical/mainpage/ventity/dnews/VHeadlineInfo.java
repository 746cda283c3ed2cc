package com.pingan.papd.medical.mainpage.ventity.dnews;

/**
 * A doctor headline as the medical page shows it (mapped from the gateway's headline entry).
 */
public class VHeadlineInfo {

    public long id;
    /** The recommendation strategy the gateway picked the headline by. */
    public String strategy;
    public VVideoInfo videoInfo;
    /** The author's doctor id, read from the headline's account link. */
    public String doctorId;
}

/*
 * Holds a headline video's id, view count and length.
 */
package com.pingan.papd.medical.mainpage.ventity.dnews;

/**
 * The video of a doctor headline.
 */
public class VVideoInfo {

    public long id;
    public int viewedNum;
    /** length in seconds */
    public int period;
}

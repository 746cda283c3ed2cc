/*
 * A plain serializable holder. content is a long, so a face value of 0 cannot be told apart from
 * an unset one.
 */
package com.pingan.papd.health.homepage.model;

import java.io.Serializable;

/**
 * One gift of the new-user gift package: a coupon (type 1) or a voucher to use (type 2).
 */
public class TridentGift implements Serializable {
    public int type;
    public String title;
    public String subTitle;
    /** The face value shown on the gift. */
    public long content;
    public int count;
    public String actionContent;
}

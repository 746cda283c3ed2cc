/*
 * A plain serializable holder. gifts may be null, and userType is free text with no fixed set of
 * values defined here.
 */
package com.pingan.papd.health.homepage.model;

import java.io.Serializable;
import java.util.List;

/**
 * The new-user gift package: its title, the float icon that opens it, and its gifts.
 */
public class TridentGiftPackage implements Serializable {
    public String title;
    public String subTitle;
    public String iconUrl;
    public String iconActionUrl;
    public String iconActionDesc;
    public String userType;
    public List<TridentGift> gifts;
}

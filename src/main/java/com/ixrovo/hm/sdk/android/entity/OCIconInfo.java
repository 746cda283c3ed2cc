/*
 * A serializable record of one icon; OCIconInfoList holds these under value.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * A service icon of the medical page: its title, picture and link.
 */
public class OCIconInfo implements Serializable {
    public String title;
    public String icon;
    public String jumpUrl;
}

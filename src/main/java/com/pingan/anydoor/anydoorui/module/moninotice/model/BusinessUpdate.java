/*
 * One entry of the monitor notice, with a business key and a time, both strings and both read
 * through getters.
 */
package com.pingan.anydoor.anydoorui.module.moninotice.model;

import java.io.Serializable;

/**
 * One entry of the monitor notice: a business key (which config changed) and its update time.
 */
public class BusinessUpdate implements Serializable {
    private String business;
    private String updateTime;

    public String getBusiness() {
        return business;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        // Prints as key=time, for example "a=1"; a missing field prints as "null".
        return business + "=" + updateTime;
    }
}

/*
 * Room entity holding one row per calendar day, keyed by the date string, with the received (rx)
 * and sent (tx) byte counts.
 */
package com.pingan.papd.trafficstatus.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * Bytes the app moved on one day (yyyy-MM-dd): totals and the mobile-network share.
 */
@Entity(tableName = "traffic_data")
public class TrafficData {
    /**
     * Room needs a non-null string key; the empty default keeps a fresh object valid until its
     * date is set.
     */
    @PrimaryKey
    @NonNull
    public String date = "";
    public long rxTotal;
    public long txTotal;
    public long rxMobile;
    public long txMobile;
}

/*
 * Room entity with one row per page visit, recording the page shown, the time it appeared and how
 * long it stayed.
 */
package com.pingan.papd.trafficstatus.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One visit to a page: when it was shown (pageTime), which page, and how long it stayed (pageLife, ms).
 */
@Entity(tableName = "visit_app_page_info")
public class VisitAppPageInfo {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public long pageTime;
    public String pageName;
    public String pageUrl;
    public String pageTitle;
    /**
     * Held as text rather than a number, although it counts milliseconds.
     */
    public String pageLife;
}

/*
 * Room entity with one row per page, holding its name, address, title and the scheme string that
 * opened it; the database assigns the key.
 */
package com.pingan.papd.trafficstatus.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A page and the link (scheme) that opened it.
 */
@Entity(tableName = "page_info_scheme")
public class PageInfoScheme {
    /**
     * Left at 0 on a new object, so Room generates the key when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String pageName;
    public String pageUrl;
    public String pageTitle;
    public String schemeInfo;
}

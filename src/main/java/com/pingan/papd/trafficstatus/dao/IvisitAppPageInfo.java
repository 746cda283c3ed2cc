/*
 * Room access to visit_app_page_info, one row per page visit under an id the database assigns.
 * PajkTrafficStatus inserts a row each time a page record closes; getAll and delete read and
 * remove rows.
 */
package com.pingan.papd.trafficstatus.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.pingan.papd.trafficstatus.entity.VisitAppPageInfo;

import java.util.List;

@Dao
public interface IvisitAppPageInfo {
    @Query("SELECT * FROM visit_app_page_info")
    List<VisitAppPageInfo> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VisitAppPageInfo value);

    @Delete
    void delete(VisitAppPageInfo value);
}

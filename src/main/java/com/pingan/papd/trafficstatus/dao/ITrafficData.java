/*
 * Room access to traffic_data, which has one row per day keyed by its date text. get returns that
 * day's row or null. insert uses REPLACE, so it overwrites an existing row for the same date; this
 * is how PajkTrafficStatus updates a day's totals.
 */
package com.pingan.papd.trafficstatus.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.pingan.papd.trafficstatus.entity.TrafficData;

import java.util.List;

@Dao
public interface ITrafficData {
    @Query("SELECT * FROM traffic_data")
    List<TrafficData> getAll();

    @Query("SELECT * FROM traffic_data WHERE date = :date")
    TrafficData get(String date);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TrafficData value);

    @Delete
    void delete(TrafficData value);
}

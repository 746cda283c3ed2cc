/*
 * Room row for one track point: position, altitude, speed and bearing at a timestamp and run
 * duration.
 */
package com.ixrovo.goodfit.run.room.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A stored track point of a run (table path_point_origin).
 */
@Entity(tableName = "path_point_origin")
public class PathPointOrigin {
    @ColumnInfo(name = "running_id")
    public String runningId;
    /**
     * timeStamp alone is the key, so points of different runs with equal timestamps share one key.
     */
    @PrimaryKey
    @ColumnInfo(name = "time_stamp")
    public long timeStamp;
    @ColumnInfo(name = "current_duration_ms")
    public long currentDurationMs;
    public double longitude;
    public double latitude;
    public double altitude;
    public double speed;
    public double bearing;
}

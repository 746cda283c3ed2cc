/*
 * Room row for one cadence sample: the frequency at a timestamp, tagged with its run's id.
 */
package com.ixrovo.goodfit.run.room.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A stored cadence sample of a run (table step_info).
 */
@Entity(tableName = "step_info")
public class StepInfoData {
    @ColumnInfo(name = "running_id")
    public String runningId;
    /**
     * The timestamp alone is the key.
     */
    @PrimaryKey
    @ColumnInfo(name = "time_stamp")
    public long timeStamp;
    public int frequency;
}

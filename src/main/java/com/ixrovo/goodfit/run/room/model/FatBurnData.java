/*
 * Room row keeping a run's fat-burn figures as one JSON text.
 */
package com.ixrovo.goodfit.run.room.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A run's fat-burn figures as JSON (table running_fatburn).
 */
@Entity(tableName = "running_fatburn")
public class FatBurnData {
    /**
     * NOT NULL primary key, so each run has at most one row here.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "running_id")
    public String runningId;
    @ColumnInfo(name = "fatburn_json")
    public String fatBurnJson;
}

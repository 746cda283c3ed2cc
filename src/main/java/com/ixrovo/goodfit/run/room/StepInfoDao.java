/*
 * Declares access to the step_info table: replacing bulk inserts, deleting every sample of one
 * run, and reading one run's samples in ascending time_stamp order.
 */
package com.ixrovo.goodfit.run.room;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.ixrovo.goodfit.run.room.model.StepInfoData;

import java.util.List;

@Dao
public interface StepInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<StepInfoData> steps);

    @Query("DELETE FROM step_info WHERE running_id =:runningId")
    int deleteByRunningId(String runningId);

    @Query("SELECT * FROM step_info WHERE running_id =:runningId ORDER BY time_stamp ASC")
    List<StepInfoData> getByRunningId(String runningId);
}

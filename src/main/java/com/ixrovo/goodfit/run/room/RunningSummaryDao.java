/*
 * Declares the queries on running_summary: an insert that replaces on conflict, lookup and delete
 * by running_id, a status update, and two lists of running_id split by status.
 */
package com.ixrovo.goodfit.run.room;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.ixrovo.goodfit.run.room.model.RunningSummaryData;

import java.util.List;

@Dao
public interface RunningSummaryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(RunningSummaryData runningSummary);

    @Query("SELECT * FROM running_summary WHERE running_id =:runningId")
    RunningSummaryData queryByRunningId(String runningId);

    /**
     * The two id queries partition the rows. Status 10 or 20 appears only in
     * getFinishedRunningIds, and any other status only here. Both return the newest start_time
     * first.
     */
    @Query("SELECT running_id FROM running_summary WHERE status<>10 AND status<>20 ORDER BY start_time DESC")
    List<String> getActiveRunningIds();

    /**
     * Returns the number of rows changed: 0 for an unknown running_id, and at most 1 because
     * running_id is the primary key.
     */
    @Query("UPDATE running_summary SET status = :status WHERE running_id = :runningId")
    int updateStatus(String runningId, int status);

    @Query("DELETE FROM running_summary WHERE running_id =:runningId")
    int deleteByRunningId(String runningId);

    @Query("SELECT running_id FROM running_summary WHERE status=10 OR status=20 ORDER BY start_time DESC")
    List<String> getFinishedRunningIds();
}

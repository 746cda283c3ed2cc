/*
 * Declares Room access to path_point_smooth, the smoothed path samples of a run keyed by
 * running_id: a time-ordered read, a batch insert with replace, and a delete by run.
 */
package com.ixrovo.goodfit.run.room;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.ixrovo.goodfit.run.room.model.PathPointSmooth;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface PathPointSmoothDao {
    /**
     * Sorted by time_stamp ascending, so the smoothed path comes back in time order.
     */
    @Query("SELECT * FROM path_point_smooth WHERE running_id =:runningId ORDER BY time_stamp ASC")
    List<PathPointSmooth> getPathPointSmooths(String runningId);

    @Insert(onConflict = REPLACE)
    long[] insertPathPointSmooths(List<PathPointSmooth> pathPointSmoothList);

    @Query("DELETE FROM path_point_smooth WHERE running_id =:runningId")
    int deletePathPointSmooths(String runningId);
}

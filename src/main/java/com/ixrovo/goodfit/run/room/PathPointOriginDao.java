/*
 * Declares Room access to path_point_origin, the raw path samples of a run keyed by running_id: an
 * ordered read, a batch insert with replace, a delete and a count.
 */
package com.ixrovo.goodfit.run.room;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.ixrovo.goodfit.run.room.model.PathPointOrigin;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface PathPointOriginDao {
    /**
     * Rows come back sorted by time_stamp ascending, so callers get the path in time order.
     */
    @Query("SELECT * FROM path_point_origin WHERE running_id =:runningId ORDER BY time_stamp ASC")
    List<PathPointOrigin> getPathPointOrigins(String runningId);

    @Insert(onConflict = REPLACE)
    long[] insertPathPointOrigins(List<PathPointOrigin> pathPointOriginList);

    @Query("DELETE FROM path_point_origin WHERE running_id =:runningId")
    int deletePathPointOrigins(String runningId);

    @Query("SELECT COUNT(*) FROM path_point_origin WHERE running_id =:runningId")
    int countPathPointOrigins(String runningId);
}

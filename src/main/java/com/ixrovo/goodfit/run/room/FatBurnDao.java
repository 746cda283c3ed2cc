/*
 * Declares the Room access methods for the running_fatburn table, keyed by running_id: an insert
 * that replaces on conflict, a lookup of one row, and a delete by run.
 */
package com.ixrovo.goodfit.run.room;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.ixrovo.goodfit.run.room.model.FatBurnData;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface FatBurnDao {
    /**
     * Returns the SQLite rowid of the row written.
     */
    @Insert(onConflict = REPLACE)
    long insertFatBurnData(FatBurnData fatBurnData);

    @Query("SELECT * FROM running_fatburn WHERE running_id =:runningId")
    FatBurnData getFatBurnByRunningId(String runningId);

    @Query("DELETE FROM running_fatburn WHERE running_id =:runningId")
    int deleteFatBurnByRunningId(String runningId);
}

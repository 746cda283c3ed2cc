/*
 * Defines the Room database of the run feature: five entity tables at schema version 1, with
 * schema export turned off, and one DAO accessor per table.
 */
package com.ixrovo.goodfit.run.room;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.ixrovo.goodfit.run.room.model.FatBurnData;
import com.ixrovo.goodfit.run.room.model.PathPointOrigin;
import com.ixrovo.goodfit.run.room.model.PathPointSmooth;
import com.ixrovo.goodfit.run.room.model.RunningSummaryData;
import com.ixrovo.goodfit.run.room.model.StepInfoData;

/**
 * 建库
 */
@Database(entities = {RunningSummaryData.class, FatBurnData.class, StepInfoData.class, PathPointOrigin.class, PathPointSmooth.class}, version = 1, exportSchema = false)
public abstract class RunningDatabase extends RoomDatabase {
    // Each accessor returns the DAO for one table; RunningDBHelper reaches every table through
    // these accessors.
    public abstract RunningSummaryDao runningSummaryDao();

    public abstract FatBurnDao fatBurnDao();

    public abstract StepInfoDao stepInfoDao();

    public abstract PathPointOriginDao pathPointOriginDao();

    public abstract PathPointSmoothDao pathPointSmoothDao();

}

/*
 * Gives the run feature one entry point to the Room database run_room.db. A lazily created
 * singleton opens it, and its methods delegate to the five DAOs while converting between PathPoint
 * and StepInfo and their table rows. Path points are stored in two tiers: new samples go into
 * path_point_origin, and once 300 or more raw rows exist for a run, they are smoothed into
 * path_point_smooth and the raw rows are dropped. Reads join the two tiers back together.
 * Background saves go through one single-thread executor, so they run one at a time in the order
 * they were submitted.
 */
package com.ixrovo.goodfit.run.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.goodfit.run.model.PathPoint;
import com.ixrovo.goodfit.run.model.StepInfo;
import com.ixrovo.goodfit.run.room.model.FatBurnData;
import com.ixrovo.goodfit.run.room.model.PathPointOrigin;
import com.ixrovo.goodfit.run.room.model.PathPointSmooth;
import com.ixrovo.goodfit.run.room.model.RunningSummaryData;
import com.ixrovo.goodfit.run.room.model.StepInfoData;
import com.ixrovo.goodfit.run.util.LocationUtils;
import com.ixrovo.goodfit.run.util.PathPointConverter;
import com.ixrovo.goodfit.run.util.StepInfoConverter;
import com.ixrovo.support.logger.PajkLogger;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RunningDBHelper {
    /**
     * Set only by getInstance when it first builds the singleton; savePathPointsAsync passes it to
     * the background task.
     */
    private static Context appContext;

    /**
     * Volatile, so the unsynchronized fast path in getInstance sees a fully constructed helper.
     */
    private static volatile RunningDBHelper instance;
    private RunningDatabase database;

    /**
     * A single worker thread runs async saves one after another, so the count, smooth, delete and
     * insert steps of two async saves never interleave.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Double-checked locking: the outer null test skips the lock once the helper exists, and the
     * inner test stops two racing callers from each building one.
     */
    public static RunningDBHelper getInstance(Context context) {
        if (instance != null) return instance;
        synchronized (RunningDBHelper.class) {
            if (instance == null) {
                appContext = context.getApplicationContext();
                instance = new RunningDBHelper(appContext);
            }
            return instance;
        }
    }

    public RunningDBHelper(Context context) {
        // fallbackToDestructiveMigration drops and recreates the tables when the stored schema
        // version has no migration path, which loses saved runs; allowMainThreadQueries lets the
        // synchronous methods here run on the UI thread.
        database = Room.databaseBuilder(context, RunningDatabase.class, "run_room.db")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries().build();
        database.isOpen();
    }

    public void clearDatabase() {
        if (database != null) {
            database.clearAllTables();
            if (database.isOpen()) database.close();
            PajkLogger.log("RunningDBHelper", "clearDatabase");
        }
    }

    //RunningSummaryDao;

    public long insertRunningSummary(RunningSummaryData summaryData) {
        return database.runningSummaryDao().insert(summaryData);
    }

    public RunningSummaryData getRunningSummary(String runningId) {
        ensureDatabaseOpen();
        return database.runningSummaryDao().queryByRunningId(runningId);
    }

    /**
     * Returns null when the run has no summary row; otherwise it fills in the run's path points,
     * smoothed then raw, and its step info.
     */
    public RunningSummaryData getRunningSummaryDetail(String runningId) {
        ensureDatabaseOpen();
        RunningSummaryData summaryData = database.runningSummaryDao().queryByRunningId(runningId);
        if (summaryData == null) return null;
        List<PathPoint> pathPoints = getPathPoints(runningId);
        summaryData.setPathPointList(pathPoints);
        List<StepInfo> stepInfoList = getStepInfoList(runningId);
        summaryData.setStepInfoList(stepInfoList);
        return summaryData;
    }

    public int deleteRunningData(String runningId) {
        // Each delete runs in its own transaction, so a failure midway leaves the earlier tables
        // already cleared for this run.
        database.runningSummaryDao().deleteByRunningId(runningId);
        database.stepInfoDao().deleteByRunningId(runningId);
        database.pathPointOriginDao().deletePathPointOrigins(runningId);
        database.pathPointSmoothDao().deletePathPointSmooths(runningId);
        database.fatBurnDao().deleteFatBurnByRunningId(runningId);
        return 0;
    }

    public List<String> getRunningIds() {
        ensureDatabaseOpen();
        return database.runningSummaryDao().getActiveRunningIds();
    }

    public List<String> getPendingRunningIds() {
        ensureDatabaseOpen();
        return database.runningSummaryDao().getFinishedRunningIds();
    }

    public int updateRunningSummary(String runningId, int status) {
        ensureDatabaseOpen();
        return database.runningSummaryDao().updateStatus(runningId, status);
    }

    //FatBurnDao;

    public long insertFatBurnData(FatBurnData fatBurnData) {
        return database.fatBurnDao().insertFatBurnData(fatBurnData);
    }

    public FatBurnData getFatBurnData(String runningId) {
        ensureDatabaseOpen();
        return database.fatBurnDao().getFatBurnByRunningId(runningId);
    }

    //StepInfoDao;

    public void ensureDatabaseOpen() {
        // Asking the open helper for the writable database opens the file if it is not open, and
        // write-ahead logging is then switched on for it.
        if (null != database && !database.isOpen()) {
            getWritableDatabase2().enableWriteAheadLogging();
        }
    }

    public SupportSQLiteDatabase getWritableDatabase2() {
        return database.getOpenHelper().getWritableDatabase();
    }

    public void saveStepInfoList(List<StepInfo> stepInfoList, String runningId) {
        if (null == stepInfoList && null == runningId) return;
        List<StepInfoData> stepList = StepInfoConverter.toStepInfoDataList(stepInfoList, runningId);
        database.stepInfoDao().insertAll(stepList);
    }

    public List<StepInfo> getStepInfoList(String runningId) {
        ensureDatabaseOpen();
        // A null or empty run id returns null rather than an empty list.
        if (TextUtils.isEmpty(runningId)) return null;
        List<StepInfoData> stepList = database.stepInfoDao().getByRunningId(runningId);
        if (stepList == null) return null;
        return StepInfoConverter.toStepInfoList(stepList);
    }

    //PathPointOriginDao,PathPointSmoothDao;

    public void savePathPoints(List<PathPoint> pathPointList, String runningId) {
        if (null == pathPointList && null == runningId) return;
        ensureDatabaseOpen();
        int countOriginPointCount = database.pathPointOriginDao().countPathPointOrigins(runningId);
        // Once enough raw points have piled up, smooth them into the smooth table and drop the raw ones
        if (300 <= countOriginPointCount) {
            // Example: with 300 raw rows stored, all 300 are read in time order, passed through
            // LocationUtils.optimizePath, appended to the smooth table and then deleted, and the
            // new batch starts a fresh raw tier; with 299 rows, this block is skipped and the
            // batch is added to them.
            List<PathPoint> pathPoints = PathPointConverter.fromOriginList(database.pathPointOriginDao().getPathPointOrigins(runningId));
            pathPoints = LocationUtils.optimizePath(pathPoints);
            List<PathPointSmooth> pathPointSmoothList = PathPointConverter.toSmoothList(pathPoints, runningId);
            database.pathPointSmoothDao().insertPathPointSmooths(pathPointSmoothList);
            // Deleting only after the smooth insert means that if smoothing or that insert throws,
            // the raw rows stay in place.
            database.pathPointOriginDao().deletePathPointOrigins(runningId);
        }
        List<PathPointOrigin> pathPointOriginList = PathPointConverter.toOriginList(pathPointList, runningId);
        database.pathPointOriginDao().insertPathPointOrigins(pathPointOriginList);
    }

    public List<PathPoint> getPathPoints(String runningId) {
        ensureDatabaseOpen();
        if (TextUtils.isEmpty(runningId)) return null;
        List<PathPointSmooth> pathPointSmoothList = database.pathPointSmoothDao().getPathPointSmooths(runningId);
        List<PathPointOrigin> pathPointOriginList = database.pathPointOriginDao().getPathPointOrigins(runningId);
        List<PathPoint> pathPointSmooths = PathPointConverter.fromSmoothList(pathPointSmoothList);
        List<PathPoint> pathPointOrigins = PathPointConverter.fromOriginList(pathPointOriginList);
        List<PathPoint> pathPoints = new LinkedList<>();
        // Smoothed points come first because they were moved out of the raw table before the
        // current raw rows were written.
        if (null != pathPointSmooths && pathPointSmooths.size() > 0) pathPoints.addAll(pathPointSmooths);
        if (null != pathPointOrigins && pathPointOrigins.size() > 0) pathPoints.addAll(pathPointOrigins);
        return pathPoints;
    }

    public void savePathPointsAsync(List<PathPoint> pathPointList, String runningId) {
        // Runs on the shared single-thread executor rather than the default AsyncTask pool, so
        // each save queues behind earlier ones.
        InsertPathPointsAsyncTask async = new InsertPathPointsAsyncTask(appContext, pathPointList, runningId);
        async.executeOnExecutor(executor);
    }

}

/*
 * Room row for one run's summary: type, goal, start, totals, title, local picture and two JSON
 * texts, with a getter and setter for every field. Fields marked @Ignore (picture and the two
 * lists) live only on the object. Room neither writes nor reads them, so a loaded row has them
 * null until a caller fills them.
 */
package com.ixrovo.goodfit.run.room.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.ixrovo.goodfit.run.model.PathPoint;
import com.ixrovo.goodfit.run.model.StepInfo;

import java.util.List;

/**
 * A stored run (table running_summary); cross-km points and task as JSON. The track and cadence
 * live in their own tables and are attached on reading.
 */
@Entity(tableName = "running_summary")
public class RunningSummaryData {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "running_id")
    public String runningId;
    /**
     * Kept as int codes rather than enums, so Room needs no converter, and nothing here checks
     * their range.
     */
    @ColumnInfo(name = "running_type")
    public int runningType;
    @ColumnInfo(name = "start_time")
    public long startTime;
    public long duration;
    @ColumnInfo(name = "goal_type")
    public int goalType;
    @ColumnInfo(name = "goal_value")
    public int goalValue;
    public int status;
    public int calories;
    public int distance;
    public String title;
    /**
     * Not a column: only localPicture survives a save and a load.
     */
    @Ignore
    public String picture;
    /**
     * The picture path that is stored.
     */
    @ColumnInfo(name = "local_picture")
    public String localPicture;
    @ColumnInfo(name = "total_step")
    public int totalStep;
    @ColumnInfo(name = "step_frequency")
    public int stepFrequency;
    @ColumnInfo(name = "average_pace")
    public int averagePace;
    /**
     * Stored as given; its format is up to the writer.
     */
    @ColumnInfo(name = "extra_data")
    public String extraData;
    /**
     * Held as JSON text; this class never parses it.
     */
    @ColumnInfo(name = "cross_km_points")
    public String crossKmPoints;
    /**
     * The run's task, also held as unparsed JSON text.
     */
    @ColumnInfo(name = "running_task")
    public String runningTask;
    /**
     * Both lists stay null after a query until a reader sets them.
     */
    @Ignore
    public List<PathPoint> pathPointList;
    @Ignore
    public List<StepInfo> stepInfoList;

    /**
     * The accessors read and write fields with no checks. The list setters keep the caller's own
     * list, so later changes to it show here. A null runningId set here fails the NOT NULL key on
     * insert.
     */
    public String getRunningId() {
        return runningId;
    }

    public void setRunningId(String runningId) {
        this.runningId = runningId;
    }

    public int getRunningType() {
        return runningType;
    }

    public void setRunningType(int runningType) {
        this.runningType = runningType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getGoalType() {
        return goalType;
    }

    public void setGoalType(int goalType) {
        this.goalType = goalType;
    }

    public int getGoalValue() {
        return goalValue;
    }

    public void setGoalValue(int goalValue) {
        this.goalValue = goalValue;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getLocalPicture() {
        return localPicture;
    }

    public void setLocalPicture(String localPicture) {
        this.localPicture = localPicture;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public int getStepFrequency() {
        return stepFrequency;
    }

    public void setStepFrequency(int stepFrequency) {
        this.stepFrequency = stepFrequency;
    }

    public int getAveragePace() {
        return averagePace;
    }

    public void setAveragePace(int averagePace) {
        this.averagePace = averagePace;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getCrossKmPoints() {
        return crossKmPoints;
    }

    public void setCrossKmPoints(String crossKmPoints) {
        this.crossKmPoints = crossKmPoints;
    }

    public String getRunningTask() {
        return runningTask;
    }

    public void setRunningTask(String runningTask) {
        this.runningTask = runningTask;
    }

    public List<PathPoint> getPathPointList() {
        return pathPointList;
    }

    public void setPathPointList(List<PathPoint> pathPointList) {
        this.pathPointList = pathPointList;
    }

    public List<StepInfo> getStepInfoList() {
        return stepInfoList;
    }

    public void setStepInfoList(List<StepInfo> stepInfoList) {
        this.stepInfoList = stepInfoList;
    }
}

/*
 * A mutable bean with no logic: every field has a plain getter and setter, and nothing is
 * validated or derived. Lists are stored and returned as the same instance, so a caller that edits
 * a returned list edits this summary. Whoever fills it must keep its figures consistent with each
 * other.
 */
package com.ixrovo.goodfit.run.model;

import java.util.List;

/**
 * One run as the app keeps and uploads it: its kind, target, figures (distance in metres, duration in
 * s, pace in s/km), track and cadence; pathPoints and stepInfos carry the compressed track and
 * cadence for the upload.
 */
public class RunningSummary {
    private String runningId;
    /**
     * Type, goal and status codes are stored as given; no value is checked here.
     */
    private int runningType;
    private long startTime;
    /**
     * duration is a long while distance and averagePace are ints. With the units in the class
     * comment, a 5000 m run taking 1500 s has averagePace 300 (1500 s over 5 km).
     */
    private long duration;
    private int goalType;
    private int goalValue;
    private int status;
    private int calories;
    /**
     * Whole metres only; a fractional distance must be rounded before it is set.
     */
    private int distance;
    private String title;
    /**
     * picture and localPicture are separate fields; setting one leaves the other as it was.
     */
    private String picture;
    private String localPicture;
    /**
     * totalStep and stepFrequency are plain figures, not worked out from stepInfoList.
     */
    private int totalStep;
    private int stepFrequency;
    /**
     * Not computed from distance and duration here; setDuration or setDistance leaves it
     * unchanged.
     */
    private int averagePace;
    /**
     * extraData and courseExt are opaque strings to this class.
     */
    private String extraData;
    private String courseExt;
    private List<CrossKmPoint> crossKmPoints;
    private RunningTask runningTask;
    /**
     * A single position, held apart from the track in pathPoints.
     */
    private double longitude;
    private double latitude;
    /**
     * pathPoints and pathPointList, like stepInfos and stepInfoList, are set independently.
     * Changing one form never updates the other, so both must be set when the track changes.
     */
    private String pathPoints;
    private String stepInfos;
    /**
     * transient keeps these lists out of Java serialization and out of serializers that honour the
     * modifier, so only the string forms travel with the record.
     */
    private transient List<PathPoint> pathPointList;
    private transient List<StepInfo> stepInfoList;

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

    public String getCourseExt() {
        return courseExt;
    }

    public void setCourseExt(String courseExt) {
        this.courseExt = courseExt;
    }

    public List<CrossKmPoint> getCrossKmPoints() {
        return crossKmPoints;
    }

    public void setCrossKmPoints(List<CrossKmPoint> crossKmPoints) {
        this.crossKmPoints = crossKmPoints;
    }

    public RunningTask getRunningTask() {
        return runningTask;
    }

    public void setRunningTask(RunningTask runningTask) {
        this.runningTask = runningTask;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getPathPoints() {
        return pathPoints;
    }

    public void setPathPoints(String pathPoints) {
        this.pathPoints = pathPoints;
    }

    public String getStepInfos() {
        return stepInfos;
    }

    public void setStepInfos(String stepInfos) {
        this.stepInfos = stepInfos;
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

/*
 * Converts running records between the in-memory summary model and the database row model, turning
 * path points, step infos, cross-km points and the running task into JSON strings and back. Each
 * serialize helper returns null for null or empty input and for any exception. Each list
 * deserializer returns null for empty text or malformed JSON. toSummaryData and toRunningSummary
 * use these helpers for the cross-km points and task fields. The class also formats pace, distance
 * and duration for display, builds run ids, and keeps a run-permission flag in shared preferences.
 */
package com.ixrovo.goodfit.run.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.goodfit.run.model.CrossKmPoint;
import com.ixrovo.goodfit.run.model.PathPoint;
import com.ixrovo.goodfit.run.model.RunningSummary;
import com.ixrovo.goodfit.run.model.RunningTask;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.model.StepInfo;
import com.ixrovo.goodfit.run.room.model.RunningSummaryData;
import com.ixrovo.support.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunningUtils {

    /**
     * Each point becomes one array element through its own serialize method. An exception on any
     * point discards the whole array and returns null, never a partial string.
     */
    public static String serializePathPoints(List<PathPoint> pathPoints) {
        if (pathPoints == null || pathPoints.size() <= 0) {
            return null;
        }
        try {
            JSONArray pathArray = new JSONArray();
            for (PathPoint point : pathPoints) {
                pathArray.put(point.serialize());
            }
            return pathArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only malformed JSON is caught here; anything thrown by PathPoint.deserialize reaches the
     * caller. Non-object entries are passed in as null, because optJSONObject returns null for
     * them.
     */
    public static List<PathPoint> deserializePathPoints(String pathPointJson) {
        if (TextUtils.isEmpty(pathPointJson)) {
            return null;
        }
        try {
            List<PathPoint> pathPointList = new ArrayList<PathPoint>();
            JSONArray array = new JSONArray(pathPointJson);
            for (int i = 0; i < array.length(); ++i) {
                PathPoint point = PathPoint.deserialize(array.optJSONObject(i));
                pathPointList.add(point);
            }
            return pathPointList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same contract as the path-point serializer: one element per step info, and null
     * on empty input or on any failure.
     */
    public static String serializeStepInfos(List<StepInfo> stepInfos) {
        if (stepInfos == null || stepInfos.size() <= 0) {
            return null;
        }
        try {
            JSONArray stepArray = new JSONArray();
            for (StepInfo info : stepInfos) {
                stepArray.put(info.serialize());
            }
            return stepArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps the array order. Only JSONException is turned into a null result; other exceptions
     * propagate.
     */
    public static List<StepInfo> deserializeStepInfos(String stepInfosJson) {
        if (TextUtils.isEmpty(stepInfosJson)) {
            return null;
        }
        try {
            List<StepInfo> stepInfoList = new ArrayList<StepInfo>();
            JSONArray array = new JSONArray(stepInfosJson);
            for (int i = 0; i < array.length(); ++i) {
                StepInfo stepInfo = StepInfo.deserialize(array.optJSONObject(i));
                stepInfoList.add(stepInfo);
            }
            return stepInfoList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a null or empty list, and also when any element fails to serialize.
     */
    public static String serializeCrossKmPoints(List<CrossKmPoint> crossKmPoints) {
        if (crossKmPoints == null || crossKmPoints.size() <= 0) {
            return null;
        }
        try {
            JSONArray crossKmArray = new JSONArray();
            for (CrossKmPoint crossKmPoint : crossKmPoints) {
                crossKmArray.put(crossKmPoint.serialize());
            }
            return crossKmArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Non-object array entries reach CrossKmPoint.deserialize as null, since optJSONObject returns
     * null for them.
     */
    public static List<CrossKmPoint> deserializeCrossKmPoints(String crossKmPointJson) {
        if (TextUtils.isEmpty(crossKmPointJson)) {
            return null;
        }
        try {
            List<CrossKmPoint> crossKmPointList = new ArrayList<CrossKmPoint>();
            JSONArray array = new JSONArray(crossKmPointJson);
            for (int i = 0; i < array.length(); ++i) {
                CrossKmPoint point = CrossKmPoint.deserialize(array.optJSONObject(i));
                crossKmPointList.add(point);
            }
            return crossKmPointList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String serializeRunningTask(RunningTask task) {
        if (task == null) {
            return null;
        }
        try {
            JSONObject taskObject = task.serialize();
            return taskObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static RunningTask deserializeRunningTask(String runningTaskJson) {
        // Only null is screened here, not the empty string. Anything that makes
        // RunningTask.deserialize throw yields null instead of propagating.
        if (runningTaskJson == null) {
            return null;
        }
        try {
            return RunningTask.deserialize(runningTaskJson);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static RunningSummaryData toSummaryData(RunningSummary summary) {
        if (summary == null) {
            return null;
        }
        RunningSummaryData summaryData = null;
        try {
            summaryData = new RunningSummaryData();
            summaryData.runningId = summary.getRunningId();
            summaryData.runningType = summary.getRunningType();
            summaryData.startTime = summary.getStartTime();
            summaryData.duration = summary.getDuration();
            summaryData.goalType = summary.getGoalType();
            summaryData.goalValue = summary.getGoalValue();
            summaryData.status = summary.getStatus();
            summaryData.calories = summary.getCalories();
            summaryData.distance = summary.getDistance();
            summaryData.title = summary.getTitle();
            summaryData.picture = summary.getPicture();
            summaryData.localPicture = summary.getLocalPicture();
            summaryData.totalStep = summary.getTotalStep();
            summaryData.stepFrequency = summary.getStepFrequency();
            summaryData.averagePace = summary.getAveragePace();
            // When extraData is empty, the course extension data is stored in its place, so the
            // row keeps whichever of the two is present.
            summaryData.extraData = TextUtils.isEmpty(summary.getExtraData()) ? summary.getCourseExt() : summary.getExtraData();
            // Only cross-km points and the task are serialized here. Path points and step infos
            // are not written into the row by this method.
            summaryData.crossKmPoints = serializeCrossKmPoints(summary.getCrossKmPoints());
            summaryData.runningTask = serializeRunningTask(summary.getRunningTask());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return summaryData;
    }

    public static RunningSummary toRunningSummary(RunningSummaryData summaryData) {
        if (summaryData == null) {
            return null;
        }
        RunningSummary summary = null;
        try {
            summary = new RunningSummary();
            summary.setRunningId(summaryData.getRunningId());
            summary.setRunningType(summaryData.getRunningType());
            summary.setStartTime(summaryData.getStartTime());
            summary.setDuration(summaryData.getDuration());
            summary.setGoalType(summaryData.getGoalType());
            summary.setGoalValue(summaryData.getGoalValue());
            summary.setStatus(summaryData.getStatus());
            summary.setCalories(summaryData.getCalories());
            summary.setDistance(summaryData.getDistance());
            summary.setTitle(summaryData.getTitle());
            summary.setPicture(summaryData.getPicture());
            summary.setLocalPicture(summaryData.getLocalPicture());
            summary.setTotalStep(summaryData.getTotalStep());
            summary.setStepFrequency(summaryData.getStepFrequency());
            summary.setAveragePace(summaryData.getAveragePace());
            summary.setExtraData(summaryData.getExtraData());
            // Path and step lists come straight from the row's own getters, not from the JSON
            // helpers in this class.
            summary.setPathPointList(summaryData.getPathPointList());
            summary.setStepInfoList(summaryData.getStepInfoList());;
            summary.setCrossKmPoints(deserializeCrossKmPoints(summaryData.getCrossKmPoints()));
            summary.setRunningTask(deserializeRunningTask(summaryData.getRunningTask()));
            PathPoint startPoint = null;
            // The first path point supplies the start coordinates. With no points, a fresh
            // PathPoint supplies its default coordinates instead.
            if (summary.getPathPointList() != null && summary.getPathPointList().size() > 0) {
                startPoint = summary.getPathPointList().get(0);
            } else {
                startPoint = new PathPoint();
            }
            summary.setLongitude(startPoint.getLongitude());
            summary.setLatitude(startPoint.getLatitude());
            // courseExt is set to mirror extraData, the reverse of the fallback used in
            // toSummaryData.
            summary.setCourseExt(summary.getExtraData());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return summary;
    }

    public static String buildRunningId(RunningType runningType, long startTimeMs) {
        // Joins the enum constant name and the start time with an underscore, so FAT_BURN and
        // 12345 give "FAT_BURN_12345". The same type and start time always produce the same id.
        return runningType.name() + "_" + startTimeMs;
    }

    public static String formatPace(int paceSeconds) {
        if (paceSeconds <= 0) {
            return "0'00\"";
        }
        // Minutes are not capped: 333 gives 5'33" and 3599 gives 59'59".
        int minute = paceSeconds / 60;
        int second = paceSeconds % 60;
        // String.format uses the default locale, so digit characters follow the device locale.
        String paceStr = String.format("%d'%02d\"", minute, second);
        return paceStr;
    }

    public static String formatPaceOrDash(int paceSeconds) {
        if (paceSeconds <= 0) {
            // Behaves like formatPace, except that a zero or negative pace shows "--" instead of
            // 0'00".
            return "--";
        }
        int minute = paceSeconds / 60;
        int second = paceSeconds % 60;
        String paceStr = String.format("%d'%02d\"", minute, second);
        return paceStr;
    }

    public static int nullToZero(Integer number) {
        return number == null ? 0 : number.intValue();
    }

    public static String formatDistanceKm(int distanceM) {
        if (distanceM <= 0) {
            return "0.00";
        }
        // Metres below 10 are dropped, not rounded: 12345 gives "12.34" and 999 gives "0.99".
        int little1 = (distanceM % 1000) / 10;
        int big1 = distanceM / 1000;
        return String.format("%d.%02d", big1, little1);
    }

    public static String formatDuration(int durationSecond) {
        if (durationSecond <= 0) {
            return "00:00:00";
        }
        // 3725 gives 01:02:05. Hours above 99 print with more digits, since %02d only sets a
        // minimum width.
        int hour = durationSecond / 3600;
        int leftSecond = durationSecond % 3600;
        int minute = leftSecond / 60;
        int second = leftSecond % 60;
        String durationStr = String.format("%02d:%02d:%02d", hour, minute, second);
        return durationStr;
    }

    public static void setRunPermissionGranted(Context context) {
        // Only ever writes true; nothing in this class clears the flag.
        SharedPreferenceUtil.saveBoolean(context, "default_settings",
            "key_user_run_permission", true);
    }

    public static boolean isRunPermissionGranted(Context context) {
        // Returns false until setRunPermissionGranted has written the key into this preference
        // file.
        boolean isGranted = SharedPreferenceUtil.getBoolean(context, "default_settings",
            "key_user_run_permission", false);
        return isGranted;
    }
}

/*
 * Derives running metrics from the user's profile and from raw sensor values, and decides whether
 * a stored run counts as a valid record. Stride length is worked out once from the profile height
 * and cached in a static field. Both cadence and step-to-distance conversion divide by that
 * stride. Calorie estimation reads the profile weight again on every call. Record validation loads
 * the stored summary through the database helper, then applies the distance and duration
 * thresholds and a check on the run type.
 */
package com.ixrovo.goodfit.run.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.goodfit.run.model.Phase;
import com.ixrovo.goodfit.run.model.RunningTask;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.room.RunningDBHelper;
import com.ixrovo.goodfit.run.room.model.RunningSummaryData;
import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;

import java.util.List;

public class RunningDataUtils {

    /**
     * Zero until the first getStrideLength call, after which it keeps that value for the life of
     * the process.
     */
    private static double strideLength = 0D;

    public static int calculateCadence(double pace) {
        if (pace <= 0D) {
            return 0;
        }
        // The cast truncates toward zero. With the default stride of 1.02, a pace of 2.5 gives
        // 2.5*60/1.02 = 147.06, which is returned as 147.
        return (int)(pace * 60f / getStrideLength());
    }

    public static double getStrideLength() {
        // Any cached value above 0.01 is returned as is, so the profile is read only until a
        // stride has been stored.
        if (strideLength > 0.01D) {
            return strideLength;
        }
        int userHeight = 170;
        try {
            String height = UserCenterInfoModel.getInstance().getHeight();
            if (!TextUtils.isEmpty(height)) {
                // Fractional heights are truncated, so "172.8" becomes 172. A parse failure jumps
                // to the catch and keeps the default of 170.
                userHeight = (int) Double.parseDouble(height);
                if (userHeight < 50) {
                    // 异常数据不处理
                    strideLength = 1D;
                    return strideLength;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stride is 0.6 times the height over 100, so 170 gives 1.02 and 180 gives 1.08.
        strideLength = 0.6F * userHeight / 100.0;
        return strideLength;
    }

    public static int estimateCalories(double distance) {
        if (distance <= 0D) {
            return 0;
        }
        int userWeight = 60;
        try {
            String weight = UserCenterInfoModel.getInstance().getWeight();
            if (!TextUtils.isEmpty(weight)) {
                userWeight = (int) Double.parseDouble(weight);
                // 异常数据不处理，需要限制体重最小为10，不然数据异常在统计概要时异常
                if (userWeight < 10) {
                    userWeight = 60;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Takes the floor of weight*distance/800. A weight of 70 and a distance of 5000 give
        // 437.5, which is returned as 437.
        double calories = userWeight * distance / 800D;
        return (int) Math.floor(calories);
    }

    public static int calculatePaceSeconds(double speed) {
        // Speeds under 0.1 return 0, so the division never runs with a divisor near zero.
        if (speed < 0.1D) {
            return 0;
        } else {
            // Takes the floor of 1000/speed and caps it at 3599, which formatPace shows as 59'59".
            // A speed of 3.0 gives 333, and a speed of 0.2 gives 5000, which is capped.
            int pace = (int) Math.floor(1000D/speed);
            if (pace >= 3599) {
                return 3599;
            } else {
                return pace;
            }
        }
    }

    //判断跑步数据是不是一份合格数据
    public static boolean isRecordValid(Context context, String runningId) {
        if (context == null || runningId == null) {
            return false;
        }
        RunningSummaryData summaryData = RunningDBHelper.getInstance(context).getRunningSummary(runningId);
        if (summaryData == null) {
            return false;
        }
        //总公里数或时长不合格
        if (!isQualifiedRun(summaryData.distance, (int)summaryData.duration)) {
            return false;
        }
        RunningType runningType = RunningType.valueOfCode(summaryData.runningType);
        //跑步类型是未知类型
        if (RunningType.UNKNOWN.isEquals(runningType)) {
            return false;
        }
        //跑步类型是燃脂跑
        if (RunningType.FAT_BURN.isEquals(runningType)) {
            // A fat-burn record is valid only when its stored task parses and has at least one
            // phase. A null string, a null task, a null or empty phase list, or any exception
            // while parsing makes the record invalid.
            String runningTaskStr = summaryData.runningTask;
            if (runningTaskStr == null) {
                return false;
            }
            try {
                RunningTask task = RunningTask.deserialize(runningTaskStr);
                if (task == null) {
                    return false;
                }
                List<Phase> phases = task.getPhases();
                if (phases == null || phases.size() <= 0) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return true;
        }
    }

    public static int stepsToDistance(int steps) {
        if (steps <= 0) {
            return 0;
        }
        double distance = 0;
        try {
            // For example, 1000 steps with a stride of 1.02 gives 980.39, truncated to 980.
            distance = steps / getStrideLength();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) distance;
    }

    public static boolean isQualifiedRun(int distance, int duration) {
        // Both bounds are inclusive: a distance of exactly 50 and a duration of exactly 60
        // qualify.
        if (distance < 50) {
            return false;
        }
        if (duration < 60) {
            return false;
        }
        return true;
    }
}

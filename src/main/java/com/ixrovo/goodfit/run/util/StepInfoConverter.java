/*
 * Maps step samples between the StepInfo model and the StepInfoData database row, copying only the
 * timestamp and the frequency. The list methods call the single-item methods for each element and
 * keep the list order.
 */
package com.ixrovo.goodfit.run.util;

import com.ixrovo.goodfit.run.model.StepInfo;
import com.ixrovo.goodfit.run.room.model.StepInfoData;

import java.util.ArrayList;
import java.util.List;

public class StepInfoConverter {

    public static StepInfo toStepInfo(StepInfoData stepInfoData) {
        StepInfo stepInfo = new StepInfo();
        stepInfo.setTimeStamp(stepInfoData.timeStamp);
        stepInfo.setFrequency(stepInfoData.frequency);
        return stepInfo;
    }

    /**
     * A null list throws NullPointerException from the for-each loop; an empty list gives an empty
     * result.
     */
    public static List<StepInfo> toStepInfoList(List<StepInfoData> stepInfoDataList) {
        List<StepInfo> stepInfos = new ArrayList<StepInfo>();
        for (StepInfoData stepInfoData : stepInfoDataList) {
            StepInfo stepInfo = toStepInfo(stepInfoData);
            stepInfos.add(stepInfo);
        }
        return stepInfos;
    }

    /**
     * runningId is left unset here; only toStepInfoDataList fills it in.
     */
    public static StepInfoData toStepInfoData(StepInfo stepInfo) {
        StepInfoData stepInfoData = new StepInfoData();
        stepInfoData.timeStamp = stepInfo.getTimeStamp();
        stepInfoData.frequency = stepInfo.getFrequency();
        return stepInfoData;
    }

    public static List<StepInfoData> toStepInfoDataList(List<StepInfo> stepInfos, String runningId) {
        List<StepInfoData> stepInfoDataList = new ArrayList<StepInfoData>();
        for (StepInfo stepInfo : stepInfos) {
            StepInfoData stepInfoData = toStepInfoData(stepInfo);
            // Every row gets the same runningId, which ties the whole batch to one run.
            stepInfoData.runningId = runningId;
            stepInfoDataList.add(stepInfoData);
        }
        return stepInfoDataList;
    }

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private StepInfoConverter() {}
}

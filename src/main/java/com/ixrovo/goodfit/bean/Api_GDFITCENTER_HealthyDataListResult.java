/*
 * Wraps a list of health data records that belong together. dataList stays null until setDataList
 * is called, and the setter stores the list reference it is given.
 */
package com.ixrovo.goodfit.bean;

import com.ixrovo.goodfit.usercenter.base.BaseModel;

import java.util.List;

public class Api_GDFITCENTER_HealthyDataListResult implements BaseModel {
    private List<Api_GDFITCENTER_HealthyDataResult> dataList;

    public List<Api_GDFITCENTER_HealthyDataResult> getDataList() {
        return dataList;
    }

    public void setDataList(List<Api_GDFITCENTER_HealthyDataResult> dataList) {
        this.dataList = dataList;
    }
}

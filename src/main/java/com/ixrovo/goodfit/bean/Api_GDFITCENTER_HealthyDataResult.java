/*
 * Carries one health data record as plain strings: a data type tag, the measured value, its target
 * value, the day, the unit and the last update time. Nothing is parsed or validated here, so
 * callers must convert the values themselves. Instances are collected in
 * Api_GDFITCENTER_HealthyDataListResult.
 */
package com.ixrovo.goodfit.bean;

import com.ixrovo.goodfit.usercenter.base.BaseModel;

/**
 * Implements BaseModel, as the list result class in this package also does.
 */
public class Api_GDFITCENTER_HealthyDataResult implements BaseModel {
    private String dataType;//数据类型
    private String healthyValue;//健康数据值
    private String planValue;//健康数据目标值
    private String inputDay;//健康数据的日期
    private String unit;//单位
    private String updateTime;//更新时间

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getHealthyValue() {
        return healthyValue;
    }

    public void setHealthyValue(String healthyValue) {
        this.healthyValue = healthyValue;
    }

    public String getPlanValue() {
        return planValue;
    }

    public void setPlanValue(String planValue) {
        this.planValue = planValue;
    }

    public String getInputDay() {
        return inputDay;
    }

    public void setInputDay(String inputDay) {
        this.inputDay = inputDay;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Each field is wrapped in single quotes. A null field prints as the text null, for
        // example unit='null'.
        return "Api_GDFITCENTER_HealthyDataResult{" +
                "dataType='" + dataType + '\'' +
                ", healthyValue='" + healthyValue + '\'' +
                ", planValue='" + planValue + '\'' +
                ", inputDay='" + inputDay + '\'' +
                ", unit='" + unit + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}

/*
 * Holds one revisit's department, its time as ready-made text and the doctor link.
 */
package com.pingan.papd.medical.mainpage.ventity;

/**
 * One coming revisit: department, when, and the link to its doctor.
 */
public class VRevisitDetail {
    public String deptName;
    public String revisitTimeText;
    public String jumpUrl;

    @Override
    public String toString() {
        return "VRevisitDetail{deptName='" + deptName + "', revisitTimeText='" + revisitTimeText + "', jumpUrl='" + jumpUrl + "'}";
    }
}

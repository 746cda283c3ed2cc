/*
 * Request for a page of doctors in one department code; withIncludeTestDoctors sets the flag and
 * returns this, so it chains after the constructor.
 */
package com.ixrovo.hm.sdk.android.entity;

public class DoctorProfileByDepartmentCodeReqV2 extends PageReq {
    public String departmentCode;
    public boolean includeTestDoctors;

    public DoctorProfileByDepartmentCodeReqV2(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public DoctorProfileByDepartmentCodeReqV2 withIncludeTestDoctors(boolean includeTestDoctors) {
        this.includeTestDoctors = includeTestDoctors;
        return this;
    }

}

/*
 * Response holding a list of CourseInfo entries alongside the inherited baseResult status.
 */
package com.ixrovo.goodfit.sport.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyCourseModel extends SportBaseResult implements Serializable {
    @SerializedName("curriculumDirDTOList")
    public List<CourseInfo> curriculumDirDTOList;
}

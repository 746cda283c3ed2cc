/*
 * A course record that is markable and Serializable; the list held in courseTagList must itself be
 * serializable for serialization to succeed.
 */
package com.pingan.papd.medical.mainpage.ventity;

import java.io.Serializable;
import java.util.List;

public class VCourseResp extends BaseMarkable implements Serializable {

    public long courseId;
    public String courseTitle;
    public String coursePicture;
    public String jumpUrl;
    public String watchNum;

    public List<String> courseTagList;

}

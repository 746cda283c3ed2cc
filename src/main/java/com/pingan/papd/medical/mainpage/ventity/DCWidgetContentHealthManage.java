/*
 * Holds the health education floor's configured active tab, its per-course jump addresses and the
 * booth data shown with them.
 */
package com.pingan.papd.medical.mainpage.ventity;

import android.text.TextUtils;

import java.util.List;

/**
 * Content of the health education widget (contentclass-healthmanage): the configured active tab
 * and each course's jump address; boothsResp holds the categories shown.
 */
public class DCWidgetContentHealthManage extends DCWidgetContent {
    public String activedTabTitle;
    public String activedImgUrl;
    public String activedActionUrl;
    public List<CourseAction> courseList;

    public VHealthSourceBoothsResp boothsResp;

    public static class CourseAction {
        public String courseId;
        public String jumpUrl;
    }

    /**
     * The tab counts as valid only with both a title and an action URL; the image may be empty.
     */
    public boolean isActiveTabValid() {
        return !TextUtils.isEmpty(activedTabTitle) && !TextUtils.isEmpty(activedActionUrl);
    }

    /**
     * The widget's jump address of a course, or null when the widget names none for it.
     */
    public static String getJumpUrlByCourseId(DCWidgetContentHealthManage content, String courseId) {
        // A null content or a null course list gives null, the same as no match.
        if (content == null || content.courseList == null) {
            return null;
        }
        for (CourseAction action : content.courseList) {
            // The first matching entry wins and null entries are skipped. TextUtils.equals also
            // matches a null courseId against an entry whose id is null.
            if (action != null && TextUtils.equals(action.courseId, courseId)) {
                return action.jumpUrl;
            }
        }
        return null;
    }
}

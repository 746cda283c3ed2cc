/*
 * Plain holder for a course item's name, media URL, checksum, size and duration fields, with no
 * JSON annotations.
 */
package com.ixrovo.goodfit.sport.Model;

public class MuseCourseDetail {
    public String id;
    public long size;
    public String icon;
    public String durationDesc;
    public long duration;
    public String name;
    public String url;
    public String md5;
    public String pic;
}

package com.ixrovo.goodfit.sport.Model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Course type codes are strings, not ints, so they compare with equals against string fields.
 */
public interface CourseType {
    String running = "1002";//跑步
    String hotRunning = "1003";//燃脂跑
    String fitness = "1005";//健身
    String yoga = "1001";//瑜伽
    String ball = "1008";//球类
    String meditation = "1004";//冥想
    String walk = "1007";//走路
    String exercise = "1006";//柔美运动
    //作为标准动作来处理
    String action = "2000";//动作

    /**
     * Source retention only, so the annotation is gone after compilation and checks nothing at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CourseAPIType {
    }

}

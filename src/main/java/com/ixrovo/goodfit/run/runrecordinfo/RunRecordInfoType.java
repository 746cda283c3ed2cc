/*
 * Kinds of items that can appear in the run record list, starting with a placeholder that sits
 * over the map.
 */
package com.ixrovo.goodfit.run.runrecordinfo;

public enum RunRecordInfoType {
    TYPE_MAP_PLACE_HOLDER,                  // 地图View顶部占位控件类型
    TYPE_BASE_INFO,                          // 基本信息Item类型
    TYPE_CLASS_INFO,                         // 训练信息
    TYPE_PACE_INFO,
    TYPE_CADENCE_INFO,
    TYPE_ACHIEVEMENT_INFO,
    TYPE_POST_INFO
}

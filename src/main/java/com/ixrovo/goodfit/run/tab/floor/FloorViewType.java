package com.ixrovo.goodfit.run.tab.floor;

/**
 * 楼层类别
 * 视图类型 直接面向ViewHolder的创建
 */

public interface FloorViewType {
}

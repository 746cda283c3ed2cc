/*
 * Describes one floor of the running home list by an integer view type, given directly or mapped
 * from a type name. parseViewTypes builds a model per name, and getViewType maps each name lazily,
 * dropping names that map to -1.
 */
package com.ixrovo.goodfit.run.tab.floor;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步主页楼层
 * 视图类型 由model提供此变量的设置
 */

public class BaseFloorModel implements FloorViewType {
    private String typeName;
    /**
     * Zero means not yet resolved; getViewType replaces it with the mapped value on first call.
     */
    private int viewType = 0;

    public BaseFloorModel(int viewType) {
        this.viewType = viewType;
    }

    /**
     * 内部使用 typeName转为viewType
     */
    private BaseFloorModel(String typeName) {
        this.typeName = typeName;
    }

    /**
     * 当前model跟哪个楼层对应
     */
    public int getViewType() {
        // A nonzero value, passed in or mapped earlier, is returned directly, so a name is mapped
        // once and then cached.
        if (viewType != 0) {
            return viewType;
        }
        switch (typeName) {
            case "GPS_REMIND_VIEW_TYPE":
                viewType = 1;
                break;
            case "RUNNING_VIEW_TYPE":
                viewType = 2;
                break;
            case "COURSE_PLAN_VIEW_TYPE":
                viewType = 3;
                break;
            case "COURSE_TRAIN_VIEW_TYPE":
                viewType = 4;
                break;
            case "END_VIEW_TYPE":
                viewType = 5;
                break;
            // Unknown names map to -1; being nonzero it is cached too, and parseViewTypes uses it
            // to drop the entry.
            default:
                viewType = -1;
                break;
        }
        return viewType;
    }

    /**
     * 是否为外部提供的楼层视图
     */
    public boolean isCustomViewType() {
        // Types 6 to 8 never come from the name mapping, which yields only 1 to 5 or -1, so only
        // models built with the public constructor can be custom.
        switch (getViewType()) {
            case 6:
            case 7:
            case 8:
                return true;
        }
        return false;
    }


    public static List<BaseFloorModel> parseViewTypes(String[] viewTypeNames) {
        List<BaseFloorModel> modelList = new ArrayList<>();
        // Input order is kept and duplicates stay, e.g. {"RUNNING_VIEW_TYPE", "X"} yields one
        // model with view type 2.
        for (String typeName : viewTypeNames) {
            BaseFloorModel model = new BaseFloorModel(typeName);
            if (-1 != model.getViewType()) {
                modelList.add(model);
            }
        }
        return modelList;
    }
}

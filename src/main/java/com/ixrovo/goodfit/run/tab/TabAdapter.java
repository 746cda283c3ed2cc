/*
 * Serves a list of floor models as RecyclerView items, one view type per model, and builds a floor
 * holder for each type. The View of each created holder is cached by type and passed into the next
 * holder of that type, so a floor keeps one View across holder re-creation and refreshFloors can
 * reach it. The running floor (type 2) gets a callback that switches its inner tab through
 * updateFloorsForType, which rebuilds the floors that follow it. Binding does no work beyond
 * logging.
 */
package com.ixrovo.goodfit.run.tab;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.goodfit.plan.widgets.RecommendTaskView;
import com.ixrovo.goodfit.run.tab.floor.BaseFloorCallback;
import com.ixrovo.goodfit.run.tab.floor.BaseFloorHolder;
import com.ixrovo.goodfit.run.tab.floor.BaseFloorModel;
import com.ixrovo.goodfit.run.tab.floor.CoursePlanFloor;
import com.ixrovo.goodfit.run.tab.floor.CourseRecentFloor;
import com.ixrovo.goodfit.run.tab.floor.CourseSelectionFloor;
import com.ixrovo.goodfit.run.tab.floor.CourseTrainFloor;
import com.ixrovo.goodfit.run.tab.floor.EndFloor;
import com.ixrovo.goodfit.run.tab.floor.GPSRemindFloor;
import com.ixrovo.goodfit.run.tab.floor.OutsideRunMapFloor;
import com.ixrovo.goodfit.run.tab.floor.RunningFloor;
import com.ixrovo.goodfit.sport.common.IRefreshView;
import com.ixrovo.support.logger.PajkLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TabAdapter extends RecyclerView.Adapter {

    private final List<BaseFloorModel> floorModels = new ArrayList<>();
    /**
     * Last View created for each view type, reused by createFloorHolder and refreshed by
     * refreshFloors.
     */
    private SparseArray<View> floorViews = new SparseArray<View>();
    /**
     * Inner tab type last applied; a repeated request for the same type is ignored.
     */
    private int currentType = 0;

    TabAdapter(List<BaseFloorModel> floorList) {
        this.floorModels.addAll(floorList);
    }

    /**
     * Checks each cached view against the three types in this order and calls only the first
     * match; views of other kinds are left alone.
     */
    void refreshFloors() {
        for (int i = 0; i < floorViews.size(); i++) {
            View itemView = floorViews.valueAt(i);
            if (itemView instanceof BaseFloorCallback) {
                ((BaseFloorCallback) itemView).refresh();
            } else if (itemView instanceof IRefreshView) {
                ((IRefreshView) itemView).refresh();
            } else if (itemView instanceof RecommendTaskView) {
                ((RecommendTaskView) itemView).reload();
            }
        }
    }

    /**
     * Needs a running floor (type 2); without one, or when the type is unchanged, nothing happens
     * and currentType stays as it was. Otherwise it drops the models whose isCustomViewType is
     * true and, for type 2, inserts a type 8 floor just after the running floor, so floors [1, 2]
     * become [1, 2, 8].
     */
    private void updateFloorsForType(int type) {
        int runningIndex = findFloorIndex(2);

        if (type == currentType || -1 == runningIndex) {
            return;
        }

        Iterator<BaseFloorModel> iterator = floorModels.iterator();
        while (iterator.hasNext()) {
            BaseFloorModel model = iterator.next();
            if (model.isCustomViewType()) {
                iterator.remove();
            }
        }

        List<BaseFloorModel> floorsToRemove = new ArrayList<>();
        for (BaseFloorModel model : floorModels) {
            if (model.isCustomViewType()) {
                floorsToRemove.add(model);
            }
        }
        if (floorsToRemove.size() > 0) {
            floorModels.removeAll(floorsToRemove);
        }

        List<BaseFloorModel> floorsToAdd = new ArrayList<>();
        switch (type) {
            case 2:
                floorsToAdd.add(new BaseFloorModel(8));
                break;
            default:
                break;
        }
        if (floorsToAdd.size() > 0) {
            floorModels.addAll(runningIndex + 1, floorsToAdd);
        }

        // The whole list is reloaded, then the new type is remembered.
        notifyDataSetChanged();
        currentType = type;
    }

    /**
     * Index of the first model with this view type, or -1 if none matches.
     */
    private int findFloorIndex(int viewType) {
        if (floorModels != null) {
            for (BaseFloorModel model : floorModels) {
                if (model != null && model.getViewType() == viewType) {
                    return floorModels.indexOf(model);
                }
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PajkLogger.d("runrun", "Create: " + viewType);
        return createFloorHolder(parent, viewType);
    }

    /**
     * A cached View may still be attached to a parent, and a View can have only one parent, so it
     * is detached before the new holder takes it. The first holder of a type receives null. Types
     * outside 1 to 8 give no holder.
     */
    private BaseFloorHolder createFloorHolder(ViewGroup parent, int viewType) {
        View itemView = floorViews.get(viewType);
        if (itemView != null && itemView.getParent() != null) {
            ViewGroup parent1 = (ViewGroup) itemView.getParent();
            parent1.removeView(itemView);
        }

        PajkLogger.d("runrun", "new itemView: " + viewType + ", " + (itemView == null));

        BaseFloorHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new GPSRemindFloor(parent, itemView);
                break;
            case 2:
                // The running floor reports inner tab switches to updateFloorsForType.
                holder = new RunningFloor(parent, itemView).setSwitchInnerTabCallback(this::updateFloorsForType);
                break;
            case 3:
                holder = new CoursePlanFloor(parent, itemView);
                break;
            case 4:
                holder = new CourseTrainFloor(parent, itemView);
                break;
            case 5:
                holder = new EndFloor(parent, itemView);
                break;
            case 6:
                holder = new CourseSelectionFloor(parent, itemView);
                break;
            case 7:
                holder = new CourseRecentFloor(parent, itemView);
                break;
            case 8:
                holder = new OutsideRunMapFloor(parent, itemView);
                break;
        }

        if (holder != null) {
            floorViews.put(viewType, holder.itemView);
        }

        return holder;
    }

    /**
     * Only logs; floor content is not bound per position here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PajkLogger.d("runrun", "Set: " + getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        return floorModels.size();
    }

    /**
     * The view type is the model's own type, which also selects the holder in createFloorHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return floorModels.get(position).getViewType();
    }
}

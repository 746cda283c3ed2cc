/*
 * Shows a run course's name and its phases as a vertical list of RunRecordClassItemWidget rows.
 * setData hides the block unless the run has a task with at least one phase, then sets the name
 * and calls bindPhases. bindPhases rebuilds the container on each call, reusing rows from the
 * previous call by index and creating more only when the list is longer.
 */
package com.ixrovo.goodfit.run.runrecordinfo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.model.Phase;
import com.ixrovo.goodfit.run.model.RunRecordInfo;
import com.ixrovo.iwear.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 跑步记录详情页的跑步课程view
 */
public class RunRecordClassWidget extends RelativeLayout implements IRunInfoWidget {

    /**
     * Inner root; setVisibility copies each change to it.
     */
    private View rootView = null;

    private LinearLayout itemContainer = null; //课程一项的view最外层容器

    private TextView taskNameView = null; //跑步课程名称的view

    /**
     * Replaced as a whole at the end of bindPhases, so it always matches the rows now in the
     * container.
     */
    private List<RunRecordClassItemWidget> itemWidgets = new ArrayList<>(); //跑步课程一项的view集合

    public RunRecordClassWidget(Context context) {
        this(context, null);
    }

    public RunRecordClassWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunRecordClassWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View classView = LayoutInflater.from(context).inflate(R.layout.view_run_record_class_layout, this); //把跑步记录的跑步课程的view整合到这个类
        rootView = classView.findViewById(R.id.root_id);
        itemContainer = (LinearLayout) rootView.findViewById(R.id.ll_class_item_container_id);
        taskNameView = (TextView) rootView.findViewById(R.id.tv_class_name_id);
    }

    private void bindPhases(List<Phase> phaseList) {
        // Detaching every row first lets cached rows be added back, since a view that still has a
        // parent cannot be added again.
        itemContainer.removeAllViews();
        int classItemWidgetSize = itemWidgets.size();
        List<RunRecordClassItemWidget> temItemWidgets = new ArrayList<>();
        for (int index = 0; index < phaseList.size(); index++) {
            //把每个数据绑定到一项的view
            RunRecordClassItemWidget classItemWidget;
            // e.g. 3 cached rows and 5 phases reuse three and create two; 5 cached rows and 2
            // phases keep two and drop three.
            if (classItemWidgetSize > index) {
                classItemWidget = itemWidgets.get(index);
            } else {
                classItemWidget = new RunRecordClassItemWidget(getContext());
            }

            //绑定数据
            temItemWidgets.add(classItemWidget);
            // A null entry in the list still gets a row, which bindPhase hides.
            classItemWidget.bindPhase(index, phaseList.get(index));
            itemContainer.addView(classItemWidget);
        }
        //已有的课程项view直接复用，不足时新建，最后替换原有的集合
        itemWidgets = temItemWidgets;
    }

    @Override
    public void setData(RunRecordInfo info) {
        // A missing record, run data, task or phase list, or an empty phase list, hides the block
        // and leaves the cached rows for a later call.
        if (info == null || info.runData == null || info.runData.getRunningTask() == null || info.runData.getRunningTask().getPhases() == null || info.runData.getRunningTask().getPhases().size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        taskNameView.setText(info.runData.getRunningTask().getTaskName());
        bindPhases(info.runData.getRunningTask().getPhases());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // rootView is null until initView has run, so this check keeps an earlier call from
        // failing.
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }
}

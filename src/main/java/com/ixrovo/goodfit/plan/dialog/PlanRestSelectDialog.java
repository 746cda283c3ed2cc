/*
 * Shows a cancelable dialog with two choices for a plan day, rest and leave, and looks up every
 * row view once in the constructor. A tap on either row goes to the listener given to
 * setItemClickListener as a position, 0 for rest and 1 for leave, and then the dialog dismisses
 * itself. setRestState and setLeaveState switch a row between its normal look and a greyed,
 * disabled look. A disabled row stops taking taps, so the listener only hears about enabled
 * choices. The listener has to be set before the dialog is shown.
 */
package com.ixrovo.goodfit.plan.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.dialog.BaseDialog;

/**
 * @Des: 执行计划停训，静休的弹窗
 */

public class PlanRestSelectDialog extends BaseDialog implements View.OnClickListener {
    ViewGroup restItem, leaveItem;
    /**
     * Only the position and id arguments carry meaning; parent and view are always passed as null.
     */
    AdapterView.OnItemClickListener itemClickListener;
    private ImageView restImage, leaveImage;
    private TextView restTitle, leaveTitle, restSubtitle, leaveSubtitle;

    private boolean restEnabled = true, leaveEnabled = true;

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public PlanRestSelectDialog(@NonNull Context context) {
        super(context);
        View view = inflateView(R.layout.hd_plan_task_cancel_list);
        this.setContentView(view);
        this.setCancelable(true);

        // Both rows share this dialog as their click listener, so onClick tells them apart by view
        // id.
        restItem = (ViewGroup) view.findViewById(R.id.task_cancel_item_1);
        leaveItem = (ViewGroup) view.findViewById(R.id.task_cancel_item_2);
        restItem.setOnClickListener(this);
        leaveItem.setOnClickListener(this);
        restImage = (ImageView) view.findViewById(R.id.task_rest_image);
        restTitle = (TextView) view.findViewById(R.id.task_rest_title);
        restSubtitle = (TextView) view.findViewById(R.id.task_rest_subtitle);
        leaveImage = (ImageView) view.findViewById(R.id.task_leave_image);
        leaveTitle = (TextView) view.findViewById(R.id.task_leave_title);
        leaveSubtitle = (TextView) view.findViewById(R.id.task_leave_subtitle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The rest row sends position and id 0 and the leave row sends 1; any other id sends
        // nothing but still dismisses.
        if (id == R.id.task_cancel_item_1) {
            itemClickListener.onItemClick(null, null, 0, 0);
        } else if (id == R.id.task_cancel_item_2) {
            itemClickListener.onItemClick(null, null, 1, 1);
        }
        // Dismissal comes after the callback, so the listener runs while the dialog is still
        // showing.
        this.dismiss();
    }

    /**
     * true restores the normal icon, a dark opaque title and a lighter grey subtitle; false
     * disables the row and greys all three with one colour. Each call replaces the last one, so
     * the state can be switched back and forth.
     */
    public void setRestState(boolean state) {
        if (state) {
            restItem.setEnabled(state);
            restImage.setImageResource(R.drawable.ic_plan_rest);
            restTitle.setTextColor(0xFF333333);
            restSubtitle.setTextColor(0xFF999999);
        } else {
            restItem.setEnabled(false);
            restImage.setImageResource(R.drawable.ic_plan_rest_gray);
            restTitle.setTextColor(0xFFBBBBBB);
            restSubtitle.setTextColor(0xFFBBBBBB);
        }
    }

    /**
     * Works like setRestState but on the leave row, with the leave icons.
     */
    public void setLeaveState(boolean state) {
        if (state) {
            leaveItem.setEnabled(state);
            leaveImage.setImageResource(R.drawable.ic_plan_vocation);
            leaveTitle.setTextColor(0xFF333333);
            leaveSubtitle.setTextColor(0xFF999999);
        } else {
            leaveItem.setEnabled(false);
            leaveImage.setImageResource(R.drawable.ic_plan_vocation_gray);
            leaveTitle.setTextColor(0xFFBBBBBB);
            leaveSubtitle.setTextColor(0xFFBBBBBB);
        }
    }
}

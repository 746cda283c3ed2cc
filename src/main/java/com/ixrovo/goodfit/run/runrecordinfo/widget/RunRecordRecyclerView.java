/*
 * A RecyclerView that turns down touches that start on the map placeholder row, so those gestures
 * can go to views beneath the list or to its parent. onTouchEvent asks isTouchOnHeader on each
 * ACTION_DOWN. That check works only with a LinearLayoutManager and a RunRecordInfoRvAdapter,
 * which supplies the placeholder's position and view.
 */
package com.ixrovo.goodfit.run.runrecordinfo.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixrovo.goodfit.run.runrecordinfo.adapter.RunRecordInfoRvAdapter;

public class RunRecordRecyclerView extends RecyclerView {
    public RunRecordRecyclerView(Context context) {
        this(context, null, 0);
    }

    public RunRecordRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunRecordRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN){
            if (isTouchOnHeader(e)){
                // Returning false on the down event means this view does not take the gesture, so
                // the rest of that gesture is not delivered here.
                return false;
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * 判断手指是否点在地图及激励信息的地方
     * @param e
     * @return
     */
    private boolean isTouchOnHeader(MotionEvent e){
        Adapter adapter = this.getAdapter();
        LayoutManager layoutManager = this.getLayoutManager();
        if (layoutManager == null || !(layoutManager instanceof LinearLayoutManager) || !(adapter instanceof RunRecordInfoRvAdapter)){
            return false;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        RunRecordInfoRvAdapter runRecordAdapter = (RunRecordInfoRvAdapter) adapter;
        // Once the first visible position is past the placeholder, the placeholder has scrolled
        // off and cannot be under the finger.
        if (firstVisibleItem > runRecordAdapter.getMapPlaceHolderPosition()){
            return false;
        }

        // Raw coordinates are relative to the screen, which matches getLocationOnScreen below.
        float x = e.getRawX();
        float y = e.getRawY();
        int[] location = new int[2];
        View headView = runRecordAdapter.getMapPlaceHolderWidget();
        if (headView == null){
            return false;
        }

        // The strict comparisons below leave the header's exact edges outside the hit area.
        headView.getLocationOnScreen(location);
        int headViewWidth = headView.getWidth();
        int headViewHeight = headView.getHeight();
        //判断是否在地图遮罩内触发事件
        if (x > location[0] && x < (location[0] + headViewWidth)
                &&
            y > location[1] && y < (location[1] + headViewHeight)){
            return true;
        }
        return false;
    }
}

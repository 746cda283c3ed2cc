/*
 * Home-page pull-to-refresh recycler view that lets a caller force or block interception of move
 * events over a chosen child view. setSpecialChildView picks the child, and setNeedIntercept sets
 * the state: 1 never intercepts, 2 always intercepts, and any other value defers to the parent
 * class. A move event outside the child resets the state to 0, so the caller must set it again.
 * Exceptions in touch handling are printed and turned into false.
 */
package com.pingan.papd.health.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixrovo.widgetutil.pulltorefresh.PullToRefreshBase;
import com.pingan.papd.health.homepage.PullToRefreshHealthHome;

public class PtrCoreOutRecyclerView extends PullToRefreshHealthHome.PtrCoreRecyclerView{

	private final boolean interceptEnabled = false;

	private int interceptState = 0;
	private View specialChildView = null;

	public PtrCoreOutRecyclerView(Context context) {
		super(context);
	}

	public PtrCoreOutRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PtrCoreOutRecyclerView(Context context, AttributeSet attrs,
			PullToRefreshBase<PullToRefreshHealthHome.PtrCoreRecyclerView> refreshableView) {
		super(context, attrs, refreshableView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			if(event.getAction() == MotionEvent.ACTION_MOVE) {
				// With no special child set, isPointInsideView returns false, so every move resets
				// the state to 0.
				if(!isPointInsideView(specialChildView, event.getRawX(), event.getRawY())) {
					interceptState = 0;
				}
				if(interceptState == 1) {
					result = false;
				} else if(interceptState == 2) {
					result = true;
				} else {
					result = super.onInterceptTouchEvent(event);
				}
			} else {
				// Non-move actions, such as down and up, always use the parent logic whatever the
				// state is.
				result = super.onInterceptTouchEvent(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setNeedIntercept(int needIntercept) {
		interceptState = needIntercept;
	}

	public void setSpecialChildView(View specialChildView) {
		this.specialChildView = specialChildView;
	}

	/**
	 * Compares raw screen coordinates with the view's on-screen position plus its measured size,
	 * counting the edges as inside. Example: a view at (100,200) sized 50x40 contains (150,240)
	 * but not (151,240).
	 */
	public boolean isPointInsideView(View v, float x, float y) {
		if(v == null) return false;
		int[] location = {0,0};

		v.getLocationOnScreen(location);//获取控件在屏幕中的位置
		int left = location[0];
		int top = location[1];

		int right = left + v.getMeasuredWidth();
		int bottom = top + v.getMeasuredHeight();
		if(y < top  || y > bottom){
			return false;//点在控件的bottom或top下
		}
		if(x >= left && x <= right){
			return true;//在控件内部
		}else {
			return false;//点在控件的左或右
		}
	}
}

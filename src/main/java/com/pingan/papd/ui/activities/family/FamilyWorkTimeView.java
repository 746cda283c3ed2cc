/*
 * A LinearLayout subclass that only forwards its XML-inflation constructors to the parent, so it
 * lays out children exactly as a plain LinearLayout; the three layout-param fields start as null
 * and nothing shown sets them.
 */
package com.pingan.papd.ui.activities.family;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FamilyWorkTimeView extends LinearLayout{

	private LinearLayout.LayoutParams firstLayoutParams=null;
	private LinearLayout.LayoutParams secondLayoutParams=null;
	private LinearLayout.LayoutParams thirdLayoutParams=null;

	public FamilyWorkTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The three-argument parent constructor exists only from Honeycomb on, so this constructor is
	 * marked for that API level.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FamilyWorkTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}

/*
 * Shows the plans of one category as swipeable pages with a dot indicator on a background colour.
 * onCreate reads the category and colour from the intent, falling back to the first adapter
 * colour, then bindViews fills the header and builds the pager. Page changes move the indicator.
 * When a plan detail returns its joined state, onActivityResult updates the matching plans in the
 * category and refreshes the adapter.
 */
package com.pingan.papd.ui.activities.healthdaily;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.ActGroup;
import com.ixrovo.hm.sdk.android.entity.GroupCategory;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.activity.BaseActivity;
import com.pingan.papd.ui.activities.healthdaily.adapter.PlanListAdapter;
import com.pingan.papd.ui.activities.healthdaily.adapter.PlanSortListAdapter;
import com.pingan.papd.ui.views.DotIndicatorBitmapView;

public class PlanListActivity extends BaseActivity {
	
	private static final String className = PlanSortActivity.class.getSimpleName();
	
	private ViewPager viewPager;
	private DotIndicatorBitmapView dotIndicator;
	
	private GroupCategory category;
	private PlanListAdapter adapter = null;
	
	private String bgColor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_plan_list);
		
		showBackView();
		setTitle(R.string.hd_plan);
		
		category = (GroupCategory) getIntent().getSerializableExtra("plan_sort");
		this.bgColor = getIntent().getStringExtra("plan_bg_color");
		// A missing or empty colour falls back to the first entry of the sort list colours,
		// because Color.parseColor below throws on an empty string.
		if (this.bgColor == null || this.bgColor.length() == 0){
			this.bgColor = PlanSortListAdapter.colors[0];
		}
		
		bindViews();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}
	
	private void bindViews(){
		TextView tvSortName = (TextView) findViewById(R.id.tv_plan_sort_name);
		TextView tvSortDesc = (TextView) findViewById(R.id.tv_plan_sort_desc);
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ll_plan_list_view);
		contentLayout.setBackgroundColor(Color.parseColor(bgColor));
		
		viewPager = (ViewPager) findViewById(R.id.vp_plan_list);
		viewPager.setPageMargin(mContext.getResources().getDimensionPixelSize(R.dimen.hd_plan_item_margin_hor));
		dotIndicator = (DotIndicatorBitmapView) findViewById(R.id.dot_plan);
		
		if (this.category != null){
			// Concatenating with an empty string makes text, so a null title or summary is shown
			// as "null".
			tvSortName.setText("" + this.category.title);
			tvSortDesc.setText("" + this.category.summary);
		
			// init viewpager
			if (this.category.groups != null && this.category.groups.size() > 0){
				adapter = new PlanListAdapter(mContext, this.category.groups);
				adapter.setActivity(this);
				viewPager.setAdapter(adapter);
				viewPager.setOnPageChangeListener(pageChangeListener);
				viewPager.setCurrentItem(0);
				
				// init indicator dots
				if (this.category.groups.size() > 1){
					dotIndicator.setSize(this.category.groups.size());
					dotIndicator.setCurrent(0);
				}
			}
		}
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			PajkLogger.log(PlanListActivity.className,"position = " + position);
			// Redraws the indicator so the highlighted dot matches the selected page, e.g. swiping
			// to the third plan highlights dot index 2.
			dotIndicator.setCurrent(position);
			dotIndicator.invalidate();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the same extras PlanDetailActivity puts on finishing; a missing id defaults to 0
		// and is skipped by the check below.
		if (requestCode == 1001 && data != null){
			boolean isRelated = data.getBooleanExtra("plan_is_related", false);
			long groupId = data.getLongExtra("plan_id", 0);
			if (groupId > 0){
				updateRelatedState(groupId, isRelated);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void updateRelatedState(long groupId, boolean isRelated){
		// Every plan with the matching id is updated, so duplicates stay in step, and the adapter
		// is refreshed once afterwards to redraw the pages.
		for (ActGroup group : this.category.groups){
			if (group != null && group.id == groupId){
				group.isRelated = isRelated;
			}
		}
		this.adapter.notifyDataSetChanged();
	}
}

/*
 * Shows GroupCategory titles as rounded labels, styling the selected index differently from the
 * rest. setData replaces both the list and the selection and refreshes the view. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.pingan.papd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.GroupCategory;
import com.ixrovo.iwear.R;

import java.util.ArrayList;
import java.util.List;

public class HealthPlanGroupAdapter extends BaseAdapter {
	private static final String TAG = HealthPlanGroupAdapter.class
			.getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private List<GroupCategory> groups;
	private onHealthPlanBtnClick clickListener;
	/**
	 * -1 matches no position, so no label is highlighted until setData picks one.
	 */
	private int selectedIndex = -1;

	public HealthPlanGroupAdapter(Context context,
			List<GroupCategory> groupCategories, onHealthPlanBtnClick listener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		groups = groupCategories;
		clickListener = listener;
	}

	public void setData(List<GroupCategory> groupCategories, int selectIndex) {
		selectedIndex = selectIndex;
		groups = groupCategories;
		// A null list becomes empty, so getCount returns 0.
		if (groups == null) {
			groups = new ArrayList<GroupCategory>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches the holder only for a new view; recycled views reuse it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_health_plan_title,
					null);
			holder.titleView = (TextView) convertView
					.findViewById(com.ixrovo.scan.R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// An empty title only clears the text, leaving size, background and colour as the recycled
		// view last had them.
		if (!TextUtils.isEmpty(groups.get(position).title)) {
			holder.titleView.setText(groups.get(position).title);
			// The selected label uses 15sp, a translucent round background and the clickable
			// colour.
			if (selectedIndex == position) {
				holder.titleView.setTextSize(15);
				// 设置背景
				holder.titleView
						.setBackgroundResource(R.drawable.bg_circle_radius_translate);
				// 设置字体颜色
				holder.titleView.setTextColor(context.getResources().getColor(
						R.color.health_send_subject_button_clickable));
			} else {
				// 设置字号
				if (groups.get(position).title.length() <= 2) {
					// Short titles get larger text: length 2 gives 14sp, length 4 gives 12sp.
					holder.titleView.setTextSize(14);
				} else {
					holder.titleView.setTextSize(12);
				}

				// 设置背景
				holder.titleView
						.setBackgroundResource(R.drawable.bg_circle_radius_gray);
				// 设置字体颜色
				holder.titleView.setTextColor(context.getResources().getColor(
						R.color.health_plan_unchecked_text_color));
			}
		} else {
			holder.titleView.setText("");
		}

		return convertView;
	}

	/**
	 * Caches the title view so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView titleView;
	}

	public interface onHealthPlanBtnClick {
	}
}

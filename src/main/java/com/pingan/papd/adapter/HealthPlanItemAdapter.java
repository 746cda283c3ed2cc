/*
 * Renders ActGroup plans as cards. Each card has a cover image sized from the screen width, a
 * duration line, a title, a join or joined button, a participant count with coloured number, a
 * summary and a new badge. Screen width and the thumbnail size string are computed once in the
 * constructor and reused for every row. Tapping the join button passes the row position and plan
 * to onHealthPlanBtnClick.
 */
package com.pingan.papd.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.ImageLoaderUtil;
import com.ixrovo.hm.sdk.android.entity.ActGroup;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.DisplayUtil;

import java.util.List;

public class HealthPlanItemAdapter extends BaseAdapter {
	private static final String TAG = HealthPlanItemAdapter.class
			.getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private List<ActGroup> plans;
	private onHealthPlanBtnClick clickListener;
	/**
	 * Read once at construction and used both for the cover's layout size and for the thumbnail
	 * request.
	 */
	private int screenWidth;
	private StringBuilder picSizeParams;

	public HealthPlanItemAdapter(Context context, List<ActGroup> planList,
			onHealthPlanBtnClick clickListener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		plans = planList;

		this.clickListener = clickListener;

		screenWidth = DisplayUtil.getScreenWidth(this.context);
		// Size parameters appended to each cover URL through ImageUtils.getThumbnailFullPath.
		picSizeParams = ImageUtils.getPicUrlByScreenWidth(screenWidth, 3);
	}

	@Override
	public int getCount() {
		return plans.size();
	}

	@Override
	public Object getItem(int position) {
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches holder views only for a new row; recycled rows reuse them from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_health_plan, null);
			holder.joinButton = (Button) convertView.findViewById(R.id.btn_join_plan);
			holder.joinedButton = (Button) convertView
					.findViewById(R.id.btn_had_joined);
			holder.titleView = (TextView) convertView
					.findViewById(com.ixrovo.scan.R.id.tv_title);
			holder.durationView = (TextView) convertView
					.findViewById(R.id.tv_duration);
			holder.countView = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.newIconView = (ImageView) convertView
					.findViewById(R.id.iv_new_visible);
			holder.groupImageView = (ImageView) convertView
					.findViewById(R.id.iv_group);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// No cover URL hides the image, so the card collapses to its text.
		if (TextUtils.isEmpty(plans.get(position).coversUrl)) {
			holder.groupImageView.setVisibility(View.GONE);
		} else {
			holder.groupImageView.setVisibility(View.VISIBLE);
			holder.groupImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ViewGroup.LayoutParams layoutParams = holder.groupImageView
					.getLayoutParams();
			// Height is a third of the screen width; width is the screen minus a margin on each
			// side. Example: 1080px screen with a 30px margin gives 360 tall by 1020 wide.
			layoutParams.height = screenWidth / 3;
			layoutParams.width = screenWidth
					- context
							.getResources()
							.getDimensionPixelSize(
									R.dimen.health_plan_margin) * 2;
			holder.groupImageView.setLayoutParams(layoutParams);
			// news_picture_moren shows until the thumbnail loads or if it fails.
			ImageLoaderUtil.loadImage(context, holder.groupImageView,
					ImageUtils.getThumbnailFullPath(
							plans.get(position).coversUrl,
							picSizeParams.toString()),
					R.drawable.news_picture_moren);
		}

		// Text is the period label, then the number with the week suffix. Example: duration 4
		// gives label + "4" + week string; 0 or less hides the line.
		if (plans.get(position).duration > 0) {
			holder.durationView.setVisibility(View.VISIBLE);
			String periodText = String.format(
					"%s%s",
					context.getString(R.string.health_plan_item_period),
					String.valueOf(plans.get(position).duration
							+ context.getString(R.string.health_plan_item_week))
			);
			holder.durationView.setText(periodText);
		} else {
			holder.durationView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(plans.get(position).title)) {
			holder.titleView.setText(plans.get(position).title);
		} else {
			holder.titleView.setText("");
		}

		// Exactly one of the two buttons is visible, chosen by isRelated.
		if (plans.get(position).isRelated) {
			holder.joinedButton.setVisibility(View.VISIBLE);
			holder.joinButton.setVisibility(View.GONE);
		} else {
			holder.joinedButton.setVisibility(View.GONE);
			holder.joinButton.setVisibility(View.VISIBLE);
		}
		// Set on every bind so the captured position matches the row now shown; a null listener
		// makes taps do nothing.
		holder.joinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onButtonClick(position, plans.get(position));
				}
			}
		});

		// countText begins with number, so indexOf returns 0 and the first span covers an empty
		// range. Example: number "1.2k" with a suffix colours characters 0–4 with the counter
		// colour and 4 to the end with the duration colour.
		if (!TextUtils.isEmpty(plans.get(position).personFormat)) {
			String number = plans.get(position).personFormat;
			String countText = number
					+ context.getString(R.string.health_plan_item_join);
			int binIndex = countText.indexOf(number);
			int endIndex = binIndex + number.length();
			SpannableStringBuilder style = new SpannableStringBuilder(
					countText);
			style.setSpan(
					new ForegroundColorSpan(
							context.getResources().getColor(
									R.color.text_duration_color)), 0,
					binIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定范围的文字颜色
			style.setSpan(
					new ForegroundColorSpan(
							context.getResources().getColor(
									R.color.text_counter_color)), binIndex,
					endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定范围的文字颜色
			style.setSpan(
					new ForegroundColorSpan(
							context.getResources().getColor(
									R.color.text_duration_color)),
					endIndex, countText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定范围的文字颜色
			holder.countView.setText(style);
		} else {
			holder.countView.setText("");
		}
		if (!TextUtils.isEmpty(plans.get(position).summary)) {
			holder.contentView.setText(plans.get(position).summary);
		} else {
			holder.contentView.setText("");
		}

		// The badge is set both ways so recycled rows do not keep it.
		if (plans.get(position).isNew) {
			holder.newIconView.setVisibility(View.VISIBLE);
		} else {
			holder.newIconView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Receives the row position and its plan when the join button is tapped.
	 */
	public interface onHealthPlanBtnClick {
		void onButtonClick(int position, ActGroup group);
	}

	/**
	 * Caches row views so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		Button joinButton;
		Button joinedButton;
		TextView titleView;
		TextView durationView;
		TextView countView;
		TextView contentView;
		ImageView newIconView;
		ImageView groupImageView;
	}

}

/*
 * Shows the message list with an unread badge, time, title and detail for each MessageQueueItem.
 * setMessages copies incoming data into a list the adapter owns and refreshes the view. Badge size
 * depends on the count, and a tip dot replaces the badge in one special case. Titles fall back to
 * string resources for some message types.
 */
package com.pingan.papd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.androidtools.DateUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.modulemessage.message.model.MessageQueueItem;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter; setMessages copies into it, so later changes to the caller's list
	 * appear only after the next call.
	 */
	private ArrayList<MessageQueueItem> messages = new ArrayList<MessageQueueItem>();
	private Context context;
	private LayoutInflater inflater;

	public MessageAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setMessages(List<MessageQueueItem> data) {
		// Null data just empties the list.
		messages.clear();
		if (data != null) {
			messages.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.copy_list_item, null);
			holder.countButton = (Button) convertView.findViewById(R.id.btnCount);
			holder.smallCountButton = (Button) convertView.findViewById(R.id.btnCountSmall);
			holder.tipView = convertView.findViewById(R.id.ivTip);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_item_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_item_time);
			holder.detailView = (TextView) convertView.findViewById(R.id.tv_item_detail);
			holder.paidIconView = (ImageView) convertView.findViewById(R.id.ml_doctor_paid_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageQueueItem item = messages.get(position);
		// Type 99 with extendExtras2 "1" and no unread count shows only the tip dot, with no
		// number.
		if (item.message_type == 99 &&
				String.valueOf(1).equals(item.extendExtras2) &&
				item.count == 0) {
			holder.tipView.setVisibility(View.VISIBLE);
			holder.countButton.setVisibility(View.GONE);
			holder.smallCountButton.setVisibility(View.GONE);
		} else {
			holder.tipView.setVisibility(View.GONE);
			// More than 99 shows "99+" on the large badge; 10–99 shows the number on the large
			// one; 1–9 on the small one; 0 or less shows neither. Example: 150 gives "99+", 42
			// gives large "42", 7 gives small "7".
			if (item.count > 99) {
				holder.countButton.setText("99+");
				holder.countButton.setVisibility(View.VISIBLE);
				holder.smallCountButton.setVisibility(View.GONE);
			} else if (item.count > 9) {
				holder.countButton.setText(String.valueOf(item.count));
				holder.countButton.setVisibility(View.VISIBLE);
				holder.smallCountButton.setVisibility(View.GONE);
			} else if (item.count > 0) {
				holder.smallCountButton.setText(String.valueOf(item.count));
				holder.smallCountButton.setVisibility(View.VISIBLE);
				holder.countButton.setVisibility(View.GONE);
			} else {
				holder.countButton.setVisibility(View.GONE);
				holder.smallCountButton.setVisibility(View.GONE);
			}
		}

		// A time of 0 or less shows blank.
		if (item.getSort_time() > 0) {
			holder.timeView.setText(DateUtil.formatTime(item.getSort_time(), context));
		} else {
			holder.timeView.setText("");
		}

		// Hidden by default so a recycled row from types 99–101 does not carry the icon to another
		// type.
		holder.paidIconView.setVisibility(View.GONE);

		// Types 99–101 show raw fields; 16 and 6 fall back to resource titles; any other type
		// leaves title and detail as the recycled view had them.
		switch (item.getMessage_type()) {
			case 99:
			case 100:
			case 101: {
				holder.titleView.setText(item.title);
				holder.detailView.setText(item.content);
				// The paid icon appears only for types 99–101 with isShowCharged set.
				if (item.isShowCharged) {
					holder.paidIconView.setVisibility(View.VISIBLE);
				} else {
					holder.paidIconView.setVisibility(View.GONE);
				}
			}
			break;
			case 16:
				if (!TextUtils.isEmpty(item.getTitle())) {
					holder.titleView.setText(item.getTitle());
				} else {
					holder.titleView.setText(context.getResources().getString(
							R.string.msg_medical_service));
				}
				holder.detailView.setText(item.getContent());
				break;
			case 6:
				if (!TextUtils.isEmpty(item.getTitle())) {
					holder.titleView.setText(item.getTitle());
				} else {
					holder.titleView.setText(context.getResources().getString(R.string.serve_title_in_msg));
				}
				// An empty content clears the detail so a recycled row's old text is not shown.
				if (!TextUtils.isEmpty(item.getContent())) {
					holder.detailView.setText(item.getContent());
				} else {
					holder.detailView.setText("");
				}
				break;
		}

		return convertView;
	}

	/**
	 * Caches row views so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		Button countButton;
		Button smallCountButton;
		View tipView;
		TextView titleView;
		TextView timeView;
		TextView detailView;
		ImageView paidIconView;

	}

}

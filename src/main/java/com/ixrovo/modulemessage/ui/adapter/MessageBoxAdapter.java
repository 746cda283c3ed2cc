/*
 * Backs a ListView of message boxes with its own list, which setData replaces and removeItem
 * shrinks. getMessageBoxItem and getItem return null for an out-of-range position, while getView
 * reads the list directly. Neither setData nor removeItem notifies the view, so a change shows
 * only after notifyDataSetChanged is called.
 */
package com.ixrovo.modulemessage.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrovo.modulemessage.R;
import com.ixrovo.modulemessage.message.model.MessageBoxItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per message box: name, latest summary, time and unread count (hidden when none).
 */
public class MessageBoxAdapter extends BaseAdapter {

    private final Context context;
    private final List<MessageBoxItem> items = new ArrayList<>();

    public MessageBoxAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears first, so null leaves the adapter empty. The entries are copied into the adapter's
     * own list, not kept by reference.
     */
    public void setData(List<MessageBoxItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    /**
     * An out-of-range position is ignored. A valid one shifts every later row up by one.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }

    public MessageBoxItem getMessageBoxItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessageBoxItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes when a row above it is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_message_box, parent, false);
        // A msg_time of 0 or less leaves the time text empty. Any other value is shown as
        // month-day hours:minutes.
        MessageBoxItem item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_msg_box_name)).setText(item.msg_box_name);
        ((TextView) view.findViewById(R.id.tv_msg_box_summary)).setText(item.msg_summary);
        ((TextView) view.findViewById(R.id.tv_msg_box_time)).setText(
                item.msg_time > 0 ? DateFormat.format("MM-dd HH:mm", item.msg_time) : "");
        TextView count = view.findViewById(R.id.tv_msg_box_count);
        count.setText(String.valueOf(item.msg_count));
        // A count of 0 or less hides the badge: for example 3 shows "3", and 0 hides it.
        count.setVisibility(item.msg_count > 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}

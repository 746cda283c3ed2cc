/*
 * Lists the service messages. The adapter keeps its own copy of the caller's list and inflates
 * item_serve_msg rows, reusing recycled views. Each row shows the message's formatted date and
 * time, title and text.
 */
package com.pingan.papd.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.modulemessage.message.model.UserMessage;

import java.util.ArrayList;
import java.util.List;

/** The rows of the service messages screen: time, title and text of each message. */
public class ServeMsgAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Owned by the adapter: setData copies into it, so later changes to the caller's list don't
     * show until setData is called again.
     */
    private final List<UserMessage> messages = new ArrayList<>();

    public ServeMsgAdapter(Context context, List<UserMessage> messages) {
        this.context = context;
        setData(messages);
    }

    public void setData(List<UserMessage> data) {
        // Passing the internal list itself skips the copy, which would clear the source before
        // adding it back and leave no rows. Null clears the rows, and the view is notified either
        // way.
        if (data != messages) {
            messages.clear();
            if (data != null) {
                messages.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UserMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The message's own id, so ids follow the data rather than the row position.
        return messages.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView inflates a new row. A recycled one is refilled, so all three
        // fields must be set every time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_serve_msg, parent, false);
        }
        UserMessage message = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_serve_msg_time)).setText(DateUtils.formatDateTime(context,
                message.time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        ((TextView) convertView.findViewById(R.id.tv_serve_msg_title)).setText(message.title);
        ((TextView) convertView.findViewById(R.id.tv_serve_msg_content)).setText(message.content);
        return convertView;
    }
}

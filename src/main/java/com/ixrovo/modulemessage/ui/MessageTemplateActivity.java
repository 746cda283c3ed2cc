/*
 * Shows one message box's messages. It reads up to PAGE_SIZE stored messages for the box code,
 * turns each into a template ticket, and lists their title, content and push time. Messages that
 * can't be deserialized are left out, and the empty view shows when none remain. createIntent
 * supplies the box code and name this screen reads.
 */
package com.ixrovo.modulemessage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.modulemessage.R;
import com.ixrovo.modulemessage.message.MessageDBUtil;
import com.ixrovo.modulemessage.message.model.MessageItem;
import com.ixrovo.modulemessage.message.model.MsgTemplateTicket;
import com.valrato.SchemaBridgeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one box (a business's notices), newest first, each as its template shows it; a tap
 * opens the message's link.
 */
public class MessageTemplateActivity extends Activity {

    public static final String EXTRA_BIZ_CODE = "extra_biz_code";
    public static final String EXTRA_BIZ_NAME = "extra_biz_name";
    /**
     * Only one page is loaded, from offset 0 with at most 50 messages; messages beyond that count
     * are not shown.
     */
    private static final int PAGE_SIZE = 50;

    public static Intent createIntent(Context context, String bizCode, String bizName) {
        Intent intent = new Intent(context, MessageTemplateActivity.class);
        intent.putExtra(EXTRA_BIZ_CODE, bizCode);
        intent.putExtra(EXTRA_BIZ_NAME, bizName);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_template);
        ((TextView) findViewById(R.id.tv_template_title)).setText(getIntent().getStringExtra(EXTRA_BIZ_NAME));
        findViewById(R.id.iv_template_back).setOnClickListener(v -> finish());

        final List<MsgTemplateTicket> tickets = new ArrayList<>();
        List<MessageItem> messages = MessageDBUtil.queryMessages(getIntent().getStringExtra(EXTRA_BIZ_CODE), 0, PAGE_SIZE);
        // A null result is treated like an empty box.
        if (messages != null) {
            for (MessageItem message : messages) {
                MsgTemplateTicket ticket = MsgTemplateTicket.deserialize(message);
                // A message that deserialize can't read gives null and is dropped. List positions
                // therefore index tickets, not stored messages.
                if (ticket != null) {
                    tickets.add(ticket);
                }
            }
        }
        ListView list = findViewById(R.id.lv_template);
        list.setEmptyView(findViewById(R.id.tv_template_empty));
        list.setAdapter(new ArrayAdapter<MsgTemplateTicket>(this, R.layout.item_message_template, tickets) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the list hands one back; otherwise it inflates the
                // item layout.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_message_template, parent, false);
                // A pushTime of 0 or less leaves the time text empty instead of showing the epoch.
                // Any other value is shown as year-month-day hours:minutes.
                MsgTemplateTicket ticket = getItem(position);
                ((TextView) row.findViewById(R.id.tv_template_item_title)).setText(ticket.title);
                ((TextView) row.findViewById(R.id.tv_template_item_content)).setText(ticket.content);
                ((TextView) row.findViewById(R.id.tv_template_item_time)).setText(
                        ticket.pushTime > 0 ? DateFormat.format("yyyy-MM-dd HH:mm", ticket.pushTime) : "");
                return row;
            }
        });
        // The position indexes the same tickets list the adapter was built from, so the tapped
        // row's action is the one opened.
        list.setOnItemClickListener((parent, view, position, id) ->
                SchemaBridgeHelper.openSchema(this, tickets.get(position).action));
    }
}

/*
 * Lists push switches read from the local database. With a group code in the intent it shows only
 * that group's switches; without one it shows every group as a header row followed by its
 * switches. The rows are built once when the screen is created. They are built again on the UI
 * thread after MessageSettingManager's notification query succeeds, and a failure keeps the first
 * list. createIntent fills the two extras this screen reads.
 */
package com.ixrovo.modulemessage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixrovo.modulemessage.R;
import com.ixrovo.modulemessage.message.IRequestResult;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.model.MsgSwitchGroup;
import com.ixrovo.modulemessage.message.model.MsgSwitchItem;
import com.ixrovo.modulemessage.message.setting.MessageSettingManager;
import com.ixrovo.modulemessage.message.setting.MessageSwitchTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The push switches, each with its on/off box: those of one group when a group is given, else every
 * group's under the group's name. Loaded again from the gateway when opened.
 */
public class MessageSwitchTypeActivity extends Activity {

    /**
     * Keys shared by createIntent, onCreate and rows. An empty or absent group code means all
     * groups.
     */
    public static final String EXTRA_GROUP_CODE = "extra_group_code";
    public static final String EXTRA_GROUP_NAME = "extra_group_name";

    private MessageSwitchTypeAdapter adapter;

    public static Intent createIntent(Context context, String groupCode, String groupName) {
        return new Intent(context, MessageSwitchTypeActivity.class)
                .putExtra(EXTRA_GROUP_CODE, groupCode).putExtra(EXTRA_GROUP_NAME, groupName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_switch);
        // An empty or absent group name falls back to the general settings title.
        String groupName = getIntent().getStringExtra(EXTRA_GROUP_NAME);
        ((TextView) findViewById(R.id.tv_switch_title)).setText(
                TextUtils.isEmpty(groupName) ? getString(R.string.msg_setting_title) : groupName);
        findViewById(R.id.iv_switch_back).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.rv_switch);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageSwitchTypeAdapter(this);
        adapter.setItems(rows());
        list.setAdapter(adapter);
        MessageSettingManager.queryNotificationSetting(new IRequestResult() {
            @Override
            public void onSuccess(Object result) {
                runOnUiThread(() -> adapter.setItems(rows()));
            }

            @Override
            public void onFailed(int errorCode) {
            }
        });
    }

    /**
     * The switches of the given group, or every group followed by its switches.
     */
    private List<Object> rows() {
        String groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        // All items are read once and reused while scanning each group.
        List<MsgSwitchItem> items = MessageDatabase.getInstance().msgSwitchGroupDao().queryItems();
        List<Object> rows = new ArrayList<>();
        for (MsgSwitchGroup group : MessageDatabase.getInstance().msgSwitchGroupDao().queryGroups()) {
            // With no group code every group passes. Otherwise only the group whose groupCode
            // equals it passes, so an unknown code gives an empty list.
            boolean wanted = TextUtils.isEmpty(groupCode) || groupCode.equals(group.groupCode);
            if (!wanted) {
                continue;
            }
            // Group header rows are added only in the all-groups view; a single group's name is
            // already the title.
            if (TextUtils.isEmpty(groupCode)) {
                rows.add(group);
            }
            for (MsgSwitchItem item : items) {
                // Items are matched to their group by groupID, not groupCode. Rows therefore
                // follow the order of queryGroups and, within a group, the order of queryItems.
                if (item.groupID == group.groupID) {
                    rows.add(item);
                }
            }
        }
        return rows;
    }
}

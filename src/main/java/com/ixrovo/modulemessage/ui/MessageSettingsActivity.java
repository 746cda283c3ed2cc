/*
 * Shows the push switch groups from the local database right away. It then asks
 * MessageSettingManager to query the notification settings and rebuilds the list from the database
 * once that succeeds. Tapping a group starts MessageSwitchTypeActivity with that group's code and
 * name. A failed query leaves the first list in place.
 */
package com.ixrovo.modulemessage.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixrovo.modulemessage.R;
import com.ixrovo.modulemessage.message.IRequestResult;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.setting.MessageSettingManager;
import com.ixrovo.modulemessage.message.setting.MessageSwitchTypeAdapter;

import java.util.ArrayList;

/**
 * The message settings: the push switch groups; a tap opens the group's switches.
 */
public class MessageSettingsActivity extends Activity {

    private MessageSwitchTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_switch);
        ((TextView) findViewById(R.id.tv_switch_title)).setText(R.string.msg_setting_title);
        findViewById(R.id.iv_switch_back).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.rv_switch);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageSwitchTypeAdapter(this);
        adapter.setItemOnClickListener((groupCode, groupName) ->
                startActivity(MessageSwitchTypeActivity.createIntent(this, groupCode, groupName)));
        // Fills the list from the stored groups before the gateway answers, so the screen is never
        // blank while waiting. The new ArrayList gives the adapter its own copy of the DAO's
        // result.
        adapter.setItems(new ArrayList<>(MessageDatabase.getInstance().msgSwitchGroupDao().queryGroups()));
        list.setAdapter(adapter);
        MessageSettingManager.queryNotificationSetting(new IRequestResult() {
            @Override
            public void onSuccess(Object result) {
                // runOnUiThread keeps the adapter update on the main thread, whatever thread the
                // callback arrives on. The groups are read from the database again rather than
                // taken from result.
                runOnUiThread(() -> adapter.setItems(new ArrayList<>(MessageDatabase.getInstance().msgSwitchGroupDao().queryGroups())));
            }

            // On failure nothing changes and the list loaded from the database stays.
            @Override
            public void onFailed(int errorCode) {
            }
        });
    }
}

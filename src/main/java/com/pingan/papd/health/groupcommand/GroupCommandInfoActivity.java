/*
 * Shows the intent's command text in a plain text view. Every finish of the activity first tells
 * the group-command task, obtained with a null second argument, that it has finished.
 */
package com.pingan.papd.health.groupcommand;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Pop-up page for a group command ($...$) found on the clipboard; closing it lets the home
 * start-up queue go on (GroupCommandTask).
 */
public class GroupCommandInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView commandView = new TextView(this);
        commandView.setText(getIntent().getStringExtra("command"));
        setContentView(commandView);
    }

    @Override
    public void finish() {
        com.pingan.papd.homedialog.biztask.GroupCommandTask.getInstance(this, null).finishTask(false);
        super.finish();
    }
}

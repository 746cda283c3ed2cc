/*
 * Sets the layout and title, then places one MessageBoxFragment, built from the launching intent,
 * into msg_box_content.
 */
package com.pingan.papd.ui.activities.main;

import android.os.Bundle;

import com.ixrovo.iwear.R;
import com.ixrovo.modulemessage.ui.MessageBoxFragment;
import com.pingan.papd.ui.activities.JKBaseFragmentActivity;

/**
 * The message box screen: the list of message boxes (chats, services, the health daily push...).
 */
public class MsgBoxActivity extends JKBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_box);
        setTitle(R.string.msg_box_title);
        // On recreation the fragment manager restores the fragment itself, so adding it only on a
        // fresh start avoids a second copy; commitNow makes it present before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.msg_box_content, MessageBoxFragment.newInstance(getIntent()))
                    .commitNow();
        }
    }
}

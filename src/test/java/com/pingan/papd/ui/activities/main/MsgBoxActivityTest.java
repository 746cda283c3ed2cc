/*
 * Opens the message box activity and checks that its msg_box_content container holds a
 * MessageBoxFragment. The fragment must be added, and its view must contain the message list.
 */
package com.pingan.papd.ui.activities.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixrovo.modulemessage.ui.MessageBoxFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message box screen shows the list of message boxes.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgBoxActivityTest {

    @Test
    public void showsTheMessageBoxList() {
        MsgBoxActivity activity = Robolectric.buildActivity(MsgBoxActivity.class).setup().get();

        MessageBoxFragment box = (MessageBoxFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.ixrovo.iwear.R.id.msg_box_content);
        assertNotNull(box);
        assertTrue(box.isAdded());
        // The list id is taken from the message module's resources, because that module's fragment
        // view is searched, not the app's layout.
        assertNotNull(box.getView().findViewById(com.ixrovo.modulemessage.R.id.lv_message));
    }
}

/*
 * Tests MessageServiceDelegate binding and clicking the home-page floor for medical service
 * messages. A message box and one unread message are stored in MessageDatabase, and an
 * OPMMainPageInfo wrapped as the only module item supplies the summary and count. The delegate
 * creates and binds a holder for position 0. A click must mark the unread messages read, open
 * MessageTemplateActivity and reset the count on the info object itself.
 */
package com.pingan.papd.hmp.adapter.v8;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.MedicalServiceMessage;
import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;
import com.ixrovo.iwear.R;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.ixrovo.modulemessage.message.model.MessageBoxItem;
import com.ixrovo.modulemessage.message.model.MessageItem;
import com.ixrovo.modulemessage.ui.MessageTemplateActivity;
import com.pingan.papd.entity.PageModuleInfoWrapper;
import com.pingan.papd.hmp.wrap.BaseModuleItem;
import com.pingan.papd.notfication.PushAction;
import com.pingan.views.recycler.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceDelegateTest {

    @Test
    public void theFloorShowsTheLatestServiceMessageAndATapReadsAndOpensItsBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageBoxItem box = new MessageBoxItem();
        // The box code ties the box to the message below, and its stored count of 2 matches the
        // count in the page info.
        box.msg_box_code = "med_service";
        box.msg_count = 2;
        MessageDatabase.getInstance().messageBoxDao().insertMessageBox(box);
        MessageItem unread = new MessageItem();
        unread.msg_id = 1;
        unread.msg_box_code = "med_service";
        // The medical service action is the one the unread count after the click is filtered by.
        unread.msg_action = PushAction.MEDICAL_SERVICE_MSG.pushAction;
        MessageDatabase.getInstance().messageDao().insertMessages(Collections.singletonList(unread));

        OPMMainPageInfo info = new OPMMainPageInfo();
        info.messageInfo = new OPMMainPageInfo.MessageInfo();
        info.messageInfo.MessageCount = 2;
        info.messageInfo.message = new MedicalServiceMessage();
        info.messageInfo.message.summary = "Your report is ready";
        info.messageInfo.message.pushTime = System.currentTimeMillis();
        List<BaseModuleItem> items = new ArrayList<>();
        items.add(new PageModuleInfoWrapper(info));

        MessageServiceDelegate delegate = new MessageServiceDelegate();
        // setContext comes before onCreateItemViewHolder, and the holder is inflated into a bare
        // FrameLayout parent.
        delegate.setContext(activity);
        BaseViewHolder holder = delegate.onCreateItemViewHolder(new FrameLayout(activity));
        delegate.onBindItemViewHolder(holder, items, 0);

        assertEquals("Your report is ready",
                ((TextView) holder.itemView.findViewById(R.id.message_service_first_title)).getText().toString());
        // The counter is the number followed by the msg_count string resource, so a count of 2
        // reads 2 plus that suffix.
        assertEquals("2" + activity.getString(R.string.msg_count),
                ((TextView) holder.itemView.findViewById(R.id.message_service_counter)).getText().toString());

        holder.itemView.performClick();

        assertEquals(0, MessageDatabase.getInstance().messageDao().countUnreadByAction(PushAction.MEDICAL_SERVICE_MSG.pushAction));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageTemplateActivity.class.getName(), opened.getComponent().getClassName());
        // The click zeroes the count on the same info object that was bound.
        assertEquals(0, info.messageInfo.MessageCount);
    }
}

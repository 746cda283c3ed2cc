/*
 * Binds two doctor-dialog rows through PDNormalChatDelegate in a MedicalPageAdapter and checks
 * what each row shows. The delegate is registered for view type 4, and both items carry that type,
 * so both go to it. The list is attached, measured and laid out at 1080 by 1920 so that both rows
 * are created and bound before the views are read. One dialog has a last message and three unread
 * messages; the other has status 0, which the test treats as ended.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.widget.CountImageView;
import com.pingan.papd.medical.mainpage.adapter.MedicalPageAdapter;
import com.pingan.papd.medical.mainpage.ventity.VDialogDTO;
import com.pingan.papd.medical.mainpage.ventity.listitem.PdBindDoctorItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PDNormalChatDelegateTest {

    @Test
    public void aDialogRowShowsItsDoctorLastMessageAndUnreadCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VDialogDTO unread = new VDialogDTO();
        unread.doctorName = "Dr. Zhao";
        unread.displayTitle = "Family doctor";
        unread.lastMessageContent = "Take it twice a day";
        unread.lastMessageTime = System.currentTimeMillis();
        unread.unReadMsgCounter = 3;
        VDialogDTO ended = new VDialogDTO();
        ended.doctorName = "Dr. Li";
        // Apart from the name and status, the ended dialog's fields stay unset.
        ended.status = 0;

        // The empty anonymous body only makes an instance; the adapter's own behaviour is used as
        // is.
        MedicalPageAdapter adapter = new MedicalPageAdapter() {
        };
        adapter.addDelegate(4, new PDNormalChatDelegate());
        // Each item's first argument matches the type the delegate was registered for.
        adapter.setData(Arrays.asList(new PdBindDoctorItemInfo(4, 0, unread), new PdBindDoctorItemInfo(4, 1, ended)));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Laying out the list at a fixed size makes it create and bind both rows, so getChildAt
        // returns them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View first = list.getChildAt(0);
        assertEquals("Dr. Zhao", ((TextView) first.findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("Family doctor", ((TextView) first.findViewById(R.id.attch)).getText().toString());
        assertEquals("Take it twice a day", ((TextView) first.findViewById(R.id.tv_item_detail)).getText().toString());
        // The badge holds the unread counter of 3.
        assertEquals(3, ((CountImageView) first.findViewById(R.id.unread_count)).getCount());
        assertEquals(View.VISIBLE, first.findViewById(R.id.unread_count).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_item_time).getVisibility());
        // An open dialog hides the status tag.
        assertEquals(View.GONE, first.findViewById(R.id.tv_item_status_tag).getVisibility());

        // an ended dialog shows its status tag in place of the time, and no unread badge
        View second = list.getChildAt(1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_item_status_tag).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tv_item_time).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.unread_count).getVisibility());
        // The ended row's detail is INVISIBLE, not GONE, so it keeps its space in the row.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.tv_item_detail).getVisibility());
    }
}

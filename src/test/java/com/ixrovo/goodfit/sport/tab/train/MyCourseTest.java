package com.ixrovo.goodfit.sport.tab.train;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCourseTest {

    private static void await(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 500 && list.getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aFolderNamedInTheDialogIsCreatedAndListed() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppGateway.login(host, "13800000033");
        MyCourse view = new MyCourse(host);
        host.setContentView(view);
        view.refresh();
        ListView list = view.findViewById(R.id.courseList);
        await(list, 0);

        view.findViewById(R.id.add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.title);
        name.setText("Morning legs");
        dialog.findViewById(R.id.sure).performClick();
        await(list, 1);

        assertEquals(1, list.getCount());
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.text1);
        assertEquals("Morninglegs", title.getText().toString());
    }
}

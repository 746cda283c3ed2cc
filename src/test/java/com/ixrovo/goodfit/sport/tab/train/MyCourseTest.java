/*
 * Tests the my-course view. Naming a folder in the add dialog creates it and lists it, and both
 * the sort button and a folder row open a React Native course page. Each test logs in a distinct
 * user, builds the view in a bare activity and refreshes it. It uses await to let background loads
 * post to the main looper. page reads which component an intent asked the RN host activity to
 * show.
 */
package com.ixrovo.goodfit.sport.tab.train;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.reactnative.download.DLPluginManagement;
import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.reactnative.ui.RnBaseActivity;
import com.ixrovo.stub.gateway.AppGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCourseTest {

    /**
     * Waits up to about five seconds for the list to reach the count. It does not assert, so
     * callers check the count themselves afterwards.
     */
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
        // A new user starts with no folders, so this only lets the first load settle before the
        // dialog is used.
        await(list, 0);

        view.findViewById(R.id.add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.title);
        name.setText("Morning legs");
        dialog.findViewById(R.id.sure).performClick();
        // Confirming the dialog adds the folder, and the test waits for the list to grow to one
        // row.
        await(list, 1);

        assertEquals(1, list.getCount());
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.text1);
        // The space is gone: the typed name Morning legs comes back as Morninglegs.
        assertEquals("Morninglegs", title.getText().toString());
    }

    @Test
    public void sortAndAFolderTapOpenTheirCoursePages() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppGateway.login(host, "13800000034");
        // the sport pages' plugin is downloaded
        new File(DLPluginManagement.getSdPath(host, "RN_GOFIT_Sport")).mkdirs();
        // Both the directory above and this biz_version entry are keyed by the plugin name
        // RN_GOFIT_Sport.
        host.getSharedPreferences("RN_GOFIT_Sport", Context.MODE_PRIVATE).edit().putString("biz_version", "12").commit();
        MyCourse view = new MyCourse(host);
        host.setContentView(view);
        view.refresh();
        ListView list = view.findViewById(R.id.courseList);
        await(list, 0);
        view.findViewById(R.id.add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title)).setText("Evening");
        dialog.findViewById(R.id.sure).performClick();
        await(list, 1);

        // Sort must open the ClassGatherSort page, and a tap on the folder row must open MyClass.
        view.findViewById(R.id.sort).performClick();
        assertEquals("ClassGatherSort", page(host));
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("MyClass", page(host));
    }

    /** The course page that the last tap opened. */
    private static String page(Activity host) {
        // Each call consumes the next recorded intent, so calls must follow the taps in the same
        // order.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RnBaseActivity.class.getName(), started.getComponent().getClassName());
        // The page name travels as the componentname field of the serialized RnSchemeModel extra.
        return ((RnSchemeModel) started.getSerializableExtra("rn_scheme_model")).componentname;
    }
}

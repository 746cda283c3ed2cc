/*
 * Drives the recall dialog end to end. A doctor profile is saved through DoctorProfileDBHelper,
 * and MessageDialogWrapper.showMessageDialog is given a consult_chat scheme whose content JSON
 * names that doctor. The started intent must resolve to MessageDialog. The dialog is then built
 * from that intent and polled until the doctor's name appears. Finally its go-to-chat button must
 * finish it.
 */
package com.pingan.papd.ui.activities.cbdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixrovo.consult.im.internal.db.DoctorProfileDBHelper;
import com.ixrovo.consult.im.internal.db.model.DoctorProfile;
import com.ixrovo.consult.im.internal.notify.MessageDialogWrapper;
import com.ixrovo.iwear.R;
import com.pingan.plugin.consultim.IDoctorProfileHelperImpl;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    @Test
    public void theRecallShowsTheDoctorOfItsLinkAndClosesOnGoingToTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The helper implementation is installed before anything is saved, because getHelper is
        // called right after this and the dialog's lookup goes through the same helper.
        DoctorProfileDBHelper.setHelper(new IDoctorProfileHelperImpl());
        DoctorProfile doctor = new DoctorProfile();
        doctor.doctorId = 901;
        doctor.name = "李明";
        doctor.deptName = "内科";
        DoctorProfileDBHelper.getHelper().saveOrUpdate(doctor);

        MessageDialogWrapper.showMessageDialog(app,
                "pajk://consult_chat?content=" + URLEncoder.encode("{\"doctorId\":901}", "UTF-8"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager shows that the intent reaches MessageDialog
        // through the manifest's matching, not only by naming the class.
        assertEquals(MessageDialog.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MessageDialog dialog = Robolectric.buildActivity(MessageDialog.class, intent).setup().get();
        TextView name = dialog.findViewById(R.id.mcd_name);
        // The name is filled in asynchronously, so the loop idles the main looper and sleeps 20 ms
        // at a time until text appears or ten seconds pass; on a timeout the assertion below fails
        // on the empty text.
        long end = System.currentTimeMillis() + 10000;
        while (name.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(app.getString(R.string.mmp_im_callback_dialog_doc_name, "李明"), name.getText().toString());
        assertEquals("内科", ((TextView) dialog.findViewById(R.id.mcd_dept)).getText().toString());
        dialog.findViewById(R.id.act_go_chat_with_doctor).performClick();
        assertTrue(dialog.isFinishing());
    }
}

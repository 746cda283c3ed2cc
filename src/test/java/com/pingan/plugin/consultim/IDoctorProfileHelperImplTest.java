/*
 * Checks that after the application's deferred start-up a profile helper is registered and acts as
 * an upsert store keyed by doctor id. One profile is saved twice under id 77 with a changed name,
 * then read back by id and as a full list.
 */
package com.pingan.plugin.consultim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ixrovo.consult.im.internal.db.DoctorProfileDBHelper;
import com.ixrovo.consult.im.internal.db.model.DoctorProfile;
import com.ixrovo.stub.gateway.AppGateway;
import com.pingan.papd.PriDocApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IDoctorProfileHelperImplTest {

    @Test
    public void theChatFindsTheDoctorProfilesTheAppKeeps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        ((PriDocApplication) app).initDeferred();
        DoctorProfile profile = new DoctorProfile();
        profile.doctorId = 77;
        profile.name = "Dr. Lin";
        DoctorProfileDBHelper.getHelper().saveOrUpdate(profile);
        profile.name = "Dr. Lin Wei";
        // Saving the same doctorId again must replace the row. findAll stays at one entry and
        // holds the later name.
        DoctorProfileDBHelper.getHelper().saveOrUpdate(profile);

        assertEquals("Dr. Lin Wei", DoctorProfileDBHelper.getHelper().findByDoctorId(77).name);
        assertEquals(1, DoctorProfileDBHelper.getHelper().findAll().size());
        // An id that was never saved returns null rather than throwing.
        assertNull(DoctorProfileDBHelper.getHelper().findByDoctorId(78));
    }
}

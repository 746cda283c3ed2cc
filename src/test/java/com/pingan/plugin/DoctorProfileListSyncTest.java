/*
 * Checks that the doctor-profile sync reads past the first page of a consulting list and stores
 * only doctors of the invited kind. The test logs a user into the stub gateway. It seeds twenty
 * MAIN consultations and one EXPERT consultation, installs a profile store if none is set, and
 * starts the sync. It then polls the store, because the sync finishes off the calling thread.
 */
package com.pingan.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ixrovo.consult.im.internal.db.DoctorProfileDBHelper;
import com.ixrovo.consult.im.internal.db.model.DoctorProfile;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.PapduiMethods;
import com.pingan.plugin.consultim.IDoctorProfileHelperImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoctorProfileListSyncTest {

    @Test
    public void everyPageIsReadAndOnlyInvitedDoctorsAreKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(context);
        AppGateway.login(context, "13500000301");
        Gateway.User me = g.userByMobile("13500000301");
        // The twenty MAIN entries (ids 600 to 619) are added before the EXPERT one, so the
        // assertion message treats id 501 as an entry on the second page.
        for (int i = 0; i < 20; i++) {
            PapduiMethods.addConsulting(me, 600 + i, "Main " + i, "MAIN");
        }
        PapduiMethods.addConsulting(me, 501, "Invited", "EXPERT");
        // The helper is a static slot that an earlier test may already have filled. It is set only
        // when empty, so an existing store is kept.
        if (DoctorProfileDBHelper.getHelper() == null) {
            DoctorProfileDBHelper.setHelper(new IDoctorProfileHelperImpl());
        }

        new DoctorProfileListSync().startSync(null);

        DoctorProfile invited = null;
        // Polls every 20 ms for up to ten seconds. A null after that fails the assertNotNull
        // below.
        long end = System.currentTimeMillis() + 10000;
        while (invited == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            invited = DoctorProfileDBHelper.getHelper().findByDoctorId(501);
        }
        assertNotNull("the second page's invited doctor is stored", invited);
        assertEquals("Invited", invited.name);
        // Id 600 is a MAIN entry, so its absence shows that the sync filters by kind, not just by
        // page.
        assertNull(DoctorProfileDBHelper.getHelper().findByDoctorId(600));
    }
}

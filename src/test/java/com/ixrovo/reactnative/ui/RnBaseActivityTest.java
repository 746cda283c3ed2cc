/*
 * Opens an RN page by scheme for a plugin that was never downloaded: RnRouterManager.open must
 * start RnBaseActivity, and building that activity from the started intent must show the error
 * view and hide the content view.
 */
package com.ixrovo.reactnative.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ixrovo.reactnative.R;
import com.ixrovo.reactnative.base.router.RnRouterManager;
import com.ixrovo.reactnative.model.RnSchemeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RnBaseActivityTest {

    @Test
    public void aSchemeOpensItsPageAndAMissingPluginShowsTheErrorView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RnSchemeModel model = RnSchemeModel.deserialize(
                "{\"pluginid\":\"absent-rn\",\"moduleid\":\"Home\",\"componentname\":\"HomePage\",\"type\":\"1\",\"params\":{\"tab\":2}}");
        RnRouterManager.open(app, model);

        // Robolectric records started activities instead of launching them, and this takes the
        // first one recorded.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RnBaseActivity.class.getName(), started.getComponent().getClassName());

        // Built from the recorded intent, so the activity sees the extras that the router put
        // there.
        ActivityController<RnBaseActivity> controller = Robolectric.buildActivity(RnBaseActivity.class, started).setup();
        View error = controller.get().findViewById(R.id.rn_error);
        assertNotNull(error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.rn_content).getVisibility());
    }
}

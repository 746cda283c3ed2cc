/*
 * Checks the medical page router and the scheme JSON parser. The router turns plugin id, module
 * id, component name and a JSON params string into an RnSchemeModel, which it sends to
 * RnBaseActivity. It starts nothing when module_id is missing. The parser moves da_source and
 * da_biz_type into a nested daParams object and keeps other keys such as doctorId at the top
 * level.
 */
package com.pingan.plugin.rn.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.reactnative.ui.RnBaseActivity;
import com.pingan.plugin.rn.router.bundle.DefaultSchemeJsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MedicalPageRouterTest {

    @Test
    public void aRouteOpensItsRnPageAndIncompleteOnesOpenNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> params = new HashMap<>();
        params.put("plugin_id", "RN_Common_Medical_Doctors");
        params.put("module_id", "Doctors");
        params.put("component_name", "DoctorList");
        // params is a JSON string, and it comes back inside the model's Bundle with deptId as the
        // int 12.
        params.put("params", "{\"deptId\":12}");
        new MedicalPageRouter().route(new RouterParams(app, params));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RnBaseActivity.class.getName(), started.getComponent().getClassName());
        // The model travels as a Serializable extra under rn_scheme_model.
        RnSchemeModel model = (RnSchemeModel) started.getSerializableExtra("rn_scheme_model");
        assertEquals("DoctorList", model.componentname);
        assertEquals(12, model.params.getInt("deptId"));

        // Removing only module_id is enough to stop the route from starting any activity.
        params.remove("module_id");
        new MedicalPageRouter().route(new RouterParams(app, params));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void statisticsParamsOfASchemeAreGathered() throws Exception {
        JSONObject json = new JSONObject(new DefaultSchemeJsonParser().parse(
                "{\"doctorId\":7,\"da_source\":\"home\",\"da_biz_type\":\"consult\"}"));
        assertEquals(7, json.getInt("doctorId"));
        assertEquals("home", json.getJSONObject("daParams").getString("da_source"));
        assertEquals("consult", json.getJSONObject("daParams").getString("da_biz_type"));
        // The statistics keys are moved, not copied, so they no longer appear at the top level.
        assertEquals(false, json.has("da_source"));
    }
}

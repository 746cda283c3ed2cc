/*
 * Exercises what the application wires up for the medical RN plugin: routing to a plugin page,
 * bridge lookup for a name with no registered object, and the download-record store used from JS.
 * The router call must start the inner IM activity. The store is then given one record pointing at
 * a five-byte file. The test polls until the store's io thread has written the record, and the
 * queried row must carry the size, id, extra data and a timestamp.
 */
package com.pingan.plugin.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.reactnative.RnHost;
import com.ixrovo.reactnative.base.router.RnRouterManager;
import com.ixrovo.reactnative.consult.kit.bridge.RNBridgeManager;
import com.ixrovo.reactnative.consult.kit.plugin.download.JKNDownloadStoreModule;
import com.ixrovo.reactnative.consult.kit.plugin.im.core.module.JKNIMLoginStatusObserver;
import com.ixrovo.reactnative.model.RnSchemeModel;
import com.ixrovo.stub.gateway.AppGateway;
import com.pingan.papd.PriDocApplication;
import com.pingan.plugin.rn.page.RNInnerIMActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RNMedicalManagerTest {

    @Test
    public void theAppStartsTheMedicalPluginItsRouterAndItsBridges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        ((PriDocApplication) app).initDeferred();

        RnSchemeModel model = new RnSchemeModel();
        model.pluginid = "RN_Common_Medical_ConsultIM";
        model.moduleid = "ConsultIM";
        model.componentname = "ConsultIM";
        model.params = new Bundle();
        // Plugin id, module id and component name together pick the page. This one must land on
        // RNInnerIMActivity, read from Robolectric's record of started activities.
        RnRouterManager.open(app, model);
        assertEquals(RNInnerIMActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        RnHost host = new RnHost();
        // No object is registered under the login-status observer name, so the lookup yields null.
        assertNull(RNBridgeManager.getBridge(host.context, JKNIMLoginStatusObserver.RN_NAME));
        // the download records JS keeps (the store's bridge from the pool): saved, then read back
        JKNDownloadStoreModule store = new JKNDownloadStoreModule(host.context);
        store.initialize();
        File dir = new File(app.getFilesDir(), "course-7");
        dir.mkdirs();
        // The record's directory holds one file of five bytes ("audio" in UTF-8), which is the
        // size expected back from the query.
        Files.write(new File(dir, "lesson.mp3").toPath(), "audio".getBytes("UTF-8"));
        WritableMap record = Arguments.createMap();
        record.putString("sourceId", "course-7");
        record.putString("sourceDir", dir.getPath());
        record.putString("extData", "{\"title\":\"Yoga\"}");
        RnHost.RecordingPromise saved = new RnHost.RecordingPromise();
        store.save(record, saved);
        // save settles at once with no error code, even though the row is only written later.
        assertTrue(saved.settled && saved.code == null);
        ReadableArray data = null;
        // Retries up to 50 times, 100 ms apart (about five seconds), until queryAll returns a
        // non-empty data array.
        for (int i = 0; i < 50 && (data == null || data.size() == 0); i++) {
            Thread.sleep(100); // the store inserts on its io thread
            RnHost.RecordingPromise all = new RnHost.RecordingPromise();
            store.queryAll(all);
            data = ((ReadableMap) all.value).getArray("data");
        }
        assertEquals(1, data.size());
        // Size 5 is the byte count of the only file under sourceDir. A delta of 0 demands an exact
        // match.
        assertEquals(5, data.getMap(0).getDouble("size"), 0);
        assertEquals("course-7", data.getMap(0).getString("sourceId"));
        assertEquals("{\"title\":\"Yoga\"}", data.getMap(0).getString("extData"));
        // The date is stamped by the store, so the test only checks that it is positive.
        assertTrue(data.getMap(0).getDouble("date") > 0);
    }
}

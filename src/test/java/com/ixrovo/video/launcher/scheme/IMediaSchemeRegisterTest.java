/*
 * Exercises IMediaSchemeRegister's static launchers through the application context, checking the
 * intent each one starts. Callers pass either a scheme link whose content parameter is URL-encoded
 * JSON or the bare JSON. The tests cover the take-photo proxy screen and its extras, refusal with
 * a toast when camera permissions are denied, passing the caller's ext to the video album, and
 * delivering picked pictures to the callback once.
 */
package com.ixrovo.video.launcher.scheme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.video.launcher.activity.PhotoPickerProxyActivity;
import com.ixrovo.video.launcher.activity.TakePhotoProxyActivity;
import com.ryg.dynamicload.DLProxyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IMediaSchemeRegisterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void takePhotoLinkOpensItsProxyScreen() {
        // All four permissions are granted, so gotoTakePhoto gets past its permission check and
        // starts the screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The content parameter decodes to {"maxnum":20,"imgs":["a.jpg"]}.
        assertTrue(IMediaSchemeRegister.gotoTakePhoto(app, null,
                "gofit://headline/takePhoto?content=%7B%22maxnum%22%3A20%2C%22imgs%22%3A%5B%22a.jpg%22%5D%7D"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TakePhotoProxyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.ixrovo.videorecord.takephoto.TakePhotoActivity", started.getStringExtra(DLProxyActivity.EXTRA_CLASS));
        // The link asks for 20, but the test expects the started screen to receive 9.
        assertEquals(9, started.getIntExtra("maxnum", 0));
        assertArrayEquals(new String[]{"a.jpg"}, started.getStringArrayExtra("selectedImages"));
        // Builds the proxy screen from the started intent. Its content view is expected to hold a
        // group whose first child is a TextView showing the target class name.
        Activity screen = Robolectric.buildActivity(TakePhotoProxyActivity.class, started).setup().get();
        View text = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("com.ixrovo.videorecord.takephoto.TakePhotoActivity", ((TextView) ((ViewGroup) text).getChildAt(0)).getText().toString());
    }

    @Test
    public void takePhotoWithoutCameraPermissionSaysWhichAndOpensNothing() {
        // Only camera and microphone are denied. The toast must name them in that order, and no
        // screen may start.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        IMediaSchemeRegister.gotoTakePhoto(app, null, "{\"maxnum\":3}");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Camera, Microphone"));
    }

    @Test
    public void videoPickerGetsTheCallersExtWithoutTheRecordFlag() {
        assertTrue(IMediaSchemeRegister.gotoVideoAlbum(app, null, "{\"ext\":\"order-7\"}"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("order-7", started.getStringExtra("ext"));
        // The default is true, so this passes only when the extra is present and set to false.
        assertFalse(started.getBooleanExtra("isFromVideoRecord", true));
    }

    @Test
    public void pickedPicturesGoBackToTheCallerOnce() throws Exception {
        List<JSONObject> results = new ArrayList<>();
        // Records every message the register delivers, so a second delivery would show up in the
        // count.
        IMediaSchemeRegister.MediaResultCallback callback = (name, message) -> results.add(message);
        assertTrue(IMediaSchemeRegister.gotoSelectPicture(app, callback, "{\"maxnum\":2}"));
        assertEquals(PhotoPickerProxyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        JSONObject picked = new JSONObject().put("imgs", new org.json.JSONArray().put("p1.jpg"));
        // The first result for selectPicture is delivered and returns true. A repeat with the same
        // name returns false and must not reach the callback again.
        assertTrue(IMediaSchemeRegister.cbMessage("selectPicture", picked, true));
        assertFalse(IMediaSchemeRegister.cbMessage("selectPicture", picked, true));
        assertEquals(1, results.size());
        assertEquals("p1.jpg", results.get(0).getJSONArray("imgs").getString(0));
    }
}

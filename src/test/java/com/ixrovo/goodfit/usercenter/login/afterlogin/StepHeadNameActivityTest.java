/*
 * Walks the first two setup steps under Robolectric. The name screen rejects a bad name without
 * calling updateUserInfo and saves a valid one before opening the gender and birthday screen. That
 * screen stores the gender, the birthday and step "2" and then opens the height and weight screen.
 * Each step is built from the intent the previous one started, taken through nextStarted. A second
 * test hands the name screen a picture file and waits for the head image to show a circular
 * drawable.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StepHeadNameActivityTest {

    @Test
    public void theFirstStepsSaveNameGenderAndBirthday() {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        Api_USER_LoginResp login = AppGateway.login(app, "13800138041");

        StepHeadNameActivity step1 = Robolectric.buildActivity(StepHeadNameActivity.class).setup().get();
        EditText name = step1.findViewById(R.id.et_name);
        name.setText("a");
        // Counts the calls recorded so far, since the list also holds calls made earlier in the
        // run.
        int callsBefore = gateway.calls().size();
        step1.findViewById(R.id.btn_next).performClick();
        // A one-letter name is rejected with the usercenter_name_invalid toast.
        assertEquals(app.getString(R.string.usercenter_name_invalid), ShadowToast.getTextOfLatestToast());
        // the gateway serves the whole run: look only at the calls made since the click
        List<String> calls = gateway.calls();
        assertFalse(calls.subList(callsBefore, calls.size()).contains("gdfitcenter.updateUserInfo"));

        name.setText("跑步者");
        step1.findViewById(R.id.btn_next).performClick();
        Intent next = nextStarted(step1);
        assertEquals(StepGenderBirthActivity.class.getName(), next.getComponent().getClassName());
        // The valid name is stored before the next screen starts.
        assertEquals("跑步者", profile(gateway, login.uid).get("nickName"));

        StepGenderBirthActivity step2 = Robolectric.buildActivity(StepGenderBirthActivity.class, next).setup().get();
        ((CheckBox) step2.findViewById(R.id.rb_female)).setChecked(true);
        step2.findViewById(R.id.btn_next).performClick();
        assertEquals(StepHeightWeightActivity.class.getName(), nextStarted(step2).getComponent().getClassName());
        assertEquals("1", profile(gateway, login.uid).get("gender"));
        // The birthday picker is not touched, so this is the date the screen saves by default.
        assertEquals("1940-01-01", profile(gateway, login.uid).get("birthday"));
        assertEquals("2", profile(gateway, login.uid).get("step"));
    }

    @Test
    public void theUploadedAvatarIsShownFromThePictureHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGateway.connect(app);
        AppGateway.login(app, "13800138042");
        StepHeadNameActivity step1 = Robolectric.buildActivity(StepHeadNameActivity.class).setup().get();
        File picture = new File(app.getCacheDir(), "head.png");
        // Writes a 40 by 40 red PNG into the cache directory, giving the upload a real image file.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // what the picture picker hands the screen
        step1.onAvatarSelected(picture.getPath());
        ImageView head = step1.findViewById(R.id.iv_head);
        // Polls at most 200 rounds of 20 ms, about four seconds, idling the looper until the image
        // loader sets a circle drawable.
        for (int i = 0; i < 200 && !(head.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(head.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
        // Finishing the screen stops it from affecting later tests.
        step1.finish();
    }

    private static Map<String, String> profile(Gateway gateway, long uid) {
        Map<Long, Map<String, String>> all = gateway.store("fituser.profile", java.util.HashMap::new);
        // Returns null when no profile exists for the uid, so the assertions above fail with a
        // null pointer rather than a mismatch.
        return all.get(uid);
    }

    /**
     * Peeks first and consumes the intent only once it is there. Each empty round sleeps 10 ms and
     * idles the looper, and after 1000 rounds the helper fails with an error.
     */
    private static Intent nextStarted(Activity activity) {
        for (int i = 0; i < 1000; i++) {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                return shadowOf(activity).getNextStartedActivity();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no screen was started");
    }
}

/*
 * Opens voice input through ExecuteSchemeUtil.openVoiceLogin and checks that it shows a prompt of
 * two four-digit groups. It then holds the mic for 1.5 s and releases it. In this environment, the
 * recording cannot be checked, so the error tip must appear and the screen must stay open.
 */
package com.pingan.papd.voicepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.pingan.papd.utils.ExecuteSchemeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputActivityTest {

    @Test
    public void aVoiceLoginTheRecogniserCannotCheckShowsTheErrorAndStaysOpen() {
        // RECORD_AUDIO is granted before the screen opens, so recording can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        ExecuteSchemeUtil.openVoiceLogin(login, "switchvoicelogin");
        VoiceInputActivity voice = Robolectric.buildActivity(VoiceInputActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt must be two groups of four digits separated by a space, such as "1234 5678".
        assertTrue(((TextView) voice.findViewById(R.id.txtResult)).getText().toString().matches("\\d{4} \\d{4}"));

        View mic = voice.findViewById(R.id.imgInput);
        // Both events share this down time as the gesture's start; the up event takes the clock
        // reading after the hold.
        long down = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // idleFor moves the clock on 1500 ms between press and release, so the mic is held for 1.5
        // s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        mic.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // A further 300 ms lets the release and its result handling run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(voice.getString(R.string.voice_input_error),
                ((TextView) voice.findViewById(R.id.txtErrorTips)).getText().toString());
        assertFalse(voice.isFinishing());
    }
}

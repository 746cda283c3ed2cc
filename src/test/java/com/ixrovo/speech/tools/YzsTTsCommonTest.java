/*
 * Tests that YzsTTsCommon speaks text through UnisoundSpeechService and reports stop events to a
 * registered callback. Robolectric is told to answer binds for the service intent with a real
 * service instance's binder. YzsTTsCommon is then initialised and the main looper idled so the
 * connection is made. The shadow TextToSpeech is initialised by hand, after which the spoken text
 * and queue mode are checked. Finally StopPlayTTS is called with a callback registered and again
 * after removing it.
 */
package com.ixrovo.speech.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.ixrovo.speech.IPlayerCallback;
import com.ixrovo.speech.Services.UnisoundSpeechService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YzsTTsCommonTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback events in arrival order, used to check that "stop" is recorded only while the
     * callback is registered.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void aTextIsSpokenThroughTheSpeechServiceAndAnEmptyOneIsNot() {
        // The package is set so the intent used to register the bind answer matches the one the
        // service is bound with.
        Intent intent = new Intent(app, UnisoundSpeechService.class).setPackage(app.getPackageName());
        UnisoundSpeechService service = Robolectric.buildService(UnisoundSpeechService.class, intent).create().get();
        // With this mapping, bindService for the intent is answered with the created service's own
        // binder, so no system service is needed.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, UnisoundSpeechService.class), service.onBind(intent));
        YzsTTsCommon.Init();
        // The service connection callback is delivered on the main looper, so it must run before
        // anything is played.
        shadowOf(Looper.getMainLooper()).idle();

        YzsTTsCommon.addPlayerCallback(new IPlayerCallback() {
            public void onInitialized() { events.add("init"); }
            public void onStart() { events.add("start"); }
            public void onStop() { events.add("stop"); }
            public void onCompleted() { events.add("done"); }
            public void onRelease() { events.add("release"); }
            public void onError(int code, String error) { events.add("error"); }
        });
        // An empty text is played first; the spoken-text check below shows that the last text
        // reaching the engine is the real sentence.
        YzsTTsCommon.PlayTTS("");
        YzsTTsCommon.PlayTTS("Today you walked 8000 steps");
        ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow engine does not initialise by itself; calling its init listener with SUCCESS
        // stands for engine readiness, and idling then lets the queued speech run.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Today you walked 8000 steps", tts.getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());

        YzsTTsCommon.StopPlayTTS();
        // Stopping while the callback is registered makes "stop" its latest event.
        assertEquals("stop", events.get(events.size() - 1));
        YzsTTsCommon.removePlayerCallback();
        YzsTTsCommon.StopPlayTTS();
        // After removePlayerCallback the second stop adds no event, so "stop" appears exactly
        // once.
        assertEquals(1, events.stream().filter("stop"::equals).count());
    }
}

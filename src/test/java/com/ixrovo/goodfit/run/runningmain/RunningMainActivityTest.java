/*
 * Runs a whole run through RunningMainActivity and a hand-driven MapLocationService, and checks
 * the sounds it starts. The activity binds to the service built here and asks for that service and
 * for sound playback to be started. Robolectric only records these started services, so played()
 * drains them, keeping the sound lists and handing the run service's start intent to
 * onStartCommand by hand. Fixes then come through runNorth until the run passes one kilometre.
 */
package com.ixrovo.goodfit.run.runningmain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;

import com.ixrovo.goodfit.run.location.MapLocationServiceTest;
import com.ixrovo.goodfit.run.location.MapLocationService;
import com.ixrovo.goodfit.run.location.MapManager;
import com.ixrovo.goodfit.run.model.RunMainContent;
import com.ixrovo.goodfit.run.music.SoundMediaPlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunningMainActivityTest {

    /** A new run says its start, and each kilometre the service counts is announced. */
    @Test
    public void aRunSaysItsStartAndAnnouncesEachKilometre() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Only created, not started: the activity's own start intent is what starts the run below.
        MapLocationService service = Robolectric.buildService(MapLocationService.class).create().get();
        // Makes the activity's bindService get this service's binder, so the screen and the test
        // share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MapLocationService.class), service.onBind(null));
        RunMainContent content = new RunMainContent();
        content.runningType = 2;
        ActivityController<RunningMainActivity> screen = Robolectric.buildActivity(RunningMainActivity.class,
                new Intent(app, RunningMainActivity.class).putExtra("EXTRA_RUN_CONTENT", content.serialize())).setup();
        List<List<String>> played = new ArrayList<>();
        // The start intent the activity sent during setup is passed to the service as the system
        // would pass it, and the sounds started so far are recorded.
        service.onStartCommand(played(app, played), 0, 1);

        // 50 fixes 0.0002 degrees apart give 49 gaps of about 22.2 m, about 1090 m in all, past
        // the first kilometre.
        MapLocationServiceTest.runNorth(manager, 50, 0.0002, 3);
        // Collects the sound lists started during the run; the run-service intent it returns is
        // not needed here.
        played(app, played);
        // the run ends as the page ends it, so that the run manager holds no service of this test
        MapManager.getInstance().stopRunning(screen.get(), true, false);
        screen.pause().stop().destroy();

        // The first list recorded is the run's start sound.
        assertTrue(played.toString(), played.get(0).contains("assets://soundeffect/Rstart_running.mp3"));
        // The kilometre announcement is a single list that holds both files.
        assertTrue(played.toString(), played.stream().anyMatch(list -> list.contains("assets://soundeffect/N001.mp3")
                && list.contains("assets://soundeffect/Rkm.mp3")));
    }

    /** Adds the sound lists started since the last call; gives the run service's start, if any. */
    private static Intent played(Application app, List<List<String>> played) {
        Intent run = null;
        // Started services are taken in order until none are left, so each call sees only those
        // started since the last call.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            if (SoundMediaPlayService.class.getName().equals(s.getComponent().getClassName())) {
                played.add(s.getStringArrayListExtra("soundList"));
            } else if (MapLocationService.class.getName().equals(s.getComponent().getClassName())) {
                run = s;
            }
        }
        return run;
    }
}

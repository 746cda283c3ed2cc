/*
 * Drives the meditation course screens end to end against a stub app gateway and a local file
 * server. A published course is loaded by the detail screen, which downloads the audio to the
 * external download folder, records the exercise's start, plays it and hands over to the result
 * screen. The result screen then closes the record. Other tests cover a result screen with no
 * start record, an unknown course id, and a download whose served bytes differ from what the
 * gateway published. The screens work on background threads, so waitFor polls a condition while
 * draining the main looper.
 */
package com.ixrovo.goodfit.sport.tab.muse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.goodfit.sport.Model.MuseCourseDetail;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.SportMethods;
import com.ixrovo.stub.media.FileServer;
import com.pingan.kdownload.KDownloadFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MuseDetailActivityTest {
    /**
     * Shared by every test, while setUp gives each test a fresh gateway connection and file
     * server.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private FileServer files;
    private Gateway gateway;

    @Before
    public void setUp() throws Exception {
        gateway = AppGateway.connect(app);
        files = FileServer.start();
        // A connected Wi-Fi network is set both as the active network and for the Wi-Fi type, so
        // connectivity checks made through either call find it.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, after each test.
        files.stop();
    }

    /**
     * Serves the bytes at /muse/<id>.mp3, records on the gateway a course with that URL and byte
     * count, and stores the same bytes as a gateway resource for that URL. It returns the URL so a
     * test can change what the server serves afterwards.
     */
    private String publish(String id, byte[] music) {
        String url = files.url("/muse/" + id + ".mp3");
        files.put("/muse/" + id + ".mp3", music);
        SportMethods.placeCourse(gateway, new SportMethods.Course(id, "Calm " + id, 600, url, music.length));
        SportMethods.placeResource(gateway, url, music);
        return url;
    }

    @Test
    public void aCourseIsDownloadedPlayedAndItsExerciseReported() throws Exception {
        AppGateway.login(app, "13800021101");
        Gateway.User user = gateway.userByMobile("13800021101");
        // 100000 bytes that are not all zero, so a wrong length or content would show; for
        // example, byte 37 is (byte) 259, which is 3.
        byte[] music = new byte[100_000];
        for (int i = 0; i < music.length; i++) {
            music[i] = (byte) (i * 7);
        }
        publish("m1", music);
        // The path the finished download is expected at: the external download dir named dkfiles,
        // with the course id as the file name.
        File local = new File(KDownloadFile.getExternalDir(app, "dkfiles"), "m1");
        // Registers a 3000 ms clip for that local path so the player can prepare the downloaded
        // file; this 3 s length is the duration of 3 checked at the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        ActivityController<MuseDetailActivity> c = Robolectric.buildActivity(MuseDetailActivity.class,
                new Intent(app, MuseDetailActivity.class).putExtra("COURSE_ID", "m1")).setup();
        MuseDetailActivity a = c.get();
        TextView title = a.findViewById(R.id.title);
        // The title shows only after the course detail has come back from the gateway.
        waitFor(() -> "Calm m1".contentEquals(title.getText()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.v1).getVisibility());

        // The tap on the progress bar starts the download; the pause button showing means playback
        // began once the file was complete.
        a.findViewById(R.id.progressBar).performClick();
        waitFor(() -> a.findViewById(R.id.pause).getVisibility() == View.VISIBLE);
        assertTrue(local.exists());
        assertEquals(music.length, local.length());
        // Waits for the gateway to hold one exercise record and for the screen's report to have a
        // positive start id, so the start request has come back before the id is checked.
        waitFor(() -> SportMethods.exercises(user).size() == 1 && a.report.startId > 0);
        assertEquals("m1", SportMethods.exercises(user).get(0).exerciseId);

        // Advancing the clock 4 s lets the 3 s clip finish, after which the detail screen is
        // expected to have started the result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent result = shadowOf(a).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(MuseDetailResultActivity.class.getName(), result.getComponent().getClassName());
        MuseDetailResultActivity r = Robolectric.buildActivity(MuseDetailResultActivity.class, result).setup().get();
        // The result screen closes the record: it sets an end time, a completeType of 100 and a
        // duration of 3, the 3000 ms clip counted in seconds.
        waitFor(() -> SportMethods.exercises(user).get(0).end > 0);
        assertEquals(100, SportMethods.exercises(user).get(0).completeType);
        assertEquals(3, SportMethods.exercises(user).get(0).duration);
        waitFor(() -> r.findViewById(R.id.xinqing).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aResultWhoseStartRecordFailsStillAsksTheMood() throws Exception {
        // Builds the result screen directly for course m3, which was never published and has no
        // start record, with start and end times 3000 ms apart and a 3000 ms duration.
        MuseDetailResultActivity r = Robolectric.buildActivity(MuseDetailResultActivity.class,
                new Intent(app, MuseDetailResultActivity.class).putExtra("COURSE_ID", "m3")
                        .putExtra("START_TIME", 1_700_000_000_000L).putExtra("END_TIME", 1_700_000_003_000L)
                        .putExtra("DURATION", 3000L)).setup().get();
        TextView title = r.findViewById(R.id.title);
        waitFor(() -> "此刻的心情？".contentEquals(title.getText()));
        assertEquals(View.GONE, r.findViewById(R.id.v1).getVisibility());
    }

    @Test
    public void aCourseTheGatewayDoesNotKnowShowsTheNetworkToast() throws Exception {
        ActivityController<MuseDetailActivity> c = Robolectric.buildActivity(MuseDetailActivity.class,
                new Intent(app, MuseDetailActivity.class).putExtra("COURSE_ID", "nope")).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.app_network_error_holdon), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, c.get().findViewById(R.id.v1).getVisibility());
    }

    @Test
    public void aDownloadWhoseMd5DiffersFailsAndLeavesNoFile() throws Exception {
        // The gateway records 4 bytes, then the server is given 4 other bytes of the same length,
        // so only a content check, not a size check, can catch the difference.
        String url = publish("m2", new byte[]{1, 2, 3, 4});
        files.put("/muse/m2.mp3", new byte[]{9, 9, 9, 9});
        MuseCourseDetail[] got = new MuseCourseDetail[1];
        // Fetches the course detail straight from the gateway without the screen; only the detail
        // is kept from the callback.
        MuseDetailDownload.fetchCourseDetail("m2", (d, ok) -> got[0] = d);
        waitFor(() -> got[0] != null);
        assertEquals(url, got[0].url);
        assertEquals(4, got[0].size);
        MuseDetailDownload download = new MuseDetailDownload(got[0]);
        boolean[] failed = new boolean[1];
        // Only the failure callback is used; progress and completion are left empty.
        download.downloadCallback = new MuseDetailDownload.IDownload() {
            public void onProgress(int percent, String text) {
            }

            public void onComplete(String filePath) {
            }

            public void onDownloadFailed() {
                failed[0] = true;
            }
        };
        download.checkAndDownload(app);
        waitFor(() -> failed[0]);
        // After the failed check, no downloaded file remains and no download is still running.
        assertFalse(download.isDownloaded());
        assertFalse(download.isDownloading());
    }

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 s), and drains the main looper each round so
     * callbacks posted from background threads run; if the condition still fails, the test fails
     * with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}

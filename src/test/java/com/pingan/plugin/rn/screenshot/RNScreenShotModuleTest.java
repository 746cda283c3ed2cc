/*
 * Checks that the screenshot module reports a new screenshot to JS and ignores other images. A
 * fake media-store provider answers every query with one row built from the newest field. Each
 * step sets that row, notifies the external images URI, and idles the main looper so the module's
 * observer runs. A photo-named file raises no event, and a recent screenshot-named file raises the
 * event with its path. The same screenshot stamped a minute old raises no event.
 */
package com.pingan.plugin.rn.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.RnHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RNScreenShotModuleTest {
    /**
     * The event name JS listens on. Each check reads the last event under this name from the host.
     */
    private static final String EVENT = "rnkit.event.user_did_take_screenshot";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The newest image in the media store: path, time taken, width, height. */
    private Object[] newest;

    @Test
    public void aNewScreenshotIsSentToJsAndOtherImagesAreNot() throws Exception {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The cursor takes whatever columns the module asks for, so the four values must
                // follow the order of the module's projection.
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(newest);
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        RnHost host = new RnHost();
        RNScreenShotModule module = new RNScreenShotModule(host.context);
        module.initialize();
        // Idling once lets anything the module posted during initialize run before the first
        // notification.
        shadowOf(Looper.getMainLooper()).idle();

        File photo = folder.newFile("IMG_0001.jpg");
        // An ordinary photo name with the current time and a size of 100 by 200. It must not count
        // as a screenshot.
        newest = new Object[]{photo.getPath(), System.currentTimeMillis(), 100, 200};
        imageAdded(host);
        assertNull(host.event(EVENT));

        File shot = folder.newFile("Screenshot_0002.png");
        newest = new Object[]{shot.getPath(), System.currentTimeMillis(), 100, 200};
        imageAdded(host);
        assertEquals(shot.getPath(), ((ReadableMap) host.event(EVENT)).getString("imgUrl"));

        // Events are cleared so that the next null check sees only what the last notification
        // produced.
        host.events.clear();
        // The same screenshot path, but stamped 60 000 ms ago, so it is too old to report.
        newest = new Object[]{shot.getPath(), System.currentTimeMillis() - 60_000, 100, 200};
        imageAdded(host);
        assertNull("an old picture is no new screenshot", host.event(EVENT));
    }

    /**
     * Simulates an image insert by notifying the external images URI. It then idles the main
     * looper so the observer's work is done before the assertions run.
     */
    private void imageAdded(RnHost host) {
        host.context.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

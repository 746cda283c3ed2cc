/*
 * Tests the photo picker against a fake MediaStore. Photos is a ContentProvider registered under
 * MediaStore's authority; it serves its static rows for the external images URI, and photo()
 * writes a one-byte file and adds a matching row. The main test grants storage permissions, adds
 * two photos in different buckets and opens the picker with a limit of one. It checks newest-first
 * order, that a second pick is refused with the limit toast, and that confirming hands back the
 * one picked item with a thumbnail path. The other two show that without permission the screen
 * finishes, and that a later grant leaves it finished.
 */
package com.ixrovo.selectedphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.ixrovo.cameraphontopop.ImageItem;
import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectImageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** the phone's photo list, as MediaStore gives it */
    public static class Photos extends ContentProvider {
        /**
         * Static, so rows added by the test reach the provider instance that Robolectric creates;
         * cleared at the start of a test because it outlives each one.
         */
        static final ArrayList<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection, so each row must list its values in that
            // order; any other URI gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                for (Object[] row : rows) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * taken becomes DATE_TAKEN, and the larger value is newer: 200 beats 100, so photo "2" lists
     * first.
     */
    private void photo(String id, String bucket, long taken) throws Exception {
        File file = new File(app.getFilesDir(), id + ".jpg");
        // Writes one byte, so the DATA path names a file that exists.
        Files.write(file.toPath(), new byte[]{1});
        // _ID, BUCKET_ID, PICASA_ID, DATA, DISPLAY_NAME, TITLE, SIZE, BUCKET_DISPLAY_NAME, DATE_TAKEN
        Photos.rows.add(new Object[]{id, bucket, null, file.getAbsolutePath(), id, id, 1, bucket, taken});
    }

    /**
     * At most 300 rounds × 10 ms, about 3 s; a timeout returns quietly, and the assertion that
     * follows reports it.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void picksUpToTheMostPhotosAndHandsThemBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Photos.rows.clear();
        photo("1", "camera", 100);
        photo("2", "shots", 200);
        // Registered before the activity starts, so its query reaches Photos.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        // The same extra key sets the limit of one here and names the returned list in the result.
        Intent intent = new Intent(app, SelectImageActivity.class).putExtra("com.photo.album.MAX_SELECT_ACTION", 1);
        SelectImageActivity activity = Robolectric.buildActivity(SelectImageActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gv_bucket_item);
        idleUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals(2, grid.getAdapter().getCount());
        // newest first
        assertTrue(((ImageItem) grid.getAdapter().getItem(0)).imagePath.endsWith("2.jpg"));

        // Calls the grid's listener directly with the adapter's own views; the second pick goes
        // past the limit of one.
        grid.getOnItemClickListener().onItemClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.getOnItemClickListener().onItemClick(grid, grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals(app.getString(R.string.warning_max_select_pic, 1), ShadowToast.getTextOfLatestToast());

        // Confirms by calling the listener directly; the view passed is only the grid.
        activity.confirmClickListener.onClick(grid);
        // Finishing may follow through the main looper, so it is waited for.
        idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<ImageItem> picked = shadowOf(activity).getResultIntent()
                .getParcelableArrayListExtra("com.photo.album.MAX_SELECT_ACTION");
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).imagePath.endsWith("2.jpg"));
        // The rows served no thumbnail column, yet the returned item carries a thumbnail path.
        assertNotNull(picked.get(0).thumbnailPath);
    }

    @Test
    public void withoutStoragePermissionTheScreenCloses() {
        // No permission is granted in this test, so the screen finishes during setup with the
        // retry toast.
        SelectImageActivity activity = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.toast_permission_write_fail_retry), ShadowToast.getTextOfLatestToast());
    }

    /** The permission asked for at the first open is granted after that screen has closed. */
    @Test
    public void aGrantAfterTheScreenClosedLeavesItClosed() {
        SelectImageActivity activity = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 12 with the activity's own permission list, delivered after the screen has
        // already finished.
        activity.onRequestPermissionsResult(12, SelectImageActivity.permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
    }
}

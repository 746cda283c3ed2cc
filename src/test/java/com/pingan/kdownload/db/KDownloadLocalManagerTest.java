/*
 * Exercises KDownloadLocalManager's per-course download records, which are saved in the background
 * and read back by polling. A record takes its fileSize from its source directory, and saving the
 * same course again does not add a second record. Loading a course id removes its record and
 * deletes its directory, and records are kept separately for each MobileApiConfig user id. Every
 * test releases KDownloadLocalFileManager2 beforehand so that it starts from a fresh store.
 */
package com.pingan.kdownload.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.pingan.kdownload.db.entity.DownloadEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KDownloadLocalManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The store is a singleton over the files of the app that made it: each test starts its own. */
    @Before
    public void freshStore() {
        KDownloadLocalFileManager2.release();
    }

    /**
     * Builds a record named after the course, with a fixed download path and a fileData value of 3
     * that the tests check on the way back.
     */
    private DownloadEntity entity(String courseId, File sourceDir) {
        DownloadEntity e = new DownloadEntity();
        e.courseId = courseId;
        e.name = courseId + ".zip";
        e.sourceDir = sourceDir.getAbsolutePath();
        e.downloadPath = "/dl/" + courseId;
        e.fileData = 3;
        return e;
    }

    /**
     * Polls up to 200 times, 10 ms apart, and returns the last list even if the count was never
     * reached, leaving the caller to assert on it.
     */
    private static List<DownloadEntity> awaitCount(KDownloadLocalManager m, int count) throws InterruptedException {
        List<DownloadEntity> all = m.getAllDownloads();
        for (int i = 0; i < 200 && all.size() != count; i++) {
            Thread.sleep(10);
            all = m.getAllDownloads();
        }
        return all;
    }

    @Test
    public void recordsAreKeptPerCourseAndDeletedWithTheirFiles() throws Exception {
        File dir = new File(app.getFilesDir(), "course1");
        dir.mkdirs();
        // The directory holds a 10-byte mp3 and a 100-byte zip.
        Files.write(new File(dir, "a.mp3").toPath(), new byte[10]);
        Files.write(new File(dir, "pack.zip").toPath(), new byte[100]);
        KDownloadLocalManager manager = KDownloadLocalManager.getInstance(app);

        manager.saveDownload(entity("c1", dir));
        // This course points at a directory that does not exist.
        manager.saveDownload(entity("c2", new File(app.getFilesDir(), "none")));
        List<DownloadEntity> all = awaitCount(manager, 2);
        assertEquals(2, all.size());
        // The order of records is not relied on.
        DownloadEntity c1 = "c1".equals(all.get(0).courseId) ? all.get(0) : all.get(1);
        // The stored size is 10, so the 100-byte zip in the same directory is not counted.
        assertEquals(10, c1.fileSize);
        assertEquals("/dl/c1", c1.downloadPath);
        assertEquals(3, c1.fileData);

        // A second save for course c1, with a different name, still leaves only two records.
        DownloadEntity again = entity("c1", dir);
        again.name = "renamed";
        manager.saveDownload(again);
        Thread.sleep(100);
        assertEquals(2, manager.getAllDownloads().size());

        // Removes the c1 record and then deletes its source directory in the background, so both
        // are polled for.
        manager.loadDownloadsByIds(Collections.singletonList("c1"));
        assertEquals("c2", awaitCount(manager, 1).get(0).courseId);
        for (int i = 0; i < 200 && dir.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse(dir.exists());

        manager.clearDownloads();
        // Clearing is checked straight away, without polling.
        assertTrue(manager.getAllDownloads().isEmpty());
    }

    /**
     * Sets MobileApiConfig's private userId field through reflection on its single instance.
     */
    private static void setUserId(long uid) throws Exception {
        Field field = MobileApiConfig.class.getDeclaredField("userId");
        field.setAccessible(true);
        field.setLong(MobileApiConfig.GetInstant(), uid);
    }

    @Test
    public void nextUserDoesNotSeeThePreviousUsersRecords() throws Exception {
        // Saves the current user id so that the finally block can put it back.
        long before = MobileApiConfig.GetInstant().getUserId();
        try {
            setUserId(12345);
            KDownloadLocalManager manager = KDownloadLocalManager.getInstance(app);
            manager.saveDownload(entity("c1", new File(app.getFilesDir(), "none")));
            assertEquals(1, awaitCount(manager, 1).size());

            setUserId(123);
            // The same manager shows no records once the user id changes.
            assertTrue(manager.getAllDownloads().isEmpty());
        } finally {
            setUserId(before);
            // Releases the store so that later tests do not inherit this user's store.
            KDownloadLocalFileManager2.release();
        }
    }
}

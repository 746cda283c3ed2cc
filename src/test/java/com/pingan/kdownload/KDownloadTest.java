/*
 * Downloads a 64 KiB file from a local stub file server through KDownloadManager, and through
 * KDownloadService in one case. Each outcome arrives on a listener that records the last success,
 * failure and progress, and the tests poll it while idling the main looper. They cover an MD5
 * check, a wrong MD5, a 404, and a pause and resume that asks the server for one range. They also
 * unzip an archive with a root folder and check that a second unzip into the same place is
 * refused.
 */
package com.pingan.kdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixrovo.stub.media.FileServer;
import com.pingan.kdownload.zip.ResourceFileUnzip;
import com.pingan.kdownload.zip.UnZipParam;
import com.pingan.kdownload.zip.UnZipProgress;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class KDownloadTest {

    private FileServer server;
    private Application app;
    private File dir;
    /**
     * 64 KiB, large enough for a download to be paused while it is partway through.
     */
    private final byte[] content = new byte[64 * 1024];

    @Before
    public void setUp() throws Exception {
        // A fixed seed makes the content, and therefore its MD5, the same on every run.
        new Random(7).nextBytes(content);
        server = FileServer.start();
        server.put("/res/a.bin", content);
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "dl");
        // The manager is initialised with the app before any download is created.
        KDownloadManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Keeps the latest success, failure and byte offset, and is done as soon as either outcome
     * arrives.
     */
    private static class Result implements KDownloadListener2 {
        KDownloadResultData success;
        KDownloadResultData failure;
        long progress;

        @Override
        public void onSuccess(KDownloadResultData data) {
            success = data;
        }

        @Override
        public void onFailure(KDownloadResultData data) {
            failure = data;
        }

        @Override
        public void onProgress(long currentOffset, long totalLength) {
            progress = currentOffset;
        }

        boolean done() {
            return success != null || failure != null;
        }
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper so that callbacks
     * posted to it are delivered.
     */
    private static void await(Result r) throws InterruptedException {
        for (int i = 0; i < 500 && !r.done(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("download ended", r.done());
    }

    /**
     * Builds a download of /res/a.bin named a.bin in dir, with the expected MD5 given by the
     * caller.
     */
    private KDownloadData data(String md5) {
        return KDownloadData.create(server.url("/res/a.bin")).setName("a.bin")
                .setDownloadDir(dir.getAbsolutePath()).setMd5(md5);
    }

    @Test
    public void downloadsFileAndChecksItsMd5() throws Exception {
        Result r = new Result();
        KDownloadManager.getInstance().newDownload(data(DigestUtils.md5Hex(content)), r).start();
        await(r);
        // When the download fails, the failure's text becomes the assertion message.
        assertNotNull(r.failure == null ? "" : r.failure.toString(), r.success);
        File file = new File(dir, "a.bin");
        assertEquals(file.getAbsolutePath(), r.success.getFilePath());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        // The tmp_ file holds the bytes during the download, and it is gone once the file is
        // complete under its real name.
        assertFalse(new File(dir, "tmp_a.bin").exists());
    }

    @Test
    public void wrongMd5FailsAndUnknownFileFails() throws Exception {
        Result r = new Result();
        // The service gives the same newDownload entry point, and "0123" can never match the real
        // MD5.
        Robolectric.setupService(KDownloadService.class).newDownload(data("0123"), r).start();
        await(r);
        assertTrue(r.failure.getErrorMsg(), r.failure.getErrorMsg().contains("MD5"));
        // A download that fails its MD5 check leaves no file under the final name.
        assertFalse(new File(dir, "a.bin").exists());

        Result missing = new Result();
        // No name and no MD5 are set, and the path is one the server does not have.
        KDownloadManager.getInstance().newDownload(KDownloadData.create(server.url("/res/none.bin"))
                .setDownloadDir(dir.getAbsolutePath()), missing).start();
        await(missing);
        assertTrue(missing.failure.getErrorMsg().contains("404"));
    }

    @Test
    public void pausedDownloadResumesFromItsBytes() throws Exception {
        // A 5 ms delay per chunk slows the transfer enough for the pause to land partway through
        // it.
        server.delayPerChunkMillis = 5;
        Result r = new Result();
        IKDownload download = KDownloadManager.getInstance().newDownload(data(DigestUtils.md5Hex(content)), r);
        download.start();
        File tmp = new File(dir, "tmp_a.bin");
        // Waits up to about 2.5 s for at least 8 KiB to reach the temp file before pausing.
        for (int i = 0; i < 500 && tmp.length() < 8 * 1024; i++) {
            Thread.sleep(5);
        }
        assertTrue(download.pause());
        // Leaves time for the paused transfer to stop before the server is sped up again.
        Thread.sleep(100);
        server.delayPerChunkMillis = 0;
        assertTrue(download.resume());
        await(r);
        assertNotNull(r.success);
        // Exactly one ranged request is expected, made when the download resumes from the bytes
        // already in the temp file.
        assertTrue(server.rangesAsked.toString(), server.rangesAsked.size() == 1);
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "a.bin").toPath()));
    }

    @Test
    public void unzipsWithoutRootDirAndRefusesToOverwrite() throws Exception {
        // Builds in memory a zip with one entry under a root folder named proj.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("proj/img/a.txt"));
            zip.write("hello".getBytes());
            zip.closeEntry();
        }
        File zipFile = new File(app.getFilesDir(), "p.zip");
        Files.write(zipFile.toPath(), bytes.toByteArray());
        File out = new File(app.getFilesDir(), "unzipped");
        final String[] result = new String[1];
        UnZipProgress listener = new UnZipProgress() {
            @Override
            public void onProgress(UnZipParam param, String entryName, int progressPercent) {
            }

            @Override
            public void onComplete(UnZipParam param) {
                result[0] = "done";
            }

            @Override
            public void onError(UnZipParam param, String errorMessage) {
                result[0] = errorMessage;
            }
        };
        // Unzipping runs in the background and reports through the listener, which is why a poll
        // loop follows.
        ResourceFileUnzip.unzip(new UnZipParam(zipFile, out.getAbsolutePath(), true, true, listener));
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("done", result[0]);
        // The file lands at img/a.txt, without the proj root folder.
        assertEquals("hello", new String(Files.readAllBytes(new File(out, "img/a.txt").toPath())));

        result[0] = null;
        ResourceFileUnzip.unzip(new UnZipParam(zipFile, out.getAbsolutePath(), true, true, listener));
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Unzipping into the same place a second time is refused with this exact message.
        assertEquals("file already exists error", result[0]);
    }
}

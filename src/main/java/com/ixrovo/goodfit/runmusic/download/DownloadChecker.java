/*
 * Checks and fetches an album's tracks under the app storage path. checkDownloaded asks whether
 * every track file exists, and startDownloads fetches the missing ones on a pool thread, one at a
 * time. Each success marks the RunMusicInfo itself as downloaded, with its file path, and
 * broadcasts it locally. Only the final file name counts as present, so a half-written tmp_ file
 * is never taken for a track.
 */
package com.ixrovo.goodfit.runmusic.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixrovo.goodfit.runmusic.model.RunMusicInfo;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.support.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps each running-music album in its own folder (one file per track, named by track id). A
 * track is written as "tmp_" + name while it downloads and renamed when complete; then the
 * player is told through the local "download_success" broadcast.
 */
public class DownloadChecker {

    private static DownloadChecker instance;

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();

    private DownloadChecker(Context context) {
        // Keeps the application context, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadChecker getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadChecker(context);
        }
        return instance;
    }

    public static String getMusicPath(Context context, String albumId) {
        return StorageUtils.getStoragePath(context) + "/run_music/" + albumId;
    }

    private static String fileName(RunMusicInfo music) {
        return music.music_id + ".mp3";
    }

    /** true when every track of the album is in its folder */
    public boolean checkDownloaded(String albumId, List<RunMusicInfo> musicList) {
        // A null or empty list counts as not downloaded.
        if (musicList == null || musicList.isEmpty()) {
            return false;
        }
        String folder = getMusicPath(context, albumId);
        for (RunMusicInfo music : musicList) {
            if (!new File(folder, fileName(music)).exists()) {
                return false;
            }
        }
        return true;
    }

    /** Downloads the missing tracks one after another in the background. */
    public void startDownloads(Context context, String albumId, final List<RunMusicInfo> musicList) {
        final File folder = new File(getMusicPath(this.context, albumId));
        JKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                folder.mkdirs();
                for (RunMusicInfo music : musicList) {
                    File target = new File(folder, fileName(music));
                    // Tracks already in the folder are skipped, so calling again picks up where a
                    // failed run stopped.
                    if (!target.exists() && download(music.url, new File(folder, "tmp_" + fileName(music)), target)) {
                        // The caller's RunMusicInfo objects are changed in place and then sent in
                        // the broadcast.
                        music.file_dir = target.getAbsolutePath();
                        music.is_download = true;
                        Intent intent = new Intent("com.ixrovo.goodfit.runmusic.download_success");
                        intent.putExtra("downloadfile", music);
                        LocalBroadcastManager.getInstance(DownloadChecker.this.context).sendBroadcast(intent);
                    }
                }
            }
        });
    }

    private boolean download(String url, File tmp, File target) {
        // execute blocks until the response arrives, so this runs only on the pool thread; the try
        // block closes the response.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // The track appears under its final name only once fully written; a failed rename
            // returns false and no broadcast is sent.
            return tmp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the partly written tmp file is removed.
            tmp.delete();
            return false;
        }
    }
}

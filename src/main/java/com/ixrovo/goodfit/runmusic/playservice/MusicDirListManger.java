/*
 * Keeps the playlist for one folder: the files in it as RunMusicInfo entries, and a cursor that
 * wraps at both ends. loadDir scans a folder, or takes a single file, and resets the cursor. next
 * and previous move the cursor, and getCurrent reads it. addMusic later puts a newly available
 * track into the list on a pool thread, replacing an entry whose file is the tmp_ form of the same
 * name. The list, cursor and dirPath are shared state, guarded by the instance lock in the
 * synchronized methods.
 */
package com.ixrovo.goodfit.runmusic.playservice;

import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.goodfit.runmusic.model.RunMusicInfo;
import com.ixrovo.support.util.JKThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicDirListManger {
    /**
     * The folder of the loaded list. It is empty until the first loadDir of an existing path, and
     * is used to skip rescans and to filter addMusic.
     */
    private String dirPath;
    private List<RunMusicInfo> musicList = new ArrayList<>();
    /**
     * Index into musicList. It can be out of range when the list is empty, so every read checks
     * isPositionValid first.
     */
    private int position;
    private PlaySetting setting;

    public MusicDirListManger() {

    }

    public MusicDirListManger(PlaySetting setting) {
        this.setting = setting;
    }


    /**
     * Compares the strings exactly, so the same folder written with a trailing slash counts as a
     * different folder.
     */
    public boolean isSameDir(String folder) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        if (!dirPath.equals(folder)) {
            return false;
        }
        return true;
    }

    public synchronized RunMusicInfo getCurrent() {
        if (!isPositionValid()) return null;
        return musicList.get(position);
    }

    /**
     * Reloading the current folder returns the current track without rescanning. A new folder's
     * files replace the existing list, and position is reset to the first track. Returns null when
     * nothing is playable.
     */
    public synchronized RunMusicInfo loadDir(String folder) {
        if (!TextUtils.isEmpty(this.dirPath) && (this.dirPath.equals(folder))) {
            if (!isPositionValid()) return null;
            return musicList.get(position);
        }
        File file = new File(folder);
        // A missing path returns null and leaves the old list, cursor and dirPath untouched.
        if (!file.exists()) return null;
        musicList.clear();
        position = 0;

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                // Subfolders are skipped rather than descended into, and each file is listed under
                // its name without the tmp_ prefix.
                if (!files[i].isDirectory()) {
                    String name = stripTmpPrefix(files[i].getName());
                    musicList.add(new RunMusicInfo(name, files[i].getAbsolutePath()));
                }
            }
        } else {
            String name = file.getName();
            musicList.add(new RunMusicInfo(name, file.getAbsolutePath()));
        }
////////////////////////debug-start
        {
            StringBuilder musicNames = new StringBuilder();
            for (RunMusicInfo info : musicList) {
                musicNames.append(info.music_name).append(",");
            }
            Log.d("runmusicd", "获取曲目:" + musicList.size() + " :" + musicNames.toString());
        }
////////////////////////debug-end
        dirPath = folder;
        // dirPath was set even if the folder held no files, so a repeated loadDir of that folder
        // returns null without rescanning.
        if (!isPositionValid()) {
            return null;
        }
        return musicList.get(position);
    }

    public String stripTmpPrefix(String name) {
        // Only the leading prefix is removed: tmp_song.mp3 becomes song.mp3, and song.mp3 is
        // returned unchanged.
        if (!TextUtils.isEmpty(name) && name.startsWith("tmp_")) {
            return name.replaceFirst("tmp_", "");
        }
        return name;
    }

    public synchronized RunMusicInfo next() {
        // Wraps forward. With three tracks, position 2 moves to 0.
        position++;
        if (position >= musicList.size()) {
            position= 0;
        }
        if (!isPositionValid()) return null;
        Log.d("nextsongsa", "下一首:" + musicList.get(position).music_name);//debug
        return musicList.get(position);
    }

    public synchronized RunMusicInfo previous() {
        // Wraps back from 0 to size - 1. On an empty list that gives -1, which isPositionValid
        // rejects.
        position--;
        if (position < 0) {
            position = musicList.size() - 1;
        }
        if (!isPositionValid()) return null;
        return musicList.get(position);
    }

    private boolean isPositionValid() {
        if (position >= musicList.size() || position < 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns at once. The track is added only when the pool task runs, so an immediate next may
     * not see it yet.
     */
    public void addMusic(final RunMusicInfo music) {
        if (music == null) return;
        // The list change happens on a pool thread, under the same lock as next, previous and
        // loadDir.
        JKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (MusicDirListManger.this) {
                    Log.d("runmusicd"
                            , Thread.currentThread().getName() + " 准备添加"+ music.album_id + " 路径:" + music.file_dir + "   现有大小:" + musicList.size());
                    // A track is added only if its album_id appears somewhere in the loaded folder
                    // path, by substring match.
                    if (TextUtils.isEmpty(dirPath) || !dirPath.contains(music.album_id)) {
                        return;
                    }
                    if (musicList.isEmpty()) {
                        musicList.add(music);
                        return;
                    }
                    // A track whose file matches an existing tmp_ entry takes that entry's place,
                    // moved to the end of the list; otherwise it is appended. Entries with an
                    // empty file path are dropped during the scan.
                    boolean replaced = false;
                    for (RunMusicInfo info : musicList) {
                        if (info == null) continue;
                        if (TextUtils.isEmpty(info.file_dir)) {
                            musicList.remove(info);
                            continue;
                        }
                        if (matchesTmpFile(music.file_dir, info.file_dir)) {
                            musicList.remove(info);
                            musicList.add(music);
                            replaced = true;
                            break;
                        }
                    }
                    if (!replaced) {
                        musicList.add(music);
                    }
                }
            }
        });
    }

    /**
     * Takes the file name after the last slash of tmpPath. If that name starts with tmp_, it
     * returns whether fullPath contains the name without the prefix. Example: tmpPath
     * /a/tmp_song.mp3 and fullPath /b/song.mp3 give true. A tmpPath with no slash gives false.
     */
    public boolean matchesTmpFile(String fullPath, String tmpPath) {
        int index = tmpPath.lastIndexOf("/");
        if (index != -1) {
            String name = tmpPath.substring(index+1, tmpPath.length());
            if (!TextUtils.isEmpty(name) && name.startsWith("tmp_")
                    && fullPath.contains(name.replaceFirst("tmp_", ""))) {
                return true;
            }
        }
        return false;
    }
}

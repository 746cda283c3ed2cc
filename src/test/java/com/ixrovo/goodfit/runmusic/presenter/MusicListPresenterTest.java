/*
 * Exercises MusicListPresenter.checkAndPlay against a view that records each callback as text. For
 * an album whose folder lacks the tracks, the presenter must only offer the download dialog. Once
 * a file exists for each track id, the presenter must mark the item as playing, set its name and
 * refresh the list, in that order.
 */
package com.ixrovo.goodfit.runmusic.presenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixrovo.goodfit.runmusic.download.DownloadChecker;
import com.ixrovo.goodfit.runmusic.model.RunMusicInfo;
import com.ixrovo.goodfit.runmusic.ui.DownloadMusicDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicListPresenterTest {

    /**
     * The log is shared by the test and the inner RecordingView, which appends to it. Its order is
     * asserted.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void downloadedAlbumIsPickedAtOnceOtherwiseDownloadIsOffered() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MusicListPresenter presenter = new MusicListPresenter(new RecordingView(), activity);
        List<RunMusicInfo> tracks = Arrays.asList(track("t1"), track("t2"));

        // No album folder exists yet, so the only call expected is the download dialog for
        // position 3.
        presenter.checkAndPlay(3, "album9", tracks, false);
        assertEquals(Arrays.asList("download 3"), calls);

        // One empty file per track, named by its music_id plus ".mp3", in the folder
        // DownloadChecker gives for album9. Empty files are enough for the album to count as
        // downloaded.
        File folder = new File(DownloadChecker.getMusicPath(activity, "album9"));
        folder.mkdirs();
        new File(folder, "t1.mp3").createNewFile();
        new File(folder, "t2.mp3").createNewFile();
        calls.clear();
        presenter.checkAndPlay(3, "album9", tracks, false);
        // The name passed to setMusicName is the album id, album9.
        assertEquals(Arrays.asList("playing 3 true", "name 3 album9", "refresh"), calls);
    }

    private static RunMusicInfo track(String id) {
        RunMusicInfo info = new RunMusicInfo();
        info.music_id = id;
        // A url is set, but the expected calls show no download is started in either case.
        info.url = "http://127.0.0.1:1/" + id;
        return info;
    }

    /**
     * Records each view callback as a string in the calls list. setPresenter records nothing.
     */
    private class RecordingView implements MusicListContract.View {
        @Override
        public void setItemPlaying(int position, boolean isplay) {
            calls.add("playing " + position + " " + isplay);
        }

        @Override
        public void setMusicName(int position, String musicName) {
            calls.add("name " + position + " " + musicName);
        }

        @Override
        public void refreshList() {
            calls.add("refresh");
        }

        @Override
        public void showDownloadDialog(int position, DownloadMusicDialog.OnDownLoadDialogListener listener) {
            calls.add("download " + position);
        }

        @Override
        public void setPresenter(MusicListContract.Presenter presenter) {
        }
    }
}

/*
 * Presents a music list. checkAndPlay asks DownloadChecker whether a folder's tracks are present.
 * If they are, it marks the row as playing, sets the folder path as its name and refreshes the
 * list. If not, it shows a download dialog, and only after the user requests it does it start the
 * downloads and update the row the same way. The constructor holds the activity weakly and
 * registers itself with the view.
 */
package com.ixrovo.goodfit.runmusic.presenter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixrovo.goodfit.runmusic.download.DownloadChecker;
import com.ixrovo.goodfit.runmusic.model.Api_XSPORT_XsNavigatorHttpListVO;
import com.ixrovo.goodfit.runmusic.model.RunMusicInfo;
import com.ixrovo.goodfit.runmusic.ui.DownloadMusicDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MusicListPresenter implements MusicListContract.Presenter {
    private List<Api_XSPORT_XsNavigatorHttpListVO.Api_XSPORT_XsNavigatorHttpVO> navigatorItems = new ArrayList<>();
    private DownloadChecker downloadChecker;

    private WeakReference<Activity> activityRef;
    private MusicListContract.View view;


    public MusicListPresenter(MusicListContract.View view, Activity activity) {
        this.view = view;
        this.activityRef = new WeakReference<Activity>(activity);
        // The activity passed in is still strongly held by the caller here, so get() returns it;
        // handleIntent currently does nothing with the intent.
        handleIntent(activityRef.get().getIntent());
       view.setPresenter(this);
    }

    public void handleIntent(Intent intent) {

    }

    @Override
    public void checkAndPlay(final int position, final String folderPath, final List<RunMusicInfo> musicList, final boolean isCupload) {
        // Created once, on first use, from the activity alive at that moment, then reused for
        // later rows.
        if (downloadChecker == null) {
            downloadChecker = DownloadChecker.getInstance(activityRef.get());
        }
        if (downloadChecker.checkDownloaded(folderPath, musicList)) {
            view.setItemPlaying(position, true);
            view.setMusicName(position, folderPath);
            view.refreshList();
        } else {

            // The row is updated only inside onDownloadRequested, so dismissing the dialog without
            // requesting leaves the list unchanged.
            view.showDownloadDialog(position,new DownloadMusicDialog.OnDownLoadDialogListener() {
                @Override
                public void onDownloadRequested() {
                    Log.d("s", "开始下载");
                    downloadChecker.startDownloads(activityRef.get(), folderPath, musicList);
                    view.setItemPlaying(position, true);
                    view.setMusicName(position, folderPath);

                    view.refreshList();

                }

            });
        }
    }
}

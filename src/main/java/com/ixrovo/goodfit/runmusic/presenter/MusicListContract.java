/*
 * Ties the music-list presenter to the view calls it drives. The presenter checks whether a
 * folder's tracks are downloaded before playing. The view marks a row playing, shows a name,
 * refreshes and offers a download dialog.
 */
package com.ixrovo.goodfit.runmusic.presenter;

import com.ixrovo.goodfit.runmusic.model.RunMusicInfo;
import com.ixrovo.goodfit.runmusic.ui.DownloadMusicDialog;

import java.util.List;

public class MusicListContract {

    public interface Presenter extends BasePresenter{
        void checkAndPlay(int position,String itemName,List<RunMusicInfo> containers,boolean isCupload);

    }

    public interface View extends BaseView<Presenter>{
        void setItemPlaying(int position,boolean isplay);

        void  setMusicName(int position,String musicName);

        void refreshList();

        void showDownloadDialog(int position, DownloadMusicDialog.OnDownLoadDialogListener listener);

    }
}

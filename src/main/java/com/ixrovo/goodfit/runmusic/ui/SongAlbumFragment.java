/*
 * Shows the albums of one scene, lets the user pick one album to play, and remembers that pick in
 * shared preferences under a key built from the scene id. onCreate gets the view model and creates
 * a presenter, and onViewCreated observes the album list so that showAlbums can fill the adapter
 * and re-mark the album that was saved earlier. A tap on an album either clears its selection or
 * loads its songs, caches them in albumMusicMap, converts them and passes them to the presenter's
 * checkAndPlay. The presenter reports back through setItemPlaying, setMusicName and
 * showDownloadDialog. Every position these callbacks receive indexes into navigatorList, which the
 * adapter shares.
 */
package com.ixrovo.goodfit.runmusic.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.goodfit.runmusic.SongAlbumActivity;
import com.ixrovo.goodfit.runmusic.adapter.SongListAdapter;
import com.ixrovo.goodfit.runmusic.download.DownloadChecker;
import com.ixrovo.goodfit.runmusic.lifecycle.MusicListViewModel;
import com.ixrovo.goodfit.runmusic.lifecycle.MusicListViewModelFactory;
import com.ixrovo.goodfit.runmusic.model.Api_XSPORT_XsMusicHttpListVO;
import com.ixrovo.goodfit.runmusic.model.Api_XSPORT_XsNavigatorHttpListVO;
import com.ixrovo.goodfit.runmusic.model.MusicModelStorage;
import com.ixrovo.goodfit.runmusic.model.RunMusicInfo;
import com.ixrovo.goodfit.runmusic.presenter.MusicListContract;
import com.ixrovo.goodfit.runmusic.presenter.MusicListPresenter;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.support.ui.dialog.LoadingDialog;
import com.ixrovo.support.util.DisplayUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SongAlbumFragment extends Fragment implements View.OnClickListener, SongListAdapter.OnRecyclerViewItemClickListener, MusicListContract.View {
    Activity activity;
    RecyclerView recyclerView;
    /**
     * Read from the "scence_id" argument and stays null without arguments; it also forms the
     * preference key, so scene "7" uses key "scence_id7" in the "log_status" store.
     */
    String sceneId;
    private ImageView backButton;
    private SongListAdapter adapter;
    private View rootView;
    private MusicListContract.Presenter presenter;
    private LinearLayout pullLayout;
    private TextView disableText;
    private LinearLayout errorLayout;
    private LoadingDialog loadingDialog;
    private TextView titleText;
    //存放专辑下音乐列表Map
    private HashMap<String, List<Api_XSPORT_XsMusicHttpListVO.Api_XSPORT_XsMusicHttpVO>> albumMusicMap = new HashMap<>();
    /**
     * Starts empty and is replaced by the server list in showAlbums, so adapter positions are only
     * meaningful after that call.
     */
    private List<Api_XSPORT_XsNavigatorHttpListVO.Api_XSPORT_XsNavigatorHttpVO> navigatorList = new ArrayList<>();

    private MusicListViewModel viewModel;

    public static SongAlbumFragment newInstance() {

        return new SongAlbumFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        viewModel = MusicListViewModelFactory.obtain(getActivity());
        // The new instance is not kept here; the presenter field is set only through setPresenter,
        // and every checkAndPlay call is skipped while it is null.
        new MusicListPresenter(this, getActivity());
        Bundle bundle = getArguments();
        if (null != bundle) {
            sceneId = bundle.getString("scence_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are not
        // resolved against the container.
        rootView = inflater.inflate(R.layout.fragment_run_song_album, null);
        initViews();
        return rootView;
    }

    void initViews() {
        backButton = rootView.findViewById(R.id.img_back);
        recyclerView = rootView.findViewById(R.id.rv_songlist);
        pullLayout = rootView.findViewById(R.id.ll_pull);
        disableText = rootView.findViewById(R.id.tv_music_disable);
        errorLayout = rootView.findViewById(R.id.ll_error_view);
        titleText = rootView.findViewById(R.id.tv_songlist_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter first gets the empty list; showAlbums later assigns a different list object
        // to the field and must hand it over again through setAlbums.
        adapter = new SongListAdapter(getActivity(), navigatorList);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(this);
        pullLayout.setOnClickListener(this);
        disableText.setOnClickListener(this);
        titleText.setText(getString(R.string.running_music_list_title));
        Drawable drawable = getResources().getDrawable(R.drawable.run_music_disable);
        // The icon is sized to 10dp square here because setCompoundDrawables draws a drawable
        // using the bounds it already has.
        drawable.setBounds(0, 0, DisplayUtil.dpToPx(getActivity(), 10.0F), DisplayUtil.dpToPx(getActivity(), 10.0F));
        disableText.setCompoundDrawables(drawable, null, null, null);
        disableText.setCompoundDrawablePadding(DisplayUtil.dpToPx(getActivity(), 5.0F));
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog goes up before observing and is taken down on the first delivery, whether
        // that value is null or holds data.
        showLoading("");
        // A raw Observer receives Object, so each value is cast to the navigator list model before
        // use.
        viewModel.getNavigators(sceneId).observe(this, new Observer() {
            @Override
            public void onChanged(Object navigatorHttpListVO) {
                onNavigatorsLoaded((Api_XSPORT_XsNavigatorHttpListVO) navigatorHttpListVO);
            }

            public void onNavigatorsLoaded(Api_XSPORT_XsNavigatorHttpListVO listVO) {
                dismissLoading();
                showAlbums(listVO);
            }
        });

    }


    private void showAlbums(Api_XSPORT_XsNavigatorHttpListVO navigatorHttpListVO) {
        // A null response and an empty list both lead to the same error state, with the list and
        // the disable text hidden.
        if (null == navigatorHttpListVO) {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            disableText.setVisibility(View.GONE);
            titleText.setText(getString(R.string.running_music_list_title_error));
            return;
        }
        if (null != navigatorHttpListVO.self) {
            titleText.setText(navigatorHttpListVO.self.name);
        }

        if (null != navigatorHttpListVO.list && navigatorHttpListVO.list.size() != 0) {
            disableText.setVisibility(View.VISIBLE);
            navigatorList = navigatorHttpListVO.list;
            MusicModelStorage storage = null;
            // The stored value is the JSON written by setMusicName; an empty string means no album
            // is chosen, because clearing saves "" instead of removing the key.
            String value = SharedPreferenceUtil.getString(getActivity(), "log_status", "scence_id" + sceneId);
            if (!TextUtils.isEmpty(value)) {
                storage = GsonUtil.fromJson(value, MusicModelStorage.class);
            }
            if (null != storage && !TextUtils.isEmpty(storage.albumId)) {
                // Only the first album whose id matches the stored albumId is flagged, so at most
                // one row starts out selected.
                for (Api_XSPORT_XsNavigatorHttpListVO.Api_XSPORT_XsNavigatorHttpVO navigatorHttpVO : navigatorHttpListVO.list) {
                    if (storage.albumId.equals(navigatorHttpVO.id)) {
                        navigatorHttpVO.hasSelectedAlubum = 1;
                        break;
                    }
                }
            }

            adapter.setAlbums(navigatorList);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            disableText.setVisibility(View.GONE);
            titleText.setText(getString(R.string.running_music_list_title_error));
            recyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemClickWithStorage(View v, int position, MusicModelStorage storage) {
        // Detail is shown only while attached and only when storage names an album; the scene id
        // is stamped into cid before the host activity gets it.
        if (null != getActivity()) {
            SongAlbumActivity activity = (SongAlbumActivity) getActivity();
            if (null != storage && !TextUtils.isEmpty(storage.albumId)) {
                storage.cid = sceneId;
                activity.showSongDetail(storage);
            }
        }

    }

    @Override
    public void onItemClick(View view, final int position) {
        if (null == navigatorList) {
            return;
        }
        final Api_XSPORT_XsNavigatorHttpListVO.Api_XSPORT_XsNavigatorHttpVO httpVO = navigatorList.get(position);
        if (null == httpVO) {
            return;
        }

        // Tapping the album that is already selected deselects it and clears the stored choice,
        // without calling the presenter.
        if (httpVO.isSelected()) {
            setItemPlaying(position, false);
            //清除已保存的专辑选择
            setMusicName(position, "");
            return;
        }

        List<Api_XSPORT_XsMusicHttpListVO.Api_XSPORT_XsMusicHttpVO> musicVOS = albumMusicMap.get(httpVO.id);

        // A cached song list is reused, so each album's songs are fetched at most once per
        // fragment, as long as that album came back non-empty.
        if (null != musicVOS) {
            List<RunMusicInfo> list = buildRunMusicInfos(httpVO.id, httpVO.name, musicVOS);
            if (null != presenter) {
                // isSelected() is false at this point, because the selected case returned above.
                presenter.checkAndPlay(position, httpVO.id, list, httpVO.isSelected());
            }
        } else {
            // Every tap on an album that is not cached starts a new observation of that album's
            // LiveData, with this fragment as owner.
            viewModel.getMusicList(httpVO.id).observe(this, new Observer() {
                @Override
                public void onChanged(Object musicListVO) {
                    onMusicListLoaded((Api_XSPORT_XsMusicHttpListVO) musicListVO);
                }


                public void onMusicListLoaded(Api_XSPORT_XsMusicHttpListVO musicListVO) {
                    // A null response, a missing list or zero songs shows a toast, and nothing is
                    // cached or played, so the next tap fetches again.
                    if (null == musicListVO || null == musicListVO.list || musicListVO.list.size() == 0) {
                        Toast.makeText(activity, "歌单曲目数量是0!", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        List<Api_XSPORT_XsMusicHttpListVO.Api_XSPORT_XsMusicHttpVO> musicVOS = musicListVO.list;
                        albumMusicMap.put(httpVO.id, musicVOS);
                        List<RunMusicInfo> list = buildRunMusicInfos(httpVO.id, httpVO.name, musicVOS);
                        if (null != presenter) {
                            presenter.checkAndPlay(position, httpVO.id, list, true);
                        }
                    }
                }
            });
        }
    }

    /**
     * 把网络模型Api_XSPORT_XsMusicHttpVO对象转换为RunMusicInfo对象
     */
    private List<RunMusicInfo> buildRunMusicInfos(String album_id, String album_name, List<Api_XSPORT_XsMusicHttpListVO.Api_XSPORT_XsMusicHttpVO> musicVOS) {
        // Builds one RunMusicInfo per song, in the same order. The scene and album fields are
        // copied onto each, and the url is a fixed prefix plus the song's fileUrl.
        List<RunMusicInfo> list = new ArrayList<>();
        for (Api_XSPORT_XsMusicHttpListVO.Api_XSPORT_XsMusicHttpVO httpVO : musicVOS) {
            RunMusicInfo musicInfo = new RunMusicInfo();
            musicInfo.scene_id = this.sceneId;
            musicInfo.album_id = album_id;
            musicInfo.album_name = album_name;
            musicInfo.author = httpVO.singer;
            musicInfo.music_name = httpVO.title;
            musicInfo.music_id = httpVO.id;
            musicInfo.size = httpVO.size;
            musicInfo.url = "https://media-cdn.example/image/" + httpVO.fileUrl;
            list.add(musicInfo);
        }
        return list;
    }

    @Override
    public void showDownloadDialog(int position, DownloadMusicDialog.OnDownLoadDialogListener dialogListener) {
        // The dialog receives the sum of the sizes in the cached song list; for example, songs of
        // 2000000, 3000000 and 5000000 give 10000000. The list comes from albumMusicMap, which
        // onItemClick fills before it calls checkAndPlay.
        Api_XSPORT_XsNavigatorHttpListVO.Api_XSPORT_XsNavigatorHttpVO httpVO = navigatorList.get(position);
        long size = 0;
        if (null != httpVO && !TextUtils.isEmpty(httpVO.id)) {
            List<Api_XSPORT_XsMusicHttpListVO.Api_XSPORT_XsMusicHttpVO> musicVOS = albumMusicMap.get(httpVO.id);
            for (int i = 0; i < musicVOS.size(); i++) {
                size = size + musicVOS.get(i).size;
            }
        }
        DownloadMusicDialog dialog = new DownloadMusicDialog(getActivity(), size);
        dialog.setDownloadListener(dialogListener);
        dialog.show();
    }


    @Override
    public void setItemPlaying(int position, boolean cancelAnotherAlbum) {
        // With true, the previously selected row is cleared and this row is flagged 1; with false,
        // only this row is set back to 0.
        if (cancelAnotherAlbum) {
            // 取消其他专辑的选择
            clearSelectedAlbum();
        }
        Api_XSPORT_XsNavigatorHttpListVO.Api_XSPORT_XsNavigatorHttpVO httpVO = navigatorList.get(position);
        if (null == httpVO) {
            return;
        }
        httpVO.hasSelectedAlubum = cancelAnotherAlbum ? 1 : 0;
        adapter.notifyItemChanged(position);

    }

    @Override
    public void setMusicName(int position, String albumId) {
        // albumId only decides between clearing and saving: when it is non-empty, the saved data
        // is taken from the navigatorList entry at position, not from the argument.
        if (TextUtils.isEmpty(albumId)) {
            SharedPreferenceUtil.saveString(getContext(), "log_status", "scence_id" + sceneId, "");
        } else {
            Api_XSPORT_XsNavigatorHttpListVO.Api_XSPORT_XsNavigatorHttpVO httpVO = navigatorList.get(position);
            if (null == httpVO) {
                return;
            }
            MusicModelStorage storage = new MusicModelStorage();
            storage.albumId = httpVO.id;
            storage.albumName = httpVO.name;
            storage.hasSelectedAlubum = httpVO.hasSelectedAlubum;
            storage.number = httpVO.numOfContent;
            storage.images = httpVO.images;
            storage.albumIcon = firstImage(httpVO.images);
            // The folder path is derived from the album id, so it points to where that album's
            // downloads are kept.
            storage.folderPath = DownloadChecker.getMusicPath(getActivity(), httpVO.id);
            // If serialization throws, the exception is dropped and the earlier stored value stays
            // in place.
            try {
                JSONObject jsonObject = storage.serialize();
                SharedPreferenceUtil.saveString(getContext(), "log_status", "scence_id" + sceneId, jsonObject.toString());
            } catch (Exception e) {
            }
        }


    }

    private String firstImage(String imgs) {
        // Returns the first entry of a comma-separated list, so "a.png,b.png" gives "a.png", and
        // null or empty input gives "".
        if (!TextUtils.isEmpty(imgs)) {
            String[] images = imgs.split(",");
            return images[0];
        }
        return "";
    }

    /**
     * 取消其他专辑的选择
     */
    void clearSelectedAlbum() {
        // Stops at the first selected row, which relies on at most one album being selected at a
        // time.
        for (int i = 0; i < navigatorList.size(); i++) {
            Api_XSPORT_XsNavigatorHttpListVO.Api_XSPORT_XsNavigatorHttpVO httpVO = navigatorList.get(i);
            if (httpVO.isSelected()) {
                httpVO.hasSelectedAlubum = 0;
                adapter.notifyItemChanged(i);
                break;
            }
        }

    }

    @Override
    public void refreshList() {
        // Refreshing closes the host activity instead of reloading the list.
        activity.finish();
    }

    @Override
    public void setPresenter(MusicListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // The pull bar and the back button both close the activity; the disable text first clears
        // the stored choice, where position 0 is ignored because the id is empty, and then closes.
        if (v.getId() == R.id.ll_pull || v.getId() == R.id.img_back) {
            activity.finish();
        } else if (v.getId() == R.id.tv_music_disable) {
            setMusicName(0, "");
            refreshList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again and the stored choice is now empty, the flagged
        // row is unmarked so that the list matches the preferences.
        if (!hidden) {
            String value = SharedPreferenceUtil.getString(getActivity(), "log_status", "scence_id" + sceneId);
            if (TextUtils.isEmpty(value)) {
                for (int i = 0; i < navigatorList.size(); i++) {
                    Api_XSPORT_XsNavigatorHttpListVO.Api_XSPORT_XsNavigatorHttpVO httpVO = navigatorList.get(i);
                    if (httpVO.hasSelectedAlubum == 1) {
                        httpVO.hasSelectedAlubum = 0;
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }

            }
        }

    }

    public void showLoading(String msg) {
        try {
            // Any exception here, including one raised while detached, is printed and ignored, so
            // a failed dialog never stops loading.
            if (getActivity().isFinishing()) {
                return;
            }
            // Any dialog already on screen is dismissed first, so repeated calls leave only one
            // visible.
            dismissLoading();
            loadingDialog = null;
            loadingDialog = LoadingDialog.create(activity, msg, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PajkStatusBar.setStatusBarColor(loadingDialog.getWindow(), Color.TRANSPARENT);
            }
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        try {
            // Checks the activity captured in onCreate; the dialog is dismissed and released only
            // if it is showing.
            if (activity.isFinishing()) {
                return;
            }
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

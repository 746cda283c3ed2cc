/*
 * Shows one album's songs and lets the user preview a song or select the whole album for running
 * music. The album arrives as a serialized MusicModelStorage in the arguments. onCreateView binds
 * its name, cover and selected state, and onViewCreated observes the view model's detail data to
 * fill the list and the song count. As the contract view, it takes calls from the presenter to
 * show the download dialog, store the selected album in shared preferences and update the use
 * button. Previews and the service shutdown go out as scheme URLs through JkSchemeUtil.
 */
package com.ixrovo.goodfit.runmusic.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.advertmodule.util.DensityUtil;
import com.ixrovo.goodfit.runmusic.SongAlbumActivity;
import com.ixrovo.goodfit.runmusic.adapter.SongListDetailAdapter;
import com.ixrovo.goodfit.runmusic.download.DownloadChecker;
import com.ixrovo.goodfit.runmusic.lifecycle.MusicDetailViewModel;
import com.ixrovo.goodfit.runmusic.lifecycle.MusicDetailViewModelFactory;
import com.ixrovo.goodfit.runmusic.model.Api_XSPORT_XsMusicHttpListVO;
import com.ixrovo.goodfit.runmusic.model.Api_XSPORT_XsMusicHttpListVO.Api_XSPORT_XsMusicHttpVO;
import com.ixrovo.goodfit.runmusic.model.MusicModelStorage;
import com.ixrovo.goodfit.runmusic.model.RunMusicInfo;
import com.ixrovo.goodfit.runmusic.presenter.MusicListContract;
import com.ixrovo.goodfit.runmusic.presenter.MusicListPresenter;
import com.ixrovo.goodfit.runmusic.scheme.RunMusicScheme;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.moduleglide.GlideUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.medical.mainpage.view.RoundedCornersTransformation;
import com.pingan.papd.tfs.TFSToPathManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rn.pajk.com.videomodules.advideomodule.utils.ScreenUtil;

public class SongAlbumDetailFragment extends Fragment implements View.OnClickListener, SongListDetailAdapter.OnRecyclerViewItemClickListener, MusicListContract.View{
	private ImageView bgImage;
	private TextView songNumText;
	private TextView albumNameText;
	private ImageView arrowImage;
	private RecyclerView musicList;
	private LinearLayout pullLayout;
	private TextView useButton;
	private LinearLayout errorView;

	private View rootView;

	private SongListDetailAdapter adapter;
	private MusicListContract.Presenter presenter;
	private MusicDetailViewModel viewModel;
	/**
	 * Album from the arguments; it is null when there are no arguments, and then the header and
	 * the use button are left unbound.
	 */
	private MusicModelStorage albumInfo;

	Activity activity;
	/**
	 * Starts empty and is replaced by the loaded list, so size totals and play lists built before
	 * loading see no songs.
	 */
	private List<Api_XSPORT_XsMusicHttpVO> musicItems = new ArrayList<>();

	public static SongAlbumDetailFragment newInstance() {
		return new SongAlbumDetailFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();

		viewModel = MusicDetailViewModelFactory.obtain(getActivity());

		// The new presenter is not stored here; the field is filled only through setPresenter, and
		// checkAndPlay is skipped while it is null.
		new MusicListPresenter(this, getActivity());

		Bundle bundle = getArguments();
		if (bundle != null) {
			albumInfo = (MusicModelStorage) bundle.getSerializable("to_musicdetail_transfer");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_run_song_album_detail, null);

		bgImage = (ImageView) rootView.findViewById(R.id.img_music_bg);
		songNumText = (TextView) rootView.findViewById(R.id.music_list_num);
		albumNameText = (TextView) rootView.findViewById(R.id.music_list_name);
		musicList = (RecyclerView) rootView.findViewById(R.id.rv_musiclist);
		pullLayout = (LinearLayout) rootView.findViewById(R.id.ll_pull);
		arrowImage = (ImageView) rootView.findViewById(R.id.img_arrow);
		errorView = (LinearLayout) rootView.findViewById(R.id.ll_error_view);
		useButton = (TextView) rootView.findViewById(R.id.tv_songlist_used);

		adapter = new SongListDetailAdapter(getActivity());
		adapter.setOnItemClickListener(this);
		musicList.setLayoutManager(new LinearLayoutManager(getActivity()));

		DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
		Drawable decoration = ContextCompat.getDrawable(getActivity(), R.drawable.bg_circle_radius_songs_line);
		if (decoration != null) itemDecoration.setDrawable(decoration);
		musicList.addItemDecoration(itemDecoration);
		musicList.setAdapter(adapter);

		arrowImage.setOnClickListener(this);
		pullLayout.setOnClickListener(this);
		useButton.setOnClickListener(this);

		bindAlbum();

		return rootView;
	}

	private void bindAlbum() {
		if (albumInfo == null) return;
		albumNameText.setText(albumInfo.albumName);
		// A stored value of 1 marks the album as chosen; any other value counts as not chosen.
		boolean isUsed = albumInfo.hasSelectedAlubum == 1 ? true : false;
		updateUseButton(isUsed);

		RequestOptions options = new RequestOptions();
		// CenterCrop fills the view first, then a 20dp radius rounds only the top corners of the
		// cover.
		int radius = DensityUtil.dpToPx(getActivity(), 20.0f);
		RoundedCornersTransformation cornersTransformation = new RoundedCornersTransformation(radius, 0,
				RoundedCornersTransformation.CornerType.TOP);
		options.optionalTransform(new MultiTransformation<Bitmap>(new CenterCrop(), cornersTransformation));

		// The image URL is requested for the screen width and a height of 200.
		GlideUtil.loadImage(getActivity(), bgImage, TFSToPathManager.getInstance().getImageUrl(albumInfo.albumIcon, ScreenUtil.getScreenWidth(getActivity()), 200), options);
	}

	private void updateUseButton(boolean isUsed) {
		if (isUsed) {
			useButton.setText(getString(R.string.running_music_use_cancel));
			useButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_ff6f00));
			useButton.setBackgroundResource(R.drawable.bg_circle_radius_songs_selected);
		} else {
			useButton.setText(getString(R.string.running_music_use));
			useButton.setTextColor(ContextCompat.getColor(getActivity(), com.ixrovo.scan.R.color.white));
			useButton.setBackgroundResource(R.drawable.bg_circle_radius_songs_unselected);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without an album, the detail is requested with an empty id.
		String albumId = albumInfo != null ? albumInfo.albumId : "";
		// Observing with the fragment as owner ties updates to its lifecycle, so onChanged runs
		// only while it is active.
		viewModel.getMusicDetail(albumId).observe(this, new Observer<Api_XSPORT_XsMusicHttpListVO>() {
			@Override
			public void onChanged(@Nullable Api_XSPORT_XsMusicHttpListVO entity) {
				onAlbumLoaded(entity);
			}

			private void onAlbumLoaded(Api_XSPORT_XsMusicHttpListVO entity) {
				// A null entity or null list shows the error view and leaves the songs already in
				// the adapter unchanged.
				if (entity == null || entity.list == null) { // 拉取数据失败
					errorView.setVisibility(View.VISIBLE);
				} else {
					musicItems = entity.list;
					adapter.setSongs(musicItems);

					if (albumInfo != null) {
						// The loaded count is written back into the album, so a later serialize in
						// setMusicName stores it.
						albumInfo.number = entity.totalCount;
						songNumText.setText(activity.getString(R.string.running_music_number, ("" + entity.totalCount)));
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (getActivity() == null) return;

		// This assumes the host is SongAlbumActivity; any other host fails this cast.
		SongAlbumActivity activity = ((SongAlbumActivity) getActivity());
		if (v.getId() == R.id.img_arrow) {
			activity.onBackPressed();
		} else if (v.getId() == R.id.ll_pull) {
			activity.closeActivity();
		} else if (v.getId() == R.id.tv_songlist_used) {
			if (albumInfo == null) return;
			boolean isUsed = albumInfo.hasSelectedAlubum == 1 ? true : false;
			// Deselecting is done here: the button flips to unused, and the empty name clears the
			// stored album entry. Selecting hands all loaded songs to the presenter, starting at
			// index 0.
			if (isUsed) {
				setItemPlaying(0, false);
				setMusicName(0, "");
			} else {
				List<RunMusicInfo> models = buildMusicInfos(albumInfo.albumId, albumInfo.albumName, musicItems);
				if (presenter != null) presenter.checkAndPlay(0, albumInfo.albumId, models, isUsed);
			}
		}
	}

	/**
	 * Maps each loaded song to a play entry that carries the album id and name, with the file URL
	 * formed by putting a fixed base in front of fileUrl. An empty list gives an empty result.
	 */
	private List<RunMusicInfo> buildMusicInfos(String albumId, String name, List<Api_XSPORT_XsMusicHttpVO> models) {
		List<RunMusicInfo> infos = new ArrayList<RunMusicInfo>();
		for (Api_XSPORT_XsMusicHttpVO vo : models) {
			RunMusicInfo runMusicInfo = new RunMusicInfo();
			runMusicInfo.album_id = albumId;
			runMusicInfo.album_name = name;
			runMusicInfo.author = vo.singer;
			runMusicInfo.music_name = vo.title;
			runMusicInfo.music_id = vo.id;
			runMusicInfo.size = vo.size;
			runMusicInfo.url = "https://cdn.example/image/" + vo.fileUrl;
			infos.add(runMusicInfo);
		}
		return infos;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void refreshList() {
		// Refreshing is handled by finishing the host activity.
		activity.finish();
	}

	@Override
	public void showDownloadDialog(int cid, DownloadMusicDialog.OnDownLoadDialogListener listener) {
		// Sums the byte sizes of the loaded songs; with none loaded the total is 0, and the dialog
		// shows the text without a size.
		long totalSize = 0;
		for (int i = 0; i < musicItems.size(); i++) {
			totalSize += musicItems.get(i).size;
		}
		DownloadMusicDialog downloadMusicDialog = new DownloadMusicDialog(getActivity(), totalSize);
		downloadMusicDialog.setDownloadListener(listener);
		downloadMusicDialog.show();
	}

	@Override
	public void setMusicName(int cid, String path) {
		// An empty path clears the stored entry for this album, keyed by "scence_id" plus the
		// album's cid in the "log_status" preferences.
		if (TextUtils.isEmpty(path)) {
			SharedPreferenceUtil.saveString(getContext(), "log_status", "scence_id" + albumInfo.cid, "");
			return;
		}

		// Otherwise the album is marked as selected and given its music folder before it is
		// serialized, so the stored JSON includes both.
		albumInfo.hasSelectedAlubum = 1;
		albumInfo.folderPath = DownloadChecker.getMusicPath(getActivity(), path);

		// If serialization throws, nothing is written and the value stored before remains.
		try {
			JSONObject object = albumInfo.serialize();

			SharedPreferenceUtil.saveString(getContext(), "log_status", "scence_id" + albumInfo.cid, object.toString());
		} catch (Exception e) {
		}
	}

	@Override
	public void setItemPlaying(int cid, boolean isUsed) {
		if (albumInfo == null) return;
		// Keeps the flag and the button in step; bindAlbum and the use button both read this same
		// flag.
		albumInfo.hasSelectedAlubum = isUsed ? 1 : 0;
		updateUseButton(isUsed);
	}

	@Override
	public void setPresenter(MusicListContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sends the unbind scheme first and the stop scheme second.
		JkSchemeUtil.resolveScheme((Context) getActivity(), (Object) null, "gofit://bgm/service_unbind?content={\"\":\"\"}");
		JkSchemeUtil.resolveScheme((Context) getActivity(), (Object) null, "gofit://bgm/service_stop?content={\"\":\"\"}");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(View view, int position) {
		if (musicItems == null) return;
		//找到上一个选中的 将正在播放状态取消
		for (int i = 0; i < musicItems.size(); i++) {
			Api_XSPORT_XsMusicHttpVO vo = musicItems.get(i);
			if (vo.isPlaying) {
				vo.isPlaying = false;
				adapter.notifyItemChanged(i);
				break;
			}
		}

		// Only the first playing item found is cleared; this is enough while at most one item is
		// marked, which this method keeps true. position must be a valid index into musicItems.
		Api_XSPORT_XsMusicHttpVO item = musicItems.get(position);
		item.isPlaying = true;
		adapter.notifyItemChanged(position);

		// The song's full URL is wrapped by RunMusicScheme and sent through JkSchemeUtil, in the
		// same way as the calls in onDestroy.
		String urlStr = "https://cdn.example/image/" + item.fileUrl;
		String scheme = RunMusicScheme.playOnlineBgmUrl(urlStr);
		JkSchemeUtil.resolveScheme((Context) getActivity(), (Object) null, scheme);
	}
}

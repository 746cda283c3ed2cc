/*
 * Wraps an ijkplayer IjkMediaPlayer and forwards its callbacks to a PlayerService.VPlayerListener
 * and an optional LSMediaPlayerListener. initialize() stores the video metadata and creates the
 * player, then either runs a full open (openVideo → prepareAsync → onPrepared → openSuccess) or,
 * when the same URI is passed again while already initialized, jumps straight to openSuccess.
 * mInitialized is set only by openSuccess, and it gates playback control and the getters, which do
 * nothing or return zero before that. Audio focus is requested on construction and by start(), and
 * abandoned in release(boolean). onInfo updates the buffering and completion flags, and it feeds a
 * LogUploader that is rebuilt on every open.
 */
package com.ixrovo.video.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceHolder;

import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.video.mediaplayer.log.LogUploader;
import com.ixrovo.video.mediaplayer.log.Utils.AppHelperUtil;
import com.ixrovo.video.mediaplayer.utils.LogUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Every listener interface here is attached to the player by initPlayer(), which openVideo() runs
 * after each reset().
 */
public class LSMediaPlayer implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoPrivateDataListener,
        IMediaPlayer.OnVideoSizeChangedListener {
	private static final String TAG = "FloatVideoView";
	private Context mContext;
	private SurfaceHolder mSurfaceHolder;
	private IjkMediaPlayer mPlayer;
	/**
	 * Start position that openSuccess() applies once and then resets to -1; any value of zero or
	 * below means no seek.
	 */
	private long mSeekTo = -1;
	
	/**
	 * Last raw value from onBufferingUpdate; getBufferProgress() exposes it only while
	 * initialized.
	 */
	private int bufferProgress;
	/**
	 * Set on BUFFERING_START and cleared on a normal BUFFERING_END; seekTo() will not call start()
	 * while it is true.
	 */
	private boolean mPSBuffering = false;  //是否正在缓冲
	/**
	 * Set by onCompletion and cleared by start() and seekTo(); while true, onInfo drops buffering,
	 * rendering and position events, and onSeekComplete does not restart playback.
	 */
	private boolean mIsComplete = false; //视频是否已播放结束
    private boolean mPrepared = false;

    //音频监听
	private AudioManager mAudioManager;
	/**
	 * Last focus code from the focus listener; it starts at 0, so the first start() always
	 * requests focus again.
	 */
	private int mAudioFocusChange;
	
	/**
	 * True only between openSuccess() and the next reset or release; it is the guard for nearly
	 * every public method.
	 */
	private boolean mInitialized = false;
	// same uri reopened while already initialized
	private boolean mFromNotification = false;
	/**
	 * Compared with the previous URI in initialize() to tell a same-URI reopen from a new open.
	 */
	private String mUri;

	// video listener
	private PlayerService.VPlayerListener mListener;
	private boolean mVideoSizeKnown;
	
	/**
	 * Wall-clock time of the last BUFFERING_START, used for the 10-second reopen check.
	 */
	private long startTime;
	
	private float mCurrentPositionCallbackFrequency;

	// log uploader
	LogUploader mLogUploader = null;
	/**
	 * These metadata fields are copied into each new LogUploader; initialize() turns null strings
	 * into "" for all of them except mVideoType.
	 */
	private String mVideoType;
	private String mPageSource;
	private String mInfoId;
	private String mRoomId;
	private String mTimeCode;
	private String mVideoId;
    private String mUserId;
	private String mVersionName;
	private long mVendor;
	
	/**
	 * Requests no audio focus; focus is first requested when start() runs with a context set.
	 */
	public LSMediaPlayer() {
	}

	public LSMediaPlayer(Context context) {
		this.initAudioFocus(context);
	}



	private void initAudioFocus(Context context) {
		this.doAudioRequest(context);

	}

	// 请求音频焦点
	void doAudioRequest(Context context) {
		// With a null context this does nothing and keeps any earlier mAudioManager.
		if (context == null){
			return;
		}
		try {
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (mAudioManager != null) {
				// The grant result is not checked; mAudioManager is kept so that release(boolean)
				// can abandon focus later.
				mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 音频焦点管理
	private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			// Only records the code; playback is not paused or ducked here.
			mAudioFocusChange = focusChange;
		}
	};

	/**
	 * openVideo() calls this after reset() and before setDataSource(), so every open gets the same
	 * option set and listener wiring; with no player it returns without doing anything.
	 */
	private void initPlayer(){
		if(mPlayer==null){
			return;
		}
		mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", "0");
		mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
		mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
		mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
		mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 12);
		// Playback does not begin when preparation ends; it begins through start(), or through
		// seekTo() inside openSuccess() when a positive seek position was given.
		mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

		mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

		mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);

		mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 25);

		mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration",1000);
		mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration",100);
		mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize",10240);
		mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,"formatprobesize",4096 );

		// mVideoType must be non-null here. "live" gives a 20 MiB buffer (20,971,520 bytes) with
		// packet-buffering 1; any other type gives 40 MiB (41,943,040) with packet-buffering 0.
		if(mVideoType.equals("live")){
			mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
			mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024 * 1024 * 20);
		}else{
			mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
			mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024 * 1024 * 40);
		}

		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnVideoSizeChangedListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnInfoListener(this);
		mPlayer.setOnSeekCompleteListener(this);
		mPlayer.setOnVideoPrivateDataListener(this);
	}

	/**
	 * context must be non-null because getApplicationContext() is called on it. The return value
	 * is false after a fresh open, since preparation is asynchronous; it is true right away only
	 * on the same-URI path.
	 */
	public boolean initialize(Context context,
				  String videoType,
				  String pageSource,
				  String timeCode,
				  String videoId,
				  String roomId,
				  String infoId,
				  String uri,
				  long vendor,
				  long seekTo,
				  float currentPositionCallbackFrequency,
				  PlayerService.VPlayerListener pplistener) {
		LogUtil.e(TAG, "---PlayerService initialize---");
		mListener = pplistener;
		String mOldUri = mUri;
		LogUtil.e(TAG, "mOldUri :"+mOldUri);
		mUri=uri;
		LogUtil.e(TAG, "mUri :"+mUri);
		mSeekTo = seekTo;

		mContext = context.getApplicationContext();
		mVideoType = videoType;
		mPageSource = pageSource == null ? "" : pageSource;
		mTimeCode = timeCode == null ? "" : timeCode;
		mVideoId = videoId == null ? "" : videoId;
		mRoomId = roomId == null ? "" : roomId;
		mInfoId = infoId == null ? "" : infoId;
        // The user id is turned into a string by concatenation, so a null id becomes the text
        // "null".
        mUserId = "" + ServiceManager.get().getUserInfoService().getUserId();
        mVersionName = AppHelperUtil.getAppVersion(mContext);

		mVendor = vendor;
		mCurrentPositionCallbackFrequency = currentPositionCallbackFrequency;

		if(mPlayer==null){
			mPlayer = new IjkMediaPlayer();
		}

		LogUtil.e(TAG, "mInitialized :"+mInitialized);
		// Example: after "a" has opened and prepared, calling with "a" again gives true, which
		// skips reset and setDataSource and only reruns the seek and onOpenSuccess; calling with
		// "b", or before the first open has prepared, gives false and a full open.
		mFromNotification = mInitialized && mUri!=null && mUri.equals(mOldUri);

		if (mListener != null) {
			mListener.onOpenStart();
		}

		if (!mFromNotification) {
			openVideo();
		} else {
			openSuccess();
		}

		return mInitialized;
	}

	private void openVideo() {
		LogUtil.e(TAG, "---openVideo---");
		if (mUri == null || mPlayer == null) {
			return;
		}
		// Drops the current stream so that the options and data source below start fresh.
		mPlayer.reset();

		initPlayer();
		LogUtil.e(TAG, "initPlayer");
		if(null != lsMediaPlayerListener) {
			lsMediaPlayerListener.onEvent(mPlayer, LSMediaPlayerListener.EVENT_ID_RESETED, null);
		}
		// Cleared at once, so the gated methods stay inert until onPrepared calls openSuccess().
		mInitialized = false;
		mPrepared = false;
		mVideoSizeKnown = false;
		try {
			mPlayer.setScreenOnWhilePlaying(true);
			mLogUploader = new LogUploader(mContext,
					mVideoType,
					mPageSource,
					mTimeCode,
					mVideoId,
					mRoomId,
					mInfoId,
                    mUserId,
					mUri,
                    mVersionName,
					mVendor);

			mPlayer.setCurrentPositionCallbackFrequency(mCurrentPositionCallbackFrequency);
			LogUtil.d(TAG, "mPlayer.setDataSource");
			mPlayer.setDataSource(mUri);
			// The display is attached only if the surface is valid now; otherwise setDisplay()
			// attaches it later.
			if (mSurfaceHolder != null && mSurfaceHolder.getSurface() != null
					&& mSurfaceHolder.getSurface().isValid()) {
				mPlayer.setDisplay(mSurfaceHolder);
			}
			mPlayer.prepareAsync();
			LogUtil.d(TAG, "mPlayer.prepareAsync");
		} catch (Exception ex) {
			LogUtil.e(TAG, "openVideo"+ex);
		}
	}

	protected void openSuccess() {
		LogUtil.e(TAG, "---openSuccess---");
		// Must be set before the seekTo() below, because seekTo() does nothing while
		// uninitialized.
		mInitialized = true;
		getDuration();
		if (mSeekTo > 0) {
			seekTo(mSeekTo);
		}
		// Reset even when no seek happened, so a later same-URI reopen does not seek again unless
		// initialize() passes a new value.
		mSeekTo = -1;

		if (mListener != null) {
			mListener.onOpenSuccess();
		}
	}

	/**
	 * 继续播放
	 */

	public void seekTo(long pos) {
		// 跳转后，如果不在缓冲中则直接开始播放
		if (mInitialized) {
			// When not initialized, the request is dropped rather than queued.
			mPlayer.seekTo(pos);
			// While buffering, start() is left to onSeekComplete or to the BUFFERING_END handling.
			if (!mPSBuffering) {
				mIsComplete = false;
				mPlayer.start();
			}
		}
	}

	/**
	 * 销毁播放器，并置空对象
	 */
	public void releaseContext() {
		// Unlike release(), this skips stop(), keeps the listeners, the URI and the context, and
		// does not abandon audio focus.
		if (mPlayer != null) {
			mPlayer.release();
			if (mLogUploader != null) {
				mLogUploader.release();
			}
		}
		mPlayer = null;
		mLogUploader = null;
		mInitialized = false;
	}

	/**
	 * Note: this method would destroy and turn null if fullRelease is true
	 * 
	 * @param fullRelease
	 */
	private void release(boolean fullRelease) {
		// onCloseStart and onCloseComplete are sent only when a player exists.
		if (mPlayer != null) {
			LogUtil.e(TAG, "release");
			if (mListener != null) {
				mListener.onCloseStart();
			}
			mPlayer.stop();
			mPlayer.release();
			if (mLogUploader != null) {
				mLogUploader.release();
			}
			//清空资源，以防内存泄漏
			mPlayer=null;
			mLogUploader=null;
			mInitialized = false;
			mPrepared = false;
			mVideoSizeKnown = false;

			if (mListener != null) {
				mListener.onCloseComplete();
			}
		}

		// A full release also drops both listeners and the stored context, so the instance needs
		// initialize() again with a new listener.
		if (fullRelease) {
			mListener = null;
			//清空监听，以防内存泄漏
			lsMediaPlayerListener=null;
			mUri = null;
			mContext = null;
			mTimeCode = null;
			mVideoType = null;
			mRoomId=null;
		}
		// Audio focus is abandoned for both kinds of release.
		if (mAudioManager != null) {
			if (mOnAudioFocusChangeListener != null) {
				mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
			}
			mAudioManager = null;
		}
	}

	public void release() {
		release(true);
	}

	/**
	 * 重置参数
	 */
	public void resetInfo() {
		// The player object is kept for reuse, but mUri is cleared, so the next initialize()
		// always does a full open; with no player this does nothing at all.
		if(mPlayer!=null){
			mPlayer.stop();
			mPlayer.reset();
			mInitialized = false;
			mPrepared = false;
			mVideoSizeKnown = false;

			mUri = null;
			mContext = null;
			mTimeCode = null;
			mVideoType = null;
			mRoomId=null;
		}

	}

	public void pause() {
		if (mInitialized) {
			mPlayer.pause();
		}
	}

	public void stopPlayer() {
		if (mInitialized) {
			mPlayer.stop();
		}
	}

	public void start() {
		if (mInitialized) {
			// With mContext null, as after resetInfo(), the request inside doAudioRequest() is a
			// no-op.
			if (mAudioFocusChange != AudioManager.AUDIOFOCUS_GAIN) {
				doAudioRequest(mContext);
			}
			mIsComplete = false;
			mPlayer.start();
			setState(2);
		}
	}

	public void setDisplay(SurfaceHolder sfh) {
		// Kept so that openVideo() can attach it on the next open.
		mSurfaceHolder = sfh;
		if (mPlayer != null) {
			mPlayer.setDisplay(sfh);
		}
	}

	public void releaseSurface() {
		// Does nothing before an open completes, even if a holder is stored.
		if (mInitialized) {
			if (mSurfaceHolder != null) {
				mSurfaceHolder.getSurface().release();
				mSurfaceHolder=null;
			}
			if (mPlayer != null) {
				mPlayer.setDisplay(null);
			}			
		}
	}

	public boolean isPlaying() {
		// mInitialized is checked first, so mPlayer is not touched unless an open has completed.
		return (mInitialized && mPlayer.isPlaying()) ? true : false;
	}

	public int getVideoWidth() {
		int width = 0;
		if (mInitialized) {
			width = mPlayer.getVideoWidth();
		}
		return width;
	}

	public int getVideoHeight() {
		int height = 0;
		if (mInitialized) {
			height = mPlayer.getVideoHeight();
		}
		return height;
	}

	/**
	 * Always returns 0; the aspect ratio is not computed here.
	 */
	public float getVideoAspectRatio() {
		return 0;
	}

	public long getDuration() {
		long duration = 0;
		if (mInitialized) {
			duration = mPlayer.getDuration();
		}
		return duration;
	}

	public long getCurrentPosition() {
		long currentPosition = 0;
		if (mInitialized) {
			currentPosition = mPlayer.getCurrentPosition();
		}
		return currentPosition;
	}

	public int getBufferProgress() {
		int bufferProgress = 0;
		if (mInitialized) {
			bufferProgress = this.bufferProgress;
		}
		return bufferProgress;
	}

	public boolean isBuffering() {
		return (mInitialized && mPSBuffering) ? true : false;
	}

	/**
	 * @param leftVolume
	 *            from 0.0 to 1.0
	 * @param rightVolume
	 *            from 0.0 to 1.0
	 */
	public void setVolume(float leftVolume, float rightVolume) {
		if (mInitialized) {
			// Each channel is clamped to the range 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
			if (leftVolume <= 0.0f) {
				leftVolume = 0.0f;
			} else if (leftVolume >= 1.0f) {
				leftVolume = 1.0f;
			}
			if (rightVolume <= 0.0f) {
				rightVolume = 0.0f;
			} else if (rightVolume >= 1.0f) {
				rightVolume = 1.0f;
			}
			mPlayer.setVolume(leftVolume, rightVolume);
		}
	}

	public boolean isInitialized() {
		return mInitialized;
	}

	public void setVPlayerListener(PlayerService.VPlayerListener pplistener) {
		this.mListener = pplistener;
	}

	public IjkMediaPlayer getMediaPlayer(){
		return mPlayer;
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int i) {
		bufferProgress=i;
	}

	@Override
	public void onCompletion(IMediaPlayer iMediaPlayer) {
		// With a listener, the video may be reopened first (reset, mInitialized false) before
		// onPlaybackComplete; with no listener the player is fully released.
		mIsComplete = true;
		if (mListener != null) {
			LogUtil.i(TAG,"[LSMediaPlayer]onCompletion");
			if(mListener.isReloadVideoAfterPlayComplete()){
				openVideo();
			}
			mListener.onPlaybackComplete();
		} else {
			release(true);
		}
	}

	@Override
	public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
		// Always returns true, so the error counts as handled; no state is changed here.
		LogUtil.d(TAG, "onError what : " + i + "     extra : " + i1);
		if (mListener != null) {
			mListener.onOpenFailed(i, i1);
		}
		return true;
	}

	@Override
	public boolean onInfo(IMediaPlayer iMediaPlayer, int i, long l) {
		// ignore rendering, buffering and position events once playback has finished
		if (mIsComplete && (i == IMediaPlayer.MEDIA_INFO_BUFFERING_START
				|| i == IMediaPlayer.MEDIA_INFO_BUFFERING_END
				|| i == 20003
				|| i == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
				|| i == IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START)) {
			return true;
		}
		// Codes 20001–20003 are custom player events, handled below as described by their inline
		// comments.
		switch (i) {
			case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
				PajkLogger.warn("zzh","MEDIA_INFO_BUFFERING_START....");
				// Without a listener, this class pauses on BUFFERING_START and resumes on
				// BUFFERING_END by itself.
				startTime = System.currentTimeMillis();
				mPSBuffering = true;
				if (mListener != null) {
					mListener.onBufferStart();
				} else {
					mPlayer.pause();
				}

				break;
			case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
				PajkLogger.warn("zzh","MEDIA_INFO_BUFFERING_END");
				// buffering took longer than 10s: reopen the video
				if (startTime < System.currentTimeMillis() - 10 * 1000) {
					// Example: buffering starts at 1,000 ms and ends at 12,500 ms, so 1,000 <
					// 2,500 and the video is reopened. That path returns before mPSBuffering is
					// cleared.
					if (mListener != null) {
						mListener.onBufferComplete();
					}
					openVideo();
					return true;
				}
				if (mListener != null) {
					mListener.onBufferComplete();
				} else {
					mPlayer.start();
				}

				mPSBuffering = false;
				break;
			case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				//视频开始播放回调
				if (null != lsMediaPlayerListener) {
                    lsMediaPlayerListener.onEvent(mPlayer, LSMediaPlayerListener.EVENT_ID_FIRSTFRAME, null);
                }
				break;
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                if (null != lsMediaPlayerListener) {
                    lsMediaPlayerListener.onEvent(mPlayer, LSMediaPlayerListener.EVENT_ID_FIRST_AUDIO, null);
                }
                break;
			case 20001:
				// player status event
				if(mLogUploader!=null) {
					// The long payload is narrowed to int.
					mLogUploader.uploadLogPlayerStatus((int) l);
				}
				break;
			case 20002:
				// pull speed event
				if(mLogUploader!=null) {
					mLogUploader.setPullSpeed(l);
				}
				break;
			case 20003:
				// current position event
				if (mListener != null) {
					// Reports 0 until an open has completed.
					if (mInitialized) {
						mListener.getCurrentPositionRoughlyByMediaPlayer(l);
					} else {
						mListener.getCurrentPositionRoughlyByMediaPlayer(0);
					}
				}
				break;
			default:
				break;
		}
		// Every info code is reported as handled.
		return true;
	}

	@Override
	public void onPrepared(IMediaPlayer iMediaPlayer) {
        mPrepared = true;
		LogUtil.d(TAG, "onPrepared");
		// Completes the async open that prepareAsync() started in openVideo().
		openSuccess();

	}

	@Override
	public void onSeekComplete(IMediaPlayer mp) {
		// Restarts playback after any seek, including ones made while buffering, unless playback
		// has completed.
		if (mPlayer != null && mInitialized && !mIsComplete) {
			mPlayer.start();
		}
	}

	@Override
	public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int sar_num, int sar_den) {
		// The listener gets the width, height and sample-aspect numerator and denominator
		// unchanged.
		mVideoSizeKnown = true;
		if (mListener != null) {
			mListener.onVideoSizeChanged(i, i1, sar_num, sar_den);
		}
	}

	/**
	 * The event ids arrive as the what argument of onEvent; this class always passes null as arg.
	 */
	public interface LSMediaPlayerListener{
		public static final int EVENT_ID_RESETED = 0x1;
		public static final int EVENT_ID_FIRSTFRAME = 0x2;
		public static final int EVENT_ID_FIRST_AUDIO = 0x3;
		
	    void onEvent(IMediaPlayer mp, int what, Object arg);
	}
	/**
	 * Public and settable directly or through the setter; release(true) sets it to null.
	 */
	public LSMediaPlayerListener lsMediaPlayerListener;
	
	public void setLsMediaPlayerListener(LSMediaPlayerListener lsMediaPlayerListener) {
		this.lsMediaPlayerListener = lsMediaPlayerListener;
	}

	public void setState(int state) {

	}

	@Override
	public void onVideoPrivateData(IMediaPlayer mp, long type, String data) {
		// Private data is passed through only when a listener is set; otherwise it is dropped.
		if (mListener != null) {
			mListener.onVideoPrivateData(type, data);
		}
	}
}

/*
 * A video control overlay that inflates its own layout and drives a player through the
 * MediaPlayerControl set by setMediaControl. show makes the controls visible, schedules an
 * auto-hide message and starts a handler loop that refreshes the seek bar and time labels about
 * once a second while the controls are shown and no drag is in progress. The seek bar runs from 0
 * to 1000 as a share of totalDuration; with seekEnabled, dragging seeks live with the music stream
 * muted. Back, full-screen and horizontal-drag progress events are forwarded to listeners set by
 * the owner.
 */
package com.pingan.papd.ui.activities.robot.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrovo.androidtools.DateUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.listener.NoDoubleClick;

import java.lang.ref.WeakReference;

public class MediaPlayerController extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "MediaPlayerController";

    private Context context;
    private MediaPlayerControl mediaControl;
    private Handler handler;
    private LayoutInflater inflater;
    private RelativeLayout controllerLayout;
    private View controlsPanel;
    private ImageView backButton, fullScreenButton, playPauseButton;
    private SeekBar seekBar;
    private TextView currentTimeText, totalTimeText;
    private View rootView, infoPanel;
    private long totalDuration;
    private AudioManager audioManager;
    private int maxVolume;
    private int startProgress;
    private boolean isLandscape;
    /**
     * True from drag start to release; updateProgress and the refresh loop skip their work while
     * it is set so they do not move the thumb under the finger.
     */
    private boolean userSeeking;
    // 是否允许直接滑动快进 true直接快进 false通过松手时快进
    private boolean seekEnabled = true;
    private BackListener backListener;
    private FullScreenListener fullScreenListener;
    private Animation slideOutBottomAnim, slideOutTopAnim, slideInBottomAnim, slideInTopAnim;
    private LinearLayout backView;
    private TextView titleText;
    // 点击防抖
    private NoDoubleClick clickGuard;

    public boolean controlsVisible;
    private MediaPlayerController self;
    private OnProgressChangedListener progressChangedListener;

    public MediaPlayerController(Context context) {
        super(context);
        init(context);
    }

    public MediaPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors; the handler exists and views are inflated before any show
     * or click can reach them.
     */
    private void init(Context context) {
        self = this;
        this.context = context;
        clickGuard = new NoDoubleClick(1500);
        inflater = LayoutInflater.from(this.context);
        handler = new MHandler(this);
        initViews();
    }

    public void setMCOrientation(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    public void setMediaControl(MediaPlayerControl control) {
        this.mediaControl = control;
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }


    public void setOnProgressChangedListener(OnProgressChangedListener l) {
        progressChangedListener = l;
    }

    private void initViews() {
        if (context == null) {
            return;
        }

        rootView = inflater.inflate(R.layout.ac_chat_video_mediacontroller, this, true);
        controllerLayout = (RelativeLayout) rootView.findViewById(R.id.mediacontroller);
        infoPanel = rootView.findViewById(R.id.info_panel);
        controlsPanel = rootView.findViewById(R.id.mediacontroller_controls);
        backButton = (ImageView) rootView.findViewById(R.id.btn_mc_back_port);
        playPauseButton = (ImageView) rootView
                .findViewById(R.id.btn_play_pause);
        fullScreenButton = (ImageView) rootView
                .findViewById(R.id.btn_full_screen);
        currentTimeText = (TextView) rootView
                .findViewById(R.id.mediacontroller_time_current);
        totalTimeText = (TextView) rootView
                .findViewById(R.id.mediacontroller_time_total);
        titleText = (TextView) rootView.findViewById(com.ixrovo.scan.R.id.tv_title);
        backView = (LinearLayout) rootView.findViewById(R.id.back_view);

        seekBar = (SeekBar) rootView.findViewById(R.id.mc_seekbar);
        // Progress is in thousandths of the duration; every position conversion in this class
        // multiplies or divides by 1000 to match.
        seekBar.setMax(1000);

        slideOutBottomAnim = AnimationUtils.loadAnimation(context,
                R.anim.slide_out_bottom);
        slideOutTopAnim = AnimationUtils.loadAnimation(context,
                R.anim.slide_out_top);
        slideInBottomAnim = AnimationUtils.loadAnimation(context,
                R.anim.slide_in_bottom);
        slideInTopAnim = AnimationUtils.loadAnimation(context,
                R.anim.slide_in_top);
        // Only the bottom slide-out makes the whole layout GONE when it ends, and toggle relies on
        // that state to show again.
        slideOutBottomAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                controllerLayout.setVisibility(GONE);
            }
        });

        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        bindListeners();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    public void reset() {
        if (context == null) {
            return;
        }
    }

    public void showControls() {
        playPauseButton.setVisibility(View.VISIBLE);
        currentTimeText.setVisibility(View.VISIBLE);
        totalTimeText.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);
    }

    public void showDefault() {
        show(5000);
    }

    /**
     * A positive timeout replaces any earlier scheduled hide, so calling show again extends the
     * visible time; 0 or less leaves an earlier hide in place. The slide-in runs only on a
     * hidden-to-shown change, but the refresh message is sent on every call.
     */
    public void show(int timeout) {
        if (timeout > 0) {
            handler.removeMessages(12291);
            handler.sendMessageDelayed(
                    handler.obtainMessage(12291), timeout);
        }

        if (!controlsVisible) {
            infoPanel.startAnimation(slideInBottomAnim);
            controlsPanel.startAnimation(slideInTopAnim);
            controllerLayout.setVisibility(VISIBLE);
        }

        controlsVisible = true;
        updatePlayButton();
        handler.sendEmptyMessage(12289);

    }

    /**
     * Stops the refresh loop; controlsVisible drops at once, while the layout becomes GONE only
     * when the bottom slide-out ends.
     */
    public void hide() {
        try {
            handler.removeMessages(12289);
            infoPanel.startAnimation(slideOutBottomAnim);
            controlsPanel.startAnimation(slideOutTopAnim);
            controlsVisible = false;
        } catch (IllegalArgumentException ex) {
            PajkLogger.e(TAG, "MediaController already removed");
        }
    }

    private void updatePlayButton() {
        if (mediaControl == null) {
            return;
        }
        if (mediaControl.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.mc_pause_btn);
        } else {
            playPauseButton.setImageResource(R.drawable.media_controller_play_btn);
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Set at drag start to true when the player was paused then, as the negation below
        // computes.
        private boolean wasPlaying = false;

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Drags before the player reaches a playback state are ignored, so no mute or seeking
            // flag is set.
            if (mediaControl == null || !mediaControl.isInPlaybackState()) {
                return;
            }
            userSeeking = true;
            // An hour-long timeout keeps the controls up for the whole drag; release sets it back
            // to 5000.
            show(3600000);
            startProgress = seekBar.getProgress();
            handler.removeMessages(12289);
            wasPlaying = !mediaControl.isPlaying();
            // With live seeking the music stream is muted and a paused player is started while the
            // thumb moves.
            if (seekEnabled) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                if (wasPlaying) {
                    mediaControl.start();
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // If the player is out of its playback state at release, the mute and seeking flag
            // from drag start are still undone.
            if (mediaControl == null || !mediaControl.isInPlaybackState()) {
                if (userSeeking) {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    userSeeking = false;
                    show(5000);
                }
                return;
            }
            // Without live seeking the only seek happens here: thumb 650 with totalDuration 120000
            // seeks to 120000 * 650 / 1000 = 78000. With live seeking, a player that was paused at
            // drag start is paused again.
            if (!seekEnabled) {
                mediaControl.seekTo(totalDuration * seekBar.getProgress() / 1000);
            } else if (wasPlaying) {
                mediaControl.pause();
            }
            show(5000);
            handler.removeMessages(12289);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            userSeeking = false;
            // The refresh loop resumes a second later, after userSeeking is cleared so
            // updateProgress no longer skips.
            handler.sendEmptyMessageDelayed(12289, 1000);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (mediaControl == null || !mediaControl.isInPlaybackState()) {
                return;
            }
            // Only user drags move the player; updateProgress sets progress programmatically,
            // which also reaches this method with fromUser false.
            if (!fromUser) {
                return;
            }
            String timeText;
            long newPosition = (totalDuration * progress) / 1000L;
            timeText = DateUtil.formatTime(newPosition);
            if (seekEnabled) {
                mediaControl.seekTo(newPosition);
            }
            currentTimeText.setText(timeText);
        }
    };

    @Override
    public void onClick(View v) {

        // Taps the guard reports as too quick are dropped before any action.
        if (clickGuard.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            // Both ids lead to the full-screen callback.
            case R.id.btn_full_screen:
            case R.id.btn_mc_back_port:
                if (fullScreenListener != null) {
                    fullScreenListener.onFullScreenClick();
                }
                break;
            case R.id.btn_play_pause:
                if (mediaControl == null || !mediaControl.isInPlaybackState()) {
                    return;
                }
                if (mediaControl.isPlaying()) {
                    mediaControl.pause();
                } else {
                    mediaControl.start();
                }
                // Refreshes progress and the button almost at once after the state change instead
                // of waiting for the next tick.
                handler.removeMessages(12289);
                handler.sendEmptyMessageDelayed(12289, 50);
                updatePlayButton();

                break;
            case R.id.back_view:

                if (backListener != null) {
                    backListener.onBackClick();
                }
                break;
        }
    }

    /**
     * Returns the position used to time the next tick, or 0 when no player is set or while
     * seeking. Example: position 30000 and duration 120000 give progress 1000 * 30000 / 120000 =
     * 250; 40 percent buffered gives secondary progress 400 on the same scale. A duration of 0 or
     * less leaves the thumb where it is.
     */
    private long updateProgress() {
        if (mediaControl == null || userSeeking) {
            return 0;
        }
        long position = mediaControl.getCurrentPosition();
        long duration = mediaControl.getDuration();
        if (duration > 0) {
            long pos = 1000L * position / duration;
            seekBar.setProgress((int) pos);
        }
        int percent = mediaControl.getBufferPercentage();
        seekBar.setSecondaryProgress(percent * 10);

        totalDuration = duration;
        totalTimeText.setText(DateUtil.formatTime(totalDuration));
        currentTimeText.setText(DateUtil.formatTime(position));
        return position;
    }

    public long getCurrentTime() {
        if (mediaControl != null) {
            return mediaControl.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public long getTotalTime() {
        if (mediaControl != null) {
            return mediaControl.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Decides by the layout's visibility, which turns GONE only after the slide-out ends, rather
     * than by controlsVisible.
     */
    public void toggle() {
        if (controllerLayout != null) {
            if (controllerLayout.getVisibility() == GONE) {
                showDefault();
            } else if (controllerLayout.getVisibility() == VISIBLE) {
                hide();
            }
        }
    }

    private static class MHandler extends Handler {

        /**
         * Weak reference so queued messages do not keep the view reachable; messages arriving
         * after it is collected are dropped.
         */
        private WeakReference<MediaPlayerController> controllerRef;

        public MHandler(MediaPlayerController controller) {
            controllerRef = new WeakReference<MediaPlayerController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayerController controller = controllerRef.get();
            if (controller == null) {
                return;
            }

            long pos;
            switch (msg.what) {
                // Reschedules itself only while the controls are visible and no drag is in
                // progress; the delay 1000 - pos % 1000 lands on the next whole second of
                // position, e.g. pos 30250 waits 750.
                case 12289:
                    pos = controller.updateProgress();
                    if (!controller.userSeeking && controller.controlsVisible) {
                        msg = obtainMessage(12289);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        controller.updatePlayButton();
                    }
                    break;
                // The auto-hide message scheduled by show.
                case 12291:
                    controller.hide();
                    break;
            }
        }
    }

    /**
     * Supplied by the owner; updateProgress multiplies getBufferPercentage by 10 to fit the 0 to
     * 1000 bar, and positions and durations are used in one shared unit.
     */
    public interface MediaPlayerControl {
        boolean isInPlaybackState();

        void seekTo(long pos);

        long getDuration();

        long getCurrentPosition();

        void start();

        void pause();

        int getBufferPercentage();

        boolean isPlaying();

    }

    public interface BackListener {
        void onBackClick();
    }

    public interface FullScreenListener {
        void onFullScreenClick();
    }

    public interface RequestWatchCountListener {
    }

    public interface AttentionListener {
    }

    public interface ShareListener {
    }

    public interface OnProgressChangedListener {
        void onProgress(float xRatio, long progress);
    }

    /**
     * Turns a horizontal drag into a seek-bar value, always reports it to the progress listener,
     * and applies it as a user seek only when oRientation is 1.
     */
    public void notifyProgressChanged(float xRatio, int oRientation) {
        int progress = xToProgress(xRatio, seekBar);
        if (progressChangedListener != null) {
            progressChangedListener.onProgress(xRatio, progress);
        }
        PajkLogger.d(TAG, "setProgressChanged progress :" + progress);
        if (oRientation == 1) {
            seekBarListener.onProgressChanged(seekBar, progress, true);
        }
    }

    /**
     * Goes through the play/pause click handler, so the double-click guard and the playback-state
     * check apply.
     */
    public void playIfPaused(boolean b) {
        if (b && mediaControl != null && !mediaControl.isPlaying()) {
            playPauseButton.performClick();
        }
    }

    private int xToProgress(float xRatio, SeekBar s) {
        return calculateProgress(self.getWidth(), xRatio, s);
    }

    /**
     * xRatio is truncated to whole units and treated as an offset across width, added as that
     * share of the bar max. Example: width 1000, offset 250, current progress 400 and max 1000
     * give 400 + 250 / 1000 * 1000 = 650; results are clamped to 0 through max - 1, here 999.
     */
    private int calculateProgress(int width, float xRatio, SeekBar s) {
        int x = (int) xRatio;
        float progress = s.getProgress();
        float endX = s.getMax();
        PajkLogger.d(TAG, "x :" + x);
        // 按横向位移占宽度的比例增加进度
        progress += ((float) x / (float) width) * endX;
        if (progress <= 0) {
            progress = 0;
        }
        if (progress >= endX) {
            progress = endX - 1;
        }
        return (int) progress;
    }
}

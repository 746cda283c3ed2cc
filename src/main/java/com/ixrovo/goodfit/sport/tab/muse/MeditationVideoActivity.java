/*
 * Plays a full-screen landscape video from the URL passed in the "VIDEO_URL" extra, with a header
 * and footer of controls that hide themselves. Loading waits until the play button's first
 * pre-draw, which also widens its touch area. When preparation finishes, playback starts, the seek
 * bar is enabled and sized to the duration, and a self-rescheduling progress loop and a 3-second
 * hide timer begin. Both loops run on one shared handler, and the controlsHidden and wasPlaying
 * flags carry state between callbacks. Back press and destroy release the video view and set it to
 * null, and later callbacks check for that null or catch the failure.
 */
package com.ixrovo.goodfit.sport.tab.muse;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixrovo.iwear.R;
import com.pingan.papd.ui.activities.JKBaseFragmentActivity;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.text.DecimalFormat;

public class MeditationVideoActivity extends JKBaseFragmentActivity {

    ScalableVideoView videoView;
    ImageView playButton;
    TextView timeText;
    TextView durationText;
    /**
     * Pads minutes and seconds to two digits, so 5 becomes "05".
     */
    DecimalFormat timeFormat = new DecimalFormat("00");
    SeekBar seekBar;
    View header;
    View footer;
    /**
     * True once the header and footer have slid out; toggleControls and hideControlsRunnable keep
     * it in step with the animations.
     */
    boolean controlsHidden = false;
    /**
     * Created during construction, so it posts to the main thread's looper; every UI runnable here
     * goes through it.
     */
    Handler handler = new Handler();
    String videoUrl;
    LottieAnimationView lottieView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_meditation_video);

        videoUrl = getIntent().getStringExtra("VIDEO_URL");
        Log.e("SPORT", videoUrl);
        findViewById(com.ixrovo.scan.R.id.back).setOnClickListener(v->onBackPressed());

        videoView = (ScalableVideoView) findViewById(R.id.videoview);
        videoView.setOpaque(false);

        playButton = (ImageView) findViewById(R.id.play);
        lottieView = (LottieAnimationView) findViewById(R.id.lottieView);
        // By pre-draw the button has been laid out, so its bounds are valid. Removing the listener
        // first makes it run only once, and returning false cancels this one drawing pass.
        playButton.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                playButton.getViewTreeObserver().removeOnPreDrawListener(this);
                // The rectangle grows the button's bounds by 10 dp on each side, which is 30 px at
                // density 3.
                playButton.setTouchDelegate(new TouchDelegate(new Rect(playButton.getLeft() - dpToPx(10), playButton.getTop() - dpToPx(10), (playButton.getRight() + dpToPx(10)), (playButton.getBottom() + dpToPx(10))), playButton));
                prepareVideo();
                return false;
            }
        });
        timeText = (TextView) findViewById(com.ixrovo.scan.R.id.time);
        durationText = (TextView) findViewById(R.id.duration);

        seekBar = (SeekBar) findViewById(R.id.seek);
        // Stays disabled until onPrepared, because the duration that sets its max is unknown
        // before then.
        seekBar.setEnabled(false);

        header = findViewById(R.id.header);
        footer = findViewById(R.id.footer);

        findViewById(R.id.ui).setOnClickListener(v -> MeditationVideoActivity.this.toggleControls());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progress set by updateProgress arrives with fromUser false
                // and is ignored. Progress is in milliseconds because max is the duration.
                if (fromUser)
                    videoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops auto-hide while dragging; onStopTrackingTouch restarts the full 3-second
                // countdown.
                handler.removeCallbacks(hideControlsRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                scheduleHideControls();
            }
        });
        playButton.setOnClickListener(v -> {
            togglePlayPause();
            scheduleHideControls();
        });
    }

    /**
     * Prepares asynchronously, so the UI thread is not blocked. On IOException the error is only
     * printed and the loading animation stays visible. On completion, updateProgress sees the
     * player stopped, shows the play icon and ends its loop.
     */
    private void prepareVideo() {
        try {
            videoView.setDataSource(this, Uri.parse(videoUrl));

            videoView.setOnCompletionListener((MediaPlayer mp) -> updateProgress());
            videoView.prepareAsync(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // videoView is nulled by onBackPressed or onDestroy, and preparation can
                    // finish after that.
                    if (videoView == null)
                        return;
                    videoView.start();
                    seekBar.setEnabled(true);
                    playButton.setImageResource(R.drawable.ic_sport_muse_video_pause);
                    final int duration = videoView.getDuration();
                    seekBar.setMax(duration);
                    // Milliseconds become whole seconds, then minutes:seconds; 754,000 ms gives
                    // 754 s and "12:34".
                    int total = duration / 1000;
                    durationText.setText(String.format("%s:%s", timeFormat.format(total / 60), timeFormat.format(total % 60)));
                    updateProgress();
                    scheduleHideControls();
                    lottieView.setVisibility(View.GONE);

                }

            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by onPause only when it paused a playing video, so onResume resumes just that case and
     * then clears it.
     */
    boolean wasPlaying;

    @Override
    protected void onResume() {
        // Forces landscape on every resume; onDestroy turns it back to portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
        if (wasPlaying && !videoView.isPlaying()) {
            togglePlayPause();
            wasPlaying = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (videoView != null && videoView.isPlaying()) {
                wasPlaying = true;
                videoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    private int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Showing posts a hide 3 s later. Hiding cancels any pending hide, so the hidden state is not
     * animated out twice.
     */
    private void toggleControls() {
        if (controlsHidden) {
            controlsHidden = false;
            header.startAnimation(createSlideAnimation(R.anim.push_top_in));
            footer.startAnimation(createSlideAnimation(com.ixrovo.scan.R.anim.push_bottom_in));
            handler.postDelayed(hideControlsRunnable, 3000);
        } else {
            header.startAnimation(createSlideAnimation(R.anim.push_top_out));
            footer.startAnimation(createSlideAnimation(com.ixrovo.scan.R.anim.push_bottom_out));
            controlsHidden = true;
            handler.removeCallbacks(hideControlsRunnable);
        }
    }

    /**
     * fillAfter keeps the view at the animation's end position, so hidden controls stay
     * off-screen. The fixed 500 ms overrides the resource's duration.
     */
    private Animation createSlideAnimation(int slideIn) {
        final Animation toggleAnimation = AnimationUtils.loadAnimation(this, slideIn);
        toggleAnimation.setFillAfter(true);
        toggleAnimation.setDuration(500);
        toggleAnimation.setInterpolator(new FastOutSlowInInterpolator());
        return toggleAnimation;
    }

    /**
     * The trailing updateProgress restarts the progress loop after resuming. After pausing, it
     * just shows the play icon and stops.
     */
    private void togglePlayPause() {
        if (videoView.isPlaying()) {
            playButton.setImageResource(R.drawable.ic_sport_muse_video_play);
            videoView.pause();
        } else {
            playButton.setImageResource(R.drawable.ic_sport_muse_video_pause);
            videoView.start();
        }
        updateProgress();
    }

    /**
     * Removing first keeps at most one pending hide, so each tap pushes hiding 3 s further out.
     */
    private void scheduleHideControls() {
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 3000);
    }

    Runnable hideControlsRunnable = () -> {
        header.startAnimation(createSlideAnimation(R.anim.push_top_out));
        footer.startAnimation(createSlideAnimation(com.ixrovo.scan.R.anim.push_bottom_out));
        controlsHidden = true;
    };

    /**
     * Both runnables are cancelled before release so neither touches a released view. Nulling
     * videoView makes onPrepared and onDestroy skip it.
     */
    @Override
    public void onBackPressed() {
        handler.removeCallbacks(hideControlsRunnable);
        handler.removeCallbacks(updateProgressRunnable);
        try {
            if (videoView != null) {
                videoView.release();
            }
            videoView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Restores portrait, then releases the view here if back press did not already.
     */
    @Override
    protected void onDestroy() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        try {
            if (videoView != null) {
            videoView.release();
        }
        videoView = null;
    } catch (Exception e) {
        e.printStackTrace();
    }
    super.onDestroy();
    }

    Runnable updateProgressRunnable = () -> updateProgress();

    /**
     * Shows the current position as mm:ss. While playing, it also moves the seek bar and reposts
     * itself; when paused, it stops. The catch also absorbs the null pointer that follows once
     * videoView has been nulled.
     */
    private void updateProgress() {
        try {
            final int position = videoView.getCurrentPosition();
            int total = position / 1000;
            timeText.setText(String.format("%s:%s", timeFormat.format(total / 60), timeFormat.format(total % 60)));
            if (!videoView.isPlaying()) {
                playButton.setImageResource(R.drawable.ic_sport_muse_video_play);
                return;
            }
            playButton.setImageResource(R.drawable.ic_sport_muse_video_pause);
            seekBar.setProgress(videoView.getCurrentPosition());
            // The delay uses whole seconds, not milliseconds: at 12,345 ms, total is 12 and the
            // next update comes 988 ms later.
            final int delay = 1000 - (total % 1000);
            handler.postDelayed(updateProgressRunnable, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Shows one meditation audio course given by the "COURSE_ID" extra. It downloads the course file,
 * plays it with a MediaPlayer and hands the result to a result screen. A fetch of the course
 * detail creates a MuseDetailDownload bound to downloadListener. After that, the circular progress
 * button either toggles the download or starts and toggles playback, and both processes write to
 * the same progressBar and descText. When playback completes, a background screen posts a
 * notification, which onResume later turns into opening the result screen. A foreground screen
 * opens the result screen at once. Backing out mid-playback asks for confirmation and reports the
 * session as unfinished.
 */
package com.ixrovo.goodfit.sport.tab.muse;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.ixrovo.goodfit.sport.Model.MuseCourseDetail;
import com.ixrovo.goodfit.sport.widget.SportCircleProgress;
import com.ixrovo.goodfit.usercenter.utils.DialogUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.listener.NoDoubleClickListener;
import com.ixrovo.support.ui.util.ToastUtil;
import com.pingan.kdownload.KDownloadFile;
import com.pingan.papd.ui.activities.JKBaseFragmentActivity;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class MuseDetailActivity extends JKBaseFragmentActivity {

	LottieAnimationView lottieView;

    TextView descText;

    /**
     * True while the detail request is in flight, so onMainButtonClick does not start a second
     * fetch.
     */
    boolean loading = false;
    Disposable requestDisposable = null;

    MuseCourseDetail course;
    /**
     * The download reports through these callbacks. A finished download starts playback at once,
     * and a failure resets the progress and text.
     */
    MuseDetailDownload.IDownload downloadListener = new MuseDetailDownload.IDownload() {

        @Override
        public void onProgress(int progress, String info) {
            StringBuffer textBuffer = new StringBuffer();
            progressBar.setProgess(progress);
            // The label is either the downloading or the paused prefix, followed by info.
            // onMainButtonClick swaps these same prefixes in place, so their text must match in
            // both places.
            if (download.isDownloading()) {
                textBuffer.append("下载中 ");
            } else {
                textBuffer.append("已暂停 ");
            }
            textBuffer.append(info);
            descText.setText(textBuffer.toString());
        }

        @Override
        public void onComplete(String localPath) {
            descText.setText("");
            startPlayback();
        }

        @Override
        public void onDownloadFailed() {
            progressBar.setProgess(0);
            descText.setText("");
        }

    };
    MuseDetailDownload download;

    /**
     * Records a tap made before the detail arrived, so the fetch callback can start the download
     * once it has the course.
     */
    boolean downloadRequested = false;
    MediaPlayer player = null;
    /**
     * updateButtons switches on the literals 1, 2 and 3, so these values must stay as they are.
     */
    private final int STATE_DOWNLOAD = 1;
    private final int STATE_PLAY = 2;
    private final int STATE_PAUSE = 3;

    Handler handler = new Handler();
    /**
     * Converts the position to mm:ss, so 125,400 ms gives "02:05". The next run is delayed 1000 -
     * 400 = 600 ms, which lands on the next whole second. It stops reposting when paused, and
     * togglePlayer restarts it.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player == null) return;
            int position = player.getCurrentPosition();
            int minute = position / 60000;
            int second = position / 1000 % 60;
            DecimalFormat timeFormat = new DecimalFormat("00");
            progressBar.setProgess(position);
            descText.setText(String.format("%s:%s", timeFormat.format(minute), timeFormat.format(second)));
            if (player.isPlaying()) {
                handler.postDelayed(progressUpdater, 1000 - (position % 1000));
            }
        }
    };

    SportCircleProgress progressBar;
    String courseId;
    MuseDetailReport report;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.ac_muse_detail);
        // Without a course id nothing can be fetched, so the screen closes at once.
        courseId = getIntent().getStringExtra("COURSE_ID");
        if (TextUtils.isEmpty(courseId)) {
            PajkLogger.error(getClass().getSimpleName(), "CouseId == null");
            finish();
            return;
        }
        lottieView = (LottieAnimationView)findViewById(R.id.lottieView);
        report = new MuseDetailReport(courseId);
        progressBar = (SportCircleProgress) findViewById(com.ixrovo.scan.R.id.progressBar);
        playButton = (ImageView)findViewById(R.id.play);
        moodButton = (ImageView)findViewById(R.id.xinqing);
        pauseButton = (ImageView)findViewById(R.id.pause);
        titleText = (TextView) findViewById(com.ixrovo.scan.R.id.title);
        downloadButton = (ImageView)findViewById(R.id.down);
        descText = (TextView)findViewById(R.id.desc);
        progressBar.setProgess(0);
        // A max of 100 applies until onPrepared resets it to the track duration.
        progressBar.setMax(100);
		progressBar.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
                onMainButtonClick();
			}
		});
		findViewById(R.id.close).setOnClickListener(new NoDoubleClickListener(){

			@Override
			public void onNoDoubleClick(View v) {
                onBackPressed();
			}
		});
		// Starts the course-detail fetch right away rather than waiting for a tap.
		registerActionReceiver();

	}

	ImageView downloadButton;
	ImageView playButton;
	ImageView pauseButton;
	ImageView moodButton;

	TextView titleText;

	@Override
	protected void onPause() {
		super.onPause();
        // Read by showResultNotification to choose between a notification and opening the result
        // screen directly.
        inForeground = false;
		overridePendingTransition(0, 0);
	}

    /**
     * Stops any running download and frees the player so neither outlives the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (download != null) {
            download.cancelDownload();
        }
        if (player != null) {
            try {
                player.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player = null;
        }
    }

    /**
     * Sets loading before the request and clears it in the callback. On success it stores the
     * course, shows the content and creates the download helper only once. It then starts a
     * download requested earlier and shows play if the file is already present. On failure only a
     * toast appears, so the next tap fetches again.
     */
    public void registerActionReceiver() {

		loading = true;
		requestDisposable = MuseDetailDownload.fetchCourseDetail(courseId, new MuseDetailDownload.IDataCallback() {
            @Override
            public void onResult(MuseCourseDetail detail, boolean success) {
                loading = false;
                lottieView.setVisibility(View.GONE);
                if (success) {
                    course = detail;
                    findViewById(R.id.v1).setVisibility(View.VISIBLE);
                    titleText.setText(course.name);
                    if (download ==  null) {
                        download = new MuseDetailDownload(course);
                        download.downloadCallback = downloadListener;
                    }
                    if (downloadRequested) {
                        download.checkAndDownload(MuseDetailActivity.this);
                    }
                    if (isDownloaded()) {
                        updateButtons(STATE_PLAY);
                    }
                } else {
                    ToastUtil.showResToastWithDuration(MuseDetailActivity.this, R.string.app_network_error_holdon, Toast.LENGTH_LONG);
                }
            }
        });

	}

    /**
     * Shows exactly one of the three icons; INVISIBLE keeps their layout space. Any other value
     * changes nothing.
     */
    private void updateButtons(int state) {
        switch (state) {
            case 1:
               downloadButton.setVisibility(View.VISIBLE);
               playButton.setVisibility(View.INVISIBLE);
               pauseButton.setVisibility(View.INVISIBLE);
                break;
            case 2:
                downloadButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                break;
            case 3:
                downloadButton.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds a new player on the downloaded file and prepares it synchronously. The prepared
     * callback starts playback, sets the progress max to the duration and records the start for
     * the report. The completion callback stamps the end time and hands off to the result flow.
     */
    private void startPlayback() {
        try {
            player = new MediaPlayer();
            player.setDataSource(getCourseFile(course).getPath());
            player.setOnPreparedListener(mp -> {
                player.start();
                updateButtons(STATE_PAUSE);
                progressBar.setProgess(0);
                progressBar.setMax(player.getDuration());
                report.startTime = System.currentTimeMillis();
                report.durationMs = mp.getDuration();
                report.startExercise();
            });
            player.setOnCompletionListener(mp -> {
                report.endTime = System.currentTimeMillis();
                showResultNotification();
            });
            player.prepare();
            scheduleProgressUpdate();
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
            player = null;
            Toast.makeText(this, "异常文件无法播放，请重新下载", Toast.LENGTH_LONG).show();
            // Marks the file for deletion when the VM exits, and offers the download button again.
            getCourseFile(course).deleteOnExit();
            updateButtons(STATE_DOWNLOAD);
        }
    }

    /**
     * Resuming restarts progressUpdater, which stopped reposting itself when the player was
     * paused.
     */
    private void togglePlayer() {
        if (player != null) {
            if (!player.isPlaying()) {
                player.start();
                updateButtons(STATE_PAUSE);
                scheduleProgressUpdate();
            } else {
                updateButtons(STATE_PLAY);
                player.pause();
            }
        }
    }

    /**
     * With no course yet, the tap is remembered and a fetch starts unless one is already running.
     * Otherwise a present file starts or toggles playback, and a missing one toggles the download.
     */
    private void onMainButtonClick() {
        if (course == null) {
            downloadRequested = true;
            if (!loading) {
                registerActionReceiver();
            }
            return;
        }

        if (isDownloaded()) {
            if (player == null) {
                startPlayback();
            } else {
                togglePlayer();
            }
        } else {
            if (download == null) {
                download = new MuseDetailDownload(course);
                download.downloadCallback = downloadListener;
            }
            updateButtons(STATE_DOWNLOAD);
            download.toggleDownload(this);
            // Rewrites the label prefix at once, so the text shows the new state before the next
            // onProgress call.
            if (download.isDownloading()) {
                descText.setText(descText.getText().toString().replace("已暂停", "下载中"));
            } else {
                descText.setText(descText.getText().toString().replace("下载中", "已暂停"));
            }
        }

    }

    /**
     * Set when completion happened in the background; onResume then opens the result screen and
     * finishes this one.
     */
    boolean notificationShown;
    /**
     * Kept so onResume can retarget the same extras from the broadcast to the result activity.
     */
    Intent resultIntent;
    /**
     * After the result hand-off, this stops the progress loop and disables the button, so it
     * cannot act on the finished player. The screen finishes now only if no notification was
     * posted.
     */
    private void showResultNotification() {
        if (!inForeground) {
            PajkLogger.error(getClass().getSimpleName(), "showNotification-->");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default_notification_channel");
            Bitmap iconsmall = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
            builder.setLargeIcon(iconsmall);
            builder.setSmallIcon(R.drawable.app_icon);
            builder.setShowWhen(true);
            builder.setVisibility(Notification.VISIBILITY_PRIVATE);
            builder.setContentTitle(getString(cn.jiguang.R.string.app_name));
            builder.setContentText("冥想已完成，点击查看");

            builder.setWhen(System.currentTimeMillis());
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(getPackageName(),
                        getClass().getName(), NotificationManager.IMPORTANCE_DEFAULT);
                nm.createNotificationChannel(notificationChannel);
            }
            // This replaces the channel id given to the builder with the package-named channel
            // created just above.
            builder.setChannelId(getPackageName());
            resultIntent = new Intent("com.pingan.gdk.sport.muse.detail");
            resultIntent.setPackage(getPackageName());
            // FLAG_UPDATE_CURRENT replaces the extras of an existing pending broadcast that has
            // request code 0.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, attachExtras(resultIntent), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The id 111 must match the cancel in onResume, which removes this notification when
            // the screen returns.
            nm.notify(111, notification);
            notificationShown = true;
        } else {
            Intent intent = new Intent(this, MuseDetailResultActivity.class);
            startActivity(attachExtras(intent));
        }
        descText.setText("记录中...");
        handler.removeCallbacks(progressUpdater);
        progressBar.setClickable(false);
        if (!notificationShown) {
            finish();
        }
        // Release follows attachExtras on purpose: attachExtras reads player.getDuration, which
        // needs a live player.
        player.reset();
        player.release();
    }

    /**
     * END_TIME is the time of this call, not report.endTime. START_TIME and START_ID come from the
     * report that startExercise filled.
     */
    private Intent attachExtras(Intent intent) {
        intent.putExtra("COURSE_ID", courseId);
        intent.putExtra("DURATION", (long) player.getDuration());
        intent.putExtra("END_TIME", System.currentTimeMillis());
        intent.putExtra("START_TIME", report.startTime);
        intent.putExtra("START_ID", report.startId);
        return intent;
    }

    final void onCloseClick(View v) {
        finish();
    }

    private void scheduleProgressUpdate() {
        // The first tick comes 100 ms later; after that, progressUpdater paces itself.
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * The course id names the file inside the "dkfiles" external directory; startPlayback reads
     * from this path.
     */
    private File getCourseFile(MuseCourseDetail data) {
        return new File(KDownloadFile.getExternalDir(this, "dkfiles"), data.id);
    }

    boolean inForeground = true;

    /**
     * Clears notification 111. If completion was notified while the screen was away, it forwards
     * the saved extras to the result screen and closes. Otherwise it redraws the button for the
     * download and playback state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(111);
        if (notificationShown) {
            resultIntent.setClass(this, MuseDetailResultActivity.class);
            startActivity(resultIntent);
            finish();
        } else {
            if (isDownloaded()) {
                if (player != null && player.isPlaying()) {
                    updateButtons(STATE_PAUSE);
                } else {
                    updateButtons(STATE_PLAY);
                }
            } else {
                updateButtons(STATE_DOWNLOAD);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (player != null) {
            // Asks only mid-track: the position must be past 0 and not equal to the duration.
            if (player.getCurrentPosition() > 0 && player.getCurrentPosition() != player.getDuration()) {
                Dialog dialog = DialogUtil.createTwoButtonDialog(this,
                        "确认退出本次冥想", "取消", "确认退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                report.disposeRequest();
                                // An unfinished exercise is reported only if playback actually
                                // started, because startTime is set in onPrepared.
                                if (report.startTime > 0) {
                                    report.finishExercise(false);
                                }
                                handler.removeCallbacks(progressUpdater);
                                if (download != null) {
                                    download.cancelDownload();
                                }
                                if (player != null) {
                                    player.stop();
                                    player.release();
                                }
                                MuseDetailActivity.super.overridePendingTransition(R.anim.fake_anim, R.anim.bottom_to_out);
                                finish();
                            }
                        });
                dialog.show();
                return;
            }
        }

        // Nothing is in progress here, so the screen is torn down without asking.
        if (download != null) {
            download.cancelDownload();
        }
        if (player != null) {
            player.stop();
            player.release();
        }
        handler.removeCallbacks(progressUpdater);
        MuseDetailActivity.super.overridePendingTransition(R.anim.fake_anim, R.anim.bottom_to_out);
        finish();
    }

    /**
     * Stays false until a MuseDetailDownload exists, which needs the fetched course detail.
     */
    private boolean isDownloaded() {
        return download != null && download.isDownloaded();
    }
}

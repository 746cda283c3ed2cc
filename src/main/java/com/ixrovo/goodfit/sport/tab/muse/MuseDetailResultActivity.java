/*
 * Shows the end-of-session screen for a muse course: it reads the session data from the intent,
 * reports the session as completed through MuseDetailReport, and switches the screen to a mood
 * question once reporting ends. With isCompleted true, every path through
 * finishExerciseWithCallback calls back, so the mood question appears whether reporting succeeds
 * or fails.
 */
package com.ixrovo.goodfit.sport.tab.muse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrovo.goodfit.sport.widget.SportCircleProgress;
import com.ixrovo.iwear.R;
import com.pingan.papd.ui.activities.JKBaseFragmentActivity;

public class MuseDetailResultActivity extends JKBaseFragmentActivity {

    MuseDetailReport report;

    String courseId;

    SportCircleProgress progressBar;

    ImageView playButton;

    TextView descText;

    ImageView pauseButton;
    ImageView downButton;
    ImageView moodIcon;
    TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ac_muse_detail);
        findViewById(R.id.lottieView).setVisibility(View.GONE);
        // START_ID defaults to -1, which makes the report create a start record before it
        // completes the session.
        courseId = getIntent().getStringExtra("COURSE_ID");
        if (TextUtils.isEmpty(courseId)) {
            finish();
        }
        report = new MuseDetailReport(courseId);
        report.startId = getIntent().getLongExtra("START_ID", -1);
        report.startTime = getIntent().getLongExtra("START_TIME", 0);
        report.endTime = getIntent().getLongExtra("END_TIME", 0);
        report.durationMs = getIntent().getLongExtra("DURATION", 0);
        progressBar = findViewById(com.ixrovo.scan.R.id.progressBar);
        playButton = findViewById(R.id.play);
        moodIcon = findViewById(R.id.xinqing);
        pauseButton = findViewById(R.id.pause);
        titleText = findViewById(com.ixrovo.scan.R.id.title);
        downButton = findViewById(R.id.down);
        descText = findViewById(R.id.desc);
        // Status text shown until showMoodQuestion clears it.
        descText.setText("记录中...");
        findViewById(R.id.close).setOnClickListener(v -> finish());

        // Reporting starts as soon as the screen is created, and the session is always reported as
        // completed.
        report.finishExerciseWithCallback(true, () -> showMoodQuestion());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the exit animation each time the activity pauses.
        overridePendingTransition(R.anim.fake_anim, R.anim.bottom_to_out);
    }

    /**
     * Hides v1, shows the mood icon and makes a tap on it close the screen.
     */
    private void showMoodQuestion() {
        moodIcon.setVisibility(View.VISIBLE);
        descText.setText("");
        findViewById(R.id.v1).setVisibility(View.GONE);
        titleText.setText("此刻的心情？");
        moodIcon.setOnClickListener(v -> finish());
    }
}

/*
 * Builds a vertical two-button layout in code. Each button opens VoiceInputActivity through its
 * newIntent, with source 1 and function 1 or 4.
 */
package com.pingan.papd.voicepassword;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrovo.iwear.R;

/**
 * The voice password settings: record a new voice password or record it again (VoiceInputActivity,
 * source 1 = settings, function 1 = register, 4 = reset).
 */
public class VoicePWDSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button set = new Button(this);
        set.setId(R.id.voice_pwd_set);
        set.setText(R.string.voice_pwd_set);
        // Inside the lambda, this is the activity. It serves both as the intent's context and as
        // the one that starts it.
        set.setOnClickListener(v -> startActivity(VoiceInputActivity.newIntent(this, 1, 1)));
        Button reset = new Button(this);
        reset.setId(R.id.voice_pwd_reset);
        reset.setText(R.string.voice_pwd_reset);
        reset.setOnClickListener(v -> startActivity(VoiceInputActivity.newIntent(this, 1, 4)));
        root.addView(set);
        root.addView(reset);
        setContentView(root);
    }
}

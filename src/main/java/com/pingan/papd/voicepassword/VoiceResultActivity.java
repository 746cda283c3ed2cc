/*
 * Shows one centred message chosen by the type extra, plus a button that closes the screen.
 * Callers build the intent with newIntent.
 */
package com.pingan.papd.voicepassword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;

/**
 * The end of a voice password recording from the settings: 1 = the voice password is set,
 * 2 = it was checked.
 */
public class VoiceResultActivity extends Activity {

    /**
     * Key of the int extra that newIntent writes and onCreate reads.
     */
    public static final String EXTRA_TYPE = "extra_type";

    public static Intent newIntent(Context context, int type) {
        Intent intent = new Intent(context, VoiceResultActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView message = new TextView(this);
        message.setId(R.id.txtMessage);
        message.setGravity(Gravity.CENTER);
        // The 18 is in sp, the unit setTextSize uses by default.
        message.setTextSize(18);
        // A missing extra reads as 1, and every value other than 2 shows the set message. For
        // example, type 3 shows the same text as type 1.
        message.setText(getIntent().getIntExtra(EXTRA_TYPE, 1) == 2
                ? R.string.voice_result_verified : R.string.voice_result_set);
        Button done = new Button(this);
        done.setText(R.string.voice_result_done);
        done.setOnClickListener(v -> finish());
        root.addView(message);
        root.addView(done);
        setContentView(root);
    }
}

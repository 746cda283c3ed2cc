/*
 * Runs a voiceprint verification against the speech SDK, keyed by userKey. loadPrompt fetches a
 * text to read, and the record button starts and stops audio input. OnVprResponse receives the
 * voice result and then asks the SDK for a second check. Passing both opens the main screen and
 * finishes; any failure shows a status and fetches a fresh prompt. SDK callbacks switch to the UI
 * thread before touching views or the recording flag.
 */
package com.pingan.papd.voicepassword;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrovo.goodfit.startup.StartupManager;
import com.ixrovo.iwear.R;
import com.ixrovo.speech.VPR.IVprAudioResponseListener;
import com.ixrovo.speech.tools.YzsUtil;
import com.pingan.papd.ui.activities.login.logic.LastUserInfoManager;

/**
 * The voiceprint check after a login ("isLogin") or an automatic login ("isAutoLogin"): the user
 * reads out the prompt; a recognised voice goes on to the home page, else the check is repeated.
 */
public class VoiceBioassayActivity extends Activity implements IVprAudioResponseListener {

    private String userKey;
    private boolean recording;
    private TextView promptView;
    private TextView statusView;
    private Button recordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_bioassay);
        // The key is the last region followed directly by the last account, with no separator.
        // Every SDK call here uses this same key.
        userKey = LastUserInfoManager.getLastRegion(this) + LastUserInfoManager.getLastAccount(this);
        promptView = (TextView) findViewById(R.id.voice_bioassay_text);
        statusView = (TextView) findViewById(R.id.voice_bioassay_status);
        recordButton = (Button) findViewById(R.id.voice_bioassay_record);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap only stops input. The flag and button text are reset when
                // OnVprResponse arrives, not here.
                if (recording) {
                    YzsUtil.StopVprAudioInput();
                } else {
                    recording = true;
                    recordButton.setText(R.string.voice_bioassay_stop);
                    YzsUtil.StartVprAudioInputForVerify(userKey, VoiceBioassayActivity.this);
                }
            }
        });
        loadPrompt();
    }

    private void loadPrompt() {
        // When the fetch fails, the earlier prompt stays shown.
        YzsUtil.GetVprRandTextForVerify(userKey, (result, text, errorCode) -> runOnUiThread(() -> {
            if (result) {
                promptView.setText(text);
            }
        }));
    }

    @Override
    public void OnVprResponse(boolean result, String voiceId) {
        runOnUiThread(() -> {
            recording = false;
            recordButton.setText(R.string.voice_bioassay_start);
            if (!result) {
                onFailed();
                return;
            }
            // Only a true voice result reaches this second check. Its ok alone decides between the
            // main screen and another attempt.
            YzsUtil.CheckVprRandTextForVerify(userKey, (ok, errorCode) -> runOnUiThread(() -> {
                if (ok) {
                    StartupManager.gotoMain(VoiceBioassayActivity.this);
                    finish();
                } else {
                    onFailed();
                }
            }));
        });
    }

    @Override
    public void OnPrintVprResponse(String text) {
    }

    private void onFailed() {
        statusView.setText(R.string.voice_bioassay_failed);
        // Each failure fetches a new prompt rather than reusing the old one.
        loadPrompt();
    }

    @Override
    protected void onDestroy() {
        // Stops a recording that is still open, so audio input does not outlive the screen.
        if (recording) {
            YzsUtil.StopVprAudioInput();
        }
        super.onDestroy();
    }
}

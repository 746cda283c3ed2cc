/*
 * Shows the music page layout with a back button that closes it. start adds FLAG_ACTIVITY_NEW_TASK
 * when the caller's context is not an Activity, which Android needs to start an activity from such
 * a context.
 */
package com.ixrovo.goodfit.run.xmly.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixrovo.iwear.R;

/**
 * Music page of the running tab, for the albums of the Ximalaya audio player.
 */
public class XmlyMusicActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, XmlyMusicActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_xmly_music);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}

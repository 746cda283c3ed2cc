/*
 * Builds a full-screen VideoView with playback controls, reads the video address from the JSON
 * string extra and starts playback. With no address, or with an extra that is missing or not JSON,
 * the screen stays an empty player.
 */
package com.pingan.papd.ui.activities.robot;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the video the robot coach sends; the link's JSON comes under "json", its address as "videoUrl".
 */
public class RobotVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        try {
            // optString gives "" when videoUrl is absent, and the empty check below turns that
            // into no playback.
            String url = new JSONObject(getIntent().getStringExtra("json")).optString("videoUrl");
            if (!TextUtils.isEmpty(url)) {
                video.setVideoURI(Uri.parse(url));
                video.start();
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Full-screen player that walks the address list of a MediaBean passed as an Intent extra.
 * onCreate builds a VideoView with playback controls and starts at entry 0. Each time a clip
 * completes, play resumes from the entry after the current one. Entries with no address are
 * skipped, and playback stops after the last entry.
 */
package com.pingan.papd.media.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pingan.papd.media.preview.bean.MediaBean;

/**
 * Plays the previewed media one after another.
 */
public class PreVideoActivity extends Activity {

    private static final String EXTRA_MEDIA = "media";

    private MediaBean media;
    /**
     * The entry now playing. play sets it, and the completion listener reads it.
     */
    private int index;

    public static void openPreActivity(Context context, MediaBean mediaBean) {
        Intent intent = new Intent(context, PreVideoActivity.class);
        intent.putExtra(EXTRA_MEDIA, mediaBean);
        if (!(context instanceof Activity)) {
            // Starting an Activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null if the extra is missing; play then plays nothing.
        media = (MediaBean) getIntent().getSerializableExtra(EXTRA_MEDIA);
        final VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        // When a clip ends, playback resumes from the next entry.
        video.setOnCompletionListener(mp -> play(video, index + 1));
        play(video, 0);
    }

    /** Plays the media from the given place on, passing over entries without an address. */
    private void play(VideoView video, int from) {
        // The loop keeps the position in the field. For entries [null, "", a, b], it plays a at
        // index 2, and its completion resumes at 3 with b. After the last entry index equals the
        // size, and the loop plays nothing.
        for (index = from; media != null && media.urlArr != null && index < media.urlArr.size(); index++) {
            MediaBean.UrlArrBean url = media.urlArr.get(index);
            if (url != null && !TextUtils.isEmpty(url.netUrl)) {
                video.setVideoURI(Uri.parse(url.netUrl));
                video.start();
                return;
            }
        }
    }
}

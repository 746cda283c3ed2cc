package com.pingan.papd.media.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pingan.papd.media.preview.bean.MediaBean;

/**
 * Plays the first of the previewed media.
 */
public class PreVideoActivity extends Activity {

    private static final String EXTRA_MEDIA = "media";

    public static void openPreActivity(Context context, MediaBean mediaBean) {
        Intent intent = new Intent(context, PreVideoActivity.class);
        intent.putExtra(EXTRA_MEDIA, mediaBean);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaBean media = (MediaBean) getIntent().getSerializableExtra(EXTRA_MEDIA);
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        if (media != null && media.urlArr != null && !media.urlArr.isEmpty() && media.urlArr.get(0) != null) {
            video.setVideoURI(Uri.parse(media.urlArr.get(0).netUrl));
            video.start();
        }
    }
}

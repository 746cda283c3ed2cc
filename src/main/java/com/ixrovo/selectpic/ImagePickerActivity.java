/*
 * Picks pictures and/or videos through the system picker and hands them back as JSON under
 * "mediaData". onCreate opens the picker once, and onActivityResult gathers the picked Uris, then
 * runs toMedia on each on a JKThreadPool thread. toMedia copies each item into the cache folder
 * with copyToCache, reads its size or length, and drops videos over the caller's limits with a
 * toast. The result is set and the activity finished back on the UI thread.
 */
package com.ixrovo.selectpic;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrovo.support.util.JKThreadPool;
import com.pingan.papd.media.video.entity.MediaBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick pictures and/or videos with the system's picker, keeps a copy of each in the
 * cache folder, leaves out videos over the length or size limits (telling why), and answers with
 * the list as JSON in "mediaData".
 */
public class ImagePickerActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SHOW_IMAGE = "show_image";
    public static final String EXTRA_SHOW_VIDEO = "show_video";
    public static final String EXTRA_MAX_COUNT = "max_count";
    public static final String EXTRA_VIDEO_SIZE = "video_size";
    public static final String EXTRA_VIDEO_DURATION = "video_duration";
    public static final String EXTRA_TRACK_SOURCE = "track_source";
    public static final String EXTRA_DURATION_TIP = "duration_tip";
    public static final String EXTRA_SIZE_TIP = "size_tip";
    public static final String EXTRA_MEDIA_DATA = "mediaData";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity skips launching the picker, so the picker already started still
        // delivers its result and no second picker opens.
        if (savedInstanceState != null) {
            return;
        }
        boolean image = getIntent().getBooleanExtra(EXTRA_SHOW_IMAGE, true);
        boolean video = getIntent().getBooleanExtra(EXTRA_SHOW_VIDEO, false);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // Showing both kinds needs the wildcard type plus EXTRA_MIME_TYPES; a single kind uses its
        // own type, and with neither flag set the picker falls back to images.
        if (image && video) {
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            pick.setType(video ? "video/*" : "image/*");
        }
        // Multiple choice is offered only when max_count is above 1; the default of 1 asks for a
        // single item.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1);
        startActivityForResult(Intent.createChooser(pick, getIntent().getStringExtra(EXTRA_TITLE)), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A foreign request code, a cancel or missing data all answer RESULT_CANCELED.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // Multiple picks arrive as ClipData and a single pick as getData; ClipData is checked
        // first.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // Clamps the count to at least 1, so a max_count of 0 or -3 still takes one item.
        int max = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1));
        JKThreadPool.getInstance().execute(() -> {
            List<MediaBean> media = new ArrayList<>();
            for (Uri uri : uris) {
                // Only accepted items count toward max: with max 2 and three picks where the
                // second is a rejected video, the first and third are returned.
                if (media.size() >= max) {
                    break;
                }
                MediaBean bean = toMedia(uri);
                if (bean != null) {
                    media.add(bean);
                }
            }
            runOnUiThread(() -> {
                // No picks, or every pick rejected or uncopyable, gives RESULT_CANCELED rather
                // than an empty list.
                if (media.isEmpty()) {
                    setResult(RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_MEDIA_DATA, new Gson().toJson(media)));
                }
                finish();
            });
        });
    }

    private MediaBean toMedia(Uri uri) {
        // The MIME type comes from the content resolver, not the copy; a null or non-video type is
        // treated as an image.
        String type = getContentResolver().getType(uri);
        File file = copyToCache(uri);
        if (file == null) {
            return null;
        }
        MediaBean bean = new MediaBean();
        if (type != null && type.startsWith("video/")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                bean.videoDuration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                bean.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                bean.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException e) {
                // unreadable video: no length or size known
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            bean.videoPath = file.getPath();
            bean.videoSize = file.length();
            bean.assetType = MediaBean.ASSET_VIDEO;
            // A limit of 0 or less, including the default, turns that check off.
            double maxSec = getIntent().getDoubleExtra(EXTRA_VIDEO_DURATION, 0);
            double maxMb = getIntent().getDoubleExtra(EXTRA_VIDEO_SIZE, 0);
            // Duration is in milliseconds, so seconds are scaled: a 15 s limit gives 15000, and a
            // 15500 ms video is rejected.
            if (maxSec > 0 && bean.videoDuration > maxSec * 1000) {
                runOnUiThread(() -> Toast.makeText(this, getIntent().getStringExtra(EXTRA_DURATION_TIP), Toast.LENGTH_SHORT).show());
                return null;
            }
            // Megabytes are scaled to bytes: a 2.5 limit gives 2.5 × 1048576 = 2621440 bytes.
            if (maxMb > 0 && bean.videoSize > maxMb * 1024 * 1024) {
                runOnUiThread(() -> Toast.makeText(this, getIntent().getStringExtra(EXTRA_SIZE_TIP), Toast.LENGTH_SHORT).show());
                return null;
            }
        } else {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Reads only the dimensions from the file header without decoding pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            bean.imagePath = file.getPath();
            bean.width = bounds.outWidth;
            bean.height = bounds.outHeight;
            bean.assetType = MediaBean.ASSET_IMAGE;
        }
        return bean;
    }

    /**
     * A missing or non-numeric metadata value becomes 0 instead of throwing.
     */
    private long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private File copyToCache(Uri uri) {
        File dir = new File(getCacheDir(), "selectpic");
        dir.mkdirs();
        String name = uri.getLastPathSegment();
        // The time prefix keeps repeated names apart, and getName keeps only the last part of the
        // segment: "a/b.jpg" becomes "<millis>_b.jpg"; a segment-less Uri uses "media".
        File target = new File(dir, System.currentTimeMillis() + "_" + (name == null ? "media" : new File(name).getName()));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (Exception e) {
            return null;
        }
    }
}

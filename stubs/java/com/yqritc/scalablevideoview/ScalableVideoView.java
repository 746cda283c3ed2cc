// Stand-in for the ScalableVideoView library (not served by Maven Central): a TextureView playing through a MediaPlayer.
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /** The player; made by the first setDataSource/a(..) call. */
    protected MediaPlayer a;
    /** How the video is fitted into the view. */
    protected ScalableType b = ScalableType.NONE;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    private void player() {
        if (a == null) {
            a = new MediaPlayer();
            a.setOnVideoSizeChangedListener(this);
            if (isAvailable()) {
                a.setSurface(new Surface(getSurfaceTexture()));
            }
        } else {
            a.reset();
        }
    }

    public void setDataSource(String path) throws IOException {
        player();
        a.setDataSource(path);
    }

    public void a(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player();
        a.setDataSource(context, uri, headers);
    }

    public void a(Context context, Uri uri) throws IOException {
        player();
        a.setDataSource(context, uri);
    }

    public void a(FileDescriptor fd, long offset, long length) throws IOException {
        player();
        a.setDataSource(fd, offset, length);
    }

    public void setDataSource(FileDescriptor fd) throws IOException {
        player();
        a.setDataSource(fd);
    }

    /** Prepares the source in the background; the listener hears when it can start. */
    public void a(MediaPlayer.OnPreparedListener listener) {
        a.setOnPreparedListener(listener);
        a.prepareAsync();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        a.setOnCompletionListener(listener);
    }

    public void start() {
        a.start();
    }

    public void pause() {
        a.pause();
    }

    public void seekTo(int ms) {
        a.seekTo(ms);
    }

    public boolean isPlaying() {
        return a != null && a.isPlaying();
    }

    public int getDuration() {
        return a.getDuration();
    }

    public int getCurrentPosition() {
        return a.getCurrentPosition();
    }

    /** Releases the player. */
    public void b() {
        if (a != null) {
            a.reset();
            a.release();
            a = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (a != null) {
            a.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (width == 0 || height == 0 || getWidth() == 0 || getHeight() == 0 || b == ScalableType.FIT_XY) {
            return;
        }
        float sx = (float) width / getWidth();
        float sy = (float) height / getHeight();
        float s = b == ScalableType.CENTER_CROP ? Math.min(sx, sy) : Math.max(sx, sy);
        Matrix m = new Matrix();
        m.setScale(sx / s, sy / s, getWidth() / 2f, getHeight() / 2f);
        setTransform(m);
    }
}

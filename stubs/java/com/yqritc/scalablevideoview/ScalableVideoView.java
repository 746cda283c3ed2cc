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

    /** The player; made by the first setDataSource call. */
    protected MediaPlayer mMediaPlayer;
    /** How the video is fitted into the view. */
    protected ScalableType mScalableType = ScalableType.NONE;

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
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            if (isAvailable()) {
                mMediaPlayer.setSurface(new Surface(getSurfaceTexture()));
            }
        } else {
            mMediaPlayer.reset();
        }
    }

    public void setDataSource(String path) throws IOException {
        player();
        mMediaPlayer.setDataSource(path);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player();
        mMediaPlayer.setDataSource(context, uri, headers);
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        player();
        mMediaPlayer.setDataSource(context, uri);
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        player();
        mMediaPlayer.setDataSource(fd, offset, length);
    }

    public void setDataSource(FileDescriptor fd) throws IOException {
        player();
        mMediaPlayer.setDataSource(fd);
    }

    /** Prepares the source in the background; the listener hears when it can start. */
    public void prepareAsync(MediaPlayer.OnPreparedListener listener) {
        mMediaPlayer.setOnPreparedListener(listener);
        mMediaPlayer.prepareAsync();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mMediaPlayer.setOnCompletionListener(listener);
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public void seekTo(int ms) {
        mMediaPlayer.seekTo(ms);
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    /** Releases the player. */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(new Surface(surface));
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
        // The transform is set only here, so a view that is not yet laid out (size 0) keeps the
        // default stretch to its bounds.
        if (width == 0 || height == 0 || getWidth() == 0 || getHeight() == 0 || mScalableType == ScalableType.FIT_XY) {
            return;
        }
        float sx = (float) width / getWidth();
        float sy = (float) height / getHeight();
        // CENTER_CROP divides by the smaller ratio and crops, while every other type but FIT_XY,
        // NONE included, divides by the larger and letterboxes. For example, a 1920x1080 video in
        // a 1080x1080 view gives sx 1.78 and sy 1, so CENTER_CROP scales x by 1.78 and the others
        // scale y by 0.56, both about the centre.
        float s = mScalableType == ScalableType.CENTER_CROP ? Math.min(sx, sy) : Math.max(sx, sy);
        Matrix m = new Matrix();
        m.setScale(sx / s, sy / s, getWidth() / 2f, getHeight() / 2f);
        setTransform(m);
    }
}

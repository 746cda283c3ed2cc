package com.ixrovo.goodfit.sport.tab.muse;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * A video view that scales with FIT_CENTER and keeps the screen on while it shows a video,
 * whichever data-source method is used.
 */
public class MeditationVideoView extends ScalableVideoView {

    public MeditationVideoView(Context context) {
        this(context, null);
    }

    public MeditationVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeditationVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // mScalableType is set right after the super constructor runs, so this instance starts with
        // FIT_CENTER.
        mScalableType = ScalableType.FIT_CENTER;
    }

    @Override
    public void setDataSource(@NonNull String path) throws IOException {
        super.setDataSource(path);
        // The view keeps the screen on: the player's own flag needs a SurfaceHolder, which a
        // texture view does not have.
        setKeepScreenOn(true);
    }

    @Override
    public void setDataSource(@NonNull Context context, @NonNull Uri uri, @Nullable Map<String, String> mapHeadData) throws IOException {
        super.setDataSource(context, uri, mapHeadData);
        setKeepScreenOn(true);
    }

    @Override
    public void setDataSource(@NonNull Context context, @NonNull Uri uri) throws IOException {
        super.setDataSource(context, uri);
        setKeepScreenOn(true);
    }

    @Override
    public void setDataSource(@NonNull FileDescriptor fileDescriptor, long offset, long length) throws IOException {
        super.setDataSource(fileDescriptor, offset, length);
        setKeepScreenOn(true);
    }

    @Override
    public void setDataSource(@NonNull FileDescriptor fd) throws IOException {
        super.setDataSource(fd);
        setKeepScreenOn(true);
    }

}

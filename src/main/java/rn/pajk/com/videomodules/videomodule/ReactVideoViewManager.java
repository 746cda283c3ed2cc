/*
 * Maps RN props onto a plain Android VideoView. Each element named ReactVideoView gets its own
 * view, "src" sets the video path and "paused" switches between pause() and start(). Dropping the
 * view stops playback.
 */
package rn.pajk.com.videomodules.videomodule;

import android.widget.VideoView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * The video view for RN pages: plays the address given as "src", held while "paused" is true.
 */
public class ReactVideoViewManager extends SimpleViewManager<VideoView> {

    @Override
    public String getName() {
        return "ReactVideoView";
    }

    @Override
    protected VideoView createViewInstance(ThemedReactContext reactContext) {
        return new VideoView(reactContext);
    }

    @ReactProp(name = "src")
    public void setSrc(VideoView view, String src) {
        view.setVideoPath(src);
    }

    @ReactProp(name = "paused", defaultBoolean = false)
    public void setPaused(VideoView view, boolean paused) {
        // paused defaults to false, so an element that never sets the prop gets start() called and
        // plays.
        if (paused) {
            view.pause();
        } else {
            view.start();
        }
    }

    @Override
    public void onDropViewInstance(VideoView view) {
        // stopPlayback stops and releases the view's media player when RN discards the view, so a
        // removed element doesn't keep playing.
        view.stopPlayback();
    }
}

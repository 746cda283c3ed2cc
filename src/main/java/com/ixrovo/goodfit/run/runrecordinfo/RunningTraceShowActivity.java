/*
 * Holds a finished run's trace until the map reports loaded, then fits the camera to it and either
 * adds it as one orange line or hands a copy to a RunningTraceReplay thread that feeds segments
 * back through the replay callbacks. showTrace may come before or after onMapLoaded, because the
 * trace waits in pendingTrace and whichever of the two comes second draws it. Subclasses call
 * initMapView after setContentView, since it looks the map up in the layout.
 */
package com.ixrovo.goodfit.run.runrecordinfo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.ixrovo.goodfit.run.model.PathPoint;
import com.ixrovo.goodfit.run.util.LocationUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.listener.NoDoubleClick;
import com.ixrovo.support.util.StorageUtils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the run record screens: shows a finished run's trace on the map, drawn at once or
 * replayed segment by segment, and takes pictures of the map for sharing and upload. The layout
 * holds the map as mv_run_record_map_id.
 */
public abstract class RunningTraceShowActivity extends Activity implements View.OnClickListener,
        AMap.OnMapLoadedListener, RunningTraceReplay.TraceRePlayListener {

    /**
     * Drawing is sent for every new trace, and drawn after the full line or after the replay
     * finishes.
     */
    private static final int STATUS_DRAWING = 1;
    private static final int STATUS_DRAWN = 2;
    private static final int BOUNDS_PADDING = 150;
    /**
     * Segment size and interval in milliseconds handed to RunningTraceReplay.
     */
    private static final int REPLAY_SEGMENT_SIZE = 10;
    private static final int REPLAY_INTERVAL_MS = 40;

    protected NoDoubleClick fastClickChecker = new NoDoubleClick(500);

    private MapView mapView;
    private AMap aMap;
    private boolean mapLoaded;
    private List<LatLng> pendingTrace;
    private boolean pendingReplay;
    private RunningTraceReplay replay;
    /**
     * The line that the replay grows; each segment is appended to it and the whole line is drawn
     * again.
     */
    private PolylineOptions replayLine;
    private int scrollOffsetY;
    private IDrawRunTraceListener drawTraceListener;
    private IRunTraceScreenShotListener screenShotListener;

    protected void initMapView(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.mv_run_record_map_id);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMapLoadedListener(this);
    }

    public void setDrawTraceListener(IDrawRunTraceListener listener) {
        drawTraceListener = listener;
    }

    public void setScreenShotListener(IRunTraceScreenShotListener listener) {
        screenShotListener = listener;
    }

    /** The camera is moved down by this many pixels after fitting the trace, so it shows above the list. */
    protected void setScrollOffsetY(int offsetY) {
        scrollOffsetY = offsetY;
    }

    protected int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    protected int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    protected View getScreenShotView() {
        return mapView;
    }

    @Override
    public void onClick(View view) {
    }

    /** Draws the whole trace; before the map has loaded it is drawn on loading. */
    protected void drawPathPoints(List<PathPoint> pathPoints) {
        showTrace(pathPoints, false);
    }

    /** Replays the trace from its start. */
    protected void showWithReplay(List<PathPoint> pathPoints) {
        showTrace(pathPoints, true);
    }

    /**
     * Null or empty input leaves the map unchanged and sends no status; a later call replaces the
     * pending trace.
     */
    private void showTrace(List<PathPoint> pathPoints, boolean withReplay) {
        if (pathPoints == null || pathPoints.isEmpty()) {
            return;
        }
        pendingTrace = LocationUtils.toLatLngList(pathPoints);
        pendingReplay = withReplay;
        setStatus(STATUS_DRAWING);
        if (mapLoaded) {
            drawPendingTrace();
        }
    }

    private void drawPendingTrace() {
        List<LatLng> trace = pendingTrace;
        if (trace == null || aMap == null) {
            return;
        }
        // A replay still running would add its segments to the new replayLine, so it is stopped
        // before the map is cleared.
        if (replay != null) {
            replay.stop();
        }
        aMap.clear();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(LocationUtils.buildBounds(trace), BOUNDS_PADDING));
        // The camera first fits the bounds with 150 px padding and is then shifted by
        // scrollOffsetY.
        aMap.moveCamera(CameraUpdateFactory.scrollBy(0, scrollOffsetY));
        if (pendingReplay) {
            replayLine = newLine();
            // The replay gets its own copy, so a later showTrace that replaces pendingTrace does
            // not change the points it walks.
            replay = new RunningTraceReplay(new ArrayList<>(trace), REPLAY_SEGMENT_SIZE, REPLAY_INTERVAL_MS, this);
            new Thread(replay, "run-trace-replay").start();
        } else {
            aMap.addPolyline(newLine().addAll(trace));
            setStatus(STATUS_DRAWN);
        }
    }

    private PolylineOptions newLine() {
        return new PolylineOptions().width(15).color(Color.parseColor("#FF6F00"));
    }

    @Override
    public void onMapLoaded() {
        mapLoaded = true;
        drawPendingTrace();
    }

    @Override
    public void onPointReplayed(LatLng point) {
        onSegmentReplayed(java.util.Collections.singletonList(point));
    }

    @Override
    public void onSegmentReplayed(List<LatLng> segmentList) {
        if (aMap == null || replayLine == null) {
            return;
        }
        replayLine.addAll(segmentList);
        // Clearing first keeps only one copy of the growing line on the map; it also removes any
        // other overlay.
        aMap.clear();
        aMap.addPolyline(replayLine);
    }

    @Override
    public void onReplayFinished() {
        replay = null;
        setStatus(STATUS_DRAWN);
    }

    private void setStatus(int status) {
        if (drawTraceListener != null) {
            drawTraceListener.onStatusChanged(status);
        }
    }

    /** Takes a picture of the map at the size of the given area. */
    protected void takeScreenShot(View mapArea, View area, String action) {
        // Size comes from area, else mapArea, else the screen: a null area with a 1080 x 700
        // mapArea gives 1080 x 700, and a view not yet laid out gives 0, which saveScreenShot
        // raises to 1.
        View sized = area != null ? area : mapArea;
        captureScreenShot(sized != null ? sized.getWidth() : getScreenWidth(), sized != null ? sized.getHeight() : getScreenHeight(), action);
    }

    /**
     * Takes the top left width x height of the map as a PNG file, then tells the screenshot
     * listener the file's path (null when it failed).
     */
    protected void captureScreenShot(final int width, final int height, final String action) {
        // A listener that returns true suppresses the picture and gets no completion call.
        if (screenShotListener != null && screenShotListener.interceptScreenShot(action)) {
            return;
        }
        // Without a map the listener is told at once, with false and a null path.
        if (aMap == null) {
            notifyScreenShot(false, null, action);
            return;
        }
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                String path = saveScreenShot(bitmap, width, height);
                notifyScreenShot(path != null, path, action);
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
            }
        });
    }

    private String saveScreenShot(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // The crop is clamped between 1 and the bitmap size, so asking 1080 x 600 of a 1080 x 1920
        // shot keeps the top 600 rows.
        int w = Math.max(1, Math.min(width, bitmap.getWidth()));
        int h = Math.max(1, Math.min(height, bitmap.getHeight()));
        String path = StorageUtils.getCacheDirectory(getApplicationContext()) + "/run_trace_" + System.currentTimeMillis() + ".png";
        try (FileOutputStream fos = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect; any write error returns null,
            // which is reported as a failure.
            Bitmap.createBitmap(bitmap, 0, 0, w, h).compress(Bitmap.CompressFormat.PNG, 100, fos);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void notifyScreenShot(boolean result, String path, String action) {
        if (screenShotListener != null) {
            screenShotListener.onScreenShotCompleted(result, path, action);
        }
    }

    /**
     * The MapView is told of each lifecycle step; the null checks cover a subclass that never
     * called initMapView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the replay keeps its thread from calling back after the map is destroyed.
        if (replay != null) {
            replay.stop();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}

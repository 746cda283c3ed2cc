/*
 * Shows the running tab as a RecyclerView of floors from TabAdapter and uses tab activation to run
 * background work on stored runs. When the tab is shown, it offers to resume or close the first
 * unfinished run. With network available, and at most once per instance, it also queues finished
 * runs that have no local trace picture. For each queued run it draws the path on an off-screen
 * MapView, captures the map one second later, saves a PNG to the cache directory, writes that path
 * back to the database, and then moves to the next run through pictureIndex. Map loading is
 * asynchronous, so a draw requested before onMapLoaded is deferred through pendingDraw and the
 * handler. When the queue is used up, or was empty, finished runs are uploaded on an IO thread;
 * onRefresh cancels that upload and destroys the map.
 */
package com.ixrovo.goodfit.run.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ixrovo.goodfit.run.location.MapManager;
import com.ixrovo.goodfit.run.model.PathPoint;
import com.ixrovo.goodfit.run.model.RunningStatus;
import com.ixrovo.goodfit.run.model.RunningSummary;
import com.ixrovo.goodfit.run.room.RunningDBHelper;
import com.ixrovo.goodfit.run.runningmain.tips.EndTipsUtils;
import com.ixrovo.goodfit.run.runrecordinfo.SingleRunEndActivity;
import com.ixrovo.goodfit.run.tab.floor.BaseFloorModel;
import com.ixrovo.goodfit.run.util.LocationUtils;
import com.ixrovo.goodfit.run.util.RunningDataUtils;
import com.ixrovo.goodfit.run.util.RunningUtils;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.goodfit.sport.SportTabManager;
import com.ixrovo.goodfit.sport.common.ISportComponent;
import com.ixrovo.goodfit.sport.common.SportComponentProvider;
import com.ixrovo.goodfit.usercenter.utils.DialogUtil;
import com.ixrovo.goodfit.usercenter.utils.NetWorkUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.StorageUtils;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RunningSportTab extends ISportComponent implements AMap.OnMapLoadedListener {

    /**
     * Holds the floor models; setState asks it to refresh the cached floor views each time the tab
     * is shown.
     */
    private final TabAdapter adapter;
    private MapView mapView;
    private AMap aMap;
    /**
     * Finished runs without a local picture, processed in order; pictureIndex is the position of
     * the run currently being drawn or captured.
     */
    List<RunningSummary> noPictureList = new ArrayList<>();

    private LatLng startLatLng;
    private LatLng endLatLng;
    /**
     * Set once the MapView reports it has loaded; before that, drawRunTrace only records a pending
     * draw instead of drawing.
     */
    private boolean mapLoaded = false;
    /**
     * Set to 1 when a trace is requested before the map loads, so the load handler replays
     * drawRunTrace with pathPoints.
     */
    private int pendingDraw = 0;
    /**
     * Last path passed to drawRunTrace, kept so the deferred draw can use it.
     */
    List<PathPoint> pathPoints;
    private List<LatLng> pathLatLngs;
    private Polyline polyline;
    private PolylineOptions polylineOptions;
    /**
     * Upload started by checkRunDataToBeUploaded, kept so onRefresh can dispose it.
     */
    Disposable uploadDisposable;
    /**
     * Guards the picture check so the queue is built at most once per instance.
     */
    private boolean pictureCheckStarted;
    private int pictureIndex;

    /**
     * Both values are in pixels: the margin around the route bounds when fitting the camera, and
     * the vertical pan applied after fitting.
     */
    private int boundsPadding = 400;
    private int scrollOffset = 800;

    /**
     * Initial floors, converted by BaseFloorModel.parseViewTypes; the order of this array is the
     * order of the list.
     */
    private String[] viewTypeNames = {"GPS_REMIND_VIEW_TYPE",
            "RUNNING_VIEW_TYPE",};

    public RunningSportTab(Context context) {
        super(context);

        setFocusable(true);
        setFocusableInTouchMode(true);

        RecyclerView recyclerView = new RecyclerView(context);
        addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // No item animator, so the notifyDataSetChanged calls in TabAdapter swap floors without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(true);

        adapter = new TabAdapter(BaseFloorModel.parseViewTypes(viewTypeNames));
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(Color.parseColor("#F9F9F9"));

        recyclerView.addItemDecoration(new RunningSportsTabItemDecoration(context));
    }

    /**
     * Divider decoration whose offsets are always zero. The last item, and any item not of type 1
     * that is followed by a type 5 floor (EndFloor in TabAdapter), return early, but the
     * fallthrough sets the same empty rect, so no item gets extra space.
     */
    public static class RunningSportsTabItemDecoration extends DividerItemDecoration {

        private final int spacing;

        public RunningSportsTabItemDecoration(Context context) {
            super(context, VERTICAL);

            spacing = 0;
            setDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_decoration_running_tab_floor)));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (position == adapter.getItemCount() - 1) {
                outRect.set(0, 0, 0, 0);
                return;
            }

            // position + 1 is in range here because the last position has already returned above.
            if (adapter.getItemViewType(position) != 1 &&
                    adapter.getItemViewType(position + 1) == 5) {
                outRect.set(0, 0, 0, 0);
                return;
            }

            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Fetches AMap from the MapView only while aMap is null, and releaseMap resets it, so each new
     * MapView gets its own load listener. Zoom and location buttons are turned off on the map.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    private void checkStoppedRunOnShow() {
        // 检查是否有未完成的跑步
        checkStoppedRun(getContext());
    }

    private void checkPictureDataOnce() {
        if (pictureCheckStarted) {
            return;
        }
        pictureCheckStarted = true;
        // 检查已完成但还没有轨迹图片的跑步
        checkFinishedRunsWithoutImage();
    }

    /**
     * Runs uploadFinishedRuns with the application context on an IO thread after a 100 ms delay;
     * failures are only printed. Reached only after the picture queue is finished or found empty.
     */
    private void checkRunDataToBeUploaded() {
        PajkLogger.error("[RunningSportTab]", "[doCheckRunDataToBeUploaded]");
        //上传通用跑步数据
        uploadDisposable = Completable.fromAction(() -> SingleRunEndActivity.uploadFinishedRuns(getContext().getApplicationContext()))
                .delaySubscription(100, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribe(() -> {
                }, Throwable::printStackTrace);
    }

    /**
     * Builds the picture queue from the ids the database reports as pending. Empty ids are
     * skipped, as are ids whose summary cannot be loaded or converted, and summaries that already
     * have a local picture are not queued. For example, pending ids [a, b] where b already has a
     * picture queue only a, and drawing starts at index 0; with nothing queued, the upload starts
     * at once.
     */
    private void checkFinishedRunsWithoutImage() {
        PajkLogger.error("xsk--", "[doCheckFinishedRunningDataIsNoImage]");
        final RunningDBHelper dbHelper = RunningDBHelper.getInstance(getContext().getApplicationContext());
        List<String> notImageRunningIds = dbHelper.getPendingRunningIds();
        if (notImageRunningIds == null) {
            return;
        }
        for (String runningId : notImageRunningIds) {
            if (TextUtils.isEmpty(runningId)) {
                continue;
            }
            RunningSummary summary = null;
            try {
                summary = RunningUtils.toRunningSummary(dbHelper.getRunningSummaryDetail(runningId));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (summary != null && TextUtils.isEmpty(summary.getLocalPicture())) {
                // 添加待截图列表
                noPictureList.add(summary);
            }
        }
        if (!noPictureList.isEmpty()) {
            createMapView();
            pictureIndex = 0;
            // 开始绘制轨迹并截图
            drawRunTraceForIndex();
        } else {
            PajkLogger.error("xsk--", "[doCheckFinishedRunningDataIsNoImage]noPictureDataList is empty");
            // 直接上传数据
            checkRunDataToBeUploaded();
        }
    }

    /**
     * Sized to the full screen and shifted left by the screen width, so the map lays out and
     * renders at full size while sitting outside the visible area. onCreate receives an empty
     * Bundle on the newly added view.
     */
    private void createMapView() {
        // 创建mapView并加入容器，放在屏幕左侧之外
        mapView = new MapView(getContext());
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        frameParams.width = getResources().getDisplayMetrics().widthPixels;
        frameParams.height = getResources().getDisplayMetrics().heightPixels;
        mapView.setTranslationX(-getResources().getDisplayMetrics().widthPixels);
        mapView.setLayoutParams(frameParams);
        if (mapView.getParent() == null) {
            addView(mapView, frameParams);
            Bundle savedInstanceState = new Bundle();
            mapView.onCreate(savedInstanceState);
        }
        initMap();
    }

    /**
     * Starts the trace-and-capture chain at the current pictureIndex;
     * checkFinishedRunsWithoutImage only calls it with a non-empty queue, so index 0 exists.
     */
    private void drawRunTraceForIndex() {
        PajkLogger.error("xsk--", "[beginDrawRunTraceWithScreenShot][index==]" + pictureIndex);
        drawRunTrace(noPictureList.get(pictureIndex).getPathPointList());
    }

    /**
     * Keeps the first id returned by getRunningIds and deletes the data of every other one, so at
     * most one unfinished run survives; for ids [a, b, c], only a is kept and b and c are deleted.
     * If the kept id is empty, it returns false without a dialog; otherwise it shows a dialog and
     * returns true.
     */
    public static boolean checkStoppedRun(Context context) {
        // 返回true表示已弹出继续跑步的对话框
        final RunningDBHelper dbHelper = RunningDBHelper.getInstance(context);
        List<String> unfinishedRunningIds = dbHelper.getRunningIds();
        PajkLogger.error("xsk--", "[doCheckStoppedRun dUnfinishedRunningIds==" + unfinishedRunningIds.toString() + "]");
        if (!unfinishedRunningIds.isEmpty()) {
            final String runningId = unfinishedRunningIds.remove(0);

            for (String id : unfinishedRunningIds) {
                PajkLogger.error("xsk--", "[doCheckStoppedRun deleteRunningSummary id==" + id + "]【result== " + dbHelper.deleteRunningData(id) + "]");
            }

            if (TextUtils.isEmpty(runningId)) {
                return false;
            }
            // One listener closes the run: a valid record is marked FINISHED and opened in
            // SingleRunEndActivity, an invalid one is deleted with a toast, and then MapManager
            // stops running, with the second argument true when the record was invalid. The other
            // listener resumes the run by resolving a run_main scheme that carries the id.
            DialogUtil.showCustomDialog(context, null, "你还有未完成的跑步，继续运动吗？", "不继续", "继续跑步", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isValid = RunningDataUtils.isRecordValid(context, runningId);
                    if (isValid) {
                        PajkLogger.error("[RunningSportTab]", "updateStatus_state_line:" + dbHelper.updateRunningSummary(runningId, RunningStatus.FINISHED.getCode()));
                        SingleRunEndActivity.start(context, runningId);
                    } else {
                        // 跑步时间过短，直接删除它
                        dbHelper.deleteRunningData(runningId);
                        EndTipsUtils.showToast(context, "你这次跑步太短了，无法保存", false, 1);
                    }
                    MapManager.getInstance().stopRunning(context, !isValid, true);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String resumeRunScheme = String.format("gofit://run/run_main?content={\"runningId\":%s}", runningId);
                    JkSchemeUtil.resolveScheme(context, null, resumeRunScheme);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * State 1 is treated as the tab being shown: it sets running as the pending path, refreshes
     * the floors, checks for an unfinished run and, when the network is available, starts the
     * one-time picture check. Other states do nothing.
     */
    @Override
    public void setState(int state) {
        PajkLogger.d("runrun", "Tab_state:" + state);
        if (1 == state) {
            SportTabManager.getInstance().setPendingPath("running");
            adapter.refreshFloors();
            checkStoppedRunOnShow();

            if (NetWorkUtil.isNetworkAvailable(getContext())) {
                // 默认检测海报情况
                checkPictureDataOnce();
            }
        }
    }

    /**
     * Cancels a pending upload and tears down the off-screen map.
     */
    @Override
    public void onRefresh() {
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }
        releaseMap();
    }

    /**
     * Provider that builds a new tab from a context through the constructor.
     */
    public static SportComponentProvider getRunningSportView() {
        return RunningSportTab::new;
    }

    // 释放地图显示资源
    private void releaseMap() {
        // Detaches the load listener before destroying the MapView. Nulling both fields lets
        // createMapView and initMap build a new map later, since initMap only fetches aMap when it
        // is null.
        if (aMap != null) {
            aMap.setOnMapLoadedListener(null);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        aMap = null;
        mapView = null;
    }

    /**
     * Captures the current map asynchronously and draws the capture into a width-by-height bitmap
     * at the MapView's left edge. drawRunTrace passes the screen width for both sizes, so the
     * image is square and any part of the capture outside that square is dropped. Does nothing
     * before the map exists.
     */
    protected void takeMapScreenShot(int width, int height) {
        if (aMap == null) {
            return;
        }
        try {
            aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                @SuppressLint("CheckResult")
                public void onMapScreenShot(Bitmap bitmap) {
                    // 处理截图速度过慢情况，压力转嫁给子线程
                    Observable.just(1)
                            .map(integer -> {
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                if (bitmap == null) {
                                    return null;
                                }
                                Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(result);
                                // 以此确定截图之后的开始绘制点
                                canvas.drawBitmap(bitmap, mapView.getLeft(), 0, null);
                                // The file sits in the cache directory, named with a timestamp at
                                // one-second resolution.
                                String imagePath = StorageUtils.getCacheDirectory(getContext().getApplicationContext()) + "/test_" + dateFormat.format(new Date()) + ".png";
                                FileOutputStream fos = new FileOutputStream(imagePath);
                                // The path is emitted only when PNG compression succeeded; the
                                // stream is flushed and closed either way.
                                boolean compress = result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                try {
                                    fos.flush();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return compress ? imagePath : null;
                            }).subscribeOn(Schedulers.io()).compose(RxSchedulersHelper.applySchedulers()).subscribe(imagePath -> {
                        // Once the path arrives, onScreenShotSaved records it and advances the
                        // queue.
                        onScreenShotSaved(imagePath);
                        PajkLogger.error("xsk--", "success to screenshot runningSportTab--> imagePath" + imagePath);
                    }, Throwable::printStackTrace);
                }

                // Only the one-argument callback drives the picture chain; this overload does
                // nothing.
                @Override
                public void onMapScreenShot(Bitmap arg0, int arg1) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the path for the current run, then advances. With two queued runs, saving index 0
     * moves on to drawing index 1; saving index 1 makes pictureIndex 2, equal to the size, so the
     * upload starts.
     */
    private void onScreenShotSaved(String imagePath) {
        saveScreenShotPath(imagePath);
        ++pictureIndex;
        PajkLogger.error("xsk--", "noPictureDataList.size()==" + noPictureList.size() + "mIndex==" + pictureIndex);
        if (noPictureList.size() > pictureIndex) {
            drawRunTrace(noPictureList.get(pictureIndex).getPathPointList());
        } else {
            checkRunDataToBeUploaded();
        }
    }

    /**
     * Must run before pictureIndex is incremented, since it writes to the run at the current
     * index; the updated summary is written back through insertRunningSummary.
     */
    private void saveScreenShotPath(String imagePath) {
        // 更新数据库表项
        PajkLogger.error("xsk--", "savetoDBmIndex==" + pictureIndex);
        RunningSummary summary = noPictureList.get(pictureIndex);
        summary.setLocalPicture(imagePath);
        RunningDBHelper.getInstance(getContext().getApplicationContext()).insertRunningSummary(RunningUtils.toSummaryData(summary));
    }

    /**
     * Hands the load event to the handler as message 2 instead of drawing here, so a deferred
     * trace is drawn when the handler processes it.
     */
    @Override
    public void onMapLoaded() {
        mapLoaded = true;
        Message msg = mapLoadHandler.obtainMessage();
        msg.what = 2;
        mapLoadHandler.sendMessage(msg);
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created this view. Message 1 is ignored; message 2 replays the pending draw.
     */
    @SuppressLint("HandlerLeak")
    private Handler mapLoadHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    if (pendingDraw == 1) {
                        drawRunTrace(pathPoints);
                    }
                    break;
            }
        }
    };

    /**
     * Empty or null paths are skipped, and the picture chain moves on to the next index. Before
     * the map loads, the path is kept and drawn from the handler.
     */
    protected void drawRunTrace(List<PathPoint> pathPointList) {
        try {
            if (pathPointList == null || pathPointList.size() <= 0) {
                // Skipping advances pictureIndex itself. With three queued runs and an empty path
                // at index 0, index 1 is drawn next; past the last index, the upload starts.
                if (++pictureIndex < noPictureList.size()) {
                    drawRunTrace(noPictureList.get(pictureIndex).getPathPointList());
                } else {
                    checkRunDataToBeUploaded();
                }
                return;
            }
            // Stored before the load check so the handler can draw this path once the map loads.
            pathPoints = pathPointList;
            // The previous route is cleared, the camera is fitted to this one and the polyline is
            // added. The capture then waits one second and uses the screen width for both width
            // and height.
            if (mapLoaded) {
                clearPolyline();
                setupRecord(pathPointList);
                drawPolyline();
                // 截图
                mapView.postDelayed(() -> takeMapScreenShot(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels), 1000);
            } else {
                // Only the flag is set here; the chain continues from onMapLoaded.
                pendingDraw = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only once the map is loaded and the path is non-empty. pathLatLngs must be built before
     * showRouteBounds, which fits the camera to them.
     */
    private void setupRecord(List<PathPoint> pathPointList) {
        pathPoints = pathPointList;
        if (mapLoaded && pathPoints != null && pathPoints.size() > 0) {
            LatLng startLatlng = new LatLng(pathPoints.get(0).getLatitude(), pathPoints.get(0).getLongitude());
            LatLng endLatlng = new LatLng(pathPoints.get(pathPoints.size() - 1).getLatitude(), pathPoints.get(pathPoints.size() - 1).getLongitude());
            pathLatLngs = LocationUtils.toLatLngList(pathPoints);
            showRouteBounds(startLatlng, endLatlng);
        }
    }

    /**
     * Appends the route to the shared PolylineOptions and adds a polyline from them. clearPolyline
     * empties those options first; without that, the previous route's points would be drawn again.
     */
    private void drawPolyline() {
        if (pathLatLngs != null && pathLatLngs.size() > 0) {
            getPolylineOptions().addAll(pathLatLngs);
            if (aMap != null) {
                polyline = aMap.addPolyline(getPolylineOptions());
            }
        }
    }

    // 地图上划出运动线路。
    private PolylineOptions getPolylineOptions() {
        // Created once and reused for every route, with a fixed width of 15 and a fixed color.
        if (polylineOptions != null) {
            return polylineOptions;
        }
        polylineOptions = new PolylineOptions().width(15).color(Color.parseColor("#FF6F00"));
        return polylineOptions;
    }

    // 显示运动路线的范围
    private void showRouteBounds(LatLng startLatlng, LatLng endLatlng) {
        // Fits the camera to the bounds of pathLatLngs with boundsPadding pixels of margin, then
        // pans it vertically by scrollOffset pixels. Any exception is printed and the remaining
        // camera steps are skipped.
        try {
            startLatLng = startLatlng;
            endLatLng = endLatlng;
            polyline = aMap.addPolyline(getPolylineOptions());
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(LocationUtils.buildBounds(pathLatLngs), boundsPadding));
            aMap.moveCamera(CameraUpdateFactory.scrollBy(0, scrollOffset));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when a polyline was added: it empties the shared options' point list and removes
     * all overlays with aMap.clear, so the next route starts from nothing.
     */
    private void clearPolyline() {
        if (polyline != null) {
            if (getPolylineOptions().getPoints() != null && getPolylineOptions().getPoints().size() > 0) {
                getPolylineOptions().getPoints().clear();
            }
            if (aMap != null) {
                aMap.clear();
            }
            polyline = null;
        }
    }
}

/*
 * Shows a run on a map. A stored record named by the "runningId" extra seeds the route, start and
 * end points, pace, distance and time. When the map finishes loading, a NoLeakHandler message
 * draws the stored route and start marker and subscribes to live fixes from MapManager, each new
 * distinct fix extending one shared orange polyline. Live pace and distance arrive as a local
 * broadcast carrying LocationData, elapsed time through a RealTimeListener, and GPS signal state
 * drives an animated tip banner; the screen turning off closes the page.
 */
package com.ixrovo.goodfit.run.runningmain;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ixrovo.androidtools.NoLeakHandler;
import com.ixrovo.goodfit.run.location.MapManager;
import com.ixrovo.goodfit.run.location.RealTimeListener;
import com.ixrovo.goodfit.run.location.RealTimeLocationListener;
import com.ixrovo.goodfit.run.location.model.LocationCallBackData;
import com.ixrovo.goodfit.run.location.model.LocationData;
import com.ixrovo.goodfit.run.model.PathPoint;
import com.ixrovo.goodfit.run.room.RunningDBHelper;
import com.ixrovo.goodfit.run.room.model.RunningSummaryData;
import com.ixrovo.goodfit.run.runningmain.widget.RunningFontTextView;
import com.ixrovo.goodfit.run.util.LocationUtils;
import com.ixrovo.goodfit.run.util.RunningDataUtils;
import com.ixrovo.goodfit.run.util.RunningUtils;
import com.ixrovo.goodfit.run.widget.GPSStateMonitorView;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.support.logger.PajkLogger;

import java.util.List;

public class RunningMapActivity extends Activity implements
        View.OnClickListener,
        AMap.OnMapLoadedListener,
        LocationSource,
        NoLeakHandler.HandlerCallback, RealTimeLocationListener {
    private MapView mapView;
    /**
     * Set only in onMapLoaded; it gates the start marker and whether onResume may register the
     * location listener.
     */
    private boolean mapLoaded = false;
    private AMap aMap;
    /**
     * Handed over by AMap through activate; each live fix is passed to it so the map's own
     * location dot moves, and it is null after deactivate.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * Built lazily by getPolylineOptions and never replaced, so it accumulates every point drawn,
     * stored and live.
     */
    private PolylineOptions polylineOptions;
    /**
     * Created once on the first draw; later draws replace its points with the whole accumulated
     * list.
     */
    private Polyline polyline;
    private MyLocationStyle locationStyle;
    private GPSStateMonitorView gpsView;
    private TextView tipText;
    private LinearLayout tipsLayout;
    private RunningFontTextView paceText;
    private RunningFontTextView timeText;
    private RunningFontTextView distanceText;
    private NoLeakHandler handler;
    /**
     * The stored route converted from the record; it is drawn once, when the map loads.
     */
    private List<LatLng> routePoints;
    private LocationServiceReceiver locationReceiver;
    private ScreenOffReceiver screenOffReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Seeded from the record's first point, or else from the first live fix; a non-null value
     * stops later fixes from placing another start marker.
     */
    private LatLng startLatLng;
    /**
     * The latest known point: the record's last point or the newest live fix. Live fixes equal to
     * it are dropped, and the relocate button centres on it.
     */
    private LatLng lastLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basicmap_activity);
        // From Lollipop on, content is laid out under a transparent status bar with dark status
        // icons so the map fills the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            PajkStatusBar.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        }
        /**
         * 设置地图
         */
        mapView = (MapView)findViewById(R.id.map);
        // MapView needs each Activity lifecycle call forwarded, and onCreate must reach it before
        // getMap is called in initMap.
        mapView.onCreate(savedInstanceState);
        /**
         * GPS状态
         */
        gpsView = (GPSStateMonitorView) findViewById(R.id.gps);
        /**
         * 运动数据
         */
        paceText = (RunningFontTextView) findViewById(R.id.pace_info);
        timeText = (RunningFontTextView) findViewById(R.id.time_info);
        distanceText = (RunningFontTextView) findViewById(R.id.distance_info);
        /**
         * 地图按钮
         */
        ImageView relocateImg = findViewById(R.id.relocate);
        // The back button id comes from another module's R class, which onClick matches against.
        ImageView backImg = findViewById(com.ixrovo.scan.R.id.back);

        backImg.setOnClickListener(this);
        relocateImg.setOnClickListener(this);

        // initViews must run before initMap and the record load, because the GPS listener and the
        // text views they use are looked up there.
        initViews();
        initMap();
        // The record is read after the map is set up, so its points and stats are in the fields
        // before the handler message draws them.
        Intent intent = getIntent();
        if (intent != null) {
            loadRunningRecord(intent.getStringExtra("runningId"));
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The handler must exist before the load listener is set, because onMapLoaded posts its
        // message through it.
        handler = new NoLeakHandler(this);
        // The null check means the map is fetched and configured once per Activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMap();
            /**
             * 地图加载完毕事件回调
             */
            aMap.setOnMapLoadedListener(this);
        }
        registerReceivers();
    }

    private void initViews() {
        gpsView = (GPSStateMonitorView) findViewById(R.id.gps);
        tipText = (TextView) findViewById(R.id.tv_tip);
        tipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
        // A top-left pivot makes the tip banner grow and shrink from its corner rather than its
        // centre.
        tipsLayout.setPivotX(0);
        tipsLayout.setPivotY(0);

        // GPS state -1 shows the no-signal tip, 0 and 1 the weak-signal tip, 2 and 3 hide the
        // banner, and any other value leaves it unchanged.
        gpsView.setOnGPSStateChangeListener((state) -> {
            switch (state) {
                case -1:
                    showTip("无信号：可能无法记录轨迹");
                    break;
                case 0:
                    showTip("信号弱：请移至开阔道路");
                    break;
                case 1:
                    showTip("信号弱：请移至开阔道路");
                    break;
                case 2:
                    hideTips();
                    break;
                case 3:
                    hideTips();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * The text is always replaced, but the grow animation runs only when the banner is not already
     * at full scale; a banner caught halfway restarts from 0.
     */
    private void showTip(String tip) {
        tipText.setText(tip);
        if (1 == tipsLayout.getScaleX()) {
            return;
        }

        // Scales X and Y together from 0 to 1 over 125 ms.
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(125);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float)(animation.getAnimatedValue());
                tipsLayout.setScaleX(value);
                tipsLayout.setScaleY(value);
            }});
        va.start();
    }

    /**
     * Mirror of showTip: it returns at once when the banner is already at scale 0, otherwise it
     * shrinks from 1 to 0 over 125 ms.
     */
    private void hideTips() {
        if (0 == tipsLayout.getScaleX()) {
            return;
        }

        ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
        va.setDuration(125);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float)(animation.getAnimatedValue());
                tipsLayout.setScaleX(value);
                tipsLayout.setScaleY(value);
            }});
        va.start();
    }


    /**
     * 设置地图
     */
    private void setupMap()
    {
        /**
         * 地图绑定定位监听
         */
        aMap.setLocationSource(this);// 设置定位监听
        // 设置默认定位按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 设置默认按钮(+、-)
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        // 地图缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));

        // Location dot style: no ring stroke, a transparent accuracy fill and the map_icon
        // drawable as the marker.
        locationStyle = new MyLocationStyle();
        locationStyle.myLocationType(1);
        locationStyle.strokeWidth(0f);
        locationStyle.radiusFillColor(Color.TRANSPARENT);
        locationStyle.strokeColor(Color.WHITE);
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon));
        aMap.setMyLocationStyle(locationStyle);

        // Creates the shared polyline options up front, so every later call returns this same
        // instance.
        getPolylineOptions();
    }

    /**
     * 生命周期管理
     */

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (gpsView != null) {
            // GPS view state starts fresh on each return to the page.
            gpsView.reset();
        }

        // The real-time listener is tied to the visible period: it is added here and removed in
        // onPause.
        MapManager.getInstance().addRealTimeListener(realTimeListener);
        // Before the map has loaded, registration is left to handleMessage, which adds the
        // listener once drawing is done.
        if (mapLoaded) {
            MapManager.getInstance().addLocationListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

        MapManager.getInstance().removeRealTimeListener(realTimeListener);
        // The location listener is added only after the map loads, removed on every pause and
        // added back on resume once the map has loaded.
        MapManager.getInstance().removeLocationListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // All teardown shares one try block, so an exception in any step skips the steps after it
        // and is only printed.
        try {
            super.onDestroy();
            mapView.onDestroy();
            if (aMap != null) {
                // Detaching the load listener and dropping the map reference keep a late load
                // callback from reaching this finished page.
                aMap.setOnMapLoadedListener(null);
                aMap = null;
            }
            if (localBroadcastManager != null) {
                localBroadcastManager.unregisterReceiver(locationReceiver);
            }
            // unregisterReceiver throws if the receiver was never registered, for example when
            // registerReceivers failed; that is caught below.
            unregisterReceiver(screenOffReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LocationSource
     */

    /**
     * 激活定位源
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // A null argument is ignored and keeps any listener already stored.
        if (onLocationChangedListener != null) {
            this.locationChangedListener = onLocationChangedListener;
        }
    }

    @Override
    public void deactivate() {
        // After this, onLocationUpdate still extends the track but no longer feeds the map's
        // location layer.
        this.locationChangedListener = null;
    }

    private void loadRunningRecord(String runningId) {
        try {
            // A missing or empty id loads nothing; the page then shows only live data.
            if (TextUtils.isEmpty(runningId)) {
                return;
            }
            /**
             * 读取数据
             */
            RunningSummaryData summaryData = RunningDBHelper.getInstance(getApplicationContext()).getRunningSummaryDetail(runningId);

            if (summaryData != null) {
                List<PathPoint> pathPoints = summaryData.pathPointList;

                if (pathPoints != null && pathPoints.size() > 0) {
                    // Example: for points A…F, start becomes A and last becomes F. The route is
                    // copied for drawing at map load, and pace comes from F's speed, or a dash via
                    // formatPaceOrDash.
                    startLatLng = new LatLng(pathPoints.get(0).getLatitude(), pathPoints.get(0).getLongitude());
                    lastLatLng = new LatLng(pathPoints.get(pathPoints.size() - 1).getLatitude(),
                            pathPoints.get(pathPoints.size() - 1).getLongitude());

                    routePoints = LocationUtils.toLatLngList(pathPoints);
                    /**
                     * 统计指标
                     */
                    updateStats(
                            RunningUtils.formatPaceOrDash(RunningDataUtils.calculatePaceSeconds(pathPoints.get(pathPoints.size() - 1).getSpeed())
                        ),
                        summaryData.getDistance()
                    );
                }

                // Time is set only for a positive duration, truncated to int seconds, and may
                // still be overwritten by the real-time listener.
                if (summaryData.getDuration() > 0) {
                    timeText.setText(RunningUtils.formatDuration((int)summaryData.getDuration()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawTrack() {
        try {
            // A polyline needs at least two points, so the first fix alone draws nothing; the
            // second makes the size 2 and creates the line, and later calls update it.
            if (getPolylineOptions().getPoints().size() > 1) {
                if (polyline != null) {
                    polyline.setPoints(getPolylineOptions().getPoints());
                } else {
                    polyline = aMap.addPolyline(getPolylineOptions());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both values are formatted by RunningUtils; the distance goes through formatDistanceKm as
     * given.
     */
    private void updateStats(String pace, int distance) {
        paceText.setText(pace);
        distanceText.setText(RunningUtils.formatDistanceKm(distance));
    }

    @Override
    public void onLocationUpdate(LocationCallBackData<AMapLocation> locationCallBackData) {
        if (locationCallBackData == null) {
            return;
        }

        try {
            // Every fix, duplicates included, goes to the map's location layer first so the dot
            // tracks the device.
            if (locationCallBackData.data != null && locationChangedListener != null) {
                locationChangedListener.onLocationChanged(locationCallBackData.data);
            }

            if (locationCallBackData.data != null) {
                LatLng latLng = new LatLng(locationCallBackData.data.getLatitude(), locationCallBackData.data.getLongitude());

                // Only reached when no record supplied a start; the start is stored even if no
                // marker could be placed because the map was not yet loaded.
                if (startLatLng == null) {
                    if (mapLoaded) {
                        MarkerOptions markerOptions = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_start)).position(latLng);
                        aMap.addMarker(markerOptions);
                    }
                    startLatLng = latLng;
                }

                // First point of a live-only run: it is stored and added, and drawTrack draws
                // nothing until a second point arrives.
                if (lastLatLng == null) {
                    lastLatLng = latLng;
                    getPolylineOptions().add(latLng);
                    drawTrack();
                } else {
                    // A fix at exactly the same coordinates as the last point adds nothing. With a
                    // loaded record, lastLatLng already holds the record's end, so the first live
                    // fix continues the stored line.
                    if (lastLatLng.equals(latLng)) {
                        return;
                    }

                    getPolylineOptions().add(latLng);
                    lastLatLng = latLng;
                    drawTrack();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationStatus(int status) {
        // Failure status values are only logged; the track and stats are left as they are.
        PajkLogger.log("onLocationFailed --" + status);
    }

    /**
     * 绘制轨迹
     */
    private void drawRoutePoints() {
        try {
            if (routePoints != null && routePoints.size() > 0) {
                // The stored points are appended to the shared options, and the resulting polyline
                // becomes the one drawTrack later extends with live fixes.
                getPolylineOptions().addAll(routePoints);
                polyline = aMap.addPolyline(getPolylineOptions());

                // Reached from handleMessage after mapLoaded is set, so the start marker and
                // camera move happen here.
                if (mapLoaded) {
                    if (startLatLng != null) {
                        MarkerOptions markerOptions = new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_start)).position(startLatLng);

                        aMap.addMarker(markerOptions);
                    }
                    if (lastLatLng != null) {
                        // Only the centre moves, so the zoom level 18 set in setupMap is kept.
                        aMap.moveCamera(CameraUpdateFactory.newLatLng(lastLatLng));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册广播
     */
    private void registerReceivers() {
        try {
            // The action string must match the case in LocationServiceReceiver;
            // LocalBroadcastManager delivers it only within this app's process.
            IntentFilter filter = new IntentFilter("com.ixrovo.goodfit.run.location.real.time");
            locationReceiver = new LocationServiceReceiver();
            localBroadcastManager = LocalBroadcastManager.getInstance(RunningMapActivity.this);
            localBroadcastManager.registerReceiver(locationReceiver, filter);

            // Screen-off is a system broadcast, so it is registered on the Activity context, not
            // the local manager, and is removed in onDestroy.
            screenOffReceiver = new ScreenOffReceiver();
            IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, screenFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.ixrovo.scan.R.id.back) {
            onBackPressed();
        } else if (id == R.id.relocate && lastLatLng != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 18));
            locationStyle.myLocationType(2);
        }
    }
    /**
     * 地图加载完毕，绘制轨迹
     */
    @Override
    public void onMapLoaded() {
        try {
            // The flag is set before posting, so handleMessage and later onResume calls see the
            // map as loaded.
            mapLoaded = true;
            Message message = handler.obtainMessage();
            message.what = 1;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // Message 1 is the only one used: it draws the stored route and then subscribes to live
        // fixes, so live points always follow the stored ones in the shared options.
        if (msg.what == 1) {
            drawRoutePoints();
            /**
             * 地图加载完毕，实时获取位置数据
             */
            MapManager.getInstance().addLocationListener(RunningMapActivity.this);
        }
    }

    /**
     * Utils
     */

    /**
     * 轨迹线样式
     */
    private PolylineOptions getPolylineOptions() {
        // Returns the single shared instance (width 15, colour #FF6F00), so stored and live points
        // build one continuous line.
        if (polylineOptions != null) {
            return polylineOptions;
        }
        polylineOptions = new PolylineOptions();
        polylineOptions.width(15).color(Color.parseColor("#FF6F00"));
        return polylineOptions;
    }

    /**
     * 实时定位数据
     */
    RealTimeListener realTimeListener = new RealTimeListener() {
        @Override
        public void onRealTimeData(String id, int pace, int duration) {
             if (timeText != null) {
                 timeText.setText(RunningUtils.formatDuration(duration));
             }
        }
    };

    /**
     * 服务接收
     */
    private class LocationServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case "com.ixrovo.goodfit.run.location.real.time":
                        Bundle mBundle = intent.getExtras();
                        if (mBundle != null) {
                            // The extras key "real_time_data" carries a serializable LocationData;
                            // realTimePace goes through formatPaceOrDash and totalDistance is
                            // shown as the distance.
                            LocationData mLocationData = (LocationData) mBundle.getSerializable("real_time_data");
                            if (mLocationData != null) {
                                updateStats(RunningUtils.formatPaceOrDash(mLocationData.realTimePace), mLocationData.totalDistance
                                );
                            }
                        }
                        break;
                        default:
                            break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 灭屏时退出页面
     */
    private class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case Intent.ACTION_SCREEN_OFF:
                        // Turning the screen off leaves the page through the normal back handling.
                        onBackPressed();
                        break;
                        default:
                            break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Base screen for one run record. It validates the run id and record type from the intent, hosts a
 * subclass layout inside a shared frame, and lays a scrolling list of record sections over the
 * map, whose background fades in as the list scrolls. Subclasses supply map setup and teardown and
 * the list of section types. Sharing runs in two stages: first a map screenshot of shareHeight is
 * captured with the action "share", then an off-screen share view is filled with that image, the
 * run data and an environment-specific QR drawable, rendered to a JPEG and handed to a share
 * scheme. traceStatus, screenShotPath and scrollDeltaY together decide whether the replay button
 * on the map placeholder is shown, and local broadcasts can start a replay or close the screen.
 */
package com.ixrovo.goodfit.run.runrecordinfo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.goodfit.run.model.RunRecordInfo;
import com.ixrovo.goodfit.run.runrecordinfo.adapter.RunRecordInfoRvAdapter;
import com.ixrovo.goodfit.run.runrecordinfo.widget.RunRecordBaseInfoWidget;
import com.ixrovo.goodfit.run.runrecordinfo.widget.RunRecordInfoRvDecoration;
import com.ixrovo.goodfit.run.runrecordinfo.widget.RunRecordRecyclerView;
import com.ixrovo.goodfit.run.util.AppUtils;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.androidtools.DateUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.listener.NoDoubleClick;
import com.ixrovo.support.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public abstract class RunRecordBaseActivity extends RunningTraceShowActivity implements IDrawRunTraceListener, IRunTraceScreenShotListener {

    protected static final String logTag = "RunRecordBaseActivity";

    private View shareView = null;
    private ImageView mapImageView = null;
    private RunRecordBaseInfoWidget baseInfoWidget = null;
    private ImageView qrCodeImageView = null;
    private RunRecordRecyclerView recordRecyclerView = null;

    private RunRecordInfoRvAdapter recordAdapter = null;

    protected String runningId = null;

    // 1 for type end, 2 for type detail
    protected int recordType = -1;
    protected RunRecordInfo runRecordInfo = new RunRecordInfo();

    /**
     * Stays true until onStart has run initMap once; it is set to false at once when the intent is
     * invalid, so the map is never initialised for a screen that is finishing.
     */
    private boolean shouldLoad = true;

    /**
     * Path of the last successful "share" map screenshot, or null when none exists yet or the last
     * capture failed; a non-null value lets a share skip a new capture.
     */
    protected String screenShotPath = null;
    protected String recordDirPath;

    /**
     * Set when a share was requested before any screenshot existed; onScreenShotCompleted checks
     * it to continue or fail that share.
     */
    private boolean pendingShare = false;
    private BroadcastReceiver actionReceiver = null;
    private boolean receiverRegistered = false;

    /**
     * Last status passed to onStatusChanged; the value 2 is one of the conditions for showing the
     * replay button.
     */
    private int traceStatus = -1;
    /**
     * Running sum of every vertical scroll delta from the list, so a value of zero or less means
     * the list is back at its top.
     */
    private int scrollDeltaY = 0;
    /**
     * Last alpha applied to the list background, kept so the background is only reset when the
     * computed value changes.
     */
    private int mapAlpha;
    /**
     * Height of the map image in the share view, which is also the height of the map screenshot
     * taken for sharing.
     */
    private int shareHeight = 0;

    protected NoDoubleClick noDoubleClick = new NoDoubleClick(500);

    /**
     * Returns null for any type other than 1 or 2. The extra keys written here are the same keys
     * parseIntent reads back.
     */
    public static Intent createIntent(Context context, String id, int type) {
        Intent intent = null;

        if (type == 1) {
            intent = new Intent(context, SingleRunEndActivity.class);
        } else if (type == 2) {
            intent = new Intent(context, SingleRunDetailActivity.class);
        } else {
            return null;
        }

        intent.putExtra("running_id", id);
        intent.putExtra("type", type);

        return intent;
    }

    /**
     * An invalid intent shows a toast and finishes the screen, but receivers are still registered;
     * onDestroy unregisters them either way.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean result = parseIntent(getIntent());

        if (!result) {
            Toast.makeText(this
                    , getResources().getString(R.string.run_record_invalid_run_id), Toast.LENGTH_SHORT).show();
            finish();
        }

        shouldLoad = result;

        registerReceivers();
    }

    /**
     * Both setContentView overloads install the shared activity_run_record_info frame first. The
     * subclass view is then added, filling the parent, to its float container, so the list and map
     * from the shared frame stay beneath it.
     */
    @Override
    public void setContentView(View contentView) {
        super.setContentView(R.layout.activity_run_record_info);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.rl_float_container_id);
        layout.addView(contentView, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_run_record_info);

        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.rl_float_container_id);
        layout.addView(inflater.inflate(layoutResID, null), params);
    }

    /**
     * Sets up the record list that scrolls over the map. Example: a 1920 px screen with a 600 px
     * visible map height gives a scroll offset of (1920 - 600) / 2 = 660. The list's bottom margin
     * is whatever height the subclass's releaseMap() returns.
     */
    @Override
    protected void initMapView(Bundle savedInstanceState) {
        super.initMapView(savedInstanceState);

        recordRecyclerView = (RunRecordRecyclerView)findViewById(R.id.rv_run_detail_id);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        recordRecyclerView.setLayoutManager(lm);
        recordRecyclerView.addItemDecoration(new RunRecordInfoRvDecoration());

        recordAdapter = new RunRecordInfoRvAdapter(this);
        recordRecyclerView.setAdapter(recordAdapter);

        recordRecyclerView.addOnScrollListener(scrollListener);

        int scrollOffset = (getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.run_record_map_visible_height)) / 2;
        setScrollOffsetY(scrollOffset);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)recordRecyclerView.getLayoutParams();

        if (null != params) {
            int releaseMapHeight = releaseMap();
            params.bottomMargin = releaseMapHeight;
            recordRecyclerView.setLayoutParams(params);
        }

        initShareView();
    }

    /**
     * Builds the share view off screen, sized to the full screen. The map image takes shareHeight,
     * which is the screen height minus the share bottom height, and leaves the remaining strip at
     * the bottom for the slogan and QR code.
     */
    private void initShareView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        shareView = inflater.inflate(R.layout.view_run_record_info_share_layout, null, false);
        shareView.setLayoutParams(new ViewGroup.LayoutParams(getScreenWidth(), getScreenHeight()));
        mapImageView = (ImageView)shareView.findViewById(R.id.iv_map_id);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mapImageView.getLayoutParams();
        shareHeight = getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.run_record_share_bottom_height);
        if (null != params) {
            params.height = shareHeight;
            mapImageView.setLayoutParams(params);
        }

        baseInfoWidget = (RunRecordBaseInfoWidget)shareView.findViewById(R.id.view_base_info_id);

        TextView shareSloganTextView = (TextView)shareView.findViewById(R.id.tv_share_slogan_id);
        shareSloganTextView.setText(String.format(getResources().getString(R.string.run_record_share_logo_content)
                , AppUtils.getAppName(getApplicationContext())));
        qrCodeImageView = (ImageView)shareView.findViewById(R.id.iv_qcode_id);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The intent is valid only when type is 1 or 2 and running_id is not empty. The listeners and
     * the record directory path are set whatever the result.
     */
    protected boolean parseIntent(Intent intent) {
        boolean result;

        runningId = intent.getStringExtra("running_id");
        recordType = intent.getIntExtra("type", -1);

        result = recordType == 1 || recordType == 2;
        result = !TextUtils.isEmpty(runningId) && result;

        setDrawTraceListener(this);
        setScreenShotListener(this);

        recordDirPath = StorageUtils.getStoragePath(getApplicationContext()) + "/run_record/";

        return result;
    }

    protected abstract void initMap();
    protected abstract int releaseMap();

    @Override
    protected void onStart() {
        super.onStart();

        if (shouldLoad) {
            initMap();
            shouldLoad = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        applyImmersiveStatusBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceivers();
    }

    /**
     * Rebuilds the adapter's data from the subclass's replayTrace() list together with the current
     * record info.
     */
    protected void clearPolyline() {
        recordAdapter.setData2(replayTrace(), runRecordInfo);
    }

    protected void restorePolyline() {
        recordAdapter.notifyDataSetChanged();
    }

    protected abstract List<RunRecordInfoType> replayTrace();

    @Override
    public boolean interceptScreenShot(String action) {
        return false;
    }

    /**
     * Only the "share" action (case-insensitive) is handled here and returns true; any other
     * action returns false. A failed capture clears screenShotPath, so the next share request
     * starts a new capture.
     */
    @Override
    public boolean onScreenShotCompleted(boolean result, String path, String action) {
        PajkLogger.info(logTag, "[onScreenShotCompleted]" + path);

        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("share")) {
            screenShotPath = result ? path : null;

            // A share that was requested before the screenshot existed goes ahead now that the
            // path is known, or reports failure if the capture produced no path.
            if (pendingShare) {
                if (TextUtils.isEmpty(screenShotPath)) {
                    pendingShare = false;
                    shareImage(null, false, null);
                } else {
                    getPolylineOptions();
                }
            }

            updatePlayButton();

            return true;
        }

        return false;
    }

    /**
     * Status 2 with no screenshot yet starts a "share" capture ahead of any request, so a later
     * share can reuse it.
     */
    @Override
    public void onStatusChanged(int status) {
        PajkLogger.info(logTag, "[onStatusChanged]" + "status:" + status);

        if (status == 2) {
            if (TextUtils.isEmpty(screenShotPath)) {
                shareRecord();
            }
        }

        traceStatus = status;

        // 操作播放按钮
        updatePlayButton();
    }

    /**
     * Captures a map image of full screen width by shareHeight and fills the share view's info
     * widget with the current record.
     */
    private void shareRecord() {
        captureScreenShot(getScreenWidth(), shareHeight, "share");
        baseInfoWidget.setData(runRecordInfo);
    }

    /**
     * Entry point for sharing. Without a screenshot it starts a capture and marks the share as
     * pending, and onScreenShotCompleted calls back in here once a path exists. With a screenshot
     * it composes and shares the image directly.
     */
    protected void getPolylineOptions() {
        if (TextUtils.isEmpty(screenShotPath)) {
            shareRecord();
            pendingShare = true;
        } else {
            pendingShare = false;
            notifyScreenShotPath(screenShotPath);
        }
    }

    /**
     * Any exception while composing the share image ends in the failure toast through shareImage.
     * A missing or unreadable screenshot file falls back to the default map drawable instead.
     */
    @SuppressLint("CheckResult")
    private void notifyScreenShotPath(String path) {
        if (null == mapImageView) {
            return;
        }

        try {
            RequestOptions options = new RequestOptions();
            options.fitCenter()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .disallowHardwareConfig();

            try {
                File mapFile = new File(path);

                if (mapFile.exists()) {
                    mapImageView.setImageURI(Uri.fromFile(mapFile));
                } else {
                    mapImageView.setImageDrawable(getResources().getDrawable(R.drawable.run_record_map_default));
                }
            } catch (Exception e) {
                e.printStackTrace();
                mapImageView.setImageDrawable(getResources().getDrawable(R.drawable.run_record_map_default));
            }

            qrCodeImageView.setImageDrawable(getResources().getDrawable(getEnvLogoRes()));
            String savePath = captureViewToFile(shareView, getScreenWidth(), getScreenHeight());
            shareImage(savePath, !TextUtils.isEmpty(savePath), null);
        } catch (Exception e) {
            shareImage(null, false, null);
        }
    }

    /**
     * Shares only when result is true and a path is given. The same image path goes into the
     * scheme twice, once with shareType 1 and once with shareType 2. Every other outcome,
     * including an exception from resolving the scheme, shows the failure toast.
     */
    private void shareImage(String screenShotPath, boolean result, String successText) {
        if (result && !TextUtils.isEmpty(screenShotPath)) {
            try{
                String schemeUrl = "gofit://global_sns_share?content={\"action\":1,\"itemList\":[{\"imageUrl\":\"" + screenShotPath
                        + "\",\"contentType\":3,\"shareType\":1},{\"imageUrl\":\"" + screenShotPath
                        + "\", \"contentType\":3,\"shareType\":2}]}";
                JkSchemeUtil.resolveScheme(getApplicationContext(), null, schemeUrl);
                return;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Renders the view into a bitmap of the given size and saves it as a JPEG named
     * "yyyyMMddHHmmss-<runningId>.jpg" under the image path. Returns the absolute path only when
     * compression succeeded, otherwise null, including when the drawing cache is null.
     */
    private String captureViewToFile(View view, int screenWidth, int screenHeight) {
        try {
            String nowTime = DateUtil.formatDate(new Date().getTime(), "yyyyMMddHHmmss");

            File picFile = new File(StorageUtils.getImagePath(getApplicationContext())
                    + "/" + nowTime + "-" + runningId + ".jpg");

            view.setDrawingCacheEnabled(true);
            Bitmap viewBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(viewBitmap);
            // The view is measured with EXACTLY specs at the bitmap size and laid out at the
            // origin, because a view that was never attached has no size and would draw nothing.
            int w = View.MeasureSpec.makeMeasureSpec(c.getWidth(),View.MeasureSpec.EXACTLY);
            int h = View.MeasureSpec.makeMeasureSpec(c.getHeight(),View.MeasureSpec.EXACTLY);
            view.measure(w, h);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            Bitmap drawingCache = view.getDrawingCache();
            if (null == drawingCache) {
                return null;
            }
            c.drawBitmap(drawingCache, 0, 0, new Paint());
            boolean result = false;

            if(null != viewBitmap){
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(picFile);
                    result = viewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    if(fos != null){
                        fos.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }finally {
                    if(fos != null){
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            view.setDrawingCacheEnabled(false);

            return result ? picFile.getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Applies only on API 21 and later. With dark true, the light-status-bar flag asks for dark
     * icons; the layout-fullscreen flag is set in both cases so content draws under the bar.
     */
    public void setStatusBarStyle(boolean dark, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (dark) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            PajkStatusBar.setStatusBarColor(getWindow(), color);
        }
    }

    /**
     * Called from every onResume, so the transparent bar style is applied again each time the
     * screen returns.
     */
    public void applyImmersiveStatusBar() {
        setStatusBarStyle(true, Color.TRANSPARENT);
    }

    /**
     * Updates the play button when the list is at or above the top, and on the first downward
     * scroll from the top (the sum equals dy only when the previous sum was zero), which hides the
     * button once the list leaves the top.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            PajkLogger.debug(logTag, "onScrollStateChanged, status:" + newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrollDeltaY += dy;

            if (scrollDeltaY <= 0) { // 已经滚动到顶部，操作播放按钮
                updatePlayButton();
            } else if (scrollDeltaY == dy) {
                updatePlayButton();
            }

            PajkLogger.debug(logTag, "onScrolled, dy:" + dy + "; deltaY:" + scrollDeltaY);
            // Fade ratio in percent, capped at 100. Example: with a visible height of 400 px and a
            // scroll sum of 100, the ratio is 100 * 100 / 400 = 25 and the alpha is 25 * 255 / 100
            // = 63; a negative sum gives a negative ratio.
            int deltaExpected = getResources().getDimensionPixelSize(R.dimen.run_record_map_visible_height);
            deltaExpected = scrollDeltaY >= deltaExpected ? 100 : scrollDeltaY*100 / deltaExpected;
            int alpha = deltaExpected * 255 / 100;

            if (mapAlpha != alpha) {
                mapAlpha = alpha;
                recordRecyclerView.setBackgroundColor(Color.argb(mapAlpha, 249, 250, 249));
            }
        }
    };

    /**
     * The map placeholder widget may be null before the adapter has bound it, in which case
     * nothing changes. The button is shown only when the status is 2, a screenshot exists and the
     * list is at its top.
     */
    private void updatePlayButton() {
        if (recordAdapter.getMapPlaceHolderWidget() == null) {
            return;
        }

        if (traceStatus == 2 &&
                !TextUtils.isEmpty(screenShotPath) && scrollDeltaY <= 0) {
            recordAdapter.getMapPlaceHolderWidget().setPlayBtnVisible(View.VISIBLE);
        } else {
            recordAdapter.getMapPlaceHolderWidget().setPlayBtnVisible(View.GONE);
        }
    }

    /**
     * The same receiver is registered for two actions through the application context's
     * LocalBroadcastManager. A play broadcast replays the path points of runRecordInfo, and a
     * finish broadcast closes this screen.
     */
    private void registerReceivers() {
        if (actionReceiver == null) {
            /**
             * 注册播放广播接收者
             * 注册关闭当前界面广播接收者
             */
            actionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    if (TextUtils.isEmpty(action)) {
                        return;
                    }

                    if (action.equalsIgnoreCase("com.goodfit.action.ACTION_PLAY_MAP_TRACE")) {
                        showWithReplay(runRecordInfo.runData.getPathPointList());
                    } else if (action.equalsIgnoreCase("com.goodfit.action.ACTION_FINISH_RUN_RECORD_ACTIVITY")) {
                        finish();
                    }
                }
            };
        }

        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(actionReceiver
                , new IntentFilter("com.goodfit.action.ACTION_PLAY_MAP_TRACE"));

        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(actionReceiver
                , new IntentFilter("com.goodfit.action.ACTION_FINISH_RUN_RECORD_ACTIVITY"));
        receiverRegistered = true;
    }

    /**
     * A single unregister call removes the receiver for both actions. Clearing it means the next
     * registerReceivers builds a new receiver.
     */
    private void unregisterReceivers() {
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }

        receiverRegistered = false;
    }

    /**
     * Picks the QR drawable for the share image from the current environment, checked in the order
     * dev, test, pre, with prod as the fallback.
     */
    private int getEnvLogoRes() {
        int resId;
        if (EnvWrapper.isDev()) {
            resId = R.drawable.download_app_url_dev;
        } else if (EnvWrapper.isTest()) {
            resId = R.drawable.download_app_url_test;
        } else if (EnvWrapper.isPre()) {
            resId = R.drawable.download_app_url_pre;
        } else {
            resId = R.drawable.download_app_url_prod;
        }

        return resId;
    }
}

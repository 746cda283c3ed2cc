/*
 * Builds the outdoor-run floor: a screen-sized card with a GPS signal monitor, a start button, a
 * target entry, a music album picker and links to the permission and music pages. The constructor
 * wires every handler and loads the selected album icon; refresh reloads that icon and resets the
 * monitor. Signal states drive a tip label that grows in or shrinks out by scale animation.
 * Starting a run goes through stopped-run, location and run-permission checks before a scheme URL
 * opens the run screen.
 */
package com.ixrovo.goodfit.run.tab.floor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.ixrovo.goodfit.run.location.GpsTipsActivity;
import com.ixrovo.goodfit.run.location.LocationGpsCheckActivity;
import com.ixrovo.goodfit.run.location.alive.PermissionGuideActivity;
import com.ixrovo.goodfit.run.model.GoalType;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.settingtarget.RunningSettingTargetActivity;
import com.ixrovo.goodfit.run.tab.RunningSportTab;
import com.ixrovo.goodfit.run.util.RunningUtils;
import com.ixrovo.goodfit.run.util.SizeUtil;
import com.ixrovo.goodfit.run.widget.GPSStateMonitorView;
import com.ixrovo.goodfit.run.xmly.activity.XmlyMusicActivity;
import com.ixrovo.goodfit.runmusic.model.MusicModelStorage;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.goodfit.scheme.utils.SchemeNativeCallBack;
import com.ixrovo.goodfit.usercenter.utils.DialogUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.GsonUtil;
import com.pingan.papd.tfs.TFSToPathManager;

/**
 * 室外跑楼层
 */
public class OutsideRunMapFloor extends BaseFloorHolder {
    public OutsideRunMapFloor(ViewGroup parent, View convertView) {
        super(convertView == null ? createItemView(parent) : convertView);
    }


    private static View createItemView(ViewGroup parent) {
        final ItemView itemView = new ItemView(parent.getContext());
        // Takes SizeUtil's real height when set, else the display height, minus 380 dp; e.g. 2000
        // px at density 3 gives 2000 - 1140 = 860 px.
        int height = SizeUtil.realScreenHeight == 0 ? itemView.getResources().getDisplayMetrics().heightPixels : SizeUtil.realScreenHeight;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - (int) (380 * itemView.getResources().getDisplayMetrics().density)));
        return itemView;
    }

    public static class ItemView extends FrameLayout implements BaseFloorCallback {
        private final TextView tipView;
        private final GPSStateMonitorView gpsMonitorView;
        private final ImageView bgmImage;
        /**
         * Both animators are kept so each can be checked and cancelled when the other direction
         * starts.
         */
        ValueAnimator showAnimator;
        ValueAnimator hideAnimator;

        public ItemView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.layout_running_tab_floor_outside_run, this);

            /**视图对象缓存*/
            {
                tipView = (TextView) findViewById(R.id.tv_tip);
                // Pivot at the top-left corner, so scaling grows and shrinks the tip from there.
                tipView.setPivotX(0);
                tipView.setPivotY(0);
                gpsMonitorView = (GPSStateMonitorView) findViewById(R.id.gsmv);
                gpsMonitorView.setOnGPSStateChangeListener(gpsState -> {
                    // States -1, 0 and 1 show a warning tip, 2 and 3 hide it and clear its
                    // listeners; any other value changes nothing.
                    switch (gpsState) {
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
                            hideTip(true);
                            break;
                        case 3:
                            hideTip(true);
                            break;
                    }
                });

            }
            
            /**设置目标*/
            {
                findViewById(R.id.ll_set_target).setOnClickListener(v -> {
                    // Passes the dismiss label to the location check; only onAllowed opens the
                    // target screen.
                    LocationGpsCheckActivity.checkLocation(v.getContext(), "暂不运动", new LocationGpsCheckActivity.OnCheckResultSimpleCallback() {
                        @Override
                        public void onAllowed() {
                            RunningSettingTargetActivity.launch(v.getContext());
                        }
                    });

                });
            }

            /** 开始室外跑*/
            {
                final View startView = findViewById(R.id.fl_start);
                final View scaleIconView = findViewById(R.id.iv_scale);
                // The touch listener only animates the icon and returns false, so the click
                // listener below still gets the tap.
                startView.setOnTouchListener((v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            scaleIconView.animate().cancel();
                            // Duration scales with the distance left, 100 ms for the whole 1.0 to
                            // 1.2 step; from 1.1 it takes 50 ms, and Math.max keeps it from going
                            // negative past 1.2.
                            scaleIconView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(Math.max(0, (long) (100 * (1.2f - scaleIconView.getScaleX()) / 0.2f))).start();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            scaleIconView.animate().cancel();
                            // Shrinks back at the same rate, e.g. 100 ms from 1.2.
                            scaleIconView.animate().scaleX(1f).scaleY(1f).setDuration(Math.max(0, (long) (100 * (scaleIconView.getScaleX() - 1f) / 0.2f))).start();
                            break;
                    }
                    return false;
                });
                startView.setOnClickListener(v -> {
                    // When checkStoppedRun returns true the tap ends here with no location check.
                    if (RunningSportTab.checkStoppedRun(v.getContext())) return;

                    if (LocationGpsCheckActivity.isLocationReady(v.getContext())) {//GPS开启并且权限无异常
                        requestRunningPermission(v.getContext());
                    } else {//检查GPS和定位权限
                        // No callback is passed, so nothing in this handler starts the run after
                        // the check.
                        LocationGpsCheckActivity.checkLocation(v.getContext(), "暂不运动", null);
                    }
                });
            }

            /**切换专辑*/
            {
                bgmImage = (ImageView) findViewById(R.id.iv_bgm);
                findViewById(R.id.fl_bgm).setOnClickListener(v -> {
                    // Opens the album list by scheme URL with the music code in its JSON content
                    // and no result callback.
                    JkSchemeUtil.resolveScheme(v.getContext(), (Object) null, "gofit://bgm/popup_album_list?content={\"code\":\"MUSIC_100\"}");
                });
            }
            
            /** 权限设置页*/{
                findViewById(R.id.setting_btn).setOnClickListener(v -> PermissionGuideActivity.start(getContext()));
             
            }

            /** 播放页*/
            findViewById(R.id.music_btn).setOnClickListener(v -> XmlyMusicActivity.start(getContext()));

            loadBgmAlbum();
        }

        private void requestRunningPermission(final Context context) {
            // The dialog shows only while the flag is unset, and the flag is set right after
            // showing it, so later taps start the run directly whatever the user picks.
            if (!RunningUtils.isRunPermissionGranted(context.getApplicationContext())) {
                DialogUtil.createDialog(context,
                        context.getString(R.string.need_running_permission_title),
                        context.getString(R.string.need_running_permission_des),
                        context.getString(R.string.need_running_permission__cancel),
                        context.getString(R.string.need_running_permission__argee),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startRunning(context);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionGuideActivity.start(context);
                            }
                        }
                ).show();
                RunningUtils.setRunPermissionGranted(context.getApplicationContext());
            } else {
                startRunning(context);
            }
        }

        public void startRunning(Context context) {
            // The scheme's JSON carries the outdoor running type and casual goal codes as
            // integers.
            JkSchemeUtil.resolveScheme(context, (Object) null, String.format("gofit://run/run_main?content={\"runningType\":%d,\"goalType\":%d}", RunningType.OUTDOOR.getCode(), GoalType.CASUAL.getCode()));
        }

        private void showTip(String tip) {

            // A running hide is cancelled first so the two animators never drive the scale at
            // once.
            if (hideAnimator != null && hideAnimator.isRunning()) hideAnimator.cancel();

            tipView.setText(tip);

            // A grow starts only when the tip is not at full scale and none is running; it takes
            // 200 ms times the missing scale, e.g. 150 ms from 0.25.
            if (1 != tipView.getScaleX() && (showAnimator == null || !showAnimator.isRunning())) {
                showAnimator = ValueAnimator.ofFloat(tipView.getScaleX(), 1f);
                showAnimator.setDuration((long) (200 * (1 - tipView.getScaleX())));
                showAnimator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    tipView.setScaleX(value);
                    tipView.setScaleY(value);
                });
                showAnimator.start();
            }

            // Reset on each call; a tap shrinks the tip without clearing listeners and opens the
            // GPS help page.
            View.OnClickListener onClickListener = v -> {
                hideTip(false);
                GpsTipsActivity.start(v.getContext());
            };
            tipView.setOnClickListener(onClickListener);
            gpsMonitorView.setOnClickListener(onClickListener);
        }

        private void hideTip(boolean recycle) {

            if (showAnimator != null && showAnimator.isRunning()) showAnimator.cancel();

            if (0 != tipView.getScaleX() && (hideAnimator == null || !hideAnimator.isRunning())) {
                hideAnimator = ValueAnimator.ofFloat(tipView.getScaleX(), 0f);
                // Takes 200 ms times the current scale, e.g. 100 ms from 0.5.
                hideAnimator.setDuration((long) (200 * tipView.getScaleX()));
                hideAnimator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    tipView.setScaleX(value);
                    tipView.setScaleY(value);
                });
                hideAnimator.start();
            }

            // Tap hides pass false, leaving the listeners set until the monitor reports state 2 or
            // 3.
            if (recycle) {
                tipView.setOnClickListener(null);
                gpsMonitorView.setOnClickListener(null);
            }
        }

        private void loadBgmAlbum() {
            // Result code 1 with a non-null parsed MusicModelStorage sets the icon; an empty icon
            // name sets a transparent image, and other results leave it unchanged.
            SchemeNativeCallBack schemeNativeCallBack = (schemeUrl, strResultContent, intResultCode) -> {
                if (1 == intResultCode) {
                    MusicModelStorage musicModelStorage = GsonUtil.fromJson(strResultContent, MusicModelStorage.class);
                    if (musicModelStorage != null) {
                        if (TextUtils.isEmpty(musicModelStorage.albumIcon)) {
                            bgmImage.setImageResource(R.color.transparent);
                        } else {
                            // The thumbnail size uses the image's measured size, which is 0 before
                            // it is measured.
                            loadAlbumIcon(getContext(), bgmImage, TFSToPathManager.getInstance().getThumbnailUrl(musicModelStorage.albumIcon, bgmImage.getMeasuredWidth(), bgmImage.getMeasuredHeight()), R.color.transparent);
                        }
                    }
                }
            };
            JkSchemeUtil.resolveScheme(getContext(), schemeNativeCallBack, "gofit://bgm/query_selected_album?content={\"code\":\"MUSIC_100\"}");
        }
        
        private void loadAlbumIcon(Context context, ImageView image, String url, int defRes) {
            // Circle-cropped, decoded as RGB 565 without hardware bitmaps, with defRes shown while
            // loading.
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .disallowHardwareConfig()
                    .placeholder(defRes);

            Glide.with(context).load(url).apply(options).into(image);
        }



        @Override
        public void refresh() {
            // Queries the album again so a changed selection shows, and resets the GPS monitor.
            loadBgmAlbum();
            gpsMonitorView.reset();
        }
    }
}

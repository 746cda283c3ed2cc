/*
 * Scrollable container that paints a dark gradient and hosts a single AppView filled with app
 * data. On attach and on bus event type 10, a pool thread asks ADAppManager to supply AppInfo
 * lists for the AppView. The results are posted to the main thread, which hides a view whose list
 * is null or empty and otherwise shows it and hands it the data. Event 12 posts a type 6 event
 * after 500 ms, which makes AppItemView re-check install states. Event 13 releases the AppView.
 * Every layout pass scrolls to the bottom.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.pingan.anydoor.anydoorui.R;
import com.pingan.anydoor.anydoorui.module.app.ADAppManager;
import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.LeftScreenBusEvent;
import com.pingan.anydoor.anydoorui.nativeui.maskview.AppScrollView;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.event.EventBus;

import java.util.List;

public class AppMaskView extends AppScrollView {
    private final String tag = getClass().getSimpleName();
    /**
     * The colors run from black at alpha 0xb2 (178 of 255) to fully transparent; with BOTTOM_TOP
     * the first color sits at the bottom.
     */
    private final int[] gradientColors = new int[] { 0xb2000000, 0xb2000000, 0x19000000, 0x00000000 };
    private final float[] gradientStops = new float[] { 0f, 0.4f, 0.86f, 1.0f };
    private AppView appView;

    public AppMaskView(Context context) {
        super(context);
        initView();
    }

    public void onEventMainThread(LeftScreenBusEvent m){
        switch (m.getType()){
            case 10:
                // The data lookup runs on a pool thread; all view changes are posted back to the
                // main looper.
                RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        ADAppManager.getInstance().setAppViewsByInfos(new ADAppManager.AppViewSetI() {
                            @Override
                            public void setAppView(final AppView v, final List<AppInfo> infos) {
                                if(v == null)
                                    return;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null or empty list hides that AppView with GONE, so it
                                        // takes no space in the scroll content.
                                        if(infos == null || 0 == infos.size()){
                                            v.setVisibility(GONE);
                                        }else{
                                            v.setVisibility(VISIBLE);
                                            v.setAppDatas(infos);
                                        }
                                    }
                                });
                            }
                        },appView);
                    }
                });

                break;
            case 12:
                // View.postDelayed delays the type 6 event by 500 ms and posts it from the UI
                // thread.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new LeftScreenBusEvent(6, null));
                    }
                },500);
                break;
            case 13:
                appView.release();
                break;
            default:
                break;
        }
    }

    private void initView() {
        // Fill-viewport stretches the AppView to at least the viewport height when its content is
        // shorter.
        setFillViewport(true);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradientColors);
        appView = new AppView(getContext());
        int bottomPadding = (int) getContext().getResources().getDimension(R.dimen.rym_app_gap);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        int top = (int) getContext().getResources().getDimension(R.dimen.rym_layout_margin);
        // The top and bottom padding come from rym_layout_margin and rym_app_gap.
        appView.setPadding(0, top, 0,bottomPadding);
        setBackgroundDrawable(gd);
        addView(appView, layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);

        // Same loading path as event 10, so a freshly attached mask shows current data without
        // waiting for an event.
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ADAppManager.getInstance().setAppViewsByInfos(new ADAppManager.AppViewSetI() {
                    @Override
                    public void setAppView(final AppView v, final List<AppInfo> infos) {
                        if(v == null)
                            return;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(infos == null || 0 == infos.size()){
                                    v.setVisibility(GONE);
                                }else{
                                    v.setVisibility(VISIBLE);
                                    v.setAppDatas(infos);
                                }
                            }
                        });
                    }
                },appView);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before the super call stops bus events from reaching a view that is being
        // detached.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Scrolling down after every layout pass keeps the content pinned to the bottom, so any
        // relayout resets the user's scroll position.
        fullScroll(FOCUS_DOWN);
    }


}

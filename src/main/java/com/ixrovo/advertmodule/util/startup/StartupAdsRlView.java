/*
 * Lays the ad image under a skip label in the top right corner and runs a countdown on the main
 * thread. Each tick, one second apart, lowers the seconds left and refreshes the label until the
 * count reaches zero, then closes. Closing, whether by the count or by a tap on the skip label,
 * calls the callback's onClose at most once. release stops the count and also silences any later
 * close.
 */
package com.ixrovo.advertmodule.util.startup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.advertmodule.R;
import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * The launch ad on screen: the ad image with a skip button that counts down the seconds left.
 * prepare binds the ad, start shows it and starts the count, pause holds it, release ends it.
 */
public class StartupAdsRlView extends RelativeLayout {

    /**
     * With 3, ticks after one, two and three seconds show 2, then 1, then close, so the ad stays
     * about three seconds after start.
     */
    static final int SHOW_SECONDS = 3;

    private final ADNewModel.Api_ADROUTER_AdMatched mAd;
    private final boolean mFullScreen;
    private final StartupAdsItemView mItemView;
    private final TextView mSkipView;
    /**
     * Bound to the main looper, so ticks and close run on the UI thread whichever thread called
     * start.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IStartupAdsManager.IStartupCallback mCallback;
    private int mSecondsLeft = SHOW_SECONDS;
    /**
     * Set by the first close or by release; it keeps onClose from being called a second time.
     */
    private boolean mClosed;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            if (mSecondsLeft <= 0) {
                close();
            } else {
                showSecondsLeft();
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public StartupAdsRlView(Context context, ADNewModel.Api_ADROUTER_AdMatched ad, boolean isFullScreen) {
        super(context);
        mAd = ad;
        mFullScreen = isFullScreen;
        mItemView = new StartupAdsItemView(context);
        addView(mItemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSkipView = new TextView(context);
        mSkipView.setTextColor(0xFFFFFFFF);
        mSkipView.setBackgroundColor(0x66000000);
        int padding = getResources().getDimensionPixelOffset(R.dimen.dp_8);
        mSkipView.setPadding(padding, padding / 2, padding, padding / 2);
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        skipParams.addRule(ALIGN_PARENT_RIGHT);
        skipParams.addRule(ALIGN_PARENT_TOP);
        skipParams.setMargins(0, padding * 2, padding * 2, 0);
        addView(mSkipView, skipParams);
        // The skip label can close the ad at any time, even before start; the guard in close keeps
        // onClose to one call.
        mSkipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void setCallBack(IStartupAdsManager.IStartupCallback callback) {
        mCallback = callback;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * Binds the ad's first creative; a tap reports the click and hands its landing page on.
     */
    public void prepare() {
        mItemView.setADData(mAd, true);
        mItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The creative is read at tap time and passed to the callback with its landing
                // page; without a callback, only the click report happens.
                ADNewModel.Api_ADROUTER_Creative creative = mItemView.getItemFrame();
                mItemView.imageClickEvent();
                if (mCallback != null && creative != null) {
                    mCallback.onClick(v, creative, creative.landingPage);
                }
            }
        });
        // Shows the full count before start, so the label is not blank.
        showSecondsLeft();
    }

    /**
     * Reports the exposure and starts the count down.
     */
    public void start() {
        mItemView.imageShowEvent();
        // Removing first means only one tick is ever pending, even if start is called twice. After
        // pause, start resumes from the seconds left, since they are not reset, and reports an
        // exposure again.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, 1000);
    }

    public void pause() {
        mHandler.removeCallbacks(mTick);
    }

    public void release() {
        mHandler.removeCallbacks(mTick);
        mClosed = true;
    }

    private void showSecondsLeft() {
        mSkipView.setText(getResources().getString(R.string.ad_skip) + " " + mSecondsLeft);
    }

    private void close() {
        // Callbacks are removed before the guard, so a close after release still stops any pending
        // tick.
        mHandler.removeCallbacks(mTick);
        if (mClosed) {
            return;
        }
        mClosed = true;
        if (mCallback != null) {
            mCallback.onClose();
        }
    }
}

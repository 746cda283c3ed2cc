package com.pingan.papd.health.homepage.widget.newwelfareInfo;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.health.homepage.model.NewUserWelfareInfo;

import java.util.TimeZone;

/**
 * Holds the context, fragment manager and callback used by the welfare result consumers. After
 * release() all three are null.
 */
public class NewWelfareInfoManager {
    Context context;
    FragmentManager fragmentManager;
    CallBackLsn callback;

    public NewWelfareInfoManager(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    static void markCheckedToday(Context context) {
        saveCheckDay(context);
    }

    static boolean hasValidWelfare(NewUserWelfareInfo welfareInfo) {
        return isWelfareValid(welfareInfo);
    }

    /**
     * Stores today's day number under the log_status preferences, so the check can be limited to
     * once per day.
     */
    private static void saveCheckDay(Context context) {
        int todayJulianDay = currentJulianDay();
        SharedPreferenceUtil.saveInt(context, "log_status", "new_weflfare_info_check_day", todayJulianDay);
    }

    /**
     * Uses the raw zone offset in seconds, so daylight saving is not applied. For example, UTC+8
     * gives 28800.
     */
    private static int currentJulianDay() {
        return Time.getJulianDay(System.currentTimeMillis(), TimeZone.getDefault().getRawOffset() / 1000);
    }

    public void release() {
        this.context = null;
        this.fragmentManager = null;
        this.callback = null;
    }

    /**
     * Valid only when both the background image and the coupon image are non-empty.
     */
    private static boolean isWelfareValid(NewUserWelfareInfo welfareInfo) {
        if (welfareInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(welfareInfo.bgImg) || TextUtils.isEmpty(welfareInfo.specImg)) {
            return false;
        } else {
            return true;
        }
    }

    public interface CallBackLsn {
        void onResult(boolean success);
    }
}

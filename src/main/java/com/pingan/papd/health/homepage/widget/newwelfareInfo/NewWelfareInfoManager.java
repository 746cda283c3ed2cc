/*
 * Decides whether to show the new-user welfare popup once the welfare data arrives, and reports
 * the outcome through a callback. WelfareInfoConsumer takes the loaded NewUserWelfareInfo and
 * stops while the app-update screen is on top. Otherwise it records today's day number in shared
 * preferences and either shows NewWelfareInfoDialog or reports failure. WelfareErrorConsumer
 * prints the error and reports failure. Both consumers read the context, fragment manager and
 * callback through the manager they point to, and release clears all three.
 */
package com.pingan.papd.health.homepage.widget.newwelfareInfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.ixrovo.goodfit.home.appupdate.AppUpdateActivity;
import com.ixrovo.modulebasic.util.ActivityListManager;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.papd.health.homepage.model.NewUserWelfareInfo;
import com.pingan.papd.homedialog.biztask.NewWelfareInfoTask;

import io.reactivex.functions.Consumer;

import java.util.TimeZone;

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

    private static void saveCheckDay(Context context) {
        int todayJulianDay = currentJulianDay();
        // The value is stored under "log_status" as a Julian day number, so every call on the same
        // local day stores the same value.
        SharedPreferenceUtil.saveInt(context, "log_status", "new_weflfare_info_check_day", todayJulianDay);
    }

    private static int currentJulianDay() {
        // The offset is the zone's raw offset converted from milliseconds to seconds, so UTC+8
        // gives 28800000 / 1000 = 28800; daylight saving is not included.
        return Time.getJulianDay(System.currentTimeMillis(), TimeZone.getDefault().getRawOffset() / 1000);
    }

    public void release() {
        this.context = null;
        this.fragmentManager = null;
        this.callback = null;
    }

    /**
     * A welfare counts as valid only when both the background and the coupon image URLs are
     * non-empty; the button text, jump URL and products may be missing.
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

    /**
     * manager must be set before accept is called, because every branch reads it.
     */
    static class WelfareInfoConsumer implements Consumer<NewUserWelfareInfo> {
        NewWelfareInfoManager manager;

        @Override
        public void accept(NewUserWelfareInfo newUserWelfareInfo) throws Exception {
            handleWelfareInfo(newUserWelfareInfo);
        }

        public void handleWelfareInfo(NewUserWelfareInfo welfareInfo) throws Exception {
            // While the update screen is on top, the task is finished with false and today is not
            // marked as checked.
            if (ActivityListManager.getTopActivity() instanceof AppUpdateActivity) {
                NewWelfareInfoTask.getInstance(manager.context).finishTask(false);
                if (manager.callback != null) {
                    manager.callback.onResult(false);
                }
                return;
            }
            // The day is marked before validity is checked, so an invalid or empty welfare still
            // counts as today's check.
            if( manager.context!=null)NewWelfareInfoManager.markCheckedToday(manager.context);
            if (!NewWelfareInfoManager.hasValidWelfare(welfareInfo) ||
                    manager.fragmentManager==null) {
                if (manager.callback != null) {
                    manager.callback.onResult(false);
                }
            } else {
                final NewWelfareInfoDialog dialog = new NewWelfareInfoDialog();
                Bundle bundle = new Bundle();
                // This key matches the one NewWelfareInfoDialog reads in onCreateView.
                bundle.putSerializable("extras_popup", welfareInfo);
                dialog.setArguments(bundle);
                dialog.showDialog(manager.fragmentManager);
                if (manager.callback != null) {
                    manager.callback.onResult(true);
                }
            }

        }
    }

    static class WelfareErrorConsumer implements Consumer {
        NewWelfareInfoManager manager;

        @Override
        public void accept(Object o) throws Exception {
            // The raw Consumer receives the error as an Object, so it is cast back to Throwable
            // here.
            handleError((Throwable) o);
        }

        public void handleError(Throwable throwable) throws Exception {
            throwable.printStackTrace();
            if (manager.callback != null) {
                manager.callback.onResult(false);
            }
        }
    }
}

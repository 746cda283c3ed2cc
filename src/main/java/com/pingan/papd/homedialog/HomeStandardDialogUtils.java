/*
 * Decides whether the home screen may show a popup and classifies how the screen was reached, by
 * inspecting the activity list from ActivityListManager. getTransitionType matches the local class
 * names of the first two entries by substring and returns a numeric code, and isInBlackList checks
 * entry 0 against three popup activities. canShowPop checks the last entry for a visible new-user
 * gift dialog, then checkPopupStack looks at the entry before it. Callers passing
 * isHomeStartupTask skip the refusals.
 */
package com.pingan.papd.homedialog;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.ixrovo.goodfit.home.appupdate.AppUpdateActivity;
import com.ixrovo.modulebasic.util.ActivityListManager;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.health.advertisement.TopBannerActivity;
import com.pingan.papd.health.groupcommand.GroupCommandInfoActivity;
import com.pingan.papd.health.homepage.widget.floatwidget.NewUserGiftsDialogV2;
import com.pingan.papd.ui.activities.main.MainActivityHealth;

import java.util.List;

/**
 * 首页弹窗展示条件判断工具
 */
public class HomeStandardDialogUtils {
    /**
     * These are compared with contains against getLocalClassName, so each only needs to appear
     * somewhere inside that name.
     */
    private static String activityDispatcherName ="ui.activities.main.MainActivityDispatcher";
    private static String healthActivityName = "ui.activities.main.MainActivityHealth";
    private static String medicalActivityName = "ui.activities.main.MainActivityMedical";
    private static String topBannerName = "health.advertisement.TopBannerActivity";
    private static String groupCommandName = "health.groupcommand.GroupCommandInfoActivity";
    private static String appUpdateName = "home.appupdate.AppUpdateActivity";

    /**
     * 获取转场类型
     */
    public static int getTransitionType() {
        // Returns 4 when entry 0 is health and entry 1 is medical, and 3 for the reverse. Returns
        // 2 when entry 0 is the dispatcher and entry 1 is health or medical, or when there is only
        // one entry. Returns 6 or 5 when entry 1 is otherwise health or medical, and 1 when only
        // entry 0 is health or medical. Returns -1 for anything else, including a null list or
        // more than two entries.
        List<Activity> activities = ActivityListManager.getActivityList();
        if (activities != null) {
            if (activities.size() == 2) {
                String curActivityName = activities.get(0).getLocalClassName();
                String nextAcitivityName = activities.get(1).getLocalClassName();
                if (!TextUtils.isEmpty(curActivityName) && curActivityName.contains(healthActivityName)
                        && !TextUtils.isEmpty(nextAcitivityName) && nextAcitivityName.contains(medicalActivityName)) {
                    PajkLogger.log("from medicalpage to healthpage");
                    return 4;
                } else if (!TextUtils.isEmpty(curActivityName) && curActivityName.contains(medicalActivityName)
                        && !TextUtils.isEmpty(nextAcitivityName) && nextAcitivityName.contains(healthActivityName)) {
                    PajkLogger.log("from healthpage to medical");
                    return 3;
                } else if (!TextUtils.isEmpty(curActivityName) && curActivityName.contains(activityDispatcherName)
                        && !TextUtils.isEmpty(nextAcitivityName) && nextAcitivityName.contains(healthActivityName)) {
                    PajkLogger.log("from background to front to health by extern's scheme");
                    return 2;
                } else if (!TextUtils.isEmpty(curActivityName) && curActivityName.contains(activityDispatcherName)
                        && !TextUtils.isEmpty(nextAcitivityName) && nextAcitivityName.contains(medicalActivityName)) {
                    PajkLogger.log("from background to front to medical by extern's scheme");
                    return 2;
                } else if (!TextUtils.isEmpty(nextAcitivityName) && nextAcitivityName.contains(healthActivityName)) {
                    PajkLogger.log("from other page to healthpage");
                    return 6;
                } else if (!TextUtils.isEmpty(nextAcitivityName) && nextAcitivityName.contains(medicalActivityName)) {
                    PajkLogger.log("from other page to medicalpage");
                    return 5;
                } else if (!TextUtils.isEmpty(curActivityName) && curActivityName.contains(healthActivityName)
                        || (!TextUtils.isEmpty(curActivityName) && curActivityName.contains(medicalActivityName))) {
                    PajkLogger.log("from startup page to medicalpage");
                    return 1;
                }
            } else if (activities.size() == 1) {
                PajkLogger.log("from background to front");
                return 2;
            }
        }
        return -1;
    }

    /**
     * 是否在黑名单中
     */
    public static boolean isInBlackList() {
        // Only entry 0 is examined; an empty list gives false.
        List<Activity> activities = ActivityListManager.getActivityList();
        if (activities.size() > 0) {
            String nextAcitivityName = activities.get(0).getLocalClassName();
            PajkLogger.log("blackList = " + nextAcitivityName);
            if (nextAcitivityName.contains(topBannerName)
                    || nextAcitivityName.contains(groupCommandName)
                    || nextAcitivityName.contains(appUpdateName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否能展示弹窗
     */
    public static boolean canShowPop(boolean isHomeStartupTask) {
        List<Activity> activities = ActivityListManager.getActivityList();
        if (activities == null) {
            PajkLogger.log("ActivityList is empty");
            return true;
        } else if (activities.size() == 0) {
            PajkLogger.log("ActivityList size is 0");
            return true;
        }

        for (int i = 0; i < activities.size(); i++) {
            PajkLogger.log(activities.get(i).getLocalClassName());
        }

        int trackSize = activities.size();
        // The last entry is the one whose fragments are searched for the gift dialog.
        Activity backGroundActivity = activities.get(trackSize - 1);

        if (backGroundActivity instanceof MainActivityHealth) {
            FragmentManager parentFragmentManager = ((MainActivityHealth) backGroundActivity).getSupportFragmentManager();
            List<Fragment> fragmentList = parentFragmentManager.getFragments();
            // A visible NewUserGiftsDialogV2 fragment blocks the popup unless the caller is a
            // startup task; a hidden one does not block it.
            if (fragmentList != null && fragmentList.size() > 0) {
                for (int i = 0; i < fragmentList.size(); i++) {
                    if (fragmentList.get(i) instanceof NewUserGiftsDialogV2) {
                        if (((NewUserGiftsDialogV2) fragmentList.get(i)).isVisible() && !isHomeStartupTask) {
                            PajkLogger.log("current BackGround Activity is MainActivityHealth and showing NewGift Pop");
                            return false;
                        }
                    }
                }
            }
        }
        return checkPopupStack(trackSize, activities, isHomeStartupTask);
    }

    /**
     * 根据前一个Activity判断是否可以展示弹窗
     *
     * @return true：可以展示弹窗
     */
    private static boolean checkPopupStack(int trackSize, List<Activity> activities,
                                           boolean isHomeStartupTask) {
        // Needs at least two entries; with one entry the popup is always allowed.
        if ((trackSize - 2) >= 0) {
            Activity lastGroundActivity = activities.get(trackSize - 2);                 //上一个Activity
            // Entry trackSize - 2 is the activity before the last. For the TopBanner and group
            // command branches, entry 1 must also be a different type, so with exactly three
            // entries these branches are not entered. Example: [TopBanner, MainActivityHealth]
            // enters and returns true because entry 0 is TopBanner. [X, Y, TopBanner,
            // MainActivityHealth], with neither X nor Y a TopBanner, returns false unless
            // isHomeStartupTask is set.
            if (lastGroundActivity instanceof TopBannerActivity && !(activities.get(1) instanceof TopBannerActivity)) {
                if (activities.get(0) instanceof TopBannerActivity) {
                    return true;
                }
                if (!isHomeStartupTask) {
                    PajkLogger.log("current BackGround Activity is MainActivityHealth and showing TopAds Pop");
                    return false;
                }
            } else if (lastGroundActivity instanceof GroupCommandInfoActivity && !(activities.get(1) instanceof GroupCommandInfoActivity)) {
                if (activities.get(0) instanceof GroupCommandInfoActivity) {
                    return true;
                }
                if (!isHomeStartupTask) {
                    PajkLogger.log("current BackGround Activity is MainActivityHealth and showing TaoKouLing Pop");
                    return false;
                }
            } else if (lastGroundActivity instanceof AppUpdateActivity) {
                // Unlike the other two branches, the entry 1 check applies only to this early
                // true. Example: [AppUpdate, MainActivityHealth] returns true, while [X,
                // AppUpdate, MainActivityHealth] returns false for a non-startup caller.
                if (activities.get(0) instanceof AppUpdateActivity
                        && !(activities.get(1) instanceof AppUpdateActivity)) {
                    return true;
                }
                if (!isHomeStartupTask) {
                    PajkLogger.log("current BackGround Activity is MainActivityHealth and showing App Update Pop");
                    return false;
                }
            }
        }
        // Any other activity before the last one, or a startup-task caller in a blocking branch,
        // allows the popup.
        return true;
    }
}

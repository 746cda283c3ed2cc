/*
 * Every path that opens a home screen goes through here. launchHomeWithTab turns a type of 0 or
 * below into the type MainPageManager records for the current business, getHomeIntent maps that
 * type to one of two activity class names, and the intent is started with flags that reuse a home
 * already running. scheduleHomeInit hands the same resolved type to HomeInitManager, so the
 * started home and its initialization agree on health or medical.
 */
package com.pingan.papd.ui.activities.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrovo.modulebasic.home.MainPageManager;
import com.pingan.papd.ui.activities.main.init.HomeInitInfo;
import com.pingan.papd.ui.activities.main.init.HomeInitManager;

/**
 * Opens the home screen of a business (health: MainActivityHealth, medical / private doctor:
 * MainActivityMedical) and starts the home initialization for an action.
 */
public class HomeManager {

    /**
     * Key under which launchHomeWithTab puts the tab name; it is absent when no tab is given.
     */
    public static final String EXTRA_HOME_TAB = "extra_home_tab";

    /**
     * Targets are named as strings and set with setClassName, so this class compiles without a
     * reference to the two activities.
     */
    static final String HEALTH_HOME = "com.pingan.papd.ui.activities.main.MainActivityHealth";
    static final String MEDICAL_HOME = "com.pingan.papd.ui.activities.main.MainActivityMedical";

    /** The home type now shown (1 health, 16 medical); health when none is recorded yet. */
    public static int getHomeType() {
        int type = MainPageManager.getHomeType(MainPageManager.getInstance().getCurrentBiz());
        // A type of 0 means none is recorded for the current business, so the caller gets 1
        // (health) instead of 0.
        return type == 0 ? MainPageManager.HOME_TYPE_HEALTH : type;
    }

    /** The intent of the home screen of a type; any other type gives the health home. */
    public static Intent getHomeIntent(Context context, int homeType) {
        Intent intent = new Intent();
        boolean medical = homeType == MainPageManager.HOME_TYPE_PRIVATE_DOCTOR
                || homeType == MainPageManager.HOME_TYPE_MEDICAL;
        intent.setClassName(context, medical ? MEDICAL_HOME : HEALTH_HOME);
        return intent;
    }

    /** The intent of the home screen now in use. */
    public static Intent getCurrentHomeIntent(Context context) {
        return getHomeIntent(context, getHomeType());
    }

    /** Opens the home of a type (-100 or 0: the home now in use). */
    public static void launchHomeOfType(Context context, int homeType) {
        launchHomeWithTab(context, homeType, null);
    }

    /** Opens the home of a type on a tab (its name; empty = the home's first tab). */
    public static void launchHomeWithTab(Context context, int homeType, String tab) {
        if (context == null) {
            return;
        }
        // Any value of 0 or below, such as -100, falls back to the current type; e.g. -100 with
        // medical recorded opens MainActivityMedical.
        int type = homeType > 0 ? homeType : getHomeType();
        Intent intent = getHomeIntent(context, type);
        if (!TextUtils.isEmpty(tab)) {
            intent.putExtra(EXTRA_HOME_TAB, tab);
        }
        // CLEAR_TOP with SINGLE_TOP brings back a running home instead of stacking a new one and
        // closes the screens above it; the tab extra then reaches the running instance through
        // onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting an activity from a non-Activity context such as the application needs NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Runs the home initialization of an action for the home now in use. */
    public static void scheduleHomeInit(Context context, String action, boolean isRestore) {
        HomeInitManager.dispatchHomeInit(context, new HomeInitInfo(action, getHomeType(), isRestore));
    }
}

/*
 * Keeps weak references to the app's activities in one static list, newest at index 0, plus a
 * separate reference to the one in front, all guarded by the class lock. Lookups work on a
 * snapshot of the live, unfinished activities, so collected or finishing ones are skipped without
 * being removed. Nested calls such as addActivity into removeActivity re-enter the same lock.
 */
package com.ixrovo.modulebasic.util;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's live screens, newest first, as the activity lifecycle callbacks report them; which one
 * is in front; and when the first screen and the home screen were first shown.
 */
public class ActivityListManager {

    /**
     * Weak references, so a listed activity the app no longer holds can still be garbage
     * collected; cleared entries are dropped on the next removeActivity.
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static long firstShownAt = 0L;
    private static long homeShownAt = 0L;

    public static synchronized void addActivity(Activity activity) {
        // Removing first keeps each activity listed once, so adding one again moves it to the
        // front instead of duplicating it.
        removeActivity(activity);
        activities.add(0, new WeakReference<>(activity));
    }

    public static synchronized void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
        // The front reference is dropped as well, so getTopActivity falls back to the list instead
        // of returning a removed screen.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    public static synchronized void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /** The live screens, index 0 = the newest (top). */
    public static synchronized List<Activity> getActivityList() {
        List<Activity> list = new ArrayList<>();
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                list.add(a);
            }
        }
        return list;
    }

    /** The screen in front: the one last started or resumed, else the newest one. */
    public static synchronized Activity getTopActivity() {
        Activity a = current.get();
        // A finishing activity is passed over even when it was the last one resumed; the newest
        // unfinished one is returned instead.
        if (a != null && !a.isFinishing()) {
            return a;
        }
        List<Activity> list = getActivityList();
        return list.isEmpty() ? null : list.get(0);
    }

    public static synchronized boolean containsActivity(Class<? extends Activity> type) {
        for (Activity a : getActivityList()) {
            if (type.isInstance(a)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActivityOpen(Class<? extends Activity> type) {
        return containsActivity(type);
    }

    public static synchronized boolean isActivityOnTop(Class<? extends Activity> type) {
        // isInstance(null) is false, so with no live screen this returns false.
        return type.isInstance(getTopActivity());
    }

    /** Brings the open screen of this type back to the front. */
    public static synchronized void moveToFront(Class<? extends Activity> type) {
        for (Activity a : getActivityList()) {
            if (type.isInstance(a)) {
                Intent intent = new Intent(a, type);
                // REORDER_TO_FRONT brings the existing instance forward instead of creating a new
                // one. Only the newest match is moved, and nothing happens when none is open.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                a.startActivity(intent);
                return;
            }
        }
    }

    public static synchronized void finishAll() {
        for (Activity a : getActivityList()) {
            a.finish();
        }
        // Clearing after finish means the later removeActivity calls for these screens find
        // nothing left to remove.
        activities.clear();
    }

    public static void finishAllActivities() {
        finishAll();
    }

    /** A screen drew for the first time (the start is over once the first one did). */
    public static synchronized void onActivityShown(Activity activity) {
        // Zero marks the time as unset, so only the first call records it.
        if (firstShownAt == 0L) {
            firstShownAt = System.currentTimeMillis();
        }
    }

    public static synchronized void onHomeShown(Activity activity) {
        // The home screen also counts as a shown screen, so firstShownAt is never later than
        // homeShownAt.
        onActivityShown(activity);
        if (homeShownAt == 0L) {
            homeShownAt = System.currentTimeMillis();
        }
    }
}

/*
 * A single shared instance keeps two lists of atmosphere floor keys. atmosphereKeys is rebuilt
 * from the page layout by updateAtmosphereKeys. shownKeys holds those of them that updateShownKeys
 * finds among the floors actually shown; it filters against atmosphereKeys, so it must run after
 * updateAtmosphereKeys for the same page. Every list method locks the instance, and release
 * empties both lists and drops the stored home manager.
 */
package com.pingan.papd.health.homepage.widget.promoteatmosphere;

import android.text.TextUtils;

import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;
import com.pingan.papd.health.homepage.HealthHomeManager;
import com.pingan.papd.health.homepage.widget.BoothKeyType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the promotion atmosphere floors (PROMOTE_ATMOSPHERE_A/B) of the health home page: which of
 * them the page layout holds, and the page's manager they read their floor data from.
 */
public class PromoteAtmosphereManager {
    private static final PromoteAtmosphereManager INSTANCE = new PromoteAtmosphereManager();

    /**
     * Holds at most one A and one B, in the order the layout lists them.
     */
    private final List<BoothKeyType> atmosphereKeys = new ArrayList<>();
    private final List<BoothKeyType> shownKeys = new ArrayList<>();
    private HealthHomeManager homeManager;

    public static PromoteAtmosphereManager getInstance() {
        return INSTANCE;
    }

    public void bindHomeManager(HealthHomeManager manager) {
        this.homeManager = manager;
    }

    public HealthHomeManager getHomeManager() {
        return homeManager;
    }

    /** The page's raw floor list: the atmosphere floors in it are kept. */
    public synchronized void updateAtmosphereKeys(List<RCMainPageInfo> floors) {
        // Cleared first, so a null or atmosphere-free layout leaves no keys from an earlier page.
        atmosphereKeys.clear();
        if (floors == null) {
            return;
        }
        for (RCMainPageInfo floor : floors) {
            if (floor == null) {
                continue;
            }
            // The contains checks drop duplicates: a layout listing A twice yields [A], and layout
            // codes A, X, B yield [A, B].
            if (TextUtils.equals(floor.code, BoothKeyType.KEY_PROMOTE_ATMOSPHERE_A.getBoothKey())
                    && !atmosphereKeys.contains(BoothKeyType.KEY_PROMOTE_ATMOSPHERE_A)) {
                atmosphereKeys.add(BoothKeyType.KEY_PROMOTE_ATMOSPHERE_A);
            } else if (TextUtils.equals(floor.code, BoothKeyType.KEY_PROMOTE_ATMOSPHERE_B.getBoothKey())
                    && !atmosphereKeys.contains(BoothKeyType.KEY_PROMOTE_ATMOSPHERE_B)) {
                atmosphereKeys.add(BoothKeyType.KEY_PROMOTE_ATMOSPHERE_B);
            }
        }
    }

    /** The floors the page shows in the end: the atmosphere floors among them are shown. */
    public synchronized void updateShownKeys(List<BoothKeyType> activeKeys) {
        shownKeys.clear();
        if (activeKeys == null) {
            return;
        }
        for (BoothKeyType key : activeKeys) {
            // Keys not held in atmosphereKeys are ignored, so with held [A] and active [X, A, B],
            // shownKeys becomes [A].
            if (atmosphereKeys.contains(key)) {
                shownKeys.add(key);
            }
        }
    }

    /** True when this atmosphere floor is held. */
    public synchronized boolean containsAtmosphereKey(BoothKeyType key) {
        return key != null && atmosphereKeys.contains(key);
    }

    /** Drops this atmosphere floor; true if it was held. */
    public synchronized boolean removeAtmosphereKey(BoothKeyType key) {
        // The key is removed from shownKeys as well, so isShown and isInPromotion stop counting
        // it.
        shownKeys.remove(key);
        return key != null && atmosphereKeys.remove(key);
    }

    /** Whether this floor sits in a promotion: the page holds a promotion atmosphere floor. */
    public synchronized boolean hasAtmosphere(BoothKeyType key) {
        // The key is only tested for null; any held atmosphere floor makes this true for every
        // floor.
        return key != null && !atmosphereKeys.isEmpty();
    }

    /** Whether this floor takes the promotion style: a promotion atmosphere floor is shown. */
    public synchronized boolean isInPromotion(BoothKeyType key) {
        // Likewise, this is true for any non-null key once any atmosphere floor is shown.
        return key != null && !shownKeys.isEmpty();
    }

    public synchronized boolean isShown(BoothKeyType key) {
        return shownKeys.contains(key);
    }

    public synchronized void release() {
        atmosphereKeys.clear();
        shownKeys.clear();
        homeManager = null;
    }
}

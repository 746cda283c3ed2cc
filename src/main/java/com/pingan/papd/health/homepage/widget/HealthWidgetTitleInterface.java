/*
 * Kept apart from HealthBaseWidgetInterface. BoothFloorView implements both and prefers the
 * entry's title over its name.
 */
package com.pingan.papd.health.homepage.widget;

import com.ixrovo.hm.sdk.android.entity.RCMainPageInfo;

/**
 * A floor whose title comes from the main page's module entry.
 */
public interface HealthWidgetTitleInterface {
    void updateTitle(RCMainPageInfo pageInfo);
}

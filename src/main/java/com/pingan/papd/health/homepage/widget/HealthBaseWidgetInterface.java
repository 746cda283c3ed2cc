/*
 * Implemented by floors such as BoothFloorView. setBoothData hands every floor the whole booth
 * list, and each floor picks its own booth from it.
 */
package com.pingan.papd.health.homepage.widget;

import com.ixrovo.hm.sdk.android.entity.RCBooth;

import java.util.List;

/**
 * A floor of the health home page: loads its own data and follows the page's pause/resume.
 */
public interface HealthBaseWidgetInterface {
    void startLoading(boolean isRetry);

    void onPause();

    void onResume();

    void setBoothData(List<RCBooth> data, boolean fromHttp);
}

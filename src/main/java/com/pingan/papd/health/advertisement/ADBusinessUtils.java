/*
 * Checks an ad router response and, if it passes, launches TopBannerActivity with the first
 * matched ad and its booth code. launchTopBanner calls isValidAdResponse before touching any list
 * element, so its get(0) calls depend on that check.
 */
package com.pingan.papd.health.advertisement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ixrovo.advertmodule.newData.model.ADNewModel;

public class ADBusinessUtils {

    /**
     * 直接启动一个全屏广告
     */
    public static void launchTopBanner(@NonNull Context context, @NonNull ADNewModel.Api_ADROUTER_AdAppResponse adResponse) {
        if (!isValidAdResponse(adResponse)) {
            return;
        }
        Intent intent = new Intent(context, TopBannerActivity.class);
        // Both extras come from the first matched ad only; any later entries are ignored.
        intent.putExtra("splash_top_key", adResponse.adResponse.get(0));
        intent.putExtra("boothCode", adResponse.adResponse.get(0).booth.code);

        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, while an
        // Activity that is finishing gets no launch at all.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (!((Activity) context).isFinishing()) {
            context.startActivity(intent);
        }
    }

    public static boolean isValidAdResponse(@NonNull ADNewModel.Api_ADROUTER_AdAppResponse adResponse) {
        // Each check guards the next get(0): an empty ad list, missing booth or creatives, blank
        // booth code, empty creatives or materials, or a null first material all return false.
        if (adResponse.adResponse == null || adResponse.adResponse.size() <= 0) {
            return false;
        }
        ADNewModel.Api_ADROUTER_AdMatched adMatched = adResponse.adResponse.get(0);
        if (adMatched == null || adMatched.booth == null || adMatched.creatives == null) {
            return false;
        }
        if (TextUtils.isEmpty(adMatched.booth.code)) {
            return false;
        }
        ADNewModel.Api_ADROUTER_Creative creative = null;
        if (adMatched.creatives.size() > 0) {
            creative = adMatched.creatives.get(0);
        }
        if (creative == null || creative.materials == null || creative.materials.size() <= 0) {
            return false;
        }
        if (creative.materials.get(0) == null) {
            return false;
        }
        // Only booth styles 16 and 32 qualify; an otherwise complete ad with any other style is
        // still rejected.
        return (adMatched.booth.style == 16|| adMatched.booth.style == 32);
    }
}

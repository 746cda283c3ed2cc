/*
 * Holds the navigation helpers used after a scan: opening product pages or URLs, closing the
 * scanning activity, checking a URL's host against the trusted-host list from build config, and
 * showing a security toast. It is a lazily created singleton with no state, so its methods can be
 * called in any order. Several of them end by finishing the context when it is an `Activity`.
 */
package com.pingan.papd.ui.activities.scan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.dns.FbAntiSupport;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.util.ToastUtil;
import com.pingan.common.EventHelper;
import com.pingan.papd.bridge.BuildConfigBridge;
import com.pingan.papd.utils.NavigationUtils;

public class ScanNavigator {
    private ScanNavigator() {
    }

    public final static ScanNavigator getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Requires the URL to contain exactly one "?". The first two query pairs are read in order,
     * type then id, each as a single "key=value". A non-numeric value throws
     * `NumberFormatException`, and a query with fewer than two pairs throws
     * `ArrayIndexOutOfBoundsException`.
     */
    public void parseDoctorScheme(Context ctx, String url) {
        if (url == null) {
            return;
        }

        if (url.contains("pajk_doctor_type") && url.contains("pajk_doctor_id")) {
            String[] arr = url.split("\\?");
            if (arr == null || arr.length != 2) {
                return;
            }

            String[] pairs = arr[1].split("&");
            String[] typePair = pairs[0].split("=");
            if (typePair == null || typePair.length != 2) {
                return;
            }
            Integer.parseInt(typePair[1]);
            String[] idPair = pairs[1].split("=");
            if (idPair == null || idPair.length != 2) {
                return;
            }
            Long.parseLong(idPair[1]);
        }
    }

    /**
     * A non-Activity context is only logged, with no event or navigation. The detail URL is the
     * "GoodDetail" environment property with the id appended. If the launch fails, the exception
     * is printed and the scanning activity is still finished.
     */
    public void gotoProductDetail2(Context ctx, String id) {
        if (!(ctx instanceof Activity)) {
            PajkLogger.warn("ScanNavigator", "gotoProductDetail()--->: ctx=" + ctx);
            return;
        }
        EventHelper.onEvent(ctx, "Scan_Item_Type", id);
        PajkLogger.debug("ScanTrace", "gotoProductDetail : id = " + id);
        try {
            ctx.startActivity(SchemeItem.getIntent(ctx, EnvWrapper.getProperty("GoodDetail") + id, "LINK_URL"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finishActivity(ctx);
    }

    /**
     * Opens the page first and then finishes the context, so the scanner is not left on the back
     * stack.
     */
    public void openPageAndFinish(Context ctx, String url, String discount, String textContent) {
        NavigationUtils.openPage(ctx, url, discount, textContent);
        finishActivity(ctx);
    }

    public void openPage(Context ctx, String url) {
        NavigationUtils.openUrl(ctx, url);
    }

    public boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.toLowerCase().startsWith("http://")
                || url.toLowerCase().startsWith("https://")) {
            int slashIndex = url.indexOf("/", 8);
            if (slashIndex > 0) {
                url = url.substring(0, slashIndex);
            }
            url = url.toLowerCase();
            url = FbAntiSupport.getHost(url);
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            return BuildConfigBridge.getInstance().getTrustedHosts().contains(url);
        }

        return false;
    }

    /**
     * Does nothing for application or service contexts, so callers can pass any context.
     */
    public void finishActivity(Context ctx) {
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
    }

    private static class SingletonHolder {
        private final static ScanNavigator instance = new ScanNavigator();
    }

    /**
     * A null context is a no-op; otherwise a long toast shows the scheme security text.
     */
    public void showSecurityTips(Context ctx) {
        if (ctx == null) {
            return;
        }

        ToastUtil.showLongToast(ctx, ctx.getString(R.string.app_tips_scheme_security));
    }
}

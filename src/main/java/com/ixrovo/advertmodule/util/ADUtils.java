/*
 * Builds ad views from booth codes and opens ad clicks. Two factory methods map a booth code,
 * compared ignoring case, to a new banner or image view. The "WithData" variants then hand the
 * first entry of an ad response to that view. Click handling turns a NewEventModel into a
 * global_open_app deep link or a landing-page URL and passes it to the scheme service, falling
 * back to the landing page when the deep link reports failure. Other helpers pick the matching
 * entry from a response, test whether a view lies within another view's screen area, find the
 * enclosing RecyclerView, and format prices and log lines.
 */
package com.ixrovo.advertmodule.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.ixrovo.advertmodule.newData.banner.AdsBannerView;
import com.ixrovo.advertmodule.newData.banner.HealthHomeMidMarketView;
import com.ixrovo.advertmodule.newData.banner.HealthHomeMiddleView;
import com.ixrovo.advertmodule.newData.banner.HealthHomeTopView;
import com.ixrovo.advertmodule.newData.banner.HealthHomeTopView2;
import com.ixrovo.advertmodule.newData.banner.LSCarouselView;
import com.ixrovo.advertmodule.newData.banner.LSMediaPlayView;
import com.ixrovo.advertmodule.newData.banner.MainHealthTopBarView;
import com.ixrovo.advertmodule.newData.banner.MainMedicalTopBarView;
import com.ixrovo.advertmodule.newData.banner.MedicalTopNormalView;
import com.ixrovo.advertmodule.newData.banner.MedicalTopNormalView2;
import com.ixrovo.advertmodule.newData.banner.MedicalTopVipView;
import com.ixrovo.advertmodule.newData.banner.MedicalTopVipView2;
import com.ixrovo.advertmodule.newData.banner.PeriodCalendarView;
import com.ixrovo.advertmodule.newData.banner.SearchTopView;
import com.ixrovo.advertmodule.newData.image.AdCommonImageView;
import com.ixrovo.advertmodule.newData.image.AdsImageView;
import com.ixrovo.advertmodule.newData.image.BottomWaterFallFlowAdInnerView;
import com.ixrovo.advertmodule.newData.image.HealthCenterLeftAdInnerView;
import com.ixrovo.advertmodule.newData.image.HealthCenterRightAdInnerView;
import com.ixrovo.advertmodule.newData.image.HealthHomeFloatMoneyView;
import com.ixrovo.advertmodule.newData.image.HealthHomeMallView;
import com.ixrovo.advertmodule.newData.image.HealthManagerItemView;
import com.ixrovo.advertmodule.newData.image.JigSeeDoctorAdInnerView;
import com.ixrovo.advertmodule.newData.image.LiveShowFloatView;
import com.ixrovo.advertmodule.newData.image.LiveShowRecommendView;
import com.ixrovo.advertmodule.newData.image.MedicalHomeFloatMoneyView;
import com.ixrovo.advertmodule.newData.image.PeriodMallView;
import com.ixrovo.advertmodule.newData.image.PeriodPopView;
import com.ixrovo.advertmodule.newData.image.SearchDrugView;
import com.ixrovo.advertmodule.newData.image.SplashPopView;
import com.ixrovo.advertmodule.newData.image.TreasurePopView;
import com.ixrovo.advertmodule.newData.image.VideoInfoAdInnerView;
import com.ixrovo.advertmodule.newData.image.bottomInfoflow.HomeBottomBoutiqueAdInnerView;
import com.ixrovo.advertmodule.newData.image.bottomInfoflow.HomeBottomCourseAdInnerView;
import com.ixrovo.advertmodule.newData.image.bottomInfoflow.HomeBottomEvaluatingAdInnerView;
import com.ixrovo.advertmodule.newData.image.bottomInfoflow.HomeBottomHeadlineAdInnerView;
import com.ixrovo.advertmodule.newData.image.bottomInfoflow.HomeBottomSubjectAdInnerView;
import com.ixrovo.advertmodule.newData.image.bottomInfoflow.HomeBottomSubjectTitleAdInnerView;
import com.ixrovo.advertmodule.newData.image.bottomInfoflow.HomeBottomTopicAdInnerView;
import com.ixrovo.advertmodule.newData.model.ADNewModel.Api_ADROUTER_AdAppResponse;
import com.ixrovo.advertmodule.newData.model.ADNewModel.Api_ADROUTER_AdMatched;
import com.ixrovo.advertmodule.newData.model.ADNewModel.Api_ADROUTER_Creative;
import com.ixrovo.advertmodule.newData.model.ADNewModel.Api_ADROUTER_Material;
import com.ixrovo.advertmodule.newData.model.ADNewModel.NewEventModel;
import com.ixrovo.advertmodule.util.startup.StartupAdsItemView;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;
import com.ixrovo.support.logger.PajkLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so any helper can be called in any order without setup.
 */
public class ADUtils {
    /**
     * Always uses adResponse.get(0), whatever its booth code is, unlike filterADData, which
     * searches by code. Data is applied only when a view exists for the code and the list has a
     * non-null first entry. Otherwise the view comes back empty, or null when the code is unknown.
     * The true flag is passed to setADData as given.
     */
    public static AdsBannerView getBannerViewWithData(Context context, String code, Api_ADROUTER_AdAppResponse response) {
        AdsBannerView bannerView = getBannerView(context, code);
        if (bannerView != null && response != null && response.adResponse != null && response.adResponse.size() > 0 && response.adResponse.get(0) != null) {
            bannerView.setADData(response.adResponse.get(0), true);
        }

        return bannerView;
    }

    /**
     * Creates a new view on every call, so each caller owns its instance. Returns null for a null
     * context, an empty code, or any code not listed here. Matching ignores case, so "mp025" and
     * "MP025" both give a HealthHomeMidMarketView.
     */
    public static AdsBannerView getBannerView(Context context, String code) {
        if (context == null) {
            return null;
        } else if (TextUtils.isEmpty(code)) {
            return null;
        } else if (code.equalsIgnoreCase("MP025")) {
            return new HealthHomeMidMarketView(context);
        } else if (code.equalsIgnoreCase("MP001")) {
            return new HealthHomeMiddleView(context);
        } else if (code.equalsIgnoreCase("MP003")) {
            return new HealthHomeTopView(context);
        } else if (code.equalsIgnoreCase("MP009")) {
            return new HealthHomeTopView2(context);
        } else if (code.equalsIgnoreCase("LV002")) {
            return new LSMediaPlayView(context);
        } else if (code.equalsIgnoreCase("MP004")) {
            return new MedicalTopNormalView(context);
        } else if (code.equalsIgnoreCase("MP011")) {
            return new MedicalTopNormalView2(context);
        } else if (code.equalsIgnoreCase("MP005")) {
            return new MedicalTopVipView(context);
        } else if (code.equalsIgnoreCase("MP012")) {
            return new MedicalTopVipView2(context);
        } else if (code.equalsIgnoreCase("JQ001")) {
            return new PeriodCalendarView(context);
        } else if (code.equalsIgnoreCase("SE001")) {
            return new SearchTopView(context);
        } else if(code.equalsIgnoreCase("LV021")) {
            return new LSCarouselView(context);
        } else if (code.equalsIgnoreCase("MP032")) {
            return new MainHealthTopBarView(context);
        } else if (code.equalsIgnoreCase("MP033")) {
            return new MainMedicalTopBarView(context);
        } else {
            return null;
        }
    }

    /**
     * Same flow as getBannerViewWithData but for image slots. The first response entry is applied
     * only when getImageView knows the code.
     */
    public static AdsImageView getImageViewWithData(Context context, String code, Api_ADROUTER_AdAppResponse response) {
        AdsImageView imageView = getImageView(context, code);
        if (imageView != null && response != null && response.adResponse != null && response.adResponse.size() > 0 && response.adResponse.get(0) != null) {
            imageView.setADData(response.adResponse.get(0), true);
        }

        return imageView;
    }

    /**
     * A separate table from getBannerView: a code listed only there, such as MP001, gives null
     * here, so callers must use the factory that matches the slot type. SP002 returns
     * StartupAdsItemView, which must be an AdsImageView for this return to compile.
     */
    public static AdsImageView getImageView(Context context, String code) {
        if (context == null) {
            return null;
        } else if (TextUtils.isEmpty(code)) {
            return null;
        } else if (code.equalsIgnoreCase("MP007")) {
            return new HealthHomeFloatMoneyView(context);
        } else if (code.equalsIgnoreCase("MP008")) {
            return new HealthHomeMallView(context);
        } else if (code.equalsIgnoreCase("LV020")) {
            return new LiveShowFloatView(context);
        } else if (code.equalsIgnoreCase("LV003")) {
            return new LiveShowRecommendView(context);
        } else if (code.equalsIgnoreCase("JQ002")) {
            return new PeriodMallView(context);
        } else if (code.equalsIgnoreCase("JQ003")) {
            return new PeriodPopView(context);
        } else if (code.equalsIgnoreCase("SP001")) {
            return new SplashPopView(context);
        } else if (code.equalsIgnoreCase("SP002")) {
            return new StartupAdsItemView(context);
        } else if (code.equalsIgnoreCase("WR012")) {
            return new TreasurePopView(context);
        } else if(code.equalsIgnoreCase("SE010")) {
            return new SearchDrugView(context);
        } else if(code.equalsIgnoreCase("MP013")) {
            return new HomeBottomHeadlineAdInnerView(context);
        } else if(code.equalsIgnoreCase("MP014")) {
            return new MedicalHomeFloatMoneyView(context);
        } else if(code.equalsIgnoreCase("MP018")) {
            return new HomeBottomTopicAdInnerView(context);
        } else if(code.equalsIgnoreCase("MP020")) {
            return new HomeBottomSubjectAdInnerView(context);
        } else if(code.equalsIgnoreCase("MP019")) {
            return new HomeBottomSubjectTitleAdInnerView(context);
        } else if(code.equalsIgnoreCase("MP021")) {
            return new HomeBottomBoutiqueAdInnerView(context);
        } else if(code.equalsIgnoreCase("MP023")) {
            return new HomeBottomCourseAdInnerView(context);
        } else if(code.equalsIgnoreCase("MP022")) {
            return new HomeBottomEvaluatingAdInnerView(context);
        } else if(code.equalsIgnoreCase("MP024")) {
            return new HealthManagerItemView(context);
        } else if(code.equalsIgnoreCase("TT074")) {
            return new VideoInfoAdInnerView(context);
        } else if(code.equalsIgnoreCase("MP028")) {
            return new JigSeeDoctorAdInnerView(context);
        } else if(code.equalsIgnoreCase("MP029")) {
            return new HealthCenterLeftAdInnerView(context);
        } else if(code.equalsIgnoreCase("MP030")) {
            return new HealthCenterRightAdInnerView(context);
        } else if(code.equalsIgnoreCase("MP031")) {
            return new BottomWaterFallFlowAdInnerView(context);
        } else {
            return null;
        }
    }

    /**
     * Takes no booth code; it only guards against a null context.
     */
    public static AdCommonImageView getAdCommonImageView(Context context) {
        return context == null ? null : new AdCommonImageView(context);
    }

    /**
     * Skips null or empty messages, then logs at debug level under the same fixed tag that
     * adLogError uses for error level.
     */
    public static void adLog(String message) {
        if (!TextUtils.isEmpty(message)) {
            PajkLogger.d("morgan ad", message);
        }
    }

    public static void adLogError(String message) {
        if (!TextUtils.isEmpty(message)) {
            PajkLogger.e("morgan ad", message);
        }
    }

    /**
     * Does nothing unless the model has a landing page, even when a deep link is present. With a
     * deep link, it opens the wrapped URL and returns at once, and the callback opens the landing
     * page unless the result reports code "0". Without a deep link, or when wrapping yields "", it
     * opens the landing page directly, with tap coordinates filled in by getSchemeUrl.
     */
    public static void executeClickAction(final NewEventModel model) {
        if (model != null && !TextUtils.isEmpty(model.landingPage)) {
            if (!TextUtils.isEmpty(model.deeplink)) {
                // Passes false, so the landing page is left out of the payload; the fallback to it
                // is handled by the callback below instead.
                String deepLinkUrl = getDeepLinkUrl(model, false);
                if (!TextUtils.isEmpty(deepLinkUrl)) {
                    // fall back to the landing page when the deep link could not be opened
                    ServiceManager.get().getSchemeService().operateScheme(model.ctx, new SchemeExecutor() {
                        public void pajkCallBackMessage(String message, JSONObject result, int code) {
                            try {
                                // A null result, a missing or null "code" field, or any code other
                                // than "0" (ignoring case) counts as failure. In that case the
                                // message parameter is reused to hold the fallback landing-page
                                // URL.
                                if (result == null || result.isNull("code") || !result.getString("code").equalsIgnoreCase("0")) {
                                    message = ADUtils.getSchemeUrl(model);
                                    ServiceManager.get().getSchemeService().operateScheme(model.ctx, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, deepLinkUrl);
                    // Returning here keeps the direct landing-page open below from running as well
                    // as the deep link.
                    return;
                }
            }

            String schemeUrl = getSchemeUrl(model);
            ServiceManager.get().getSchemeService().operateScheme(model.ctx, schemeUrl);
        }
    }

    public static String getDeepLinkUrl(NewEventModel model, boolean withLandingPage) {
        if (model != null && !TextUtils.isEmpty(model.deeplink)) {
            String content = "";
            String value;
            if (!withLandingPage) {
                content = "{\"scheme\":\"" + model.deeplink + "\"}";
            } else {
                value = "{\"scheme\":\"" + model.deeplink + "\", \"landingpage\":\"" + model.landingPage + "\"}";
                content = value;
            }

            try {
                value = "pajk://global_open_app?content=" + URLEncoder.encode(content, "UTF-8");
                return value;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return "";
        } else {
            return "";
        }
    }

    /**
     * Same URL format as the NewEventModel overload, built from the creative's deeplink and
     * landingPage fields. It returns "" for a null creative or an empty deep link. With the
     * landing page, the JSON has no space after the comma, so the encoded string differs slightly
     * from the other overload.
     */
    public static String getDeepLinkUrl(Api_ADROUTER_Creative creative, boolean withLandingPage) {
        if (creative == null) return "";
        if (TextUtils.isEmpty(creative.deeplink)) return "";
        String content = "";
        if (!withLandingPage) {//不传landingPage
            content  = "{\"scheme\":" + "\"" + creative.deeplink + "\"}";
        } else {
            content  = "{\"scheme\":" + "\"" + creative.deeplink + "\"" + ",\"landingpage\":" + "\"" + creative.landingPage + "\"}";
        }
        try {
            // 对content进行URLEncode Utf-8
            String finalUrl="pajk://global_open_app?content="+URLEncoder.encode(content, "UTF-8");
            return finalUrl;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the landing page to open, or null when the model or its landing page is missing.
     * When the DSP monitor's vendor is 20002, every occurrence of _PAJKDX_, _PAJKDY_, _PAJKUX_ and
     * _PAJKUY_ is replaced by the string form of downX, downY, upX and upY. For example,
     * "?dx=_PAJKDX_" becomes "?dx=" followed by downX. Other vendors, or no monitor at all, get
     * the page unchanged.
     */
    public static String getSchemeUrl(NewEventModel model) {
        if (model != null && !TextUtils.isEmpty(model.landingPage)) {
            if(model.dspMonitor != null && model.dspMonitor.vendor == 20002){
                String newLandingpage = model.landingPage;
                newLandingpage = newLandingpage.replace("_PAJKDX_",model.downX + "");
                newLandingpage = newLandingpage.replace("_PAJKDY_",model.downY + "");
                newLandingpage = newLandingpage.replace("_PAJKUX_",model.upX + "");
                newLandingpage = newLandingpage.replace("_PAJKUY_",model.upY + "");
                adLog("scheme url: " + newLandingpage);
                return newLandingpage;
            }
            return model.landingPage;
        } else {
            return null;
        }
    }

    /**
     * Walks up the parents recursively and returns the nearest RecyclerView ancestor, never the
     * view itself. Returns null at the top of the tree, or when a parent is a ViewParent that is
     * not a View, such as the view root.
     */
    public static RecyclerView getChildRecyclerViewParent(View view) {
        if (view == null) {
            return null;
        }

        ViewParent parent = view.getParent();
        if (parent == null) {
            return null;
        }

        if (parent instanceof RecyclerView) {
            return (RecyclerView)parent;
        }

        if (parent instanceof View) {
            return getChildRecyclerViewParent((View)parent);
        }

        return null;
    }

    /**
     * True when the view's top-left corner lies inside topView's on-screen rectangle, allowing
     * half the view's width and height as slack on each side. In effect, at least half of the view
     * must overlap topView on each axis. Zero-sized views, and views that are not VISIBLE
     * themselves, return false; the visibility of their ancestors is not checked.
     */
    public static boolean isViewOnScreenRange(View view, View topView) {
        if (topView == null || view == null) {
            return false;
        }

        int[] location = new int[2];
        int[] tempLocation = new int[2];

        view.getLocationOnScreen(location);
        int targetViewX = location[0];
        int targetViewY = location[1];

        int targetViewXLeft = targetViewX;
        int targetViewYTop = targetViewY;

        int targetViewWidth = view.getWidth();
        int targetViewHeight = view.getHeight();

        if (targetViewWidth == 0 || targetViewHeight == 0 || view.getVisibility() != View.VISIBLE) {
            return false;
        }

        //父View位置
        topView.getLocationOnScreen(tempLocation);
        int parentViewXLeft = tempLocation[0];
        int parentViewYTop = tempLocation[1];
        // Subtracting the view's own size makes these limits bound the view's top-left corner
        // rather than its far edge.
        int parentViewXRight = parentViewXLeft + topView.getWidth() - targetViewWidth;
        int parentViewYBottom = parentViewYTop + topView.getHeight() - targetViewHeight;

        // Example: topView at y 0 with height 1000 and a view 200 high give parentViewYBottom 800
        // and slack 100. Tops from -100 to 900 pass, so up to 100 px may hang past either edge.
        int exactY = targetViewHeight / 2;
        int exactX = targetViewWidth / 2;

        if (targetViewXLeft >= parentViewXLeft - exactX
                && targetViewXLeft <= parentViewXRight + exactX
                && targetViewYTop >= parentViewYTop - exactY
                && targetViewYTop <= parentViewYBottom + exactY) {
            return true;
        }

        return false;
    }

    /**
     * Returns the first entry whose booth code equals code, ignoring case. It skips null entries
     * and entries without a booth or booth code, and returns null when nothing matches or the
     * input is empty. The nested do-while loops form one linear scan: each failed condition goes
     * back to fetch the next item, and running out of items returns null.
     */
    public static Api_ADROUTER_AdMatched filterADData(String code, Api_ADROUTER_AdAppResponse response) {
        if (TextUtils.isEmpty(code)) {
            return null;
        } else if (response != null && response.adResponse != null && response.adResponse.size() > 0) {
            Iterator iterator = response.adResponse.iterator();

            Api_ADROUTER_AdMatched matched;
            do {
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return null;
                        }

                        matched = (Api_ADROUTER_AdMatched)iterator.next();
                    } while(matched == null);
                } while(matched.booth == null);
            } while(TextUtils.isEmpty(matched.booth.code) || !matched.booth.code.equalsIgnoreCase(code));

            return matched;
        } else {
            return null;
        }
    }

    /**
     * 检查广告数据是否合法
     */
    public static Api_ADROUTER_AdMatched checkValid(String code, Api_ADROUTER_AdAppResponse response) {
        // Builds on filterADData, which finds the entry for the code, and also requires a
        // non-empty creatives list whose first element is not null. Callers can then read
        // creatives.get(0) directly; later creatives are not checked.
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        if (response == null) {
            return null;
        }
        Api_ADROUTER_AdMatched data = filterADData(code, response);
        if (data == null) {
            return null;
        }
        if (data.creatives == null) {
            return null;
        }
        if (data.creatives.size() <= 0) {
            return null;
        }
        if (data.creatives.get(0) == null) {
            return null;
        }
        return data;
    }

    /**
     * Treats price as a count of hundredths and divides by 100, using Double's string form. For
     * example, "1999" gives "19.99" and "500" gives "5.0". Empty or unparsable input gives "".
     */
    public static String getMallPriceString(String price) {
        if (!TextUtils.isEmpty(price)) {
            try {
                Double yuan = Double.valueOf(price) / 100.0D;
                return yuan + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Needs a first material with a non-empty url, then decides by creative type alone: only type
     * 16 returns true. The url itself, such as its extension, is never examined.
     */
    public static boolean isGifImage(Api_ADROUTER_Creative creative) {
        if (creative == null || creative.materials == null || creative.materials.size() <= 0) {
            return false;
        }
        Api_ADROUTER_Material material = creative.materials.get(0);
        if (material == null || TextUtils.isEmpty(material.url)) {
            return false;
        }

        return creative.type == 16;
    }
}

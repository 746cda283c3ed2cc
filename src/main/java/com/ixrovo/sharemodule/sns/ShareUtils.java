/*
 * Starts a share from a ShareContent. share checks that the ShareConfig singleton is ready and
 * that the content has something to share, then acts on the action value. Action 0 only preloads
 * images. Actions 1 and 2 drop channels whose feature is off and open the share screen activity.
 * shareIncludeMoney first tries the share-for-money screen and otherwise falls back to
 * doNormalShare, which puts the view factory on ShareConfig before calling share. The listener and
 * view factory are stored on ShareConfig rather than passed along. A separate path builds a JSON
 * payload for a treasure box and hands it to the scheme service, either directly or after fetching
 * the box over the network.
 */
package com.ixrovo.sharemodule.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.healthmodulebridge.service.NetworkService;
import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.entity.PromotionBoxModel;
import com.ixrovo.sharemodule.entity.ResponseBean;
import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.sharemodule.entity.ShareItem;
import com.ixrovo.sharemodule.entity.WXMiniProgramInfo;
import com.ixrovo.sharemodule.repository.ShareForMoneyApiService;
import com.ixrovo.sharemodule.scheme.ShareSchemeUtil;
import com.ixrovo.sharemodule.shareformoney.ShareForMoneySelectActivity;
import com.ixrovo.sharemodule.sns.view.BusinessShareViewFactory;
import com.ixrovo.sharemodule.sns.weixin.WeiXinController;
import com.ixrovo.sharemodule.ui.activity.ShareCustomizeViewActivity2;
import com.ixrovo.sharemodule.utils.ImageUtil;
import com.ixrovo.sharemodule.utils.SharedPreferenceUtil;
import com.ixrovo.support.logger.PajkLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {
    public static final String LOG_TAG = "share_module";
    public static String EXTRA_CODE = "code";
    public static String ACTION_SHARE_RESULT = "action_share_result";
    public static String EXTRA_RESULT_DETAIL = "result_detail";
    public static String EXTRA_MESSAGE = "message";
    public static String ACTION_SHARE_APPEND = "action_share_append";
    /**
     * Extra key under which getSnsShareIntent attaches the whole ShareContent.
     */
    public static final String EXTRA_SHARE_CONTENT = "share_content";


    /**
     * 进行分享，ShareConfig必须初始化完成
     */
    public static void share(Context context, ShareContent data) {
        // A null listener is not a no-op: for actions 1 and 2, share still stores null as the
        // default listener, replacing any earlier one.
        share(context, data, null);
    }


    /**
     * 进行分享，ShareConfig必须初始化完成
     */
    public static void share(Context context, ShareContent data, OnSnsResponseListener listener) {

        //check ShareConfig init
        if (!ShareConfig.getInstance().isInitedWeibo() || !ShareConfig.getInstance().isInitedWeixin()) {
            PajkLogger.log(LOG_TAG, "shareConfig not init ,please init first");
            return;
        }
        //check share content
        if (data == null ||
                (data.content == null &&
                        (data.itemList == null || data.itemList.size() <= 0))) {
            return;
        }
        //图片预加载，进行网络连接
        if (data.action == 0) {
            // Action 0 only warms the image cache: no screen is shown and the listener is ignored.
            ImageUtil.preloadContentImages(data, null);
        }
        //分享到网络
        else if (data.action == 1 ||
                data.action == 2) {
            // For action 1 the filter removes items from data.itemList in place, so the caller's
            // object is changed. The screen opens only if at least one channel is left.
            if (filterValidShareChannel(data)) {
                showShareDialog(context, data);
                // The listener is stored after the activity start has been requested.
                ShareConfig.getInstance().setDefaultSnsRespondListener(listener);
            } else {
                // Logs the whole content serialised by Gson, so the rejected item list or content
                // can be inspected.
                PajkLogger.log(LOG_TAG, "invalid shareType:" +
                        new Gson().toJson(data));
            }
        }
        //invalid action
        else {
            PajkLogger.log(LOG_TAG, "invalid share action:" + data.action);
        }

    }

    /**
     * Does nothing for null data. Action 0 skips the share-for-money check because of the
     * short-circuit, and goes straight to the normal path, which only preloads images.
     */
    public static void shareIncludeMoney(
            Context context,
            ShareContent data,
            BusinessShareViewFactory mViewFactory,
            OnSnsResponseListener listener) {
        //优先拉起分享赚钱页面
        if (data != null) {
            //优先分享赚钱，如果没有分享赚钱，走常规分享流程
            if (data.action == 0 || !showShareForMoney(context, data)) {
                doNormalShare(context, data, mViewFactory, listener);
            }
        }
    }

    /**
     * 进行常规分享
     */
    public static void doNormalShare(Context context, ShareContent data,
                                     BusinessShareViewFactory mViewFactory,
                                     OnSnsResponseListener listener) {
        if (data == null) {
            return;
        }
        if (data.action == 0) {
            share(context, data, null);
        }
        else {
            // The factory is set only when ext has a non-empty type; otherwise setShareViewFactory
            // is not called and ShareConfig keeps whatever factory it already held.
            if (data.ext == null || TextUtils.isEmpty(data.ext.type)) {
            } else {
                ShareConfig.getInstance().setShareViewFactory(mViewFactory);
            }
            share(context, data, listener);
        }
    }


    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. As a side
     * effect, appendAction is saved to shared preferences even if the intent is never started.
     */
    public static final Intent getSnsShareIntent(Context ctx, ShareContent data) {
        Intent intentCustShareView = new Intent(ctx, ShareCustomizeViewActivity2.class);
        if (!(ctx instanceof Activity)) {
            intentCustShareView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (data != null) {
            intentCustShareView.putExtra(EXTRA_SHARE_CONTENT, data);
            //save share action append
            SharedPreferenceUtil.saveAppendAction(ctx, data.appendAction);
        }
        return intentCustShareView;
    }

    public static void showShareDialog(Context context, ShareContent data) {
        Intent intent = getSnsShareIntent(context, data);
        context.startActivity(intent);
        // The bottom slide transition can only be overridden on an Activity; other contexts get
        // the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }

    public static final String FETCH_TREASUREBOX_RESULT_ACTION = "fetch_treasurebox";

    /**
     * Example: pageId "p1" gives {"pageId":"p1","boxInfo":{...Gson fields of box...}}. This string
     * is appended as-is after content= in the scheme.
     */
    public static void showTreasureBox(Context context, PromotionBoxModel.Promotion_Box box, String pageId) {
        if (box == null || TextUtils.isEmpty(pageId)) {
            PajkLogger.d(ShareUtils.LOG_TAG, "[showTreasureBox]box or pageId is invalid");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put(KEY_TREASURE_BOX_PAGE_ID, pageId);
            Gson gson = new Gson();
            // The box is serialised by Gson and then parsed back, so that it nests as a JSON
            // object rather than an escaped string.
            JSONObject boxObject = new JSONObject(gson.toJson(box));
            object.put("boxInfo", boxObject);
            String str = object.toString();
            /* 拉起Treasure Box */
            ServiceManager
                    .get()
                    .getSchemeService()
                    .operateScheme(
                            context,
                            "pajk://global_h5_treasurebox?content=" + str);
        } catch (JSONException e) {
            // On a JSON error the trace is printed and no scheme is opened.
            e.printStackTrace();
        }
    }

    /**
     * 请求promotion box api，根据返回结果拉起h5宝箱界面
     */
    public static void showTreasureBoxWithRequest(final Context context, final String pageId) {
        // Both checks run before any network request, so a disabled feature or an empty pageId
        // never reaches the API.
        if (!ShareConfig.getInstance().isHasTreasureFeature() || TextUtils.isEmpty(pageId)) {
            PajkLogger.d(ShareUtils.LOG_TAG,
                    "[showTreasureBoxWithRequest] treasure feature disable or pageId invalid");
            return;
        }
        ShareForMoneyApiService.fetchPromotionBox(
                context.getApplicationContext(),
                pageId,
                new NetworkService.OnResponseListener<PromotionBoxModel.Promotion_Box>() {

                    @Override
                    public void onInernError(final int code, final String str) {
                        PajkLogger.log(ShareUtils.LOG_TAG,
                                "[showTreasureBoxWithRequest] treasure api is error; code:" + code
                                        + "; str:" + (TextUtils.isEmpty(str) ? "" : str));
                    }

                    @Override
                    public void onComplete(boolean isDataReady, PromotionBoxModel.Promotion_Box result, int code,
                                           String str) {
                        // isDataReady and code are not checked; any non-null result is shown,
                        // using the pageId captured from the request.
                        if (result == null) {
                            return;
                        } else {
                            ShareUtils.showTreasureBox(context.getApplicationContext(), result,
                                    pageId);
                        }
                    }
                });
    }

    /**
     * 微信小程序拉起功能
     */
    public static void launchWXMiniProgram(Context context, Object scheme, String callbackId,
                                           WXMiniProgramInfo programInfo) {
        // The launch result is turned into JSON through Gson and sent back with status 1. Any
        // exception, from the launch or the parsing, sends an empty object with status -1 instead.
        try {
            ResponseBean bean = WeiXinController.getInstance(context).launchMiniProgram(programInfo);
            Gson gson = new Gson();
            String json = gson.toJson(bean);
            PajkLogger.log(LOG_TAG, "[launchWXMiniProgram]" + json);
            JSONObject data = new JSONObject(json);
            ShareSchemeUtil.schemeCallBack(scheme, callbackId, data, 1);
        } catch (Exception e) {
            JSONObject data = new JSONObject();
            ShareSchemeUtil.schemeCallBack(scheme, callbackId, data, -1);
        }
    }

    public static final String KEY_TREASURE_BOX_PAGE_ID = "pageId";


    /**
     * Returns true only after starting ShareForMoneySelectActivity. That needs ext.type equal to
     * SHARE_MONEY, ignoring case, and a non-empty ext.data; otherwise nothing is started.
     */
    private static boolean showShareForMoney(Context context, ShareContent data) {
        if (data != null &&
                data.ext != null &&
                !TextUtils.isEmpty(data.ext.type) &&
                data.ext.type.equalsIgnoreCase(BusinessShareViewFactory.SHARE_MONEY) &&
                !TextUtils.isEmpty(data.ext.data)) {
            Intent i = ShareForMoneySelectActivity.createIntent(context, data);
            context.startActivity(i);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Action 1 keeps only the items whose type passes validShareChannel. For example, items of
     * type 1 and 5 with friend sharing enabled leave one item and return true. Action 2 is decided
     * by the single content's type, action 0 always passes, and any other action fails.
     */
    private static boolean filterValidShareChannel(ShareContent data) {
        if (data == null) return false;
        if (data.action == 1) {
            List<ShareItem> removeShareTypeList = new ArrayList<>();
            if (data.itemList != null && data.itemList.size() > 0) {
                for (ShareItem item : data.itemList) {
                    boolean isValid = validShareChannel(item.shareType);
                    if (!isValid) {
                        removeShareTypeList.add(item);
                    }
                }
                // Invalid items are collected during the loop and removed afterwards, because
                // removing from the list inside the for-each would throw
                // ConcurrentModificationException.
                data.itemList.removeAll(removeShareTypeList);
                if (data.itemList.size() > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if (data.action == 2) {
            if (data.content != null) {
                return validShareChannel(data.content.shareType);
            } else {
                return false;
            }
        } else if (data.action == 0) {
            return true;
        }
        return false;
    }

    /**
     * Each listed type is valid only if its ShareConfig feature flag is on; any type not in the
     * switch, such as 5 or 0, is invalid.
     */
    private static boolean validShareChannel(int shareType) {
        boolean isValid = false;
        switch (shareType) {
            case 2:
                isValid = ShareConfig.getInstance().hasWeixinCircleFeature();
                break;
            case 1:
                isValid = ShareConfig.getInstance().hasWeixinFriendFeature();
                break;
            case 3:
                isValid = ShareConfig.getInstance().hasWeiboFeature();
                break;
            case 4:
                isValid = ShareConfig.getInstance().hasSMSFeature();
                break;
            case 7:
                isValid = ShareConfig.getInstance().hasShopPasswordFeature();
                break;
        }
        return isValid;
    }
}

/*
 * Starts shares from scheme calls. doDefaultShare reads a ShareContent and decides two things. It
 * sets the BusinessShareViewFactory in the ShareConfig singleton, or clears it. It also decides
 * whether a BaseShareResponseListener is attached to report the result. showShareDialog hands the
 * instance's stored fields to DialogUtil. launchMiniProgram parses the JSON parameter of a URI
 * into WXMiniProgramInfo and passes it to ShareUtils.
 */
package com.ixrovo.goodfit.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;
import com.ixrovo.hm.sdk.android.entity.Api_MERCENARY_ItemShareInfo;
import com.ixrovo.hm.sdk.android.entity.ShareData;
import com.ixrovo.sharemodule.entity.ShareContent;
import com.ixrovo.sharemodule.entity.WXMiniProgramInfo;
import com.ixrovo.sharemodule.sns.ShareConfig;
import com.ixrovo.sharemodule.sns.ShareUtils;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.sharemodule.sns.view.BusinessShareViewFactory;
import com.pingan.papd.utils.DialogUtil;
import com.pingan.papd.utils.SchemeUtil;

public class SchemeSnsShareManager {
    /**
     * showShareDialog forwards these fields unchanged, so any still null reach DialogUtil as null.
     */
    private String shareTitle = null;
    private String shareSummary = null;
    private String shareImageUrl = null;
    private String shareLink = null;
    private Bitmap shareBitmap = null;
    private String shareIconUrl = null;
    private ShareData shareData = null;
    private Api_MERCENARY_ItemShareInfo itemShareInfo = null;

    private final String thumbnailSize = "120x120";
    private SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();

    public SchemeSnsShareManager() {
    }

    public void resetShareState() {

    }

    public static void prepareShare(Context context, ShareContent shareContent) {

    }

    public void setShareData(Context context, ShareData shareData) {

    }

    public void shareWithData(final Object mObject, final String mUri, Context context, ShareData shareData) {

    }

    public void showShareDialog(Context context, String type) {
        // The sixth argument is always passed as null, whatever the instance holds in shareBitmap.
        DialogUtil.startShareActivity(context, shareTitle, shareSummary, shareImageUrl, shareLink,
                null, type, shareIconUrl, shareData, itemShareInfo);
    }

    public static void doDefaultShare(Object mObject, String mUri, Context context, ShareContent shareContent) {
        if (shareContent == null) {
            return;
        }
        BusinessShareViewFactory viewFactory = null;
        // A factory is used only when action is non-zero and ext has a non-empty type; in every
        // other case the factory is null.
        if (shareContent.ext != null && !TextUtils.isEmpty(shareContent.ext.type) && shareContent.action != 0) {
            viewFactory = new BusinessShareViewFactory();
        }
        // Decides whether a result listener is attached. The resultAction type takes precedence
        // over the origin type. Example: non-zero action, no resultAction type, WebView origin
        // gives false and no listener. The same content from a SchemeExecutor gives true.
        boolean b = false;
        if (shareContent.action != 0) {
            if (shareContent.resultAction != null && !TextUtils.isEmpty(shareContent.resultAction.type)) {
                b = true;
                PajkLogger.log("share_module", "[doDefaultShare] do result action");
            } else if (mObject instanceof WebView) {
                PajkLogger.log("share_module", "[doDefaultShare] h5");
            } else if (mObject instanceof SchemeExecutor) {
                b = true;
                PajkLogger.log("share_module", "[doDefaultShare] RN");
            }
        }
        // Set even when null, so a factory left over from an earlier share does not carry into
        // this one.
        ShareConfig.getInstance().setShareViewFactory(viewFactory);
        ShareUtils.share(context, shareContent, b ? new BaseShareResponseListener(mObject, mUri) : null);
    }

    public Bitmap getThumbnail(Context context, String shareIconUrl) {
        return null;
    }

    // 微信小程序
    public static void launchMiniProgram(Context context, Object mObject, String mUri) {
        try {
            if (context == null && TextUtils.isEmpty(mUri)) {
                return;
            }
            // Only the JSON parameter of the URI is used; when it is empty nothing is launched.
            String json = SchemeUtil.getJsonParam(mUri);
            if (!TextUtils.isEmpty(json)) {
                WXMiniProgramInfo miniProgramInfo = new Gson().fromJson(json, WXMiniProgramInfo.class);
                ShareUtils.launchWXMiniProgram(context, mObject, mUri, miniProgramInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

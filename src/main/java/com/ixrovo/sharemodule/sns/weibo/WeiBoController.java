/*
 * Wraps the Weibo share SDK for one Activity: init creates and registers an IWeiboShareAPI, and
 * the sendTextMessage overloads turn share data into a WeiboMultiMessage that the SDK hands to the
 * installed Weibo client. The SDK can fall back to authorization while sending, and any token it
 * returns is stored through AccessTokenKeeper for later sends and REST posts. The client's reply
 * arrives later as an Intent that setResponse passes back to the SDK. init must run first, because
 * isSupported and the send paths use mWeiboShareAPI without creating it. Private helpers build the
 * text, image and webpage objects that make up each message.
 */
package com.ixrovo.sharemodule.sns.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.entity.ShareItem;
import com.ixrovo.sharemodule.entity.SnsErrorCode;
import com.ixrovo.sharemodule.sns.OnSnsResponseListener;
import com.ixrovo.sharemodule.sns.ShareConfig;
import com.ixrovo.sharemodule.sns.weixin.WeiXinController;
import com.ixrovo.sharemodule.utils.BitmapHelper;
import com.ixrovo.support.logger.PajkLogger;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class WeiBoController {

    /**
     * Prefix written with every PajkLogger entry from this class.
     */
    private String TAG = "share_module_WeiBo";

    /**
     * mContext and mActivity hold the same Activity; mContext serves resource lookups and REST
     * token reads, while mActivity serves the SDK send calls and the application context used for
     * token storage.
     */
    private Context mContext;
    private OnSnsResponseListener mOnSnsResponseListener;
    /**
     * Null until init runs; setResponse, launchWeibo and isWeiboAppInstalled check for null, while
     * the send methods and isSupported assume it is set.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;
    private BaseRequest mBaseRequest = null;
    private Activity mActivity;

    public WeiBoController(Activity activity) {
        mContext = activity;
        mActivity = activity;
    }

    /**
     * The API is built from the activity given here and the app id from ShareConfig; if
     * registerApp throws, the failure is only logged, and mWeiboShareAPI stays assigned.
     */
    public void init(Intent intent, Activity activity) {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, ShareConfig.getInstance().getWeiBoAppId());
        try {
            PajkLogger.log(TAG, "weibo-init");
            mWeiboShareAPI.registerApp();
            PajkLogger.log(TAG, "weibo-init-registerApp");
        } catch (Exception e) {
            e.printStackTrace();
            PajkLogger.log(TAG, "weibo-init-Exception:" + e);
        }
    }

    /**
     * Maps SDK result codes to SnsErrorCode: 0 is success, 1 cancel, 2 failed; any other code
     * returns null, so callers must handle null.
     */
    protected SnsErrorCode getSNSCode(int sysCode) {
        switch (sysCode) {
            case 0:
                return SnsErrorCode.SUCCESS;
            case 1:
                return SnsErrorCode.CANCEL;
            case 2:
                return SnsErrorCode.FAILED;
        }
        return null;
    }

    /**
     * Handle response from weibo client. {@link IWeiboHandler.Response}
     */
    public boolean setResponse(Intent intent, IWeiboHandler.Response response) {
        // Before init there is no API to parse the Intent, so false tells the caller the response
        // was not handled.
        if (mWeiboShareAPI != null) {
            return mWeiboShareAPI.handleWeiboResponse(intent, response);
        }
        return false;
    }

    /**
     * Each call builds a new controller, so no init state is shared; every instance needs its own
     * init.
     */
    public static WeiBoController getInstance(Activity activity) {
        return new WeiBoController(activity);
    }

    /**
     * Requires init; true only when the client is installed, reports API support, and its reported
     * support level is not negative.
     */
    public boolean isSupported()    {
        return mWeiboShareAPI.isWeiboAppInstalled() && mWeiboShareAPI.isWeiboAppSupportAPI() && mWeiboShareAPI.getWeiboAppSupportAPI()>-1;
    }

    public void launchWeibo(Activity activity) {
        if (mWeiboShareAPI != null)
            mWeiboShareAPI.launchWeibo(activity);
    }

    public boolean isWeiboAppInstalled() {
       if(mWeiboShareAPI==null){
           return false;
       }
        return mWeiboShareAPI.isWeiboAppInstalled();
    }

    /**
     * Builds one multi message from the given parts; a null or empty shareText is replaced by a
     * default string resource, and a WeiboShareException is logged instead of reaching the caller.
     */
    public void sendTextMessage(final String shareTitle,final String shareText,final String shareImageUrl,final String thumbData, final String pageUrl, final Bitmap thumb, final OnSnsResponseListener onSnsResponseListener) {
        try {
            PajkLogger.log(TAG, "weibo-sendTextMessage");
            mOnSnsResponseListener = onSnsResponseListener;
            sendSSOMultiMessage(shareTitle,TextUtils.isEmpty(shareText) ? mContext.getResources().getString(R.string.pingan_doctor_ask_doctor_anytime) : shareText,shareImageUrl,thumbData,pageUrl,thumb,onSnsResponseListener);
            PajkLogger.log(TAG, "weibo-sendTextMessage+1");
        } catch (WeiboShareException e) {
            e.printStackTrace();
            PajkLogger.log(TAG, "weibo-exception"+e);
        }
    }

    public void sendTextMessage(final ShareItem shareItem,final OnSnsResponseListener onSnsResponseListener){

        // A null result from convertContentType ends the call before the listener is stored or
        // anything is sent.
        ShareItem shareItemUpdate = ShareItem.convertContentType(shareItem);
        if (shareItemUpdate == null) {
            return;
        }
        PajkLogger.log(TAG,"sendTextMessage");
        mOnSnsResponseListener = onSnsResponseListener;
        if(TextUtils.isEmpty(shareItemUpdate.content)) {
                    shareItemUpdate.content = mContext.getResources().getString(R.string.pingan_doctor_ask_doctor_anytime);
                }
        try {
            // contentType picks the parts: 1 sends text only; 2 and 3 pass localImageUrl as
            // thumbData, which becomes an image object since no pageUrl is given; 4 and 5 also
            // pass pageUrl, so a webpage object is built; other values send nothing.
            switch (shareItemUpdate.contentType) {
                case 1:
                    sendSSOMultiMessage(shareItemUpdate.title, shareItemUpdate.content, null, null, null, null, onSnsResponseListener);
                    break;
                case 2:
                case 3:
                    sendSSOMultiMessage(shareItemUpdate.title, shareItemUpdate.content, null, shareItemUpdate.localImageUrl, null, null, onSnsResponseListener);
                    break;
                case 4:
                case 5:
                    // For example, an empty localImageUrl gives a null thumb, and getWebpageObj
                    // then falls back to the default icon.
                    Bitmap thumb = !TextUtils.isEmpty(shareItemUpdate.localImageUrl) ? BitmapHelper.loadBitmap(shareItemUpdate.localImageUrl) : null;
                    sendSSOMultiMessage(shareItemUpdate.title, shareItemUpdate.content, shareItemUpdate.localImageUrl, shareItemUpdate.localImageUrl, shareItemUpdate.pageUrl, thumb, onSnsResponseListener);
                    break;
            }
        } catch (WeiboShareException e) {
            e.printStackTrace();
            PajkLogger.log(TAG,"sendTextMessage exception");
        }
    }

    /**
     * Posts a status with a local picture path to the upload endpoint asynchronously; the result
     * does not reach any listener.
     */
    private void sendWeiboTextWithImage(String content, String picPath) {
        WeiboParameters params = new WeiboParameters(ShareConfig.getInstance().getWeiBoAppId());
        // Requires a token already saved through AccessTokenKeeper, since the read result is used
        // directly.
        params.put("access_token", AccessTokenKeeper.readAccessToken(mContext).getToken());
        params.put("status", content);
        params.put("pic", picPath);
        new AsyncWeiboRunner(mContext)
                .requestAsync("https://upload.api.weibo.com/2/statuses/upload.json", params, "POST", new RequestListener() {
                    public void onWeiboException(WeiboException e) {
                    }

                    public void onComplete(String arg0) {
                    }

                });
    }

    /**
     * Same as the upload post, but the picture is given by URL and sent to the upload_url_text
     * endpoint.
     */
    private void sendWeiboTextWithPicUrl(String content, String url) {
        WeiboParameters params = new WeiboParameters(ShareConfig.getInstance().getWeiBoAppId());
        params.put("access_token", AccessTokenKeeper.readAccessToken(mContext).getToken());
        params.put("status", content);
        params.put("url", url);
        new AsyncWeiboRunner(mContext)
                .requestAsync("https://api.weibo.com/2/statuses/upload_url_text.json", params, "POST", new RequestListener() {
                    public void onWeiboException(WeiboException e) {

                    }

                    public void onComplete(String arg0) {
                    }

                });
    }


    /* 发送 SSO 消息
     */
    private void sendSSOMessage(final String shareTitle,final String shareText,final String shareImageUrl,final String thumbData, final String pageUrl, final Bitmap thumb, final OnSnsResponseListener onSnsResponseListener) {
        // If the client reports no API support, nothing is sent; otherwise a support level of
        // 10351 or more takes the multi-message form, and a lower one takes the single-message
        // form.
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            if (supportApi >= 10351 /* ApiUtils.BUILD_INT_VER_2_2 */) {
                sendSSOMultiMessage(shareTitle,shareText,shareImageUrl,thumbData,pageUrl,thumb,onSnsResponseListener);
            } else {
                sendSSOSingleMessage(shareTitle,shareText,shareImageUrl,thumbData,pageUrl,thumb,onSnsResponseListener);
            }
        }
    }

    /* 发送 SSO 多条消息
     */
    private void sendSSOMultiMessage(final String shareTitle,final String shareText,final String shareImageUrl,final String thumbData, final String pageUrl, final Bitmap thumb, final OnSnsResponseListener onSnsResponseListener) {

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Text is attached only when present; getTextObj would return null for null anyway.
        if (shareText != null) {
            weiboMessage.textObject = getTextObj(shareText);
        }
        // A page URL wins over an image: the image object is set only when pageUrl is null, so the
        // message carries a webpage or an image, never both.
        if (pageUrl != null) {
            weiboMessage.mediaObject = getWebpageObj(shareTitle, shareText, shareImageUrl, thumbData, pageUrl,thumb);
        } else {
            if(thumbData != null) {
                weiboMessage.imageObject = getImageObj(thumbData);
            }
        }
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds, as a string, tags this request so its response can be
        // matched.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        request.packageName = "com.example.shareapp";

        // The AuthInfo and stored token let the SDK authorize during the send, using this redirect
        // URL and scope list.
        AuthInfo authInfo = new AuthInfo(mContext, ShareConfig.getInstance().getWeiBoAppId(), "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mActivity.getApplicationContext());
        // Stays an empty string when no token has been stored yet.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        mWeiboShareAPI.sendRequest(mActivity, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException( WeiboException arg0 ) {
                PajkLogger.log(TAG, "weibo-WeiboAuthListener-WeiboException"+arg0.toString());
            }

            @Override
            public void onComplete( Bundle bundle ) {
                // The token from an authorization done during the send is saved, so later sends
                // and REST posts reuse it.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(mActivity.getApplicationContext(), newToken);
                PajkLogger.log(TAG, "weibo-WeiboAuthListener-onComplete");
            }

            @Override
            public void onCancel() {
                PajkLogger.log(TAG, "weibo-WeiboAuthListener-onCancel");
            }
        });
    }

    /* 发送 SSO 单条消息
     */
    private void sendSSOSingleMessage(final String shareTitle,final String shareText,final String shareImageUrl,final String thumbData, final String pageUrl, final Bitmap thumb, final OnSnsResponseListener onSnsResponseListener) {
        // 1. 初始化微博的分享消息
         WeiboMessage weiboMessage = new WeiboMessage();
        // Each step overwrites mediaObject, so the last source present wins: page over image over
        // text; for example, title, text and thumbData with a null pageUrl give an image object.
        if(shareTitle != null) {
            weiboMessage.mediaObject = getTextObj(shareText);
        }
        if(thumbData != null) {
            weiboMessage.mediaObject = getImageObj(thumbData);
        }
        if (pageUrl != null) {
            weiboMessage.mediaObject = getWebpageObj(shareTitle, shareText, shareImageUrl, thumbData, pageUrl, thumb);
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        request.packageName = "com.example.shareapp";

        // Unlike the multi path, this send passes no AuthInfo or token.
        mWeiboShareAPI.sendRequest(mActivity, request);
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj(final String shareText) {
        // Null text gives a null object, which leaves the message field empty.
        if (shareText == null) {
            return null;
        }

        TextObject textObject = new TextObject();
        textObject.text = shareText;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj(final String imageData) {
        // The string is stored as a file path for the SDK to read, not as image bytes.
        if (imageData == null) {
            return null;
        }
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = imageData;
        return imageObject;
    }

    private WebpageObject getWebpageObj(final String shareTitle,final String shareText,final String shareImageUrl,final String thumbData, final String pageUrl, final Bitmap thumb) {
        if (pageUrl == null) {
            return null;
        }
        Bitmap img = thumb;
        // Without a thumb, the default icon from ShareConfig is decoded; a given thumb is first
        // passed through WeiXinController.imageZoom before it is set as the preview.
        if ( thumb == null ) {
            img = BitmapFactory.decodeResource(mContext.getResources(), ShareConfig.getInstance().getDefaultIconResId());
        }
        else {
            img = WeiXinController.imageZoom(thumb);
        }

        WebpageObject mediaObject = new WebpageObject();
        // Each webpage object gets a newly generated GUID as its identity.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareTitle;
        mediaObject.description = shareText;

        mediaObject.setThumbImage(img);

        mediaObject.actionUrl = pageUrl;
        // defaultText repeats the description text, so the share still has wording.
        mediaObject.defaultText = shareText;
        return mediaObject;
    }

    /* 获取 分享的 IWeiboShareAPI 对象
     * @return IWeiboShareAPI 分享的 API 接口
     */
    public IWeiboShareAPI getIWeiboShareAPI() {
        // Returns null until init has run.
        return mWeiboShareAPI;
    }


    /**
     * Builds a token from the access_token and expires_in values of the auth result and saves it
     * only when isSessionValid reports it as valid.
     */
    class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            String uid = values.getString("uid");
            Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
            if (accessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(mContext, accessToken);
            }
        }

        @Override
        public void onWeiboException(WeiboException arg0) {
        }

        @Override
        public void onCancel() {
        }

    }
    /**
     * Collects the package name of every installed package, fetched with flags 0, then checks for
     * an exact match; a null package list leaves the name list empty, which gives false.
     */
    public boolean isAppInstalled(Context mContext,String appPackageName) {
        boolean res = false;
        // The mContext parameter hides the field of the same name, so the caller's context is the
        // one used here.
        final PackageManager packageManager = mContext.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        res = pName.contains(appPackageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return res;
    }
}

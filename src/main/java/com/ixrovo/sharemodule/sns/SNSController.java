/*
 * Routes share requests to channel controllers and implements the shop password share, which
 * copies text to the clipboard and then opens another app by URL scheme. Both sendText overloads
 * pass WEIXIN and WEIXIN_CIRCLE to WeiXinController, where the boolean argument is true for the
 * circle, and pass SMS to SMSController. sendShopPassword runs copyContentToClipBoard and then
 * launchApp, and turns the first step that fails into a ShareResultResp whose shareType is 7.
 * launchApp starts an activity only when the URL begins with a prefix from WHITE_LISTS_SCHEME.
 * Before resolving the parsed intent, it strips the intent's component and selector.
 */
package com.ixrovo.sharemodule.sns;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.ixrovo.sharemodule.entity.SHARE_MEDIA;
import com.ixrovo.sharemodule.entity.ShareErrorCode;
import com.ixrovo.sharemodule.entity.ShareItem;
import com.ixrovo.sharemodule.entity.ShareResultResp;
import com.ixrovo.sharemodule.entity.SnsErrorCode;
import com.ixrovo.sharemodule.sns.sms.SMSController;
import com.ixrovo.sharemodule.sns.weixin.WeiXinController;
import com.ixrovo.sharemodule.utils.EnvironmentUtil;
import com.ixrovo.sharemodule.utils.NetworkUtil;
import com.ixrovo.support.logger.PajkLogger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

public class SNSController {
    /**
     * 免拦截协议
     */
    private static String[] WHITE_LISTS_SCHEME = new String[]{
            "taobao://",// 淘宝
            "tbopen://",//淘宝
            "tmall://",//天猫
            "openapp.jdmobile://",// 京东
            "openApp.jdMobile://",// 京东
            "alipays://",// 支付宝
            "gululupingan://", // 收钱吧 - APP
            "yhd://",// 一号店
            "snssdk141://", "snssdk143://", "snssdk35://", "snssdk32://", "snssdk1128://", "snssdk1112://", //头条
            "pajklite://",
            "weixin://wap/pay?",
            "geo:", "tel:", "mailto:", "weixin://", "sinaweibo://",
            "mqq://"};

    /**
     * Stored exactly as the constructor receives it. When the instance is built through
     * getInstance, this is the application context, so starting an activity from it needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    /**
     * Created lazily by getInstance. Once it is set, later calls ignore their context argument.
     */
    private static SNSController Instance;

    public SNSController(Context context) {
        mContext = context;
    }

    /**
     * Initialises WeiXinController with the stored context. No other channel is set up here.
     */
    public void initAll() {
        WeiXinController.getInstance(mContext).init();
    }

    public static SNSController getInstance(Context context) {
        if (Instance == null) {
            Instance = new SNSController(context.getApplicationContext());
        }
        return Instance;
    }


    /**
     * Unpacks the fields into WeiXinController.sendTextMessage with false for WEIXIN and true for
     * WEIXIN_CIRCLE. For SMS only descript is forwarded, and respListener is not passed on.
     */
    public void sendText(final String title, final String descript, final String url,
            final String subTitle, final String iconUrl, final Bitmap thumbData,
            final SHARE_MEDIA type, final OnSnsResponseListener respListener) {
        if (type == SHARE_MEDIA.WEIXIN) {
            WeiXinController.getInstance(mContext)
                    .sendTextMessage(title, descript, subTitle, url, iconUrl, thumbData, false,
                            respListener);

        } else if (type == SHARE_MEDIA.WEIXIN_CIRCLE) {
            WeiXinController.getInstance(mContext)
                    .sendTextMessage(title, descript, subTitle, url, iconUrl, thumbData, true,
                            respListener);

        } else if (type == SHARE_MEDIA.QQ) {

        } else if (type == SHARE_MEDIA.SINA) {

        } else if (type == SHARE_MEDIA.SMS) {
            SMSController.getInstance(mContext).sendMessage(descript);

        }
    }


    /**
     * 微信分享单张本地图片
     */
    public void shareWXFriendSinglePic(String strUrl) {
        WeiXinController.getInstance(mContext).sendSingleLocalImage(strUrl);
    }



    /**
     * Routes the same way as the field-based overload, but hands the whole ShareItem to
     * WeiXinController, even when it is null. The SMS branch skips a null item and sends only
     * item.content.
     */
    public void sendText(ShareItem item,
            final SHARE_MEDIA type, final OnSnsResponseListener respListener) {
        if (type == SHARE_MEDIA.WEIXIN) {
            WeiXinController.getInstance(mContext)
                    .sendTextMessage(item, false,
                            respListener);

        } else if (type == SHARE_MEDIA.WEIXIN_CIRCLE) {
            WeiXinController.getInstance(mContext)
                    .sendTextMessage(item, true,
                            respListener);

        } else if (type == SHARE_MEDIA.QQ) {

        } else if (type == SHARE_MEDIA.SINA) {

        } else if (type == SHARE_MEDIA.SMS) {
            if (item != null) {

                SMSController.getInstance(mContext).sendMessage(item.content);
            }

        }
    }
    /**
     * 分享口令
     */
    public ShareResultResp sendShopPassword(ShareItem item) {
        // Every result from this method carries shareType 7. If the result is passed to
        // ShareRespManager.onResponse, that type selects the clipboard toast instead of the
        // generic success toast.
        ShareResultResp shareResultResp = new ShareResultResp();
        shareResultResp.data = new ShareResultResp.RespData();
        shareResultResp.data.shareType = 7;

        // The checks run in this order: null item, empty content, clipboard copy, app launch. The
        // first one that fails sets errorCode and errorMessage, and only a launch failure uses
        // ERROR_CODE_LAUNCH_APP.
        if (item == null) {
            shareResultResp.data.shareResult = SnsErrorCode.FAILED.ordinal();
            shareResultResp.data.errorCode = ShareErrorCode.ERROR_CODE_OTHER;
            shareResultResp.data.errorMessage = "error";
            return shareResultResp;

        }
        // 检查 shop password 是否为空
        if (TextUtils.isEmpty(item.content)) {
            shareResultResp.data.shareResult = SnsErrorCode.FAILED.ordinal();
            shareResultResp.data.errorCode = ShareErrorCode.ERROR_CODE_OTHER;
            shareResultResp.data.errorMessage = "content is empty";
            return shareResultResp;
        }

        if (!copyContentToClipBoard(mContext, item.content)) {
            shareResultResp.data.shareResult = SnsErrorCode.FAILED.ordinal();
            shareResultResp.data.errorCode = ShareErrorCode.ERROR_CODE_OTHER;
            shareResultResp.data.errorMessage = "fail to copy to clip board";
            return shareResultResp;
        }
        // 尝试启动对应的 app
        if (!launchApp(mContext, item.pageUrl)) {
            shareResultResp.data.shareResult = SnsErrorCode.FAILED.ordinal();
            shareResultResp.data.errorCode = ShareErrorCode.ERROR_CODE_LAUNCH_APP;
            shareResultResp.data.errorMessage = "fail to launch app";
            return shareResultResp;
        } else {
            // Success also covers an empty pageUrl, because launchApp returns true without opening
            // anything when there is no URL.
            shareResultResp.data.shareResult = SnsErrorCode.SUCCESS.ordinal();
            shareResultResp.data.errorCode = 0;
            shareResultResp.data.errorMessage = "success";
            return shareResultResp;
        }

    }

    /**
     * Returns false for null content, a missing clipboard service, or any exception thrown while
     * setting the clip. Empty text is still written as an unlabelled plain-text clip and counts as
     * success, though sendShopPassword rejects empty content before it gets here.
     */
    public static boolean copyContentToClipBoard(Context context, String content) {
        if (content == null) {
            return false;
        }
        boolean result = true;
        try {
            ClipboardManager cmb = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData;
            if (TextUtils.isEmpty(content)) {
                clipData = ClipData.newPlainText(null, "");
            } else {
                clipData = ClipData.newPlainText("Label", content);
            }
            if (cmb != null) {
                cmb.setPrimaryClip(clipData);
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据 url scheme 启动对应的 app
     */
    public static boolean launchApp(final Context context, String pageUrl) {
        // The checks run in this order. An empty URL gives true, because there is nothing to open.
        // A null context, an http URL, a prefix not on the whitelist, an unparsable URI, or an
        // intent that no installed activity resolves each give false. Otherwise the result is true
        // once the start is scheduled, or the outcome of an immediate start. For example, a URL
        // beginning with "tel:" passes the whitelist, is parsed, and is started if an activity
        // resolves it.
        if (TextUtils.isEmpty(pageUrl)) {
            return true;
        }
        if (context == null) {
            return false;
        }
        // Web URLs are refused here even if a browser could open them.
        if (NetworkUtil.isHttpUrl(pageUrl)) {
            return false;
        }
        if (isIntentUrlScheme(pageUrl)) {
            Intent sendIntent = null;
            try {
                // None of the whitelisted prefixes begins with "intent:", so parseUri builds an
                // ACTION_VIEW intent whose data is the URL.
                sendIntent = Intent.parseUri(pageUrl, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                PajkLogger.debug("share_module", "URISyntaxException: " + e.getLocalizedMessage());
                return false;
            }
            // 2.清空Intent的组件信息
            // Intent中有一个ComponentName用于表明该Intent的目标组件。清空该组件信息，当利用Intent启动
            // 目标Activity时，Intent中的Component字段不能为空，否则该Intent就是显示Intent,这样，只有组
            // 件名和包名与Intent中Component字段中指定的值相等的Activity才能启动。如果该字段为空，那么
            // 目标Activity只需要满足Intent中给定的Action过滤结构，而不必满足Component名称，因此可以启动其他
            // 应用中的Activity。
            sendIntent.setComponent(null);
            // 3.清空Intent的Selector信息
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // setSelector exists only from API 15, hence the version check. A non-null
                // selector would be used for resolution in place of the intent's own fields.
                sendIntent.setSelector(null);
            }

            // 目标应用未安装时无法解析，直接返回失败
            if (context.getPackageManager().resolveActivity(sendIntent, 0) == null) {
                return false;
            }
            // 特定机型上延时启动(特殊处理)
            if (EnvironmentUtil.isOppo() && Build.VERSION.SDK_INT >= 23) {
                // This path returns true at once, without knowing whether the later start
                // succeeds. A failure inside the timer is only logged.
                final Intent finalSendIntent = sendIntent;
                // Observable.timer without a scheduler emits on RxJava's computation scheduler, so
                // the map body that starts the activity runs there after 500 ms. subscribeOn does
                // not move the timer, and observeOn only moves the two empty consumers to the main
                // thread.
                Observable.timer(500, TimeUnit.MILLISECONDS)
                        .map(new Function<Long, Boolean>() {
                            @Override
                            public Boolean apply(Long aLong) throws Exception {
                                try {
                                    // NEW_TASK is added because the context may not be an
                                    // Activity.
                                    finalSendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(finalSendIntent);
                                } catch (Throwable e) {
                                    PajkLogger.debug("share_module", "ActivityNotFoundException: " + e.getLocalizedMessage());
                                }
                                return true;
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean result) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            // The empty error consumer keeps a stream error from reaching RxJava's
                            // global error handler. Start errors are already caught inside map.
                            @Override
                            public void accept(Throwable throwable) {
                            }
                        });
                return true;
            } else {
                try {
                    // 启动可能报错，加强一层捕获
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sendIntent);
                    return true;
                } catch (Throwable e) {

                    // Any Throwable lands here, not only ActivityNotFoundException, and the method
                    // returns false.
                    PajkLogger.debug("share_module", "ActivityNotFoundException: " + e.getLocalizedMessage());
                    return false;
                }
            }


        } else {
            return false;
        }

    }


    /**
     * 是否是免拦截的 URL Schemes 协议
     */
    private static boolean isIntentUrlScheme(String url) {
        // A null or empty URL stays false.
        boolean isScheme = false;
        if (!TextUtils.isEmpty(url)) {
            for (int i = 0; i < WHITE_LISTS_SCHEME.length; i++) {
                if (url.startsWith(WHITE_LISTS_SCHEME[i])) {
                    isScheme = true;
                    break;
                }
            }
        }
        return isScheme;
    }

}

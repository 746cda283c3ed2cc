/*
 * Sends content to WeChat through the OpenSDK IWXAPI handle: text, local or downloaded images,
 * webpages, videos and mini-program cards, plus login-authorization and mini-program launch
 * requests. One shared instance holds the handle that init creates, and the SDK send paths use it,
 * so init must run before any send, either directly or through isSupported. The share entry points
 * look at which fields are filled and pick a builder. Each builder wraps a media object in a
 * WXMediaMessage, attaches a thumbnail shrunk by imageZoom, tags the request with buildTransaction
 * and chooses the chat or timeline scene. Version checks read the package manager and report to an
 * analytics service, and QR images bound for a chat go out through a system send intent instead of
 * the SDK.
 */
package com.ixrovo.sharemodule.sns.weixin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.entity.ResponseBean;
import com.ixrovo.sharemodule.entity.ShareItem;
import com.ixrovo.sharemodule.entity.SnsErrorCode;
import com.ixrovo.sharemodule.entity.WXMiniProgramInfo;
import com.ixrovo.sharemodule.sns.OnSnsResponseListener;
import com.ixrovo.sharemodule.sns.ShareConfig;
import com.ixrovo.sharemodule.sns.ShareRespManager;
import com.ixrovo.sharemodule.utils.BitmapHelper;
import com.ixrovo.support.logger.PajkLogger;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class WeiXinController {

    /**
     * Log tag shared by the debug, warn and LogUtil calls in this class.
     */
    private String TAG = "share_module_WeiXin";
    /**
     * SDK handle, null until init runs; isSupported creates it lazily, while the send methods
     * dereference it directly.
     */
    private IWXAPI api;
    /**
     * Lazily created shared instance; once set, later getInstance calls ignore their context
     * argument.
     */
    private static WeiXinController Instance;
    private Activity mActivity;
    /**
     * Compared against the package-manager versionCode of the installed app, both to choose the QR
     * intent path and as the fallback answer in isSupported.
     */
    private static final int MIN_WEIXIN_SUPPORT = 0x44C;/*支持分享二维码图片的最低微信版本号*/

    /**
     * Context used for resources, the package manager, the content resolver, starting activities
     * and analytics events.
     */
    private Context mContext;

    /**
     * Size limits passed to imageZoom, which treats them as kilobytes: 128 for mini-program
     * thumbnails and 12 for every other thumbnail.
     */
    private static final int MINI_PROGRAM_THUMB_SIZE = 128, DEFAULT_THUMB_SIZE = 12;


    /**
     * Public constructor, so instances can also be built outside getInstance; such an instance
     * gets its own null handle and needs its own init.
     */
    public WeiXinController(Context context) {
        mContext = context;
    }

    /**
     * Not synchronized, so the single-instance guarantee holds only when the first call is made
     * from one thread.
     */
    public static WeiXinController getInstance(Context context) {
        if (Instance == null) {
            Instance = new WeiXinController(context);
        }
        return Instance;
    }

    /**
     * Builds the handle with the app id from ShareConfig and registers that same id, so that later
     * sendReq calls go out under it.
     */
    public void init() {
        api = WXAPIFactory.createWXAPI(mContext, ShareConfig.getInstance().getWeiXinAppId(), false);
        registerToWX();
    }

    /**
     * Does nothing when init has not run yet.
     */
    public void openWXApp() {
        if (api != null) {
            api.openWXApp();
        }
    }

    private void registerToWX() {
        api.registerApp(ShareConfig.getInstance().getWeiXinAppId());
    }

    /**
     * 分享文本消息到微信
     *
     * @param title         标题
     * @param content       描述
     * @param imageLocal    本地图片路径
     * @param shareImageUrl 网络图片路径
     * @param webLocal      网页地址
     * @param wxThumbImage  缩略图
     * @param isTimeLine    分享到好友还是朋友圈
     * @param listener      结果回调
     */
    public void sendTextMessage(String title, String content, String imageLocal, String shareImageUrl,
                                String webLocal, Bitmap wxThumbImage, boolean isTimeLine, OnSnsResponseListener listener) {
        // Dispatch order is: nothing to share returns silently; a page URL wins and becomes a
        // webpage; an existing local file becomes a QR intent (chat) or an image (timeline); a
        // remote image URL is downloaded; anything else falls through to a text request. The
        // listener argument is never invoked here.
        try {
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(imageLocal)
                    && TextUtils.isEmpty(shareImageUrl) && TextUtils.isEmpty(webLocal)) {
                return;
            }
            // A page URL takes priority over every other field, e.g. a title, an image path and a
            // URL together produce only a webpage share.
            if (!TextUtils.isEmpty(webLocal)) {
                sendWebpage(title, content, webLocal, wxThumbImage, isTimeLine);
                return;
            }
            WXTextObject textObj = new WXTextObject();
            WXMediaMessage msg = new WXMediaMessage();
            WXImageObject imageObj = new WXImageObject();
            // The text object carries only the title; content goes into the message description
            // instead.
            if (!TextUtils.isEmpty(title)) {
                textObj.text = title;
                msg.mediaObject = textObj;
            }
            msg.description = content;
            // A path whose file is missing skips this branch and falls on to the remote URL or
            // text branch.
            if (!TextUtils.isEmpty(imageLocal) && new File(imageLocal).exists()) {
                // For chat shares the local image goes through the system share intent rather than
                // the SDK, and the method returns right after.
                if (!isTimeLine) {
                    shareQRCodeImage(BitmapFactory.decodeFile(imageLocal), imageLocal);
                    return;
                }
                imageObj.setImagePath(imageLocal);
                msg.mediaObject = imageObj;
                Bitmap imageBitmap = BitmapFactory.decodeFile(imageLocal);//图片
                // A file that exists but cannot be decoded ends the share silently.
                if (imageBitmap == null) {
                    return;
                }
                msg.thumbData =
                        BitmapHelper.bitmapToBytes(imageZoom(imageBitmap), true);//缩放到固定大小后设置缩略图
                // The full-size bitmap is recycled only after its thumbnail bytes have been
                // produced.
                imageBitmap.recycle();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                return;
            } else if (!TextUtils.isEmpty(shareImageUrl)) {
                // Downloads the remote image synchronously on the calling thread, because
                // openStream blocks until the connection opens.
                try {
                    WXImageObject media = new WXImageObject();
                    media.imagePath = shareImageUrl;
                    msg.mediaObject = media;
                    Bitmap bitmap =
                            BitmapFactory.decodeStream(new java.net.URL(shareImageUrl).openStream());
                    // A stream that does not decode to a bitmap ends the share silently.
                    if (bitmap == null) {
                        return;
                    }
                    msg.thumbData =
                            BitmapHelper.bitmapToBytes(imageZoom(bitmap), true);//设置缩略图
                    bitmap.recycle();
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                    return;
                } catch (Exception e) {
                }
            }
            // A new Req starts with no transaction, so the text tag is always applied here.
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            if (req.transaction == null) {
                req.transaction = buildTransaction("text");
            }
            req.message = msg;
            req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // A send failure is only logged; the outer catch handles any other exception.
            try {
                api.sendReq(req);
            } catch (Exception e) {
                LogUtil.c(TAG, "分享数据为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shares an existing local image to a chat only, never the timeline; an empty path, a missing
     * file or a failed decode returns silently.
     */
    public void sendSingleLocalImage(String localImage) {
        try {
            if (TextUtils.isEmpty(localImage) || (!new File(localImage).exists())) {
                return;
            }

            WXMediaMessage msg = new WXMediaMessage();
            WXImageObject imageObj = new WXImageObject();
            msg.mediaObject = imageObj;
            imageObj.setImagePath(localImage);

            Bitmap imageBitmap = BitmapFactory.decodeFile(localImage);//图片
            if (imageBitmap == null) {
                return;
            }
            // imageZoom returns null only for a null input or a non-positive limit, and the decode
            // check above rules out the first.
            Bitmap zoomedBitmap = imageZoom(imageBitmap);//缩放到固定大小
            if (zoomedBitmap == null) {
                return;
            }
            msg.thumbData =
                    BitmapHelper.bitmapToBytes(zoomedBitmap, true);//设置缩略图
            // Recycling the original after taking the thumbnail bytes keeps only the file path in
            // the outgoing image object.
            imageBitmap.recycle();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same dispatch as sendTextMessage without the QR intent path, so local images go through the
     * SDK for both scenes. It also skips the final text request when no title set a media object.
     */
    public void sendTextMessageUseOriginalWay(String title, String content, String imageLocal, String shareImageUrl,
                                              String webLocal, Bitmap wxThumbImage, boolean isTimeLine, OnSnsResponseListener listener) {
        try {
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(imageLocal)
                    && TextUtils.isEmpty(shareImageUrl) && TextUtils.isEmpty(webLocal)) {
                return;
            } else if (!TextUtils.isEmpty(webLocal)) {
                sendWebpage(title, content, webLocal, wxThumbImage, isTimeLine);
                return;
            }
            WXTextObject textObj = new WXTextObject();
            WXMediaMessage msg = new WXMediaMessage();
            WXImageObject imageObj = new WXImageObject();
            if (!TextUtils.isEmpty(title)) {
                textObj.text = title;
                msg.mediaObject = textObj;
            }
            // Unlike sendTextMessage, an empty content leaves the description unset instead of
            // assigning it.
            if (!TextUtils.isEmpty(content)) {
                msg.description = content;
            }
            // An existing local file is shared as an SDK image in either scene; a missing file
            // falls through to the remote URL check.
            if (!TextUtils.isEmpty(imageLocal) && new File(imageLocal).exists()) {
                imageObj.setImagePath(imageLocal);
                msg.mediaObject = imageObj;
                Bitmap imageBitmap = BitmapFactory.decodeFile(imageLocal);//图片
                if (imageBitmap == null) {
                    return;
                }
                Bitmap zoomedBitmap = imageZoom(imageBitmap);//缩放到固定大小
                msg.thumbData =
                        BitmapHelper.bitmapToBytes(zoomedBitmap, true);//设置缩略图
                imageBitmap.recycle();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
                return;
            } else if (!TextUtils.isEmpty(shareImageUrl)) {
                try {
                    WXImageObject media = new WXImageObject();
                    media.imagePath = shareImageUrl;
                    msg.mediaObject = media;
                    Bitmap bitmap =
                            BitmapFactory.decodeStream(new URL(shareImageUrl).openStream());
                    if (bitmap == null) {
                        return;
                    }
                    msg.thumbData =
                            BitmapHelper.bitmapToBytes(imageZoom(bitmap), true);//设置缩略图
                    bitmap.recycle();
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                    return;
                } catch (Exception e) {
                }
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            if (req.transaction == null) {
                req.transaction = buildTransaction("text");
            }
            req.message = msg;
            req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // With an empty title no text object was attached, so nothing is sent, e.g. content
            // "hi" with no title and no image sends nothing.
            if (req.message.mediaObject == null) {
                return;
            }
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Normalizes the item via ShareItem.convertContentType, then dispatches on contentType: 1
     * text, 2 image, 3 QR-or-image, 4 webpage, 5 video, 6 mini program. Any other value sends
     * nothing, and the listener is never invoked.
     */
    public void sendTextMessage(ShareItem shareItem, boolean isTimeLine, OnSnsResponseListener onSnsResponseListener) {
        shareItem = ShareItem.convertContentType(shareItem);
        if (shareItem == null) {
            return;
        }
        // When the installed versionCode reaches MIN_WEIXIN_SUPPORT, a chat-bound type 3 becomes
        // type 2, so the intent path in case 3 is reached only below that version; e.g. type 3
        // with isTimeLine false on a supported app is shared as an SDK image.
        if (isSupportedShareQRCodeImage(mContext)) {
            if (shareItem.contentType == 3 && !isTimeLine) {
                shareItem.contentType = 2;
            }
        }
        switch (shareItem.contentType) {
            case 1:
                shareText(shareItem.title, shareItem.content, isTimeLine);
                break;
            case 2:
                // Without a local image path, an image share degrades to text.
                if (!TextUtils.isEmpty(shareItem.localImageUrl)) {
                    shareImage(shareItem.title, shareItem.content, shareItem.localImageUrl, isTimeLine);
                } else {
                    shareText(shareItem.title, shareItem.content, isTimeLine);
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(shareItem.localImageUrl)) {
                    if (isTimeLine) {
                        shareImage(shareItem.title, shareItem.content, shareItem.localImageUrl, isTimeLine);
                    } else {
                        // Decoding may fail; shareQRCodeImage then falls back to the file-path
                        // variant from its catch block.
                        shareQRCodeImage(BitmapFactory.decodeFile(shareItem.localImageUrl), shareItem.localImageUrl);
                    }
                } else {
                    shareText(shareItem.title, shareItem.content, isTimeLine);
                }
                break;
            case 4:
                // A webpage item with no page URL degrades to an image share, or to text when
                // there is also no image path.
                if (TextUtils.isEmpty(shareItem.pageUrl)) {
                    if (!TextUtils.isEmpty(shareItem.localImageUrl)) {
                        shareImage(shareItem.title, shareItem.content, shareItem.localImageUrl, isTimeLine);
                    } else {
                        shareText(shareItem.title, shareItem.content, isTimeLine);
                    }
                } else {
                    Bitmap thumbImageBitmap = null;
                    if (!TextUtils.isEmpty(shareItem.localImageUrl)) {
                        // The loaded bitmap is handed to sendWebpage, which recycles it after
                        // building the thumbnail.
                        thumbImageBitmap = BitmapHelper.loadBitmap(shareItem.localImageUrl);
                    }
                    sendWebpage(shareItem.title, shareItem.content, shareItem.pageUrl, thumbImageBitmap, isTimeLine);
                }
                break;
            case 5:
                // shareVideo itself falls back to image or text when pageUrl is empty.
                Bitmap thumbImageBitmap = null;
                if (!TextUtils.isEmpty(shareItem.localImageUrl)) {
                    thumbImageBitmap = BitmapHelper.loadBitmap(shareItem.localImageUrl);
                }
                shareVideo(shareItem.title, shareItem.content, shareItem.pageUrl, thumbImageBitmap, shareItem.localImageUrl, isTimeLine);
                break;
            case 6:
                // The isTimeLine argument is not used for mini programs; shareMiniProgram reads
                // shareItem.shareType instead.
                shareMiniProgram(shareItem);
                break;
        }
    }

    /**
     * 分享web网页给微信好友或朋友圈
     *
     * @param title          分享网页的标题
     * @param content        分享网页的内容
     * @param webLocal       分享的网页地址
     * @param wxThumbImage   分享的缩略图
     * @param isShareTimeLine 是否分享到朋友圈
     */
    private void sendWebpage(String title, String content, String webLocal, Bitmap wxThumbImage,
                             boolean isShareTimeLine) {
        // Null title or content is left unset, while empty strings are still assigned.
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = webLocal;
        WXMediaMessage msg = new WXMediaMessage(object);
        // 设置web标题
        if (title != null) {
            msg.title = title;
        }
        //设置web描述
        if (content != null) {
            msg.description = content;
        }

        Bitmap thumbImageBitmap;
        // Without a caller bitmap the default icon resource from ShareConfig is decoded and used
        // as the thumbnail.
        if (wxThumbImage == null) {
            //设置默认的图标
            thumbImageBitmap = BitmapFactory.decodeResource(mContext.getResources(), ShareConfig.getInstance().getDefaultIconResId());
        } else {
            thumbImageBitmap = wxThumbImage;
        }
        // If decoding the default icon yields null, the message is sent without thumbnail data.
        if (thumbImageBitmap != null) {
            Bitmap zoomedBitmap = imageZoom(thumbImageBitmap);//缩放到固定大小
            PajkLogger.debug(TAG, "loza,title:" + title + ",description:" + content + ",webUrl" + webLocal);
            msg.thumbData =
                    BitmapHelper.bitmapToBytes(zoomedBitmap, true);//设置缩略图
            // Recycles the source bitmap, including one supplied by the caller, so callers must
            // not use it after this call.
            thumbImageBitmap.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isShareTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * The text body is the content when present, otherwise the title, e.g. title "A" with empty
     * content sends text "A". The description is always the title, and when both are empty no
     * media object is attached.
     */
    private void shareText(String title, String content, boolean isShareTimeLine) {
        WXTextObject textObj = new WXTextObject();
        WXMediaMessage msg = new WXMediaMessage();
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {/*本次分享文本信息*/
            textObj.text = TextUtils.isEmpty(content) ? title : content;
            msg.mediaObject = textObj;
        }
        msg.description = title;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A fresh Req has no transaction, so the text tag is always set here.
        if (req.transaction == null) {
            req.transaction = buildTransaction("text");
        }
        req.message = msg;
        req.scene = isShareTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Send exceptions are caught and logged, so a failure never reaches the caller.
        try {
            api.sendReq(req);
        } catch (Exception e) {
            LogUtil.c(TAG, "分享数据为空");
        }
    }

    /**
     * 分享视频给微信好友或朋友圈
     *
     * @param title         分享视频的标题
     * @param content       分享视频的内容
     * @param webLocal      分享的视频地址
     * @param wxThumbImage  分享的缩略图
     * @param isShareTimeLine 是否分享到朋友圈
     */
    private void shareVideo(String title, String content, String webLocal, Bitmap wxThumbImage, String localImageUrl,
                            boolean isShareTimeLine) {
        // With no video URL the share degrades to an image when a local path exists, otherwise to
        // text; both keep the same scene.
        if (TextUtils.isEmpty(webLocal)) {
            if (!TextUtils.isEmpty(localImageUrl)) {
                shareImage(title, content, localImageUrl, isShareTimeLine);
            } else {
                shareText(title, content, isShareTimeLine);
            }
            return;
        }

        // 创建video对象
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = webLocal;
        WXMediaMessage msg = new WXMediaMessage(video);
        // 设置标题
        if (title != null) {
            msg.title = title;
        }
        //设置描述
        if (content != null) {
            msg.description = content;
        }

        // Thumbnail handling matches sendWebpage: the default icon is used when no bitmap is
        // given, and the source is recycled once its bytes are taken.
        Bitmap thumbImageBitmap;
        if (wxThumbImage == null) {
            //设置默认的图标
            thumbImageBitmap = BitmapFactory.decodeResource(mContext.getResources(), ShareConfig.getInstance().getDefaultIconResId());
        } else {
            thumbImageBitmap = wxThumbImage;
        }
        if (thumbImageBitmap != null) {
            Bitmap zoomedBitmap = imageZoom(thumbImageBitmap);//缩放到固定大小
            PajkLogger.debug(TAG, "loza,title:" + title + ",description:" + content + ",webUrl" + webLocal);
            msg.thumbData = BitmapHelper.bitmapToBytes(zoomedBitmap, true);//设置缩略图
            thumbImageBitmap.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The request is tagged "video" followed by the current millisecond count.
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = isShareTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 分享小程序
     */
    protected void shareMiniProgram(ShareItem shareItem) {
        // Without a mini-program user name, the item is shared as an image or text only when it
        // also lacks a page URL; shareType other than 0 means the timeline. With a page URL but no
        // user name, nothing is sent.
        if (shareItem == null) {
            return;
        }
        if (TextUtils.isEmpty(shareItem.miniProgramUserName)) {
            if (TextUtils.isEmpty(shareItem.pageUrl)) {
                if (!TextUtils.isEmpty(shareItem.localImageUrl)) {
                    shareImage(shareItem.title, shareItem.content, shareItem.localImageUrl, shareItem.shareType != 0);
                } else {
                    shareText(shareItem.title, shareItem.content, shareItem.shareType != 0);
                }
            }
            return;
        }

        // The page URL is copied even when empty, and the path is set only when non-empty, leaving
        // the SDK default otherwise.
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        // 兼容低版本的网页链接
        miniProgramObj.webpageUrl = shareItem.pageUrl;
        // 正式版:0，测试版:1，体验版:2
        miniProgramObj.miniprogramType = shareItem.miniProgramType;
        // 小程序原始id
        miniProgramObj.userName = shareItem.miniProgramUserName;
        // 小程序页面路径
        if (!TextUtils.isEmpty(shareItem.miniProgramPath)) {
            miniProgramObj.path = shareItem.miniProgramPath;
        }
        miniProgramObj.withShareTicket = shareItem.withShareTicket;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // 小程序消息title
        msg.title = shareItem.title;
        // 小程序消息desc
        msg.description = shareItem.content;

        Bitmap iconBitmap;
        // The dimension resource sets the decode sampling target for the local image, and the 128
        // KB limit then caps the encoded thumbnail.
        int thumbSize = mContext.getResources().getDimensionPixelSize(R.dimen.wx_mini_program_thumb_size);
        if (TextUtils.isEmpty(shareItem.localImageUrl)) {
            iconBitmap = null;
        } else {
            iconBitmap = BitmapHelper.decodeSampledBitmap(shareItem.localImageUrl, thumbSize, thumbSize);
        }
        // A missing path or a failed decode falls back to the default icon; if that also fails,
        // the message has no thumbnail.
        if (iconBitmap == null) {
            iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), ShareConfig.getInstance().getDefaultIconResId());
        }
        if (iconBitmap != null) {
            msg.thumbData = BitmapHelper.bitmapToBytes(imageZoom(iconBitmap, MINI_PROGRAM_THUMB_SIZE), true);
            iconBitmap.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // Mini-program cards always go to a chat, regardless of shareType.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Tags requests with the type prefix followed by the current millisecond count, e.g. "img" at
     * 1234 ms gives "img1234"; a null type gives just the digits. Two calls within the same
     * millisecond produce the same tag.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 当前微信是否已安装且版本支持分享
     */
    public boolean isSupported() {
        // Lazily creates and registers the handle, which makes this method a valid first call
        // before any send.
        if (api == null) {
            init();
        }
        // Reports the installed version name to analytics on every call, before any check.
        makeEventOfWXVersion();
        boolean hasDetach = false;
        boolean isApiInstalled = false;
        int versionCode = 0;
        boolean isInstallApk = false;
        try {
            // The SDK check returns true early only when the app is installed and its reported
            // support API level reaches the fixed threshold; the analytics report below is then
            // skipped.
            isApiInstalled = api.isWXAppInstalled();
            versionCode = api.getWXAppSupportAPI();
            if (isApiInstalled && versionCode >= 620757000) {
                return true;
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException from the SDK is recorded as detach and the check continues
            // with the package-manager version.
            hasDetach = true;
            e.printStackTrace();
        }

        // Fallback answer: the package-manager versionCode compared with MIN_WEIXIN_SUPPORT, which
        // is 0 and therefore false when the package is absent.
        int weiXinAppVersion = getWeiXinAppVersion(mContext);
        isInstallApk = weiXinAppVersion >= MIN_WEIXIN_SUPPORT;
        // Builds a semicolon-separated diagnostic string of the detach flag, the SDK results and
        // the package-manager results.
        StringBuilder sb = new StringBuilder();
        sb.append("detach:").append(hasDetach);
        sb.append(";").append("apiInstall:").append(isApiInstalled);
        sb.append(";").append("apiversion:").append(versionCode);
        sb.append(";").append("pmverion:").append(weiXinAppVersion);
        sb.append(";").append("pmSupport:").append(isInstallApk);
        // 上报日志

        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("debugInfo", sb.toString());
        // This failure event is sent every time the SDK check does not pass, even when the
        // package-manager fallback returns true.
        ServiceManager.get().getAnalysisService().onEventMap(mContext,
                "pajk_weixin_share_pay_fail", "无法识别微信", infoMap);
        PajkLogger.debug(TAG, sb.toString());
        return isInstallApk;
    }

    /**
     * Static and independent of the handle, so it works before init; true when the package-manager
     * versionCode is at least MIN_WEIXIN_SUPPORT.
     */
    public static boolean isSupportedShareQRCodeImage(Context context) {
        return getWeiXinAppVersion(context) >= MIN_WEIXIN_SUPPORT;
    }

    /**
     * 获取微信的versionCode
     */
    public static int getWeiXinAppVersion(Context context) {
        // Returns 0 when the package is not installed or any other exception occurs.
        int weixinversion = 0;
        try {
            PackageInfo weixininfo = context
                    .getPackageManager()
                    .getPackageInfo("com.tencent.mm",
                            PackageManager.GET_CONFIGURATIONS);
            weixinversion = weixininfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weixinversion;
    }

    /**
     * 获取微信的versionName
     */
    public static String getWXAppVersionName(Context context) {
        // Returns the initial empty string when the package lookup throws.
        String weixinversion = "";
        try {
            PackageInfo weixininfo = context
                    .getPackageManager()
                    .getPackageInfo("com.tencent.mm",
                            PackageManager.GET_CONFIGURATIONS);
            weixinversion = weixininfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weixinversion;
    }

    /**
     * 上报微信版本号
     */
    public void makeEventOfWXVersion() {
        // Sends the version name under a fixed event id; the name is empty when the lookup failed.
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("weixinversion", getWXAppVersionName(mContext));
        ServiceManager.get().getAnalysisService().onEventMap(mContext,
                "pajk_get_weixin_version", "获取微信版本号", infoMap);
    }

    /**
     * 获取WeiXin接口IWXAPI.
     */
    public IWXAPI getIwxapi() {
        // May return null before init or isSupported has run.
        return api;
    }


    public void sendOpenIdRequest() {
        // The support check also initializes the handle, so it is safe to call first; when the
        // check fails a toast is shown and no request is sent.
        if (!isSupported()) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.weixin_not_installed), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Requests user-info scope authorization; the fixed state value lets the response handler
        // recognize this request.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "sns_weixin_open_id";
        api.sendReq(req);
    }

    /**
     * 分享本地图片
     */

    public void shareImage(String title, String content, String imageLocal, boolean isShareTimeLine) {
        // Reports a FAILED result through ShareRespManager when the file is missing, cannot be
        // decoded or any step throws; an empty path falls back to text without a report.
        try {
            if (TextUtils.isEmpty(imageLocal)) {
                PajkLogger.warn(TAG, "[shareImage] imageLocal is null, so share text");
                shareText(title, content, isShareTimeLine);
                return;
            }
            WXTextObject textObj = new WXTextObject();
            WXMediaMessage msg = new WXMediaMessage();
            WXImageObject imageObj = new WXImageObject();
            // The title's text object is replaced by the image object whenever the file exists, so
            // the title appears on the wire only when the image branch is skipped.
            if (!TextUtils.isEmpty(title)) {
                textObj.text = title;
                msg.mediaObject = textObj;
            }
            msg.description = content;
            if (new File(imageLocal).exists()) {
                imageObj.setImagePath(imageLocal);
                msg.mediaObject = imageObj;
                Bitmap imageBitmap = BitmapFactory.decodeFile(imageLocal);//图片
                if (imageBitmap == null) {
                    // Decode failures are reported as "fail to read image" before returning, like
                    // the missing-file branch below.
                    ShareRespManager.get().OnResponse(ShareConfig.getInstance().getAppContext(),
                            SnsErrorCode.FAILED, "fail to read image");
                    return;
                }

                msg.thumbData =
                        BitmapHelper.bitmapToBytes(imageZoom(imageBitmap), true);//缩放到固定大小后设置缩略图
                // The original is recycled only after imageZoom and the byte conversion are done
                // with it.
                imageBitmap.recycle();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = isShareTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            } else {
                ShareRespManager.get().OnResponse(ShareConfig.getInstance().getAppContext(),
                        SnsErrorCode.FAILED, "fail to read image");
            }
        } catch (Exception e) {
            ShareRespManager.get().OnResponse(ShareConfig.getInstance().getAppContext(),
                    SnsErrorCode.FAILED, "fail to share image");
            e.printStackTrace();
        }

    }

    /*分享二维码图片*/
    public void shareQRCodeImage(Bitmap bitmap, String imagePath) {
        // Inserts the bitmap into MediaStore to get a content URI, then targets the first
        // ACTION_SEND image activity that belongs to the WeChat package; if none matches, nothing
        // is started.
        try {
            String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, "", "");
            Uri imageUri = Uri.parse(url);

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // NEW_TASK is needed because mContext may not be an Activity; CLEAR_TASK only takes
            // effect together with it.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            //添加图片
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            share.setType("image/*");  //此处可发送多种文件
            //获取全部跳转程序的资源
            PackageManager pm = mContext.getPackageManager();
            List<ResolveInfo> matches = pm.queryIntentActivities(share, PackageManager.GET_INTENT_FILTERS);
            ComponentName cn = null;
            // Scans the resolved activities in order and stops at the first whose package name
            // matches.
            for (int i = 0; i < matches.size(); i++) {
                if (TextUtils.equals(matches.get(i).activityInfo.packageName, "com.tencent.mm")) {
                    cn = new ComponentName(matches.get(i).activityInfo.packageName,
                            matches.get(i).activityInfo.name);
                    break;
                }

            }
            if (cn != null) {
                share.setComponent(cn);
                mContext.startActivity(share);
            }
        } catch (Exception e) {
            // Any exception, such as a null bitmap making the insert or the parse fail, retries
            // with a file URI built from the path when one is given.
            if (!TextUtils.isEmpty(imagePath)) {
                shareQRCodeImage(imagePath);
            }
        }
    }

    /**
     * Same targeting as the bitmap variant but passes a file URI for the path directly; every
     * exception is swallowed, so failure is silent.
     */
    public void shareQRCodeImage(String imagePath) {
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            //添加图片
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));

            share.setType("image/*");  //此处可发送多种文件
            //获取全部跳转程序的资源
            PackageManager pm = mContext.getPackageManager();
            List<ResolveInfo> matches = pm.queryIntentActivities(share, PackageManager.GET_INTENT_FILTERS);
            ComponentName cn = null;
            for (int i = 0; i < matches.size(); i++) {
                if (TextUtils.equals(matches.get(i).activityInfo.packageName, "com.tencent.mm")) {
                    cn = new ComponentName(matches.get(i).activityInfo.packageName,
                            matches.get(i).activityInfo.name);
                    break;
                }

            }
            if (cn != null) {
                share.setComponent(cn);
                mContext.startActivity(share);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Result codes: 0 the request was accepted by sendReq, 1 the app is unsupported (a toast is
     * shown too), 2 missing or invalid parameters, 3 sendReq returned false.
     */
    public ResponseBean launchMiniProgram(WXMiniProgramInfo miniProgramInfo) {
        ResponseBean data = new ResponseBean();
        if (!isSupported()) {
            Toast.makeText(mContext, R.string.weixin_not_installed, Toast.LENGTH_SHORT).show();
            data.code = 1;
            data.message = "[Launch MiniProgram]please install latest WeiXin app";
            return data;
        }
        // A null info object or an empty user name fails with code 2 before any SDK object is
        // built.
        if (miniProgramInfo == null || TextUtils.isEmpty(miniProgramInfo.userName)) {
            PajkLogger.error("share_module", "[launchMiniProgram]param is empty");
            data.code = 2;
            data.message = "[Launch MiniProgram]params error";
            return data;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.miniprogramType = miniProgramInfo.miniProgramType;
        // 填小程序原始id
        req.userName = miniProgramInfo.userName;
        if (!TextUtils.isEmpty(miniProgramInfo.path)) {
            req.path = miniProgramInfo.path;
        }
        // The SDK's own argument validation can still reject the request, also reported as code 2.
        if (!req.checkArgs()) {
            data.code = 2;
            data.message = "[Launch MiniProgram]params error";
            return data;
        }
        boolean res = api.sendReq(req);
        if (res) {
            data.code = 0;
            data.message = "success";
        } else {
            data.code = 3;
            data.message = "[Launch MiniProgram]launch miniProgram error";
        }
        return data;
    }


    /**
     * 压缩图片，使其大小不超过maxSize，最多压缩5次
     */
    public static Bitmap imageZoom(Bitmap bitmap, double maxSize) {
        // Returns null for a null bitmap or a non-positive limit. Otherwise it rescales while the
        // size exceeds the limit, at most five times, so the result can still be over the limit;
        // e.g. a 300 KB bitmap with a 12 KB limit gets five scaleBitmap calls even if it is still
        // above 12 KB afterwards.
        if (bitmap == null || maxSize <= 0) {
            return null;
        }
        //图片允许最大空间   单位：KB
        double maxSizeNew = maxSize;
        // Size comes from BitmapHelper.getBitmapSizeKb and is recomputed after each scaling step.
        double currentSizeNew = BitmapHelper.getBitmapSizeKb(bitmap);
        int i = 0;
        //判断bitmap占用空间是否大于允许最大空间  如果大于则压缩 小于则输出
        while (currentSizeNew > maxSizeNew) {
            if (i >= 5) {
                break;
            }
            // Each step may return a new bitmap; intermediate ones are not recycled here, and
            // callers recycle only the original they passed in.
            bitmap = BitmapHelper.scaleBitmap(currentSizeNew, maxSizeNew, bitmap);

            currentSizeNew = BitmapHelper.getBitmapSizeKb(bitmap);
            i++;
        }
        return bitmap;
    }

    /**
     * 按默认缩略图大小压缩图片
     */
    public static Bitmap imageZoom(Bitmap bitmap) {
        // Uses the 12 KB default limit that every non-mini-program thumbnail in this class goes
        // through.
        return imageZoom(bitmap, DEFAULT_THUMB_SIZE);
    }
}

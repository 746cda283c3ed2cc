/*
 * Holds process-wide share settings in one lazily created instance, which callers fill through
 * chained setters that each return this. Channel availability is a bit mask. mShareGlobalChannel
 * enables channels, and the has*Feature and isInited* methods test its bits; isInited* also
 * requires the matching app credentials. The resource getters fall back to the module's own
 * drawables when no ID was set. clearData drops the per-share listener and view factory, and
 * ShareRespManager calls it after delivering each result, so both must be set again before the
 * next share.
 */
package com.ixrovo.sharemodule.sns;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.sharemodule.R;
import com.ixrovo.sharemodule.sns.view.BusinessShareViewFactory;

public class ShareConfig {
    private static ShareConfig mInstance;
    public static final String REDIRECT_URL = "https://www.share-portal.example";
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";
    public static final String URL_UPLOAD_TEXT_IMAGE = "https://upload.api.weibo.com/2/statuses/upload.json";
    public static final String URL_UPLOAD_TEXT_URL = "https://api.weibo.com/2/statuses/upload_url_text.json";
    /**
     * 微博应用ID
     */
    private String WEIBO_APP_ID;
    /**
     * 微博重定向协议
     */
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * 微信应用ID
     */
    private String WEIXIN_APP_ID;
    /**
     * 微信应用 secret ID
     */
    private String WEIXIN_APP_SECRET;
    /**
     * 默认的分享icon
     */
    private int mDefaultIconResID;
    /**
     * 是否有宝贝盒子功能
     */
    private boolean hasTreasureFeature = true;
    /**
     * 默认的分享回调，每个页面可以单独设置
     */
    private OnSnsResponseListener mDefaultSnsRespondListener;

    /**
     * The default is 0x1|0x2|0x4, which is the WeiXin friend, WeiXin circle and Weibo bits. It is
     * read only through getShareForMoneyChannel, which masks it with the global channels.
     */
    private int mShareForMoneyChannel = 0x7;
    /**
     * A value of 0 means unset, and getShareForMoneyRes then returns sfm_share_qrcode_logo.
     */
    private int mShareForMoneyLogoResId = 0;


    /**
     * 分享渠道标记位，可按位组合使用
     * getShareForMoneyChannel 返回 mShareForMoneyChannel 与 mShareGlobalChannel 的交集
     */
    public static final int FLAG_SHARE_FOR_MONEY_WEIXIN_CHANNEL = 0x1;
    /**
     * The FOR_MONEY flags reuse the same bit values as the plain channel flags, so either set can
     * build both masks.
     */
    public static final int FLAG_SHARE_FOR_MONEY_WEIXIN_CIRCLE_CHANNEL = 0x2;
    public static final int FLAG_SHARE_FOR_MONEY_WEIBO_CHANNEL = 0x4;
    public static final int FLAG_SHARE_FOR_MONEY_SMS_CHANNEL = 0x8;
    public static final int FLAG_SHARE_WEIXIN_CHANNEL = 0x1;
    public static final int FLAG_SHARE_WEIXIN_CIRCLE_CHANNEL = 0x2;
    public static final int FLAG_SHARE_WEIBO_CHANNEL = 0x4;
    public static final int FLAG_SHARE_SMS_CHANNEL = 0x8;
    /**
     * Together with the four channel bits, the default global mask is 0x1|0x2|0x4|0x8|0x40 = 0x4F.
     */
    public static final int FLAG_SHARE_SHOP_PASSWORD_CHANNEL = 0x40;

    /**
     * 默认开启的全局分享渠道
     */
    private int mShareGlobalChannel = FLAG_SHARE_WEIXIN_CHANNEL | FLAG_SHARE_WEIXIN_CIRCLE_CHANNEL
            | FLAG_SHARE_WEIBO_CHANNEL | FLAG_SHARE_SMS_CHANNEL
            | FLAG_SHARE_SHOP_PASSWORD_CHANNEL;

    /**
     * Stored as given. getAppContext returns null until setAppContext has been called.
     */
    private Context appContext;

    public static final String WEIXIN_APP_STATE_OPEN_ID = "sns_weixin_open_id";

    private BusinessShareViewFactory mShareViewFactory;

    /**
     * Private, so getInstance is the only way to obtain the shared configuration.
     */
    private ShareConfig() {

    }

    /**
     * Created on the first call with every field at its default. clearData resets only the
     * listener and the view factory.
     */
    public static ShareConfig getInstance() {
        if (mInstance == null) {
            mInstance = new ShareConfig();
        }
        return mInstance;
    }


    public ShareConfig setWeiXinAppID(String appId) {
        this.WEIXIN_APP_ID = appId;
        return this;
    }

    public ShareConfig setWeiXinAppSecret(String appSecret) {
        this.WEIXIN_APP_SECRET = appSecret;
        return this;
    }

    public ShareConfig setWeiBoAppId(String appId) {
        this.WEIBO_APP_ID = appId;
        return this;
    }

    public ShareConfig setDefaultIconResId(int resId) {
        mDefaultIconResID = resId;
        return this;
    }

    public ShareConfig setShareViewFactory(BusinessShareViewFactory factory) {
        mShareViewFactory = factory;
        return this;
    }

    public ShareConfig setHasTreasureFeature(boolean hasTreasureFeature) {
        this.hasTreasureFeature = hasTreasureFeature;
        return this;
    }

    public ShareConfig setShareForMoneyChannel(int shareForMoneyChannel) {
        this.mShareForMoneyChannel = shareForMoneyChannel;
        return this;
    }


    /**
     * Replaces the whole mask instead of adding bits. For example, passing 0x3 turns off Weibo,
     * SMS and shop password, and getShareForMoneyChannel then yields 0x7 & 0x3 = 0x3.
     */
    public ShareConfig setShareGlobalChannel(int shareGlobalChannel) {
        this.mShareGlobalChannel = shareGlobalChannel;
        return this;
    }

    public ShareConfig setShareForMoneyLogoRes(int resId) {
        this.mShareForMoneyLogoResId = resId;
        return this;
    }

    public ShareConfig setAppContext(Context context) {
        this.appContext = context;
        return this;
    }

    public String getWeiXinAppId() {
        return WEIXIN_APP_ID;
    }

    public String getWeiXinAppSecret() {
        return WEIXIN_APP_SECRET;
    }

    public String getWeiBoAppId() {
        return WEIBO_APP_ID;
    }

    public int getDefaultIconResId() {
        // Resource ID 0 never names a resource, so it marks the unset state. The first read stores
        // the default drawable, and a later setDefaultIconResId call still overrides it.
        if (mDefaultIconResID == 0) {
            mDefaultIconResID = R.drawable.share_default_icon;
        }
        return mDefaultIconResID;
    }

    public boolean isHasTreasureFeature() {
        return hasTreasureFeature;
    }

    public BusinessShareViewFactory getShareViewFactory() {
        return mShareViewFactory;
    }

    public ShareConfig setDefaultSnsRespondListener(OnSnsResponseListener mDefaultSnsRespondListener) {
        this.mDefaultSnsRespondListener = mDefaultSnsRespondListener;
        return this;
    }

    public OnSnsResponseListener getDefaultSnsRespondListener() {
        return mDefaultSnsRespondListener;
    }

    public int getShareForMoneyChannel() {
        // With the defaults this gives 0x7 & 0x4F = 0x7. A money channel is offered only when it
        // is also enabled globally.
        return mShareForMoneyChannel & mShareGlobalChannel;
    }


    public int getShareGlobalChannel() {
        return mShareGlobalChannel;
    }

    public boolean isInitedWeibo() {
        // True when the Weibo bit is off, since there is then nothing to initialise, or when a
        // Weibo app ID is set.
        return ((mShareGlobalChannel & FLAG_SHARE_WEIBO_CHANNEL) == 0)
                || !TextUtils.isEmpty(getWeiBoAppId());
    }

    public boolean isInitedWeixin() {
        // && binds tighter than ||, so this is true when both WeiXin bits are off, or when the app
        // ID and the secret are both non-empty. Setting only one of the two credentials is not
        // enough.
        return ((mShareGlobalChannel & (FLAG_SHARE_WEIXIN_CHANNEL | FLAG_SHARE_WEIXIN_CIRCLE_CHANNEL)) == 0)
                || (!TextUtils.isEmpty(ShareConfig.getInstance().getWeiXinAppId())) && (!TextUtils.isEmpty(ShareConfig.getInstance().getWeiXinAppSecret()));
    }

    public boolean hasWeixinFriendFeature() {
        return (getShareGlobalChannel() & FLAG_SHARE_WEIXIN_CHANNEL) != 0;
    }

    public boolean hasWeixinCircleFeature() {
        return (getShareGlobalChannel() & FLAG_SHARE_WEIXIN_CIRCLE_CHANNEL) != 0;
    }

    public boolean hasWeiboFeature() {
        return (getShareGlobalChannel() & FLAG_SHARE_WEIBO_CHANNEL) != 0;
    }

    public boolean hasSMSFeature() {
        return (getShareGlobalChannel() & FLAG_SHARE_SMS_CHANNEL) != 0;
    }

    public boolean hasShopPasswordFeature() {
        return (getShareGlobalChannel() & FLAG_SHARE_SHOP_PASSWORD_CHANNEL) != 0;
    }

    public int getShareForMoneyRes() {
        // The fallback is computed on each call and is not stored back into the field.
        return mShareForMoneyLogoResId != 0 ?
                mShareForMoneyLogoResId : R.drawable.sfm_share_qrcode_logo;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void clearData() {
        // Called by ShareRespManager after each share result. App IDs, channel masks, icons and
        // the app context survive the call.
        setDefaultSnsRespondListener(null);
        setShareViewFactory(null);
    }

}

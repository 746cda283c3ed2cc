/*
 * Describes one share request (title, text, image, page link, content kind and WeChat mini program
 * fields) and converts it from JSON, normalizes its content type and builds a map of Chinese
 * labels. deserialize copies values as given; convertContentType is a separate step that rewrites
 * an out-of-range contentType in place, depending on which links are filled; getKeyMap reads title
 * and shareType to produce its entries.
 */
package com.ixrovo.sharemodule.entity;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareItem extends BaseShareItem{
    private static final long serialVersionUID = 4620672762088959982L;
    /*--------------------shareType--------------------*/
    public final static int TYPE_WEIXIN = 1; //微信好友
    public final static int TYPE_WX_FRIEND = 2; //微信朋友圈
    public final static int TYPE_WEIBO = 3; //新浪微博
    public final static int TYPE_SMS = 4; //短信
    public final static int TYPE_QQ_ZONE = 5; //QQ空间
    public final static int TYPE_QQ_FIREND = 6; //QQ
    public final static int TYPE_PAJK_SHOP_PASSWORD = 7; //好口令

    /**
     * 如果contentType的值大于这个最大值，则返回默认的contentType
     */
    public final static int MAX_CONTENT_TYPE = 6;
    /**
     * 微信小程序才用到
     */
    public final static String STEP_SHARE = "core";

    public String title;
    public String content;
    public String imageUrl;
    public String pageUrl;
    /**
     * Read as a plain int from JSON; values outside 1 to MAX_CONTENT_TYPE are replaced by
     * convertContentType.
     */
    public int contentType;
    /**
     * 分享小程序时，小程序APPId
     */
    public String miniProgramUserName;
    /**
     * 小程序路径
     */
    public String miniProgramPath;
    /**
     * 小程序版本
     */
    public int miniProgramType;
    /**
     * 分享是否带用户信息
     */
    public boolean withShareTicket;
    /**
     * 分享小程序时，封面图像资源(本地资源)
     */
    public String localImageUrl;

    public static ShareItem deserialize(String json) throws JSONException {
        if (json == null || json.isEmpty()) {
            return null;
        }

        return deserialize(new JSONObject(json));
    }

    public static ShareItem deserialize(JSONObject jsonObject) throws JSONException {
        if (null == jsonObject || jsonObject == JSONObject.NULL || jsonObject.length() <= 0) {
            return null;
        }

        ShareItem item = new ShareItem();
        if (!jsonObject.isNull("title")) {
            item.title = jsonObject.optString("title", null);
        }

        if (!jsonObject.isNull("content")) {
            item.content = jsonObject.optString("content", null);
        }

        if (!jsonObject.isNull("imageUrl")) {
            item.imageUrl = jsonObject.optString("imageUrl", null);
        }

        if (!jsonObject.isNull("pageUrl")) {
            item.pageUrl = jsonObject.optString("pageUrl", null);
        }

        // Missing keys leave strings null, while optInt and optBoolean give 0 and false for
        // missing or unconvertible values, so shareType 0 matches no TYPE_ constant.
        item.shareType = jsonObject.optInt("shareType");
        item.contentType = jsonObject.optInt("contentType");

        if (!jsonObject.isNull("iconUrl")) {
            item.iconUrl = jsonObject.optString("iconUrl");
        }

        if (!jsonObject.isNull("localImageUrl")) {
            item.localImageUrl = jsonObject.optString("localImageUrl");
        }

        item.miniProgramType = jsonObject.optInt("miniProgramType");
        if (!jsonObject.isNull("miniProgramUserName")) {
            item.miniProgramUserName = jsonObject.optString("miniProgramUserName", null);
        }

        if (!jsonObject.isNull("miniProgramPath")) {
            item.miniProgramPath = jsonObject.optString("miniProgramPath", null);
        }
        item.withShareTicket = jsonObject.optBoolean("withShareTicket");

        if (!jsonObject.isNull("iconText")) {
            item.iconText = jsonObject.optString("iconText");
        }
        return item;
    }

    /**
     * 短信分享，要有url和icon。没有url时，分享图片。
     * @param item
     */
    public static ShareItem convertContentType(ShareItem item) {
        // A null item passes through; otherwise the same instance is changed and returned, not a
        // copy.
        if (null == item) {
            return item;
        }
        // When title, content, imageUrl and pageUrl are all empty, contentType stays as it was,
        // even if out of range.
        if (!TextUtils.isEmpty(item.title)
                || !TextUtils.isEmpty(item.content)
                || !TextUtils.isEmpty(item.imageUrl)
                || !TextUtils.isEmpty(item.pageUrl)) {
            // The value 6 is kept only for TYPE_WEIXIN; for example contentType 6 with shareType
            // TYPE_WEIBO is rewritten, as are 0, negatives and 7 or more.
            if (item.contentType <= 0
                    || item.contentType > MAX_CONTENT_TYPE
                    || (MAX_CONTENT_TYPE == item.contentType && TYPE_WEIXIN != item.shareType)) {
                // The replacement reuses the channel constants' numbers: a page link gives 4, else
                // an image gives 3, else 1; so contentType 0 with only imageUrl set becomes 3.
                if (!TextUtils.isEmpty(item.pageUrl)) {
                    item.contentType = TYPE_SMS;
                } else if (!TextUtils.isEmpty(item.imageUrl)) {
                    item.contentType = TYPE_WEIBO;
                } else {
                    item.contentType = TYPE_WEIXIN;
                }
            }
        }
        return item;
    }

    /**
     * item must not be null since its fields are read directly; page and title are added only when
     * non-empty.
     */
    public static Map<String, Object> getKeyMap(ShareItem item, String page) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(page)) {
            map.put("页面", page);
        }
        if (!TextUtils.isEmpty(item.title)) {
            map.put("内容", item.title);
        }
        // Only channels 1, 2, 3, 4 and 7 get a site label; TYPE_QQ_ZONE, TYPE_QQ_FIREND and
        // unknown codes leave that key out, so a QQ share with no page or title gives an empty
        // map.
        switch (item.shareType) {
            case TYPE_WEIXIN:
                map.put("分享站点", "微信好友");
                break;
            case TYPE_WX_FRIEND:
                map.put("分享站点", "朋友圈");
                break;
            case TYPE_WEIBO:
                map.put("分享站点", "微博");
                break;
            case TYPE_SMS:
                map.put("分享站点", "短信");
                break;
            case TYPE_PAJK_SHOP_PASSWORD:
                map.put("分享站点", "好口令");
                break;
        }
        return map;
    }
}

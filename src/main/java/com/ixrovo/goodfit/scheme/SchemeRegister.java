/*
 * Process-wide singleton that turns a URL string into in-app navigation. dispatch rewrites http(s)
 * links into an H5-page scheme and launches mailto, geo and tel links as ACTION_VIEW intents.
 * Otherwise it parses the URL and offers it to the registered ISchemeBase whose key matches. If
 * that fails, PajkSchemeDispatcher's dispatch, openHybrid and unhandled are tried in turn, and a
 * final miss reports code -1 to the callback and opens UpdateTipActivity. setDispatchers must run
 * before dispatch for registered handlers to be consulted.
 */
package com.ixrovo.goodfit.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.framework.Library.Logger;
import com.ixrovo.goodfit.error.UpdateTipActivity;
import com.ixrovo.goodfit.scheme.dispatcher.ISchemeBase;
import com.ixrovo.goodfit.scheme.model.SchemeData;
import com.ixrovo.goodfit.scheme.pajkscheme.PajkSchemeDispatcher;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.support.logger.PajkLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeRegister {

    private static final String TAG = "SchemeRegister";

    /**
     * Searched in order by dispatch; the first entry whose key matches the parsed name is the only
     * one asked.
     */
    public List<ISchemeBase> bases = new ArrayList<ISchemeBase>();

    private SchemeRegister() {
    }

    /**
     * The holder class defers creating the instance until the first getInstance call, and JVM
     * class initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static final SchemeRegister INSTANCE = new SchemeRegister();
    }

    public static final SchemeRegister getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Replaces the whole list; null entries are skipped, so calling setDispatchers() with no
     * arguments leaves no registered handlers.
     */
    public void setDispatchers(ISchemeBase... bases) {
        if (this.bases != null)
            this.bases.clear();
        for (ISchemeBase base : bases) {
            if (base != null) {
                this.bases.add(base);
            }
        }
    }

    /***
     * 分发scheme
     * 
     * @return 是否已处理
     */
    public boolean dispatch(Object callbackObj, Context context, String url) {
        boolean res = false;

        if (context == null) {
            PajkLogger.logWithTag(TAG, String.format("%s,context is null", url));
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            PajkLogger.logWithTag(TAG, "url is empty");
            return false;
        }

        // Wrapping runs first, so an http(s) link normally continues as an H5-page scheme URL
        // rather than reaching the external-link check raw.
        url = wrapHttpUrl(url);

        if (openExternalUrl(context, url)) {
            return true;
        }

        SchemeData data = JkSchemeUtil.parseScheme(url);
        data.extra = callbackObj;

        int size = bases.size();
        for (int i = 0; i < size; i++) {
            ISchemeBase base = bases.get(i);
            if (base != null) {
                // The key match ignores case; the loop stops at the first match even when its
                // handle returns false, leaving the fallbacks below to try.
                if (base.getScheme().equalsIgnoreCase(data.name)) {
                    res = base.handle(context, data);
                    break;
                }
            }
        }

        if (!res) {
            res = PajkSchemeDispatcher.dispatch(callbackObj, context, url);
        }

        if (!res) {
            res = PajkSchemeDispatcher.openHybrid(callbackObj, context, url);
        }

        if (!res) {
            res = PajkSchemeDispatcher.unhandled(callbackObj, context, url);
        }

        // Reached only when every earlier step returned false.
        if (!res) {
            showVersionTip(context, callbackObj, url);
        }

        return res;
    }

    /**
     * 外部链接处理
     */
    public boolean openExternalUrl(Context context, String url) {
        boolean flag = false;

        if (!TextUtils.isEmpty(url)) {
            // Only the mailto prefix is compared case-insensitively: a URL starting MAILTO: opens,
            // while one starting TEL: falls through.
            if (url.toLowerCase().startsWith("mailto:")
                    || url.startsWith("geo:")
                    || url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                flag = true;
            }
        }

        return flag;
    }

    /**
     * 如果传入的url为http://或者https://，则转换为打开新H5页面的scheme
     */
    public String wrapHttpUrl(String src) {
        if (!TextUtils.isEmpty(src)) {
            String lowerCase = src.toLowerCase();

            if (lowerCase.startsWith("https://") || lowerCase.startsWith("http://")) {
                JSONObject json = new JSONObject();
                try {
                    json.put("url", src);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.d(e.getMessage());
                    return src;
                }

                String content = "";
                try {
                    content = URLEncoder.encode(json.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Logger.d(e.getMessage());
                    return src;
                }

                src = "gofit://global_h5_opennewpage?content=" + content;
            }
        }
        return src;
    }

    private void showVersionTip(Context context, Object callbackObj, String url) {
        JSONObject obj = new JSONObject();
        try {
            // The callback receives code -1 with this message object before the update tip screen
            // is started.
            obj.put("code", -1);
            obj.put("msg", "版本过低，请升级版本");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JkSchemeUtil.callBack(callbackObj, url, obj, -1);
        PajkLogger.log("can`t operateUrl: " + url);
        context.startActivity(new Intent(context, UpdateTipActivity.class));
    }

}

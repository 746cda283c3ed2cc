package com.pingan.schemerouter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixrovo.healthmodulebridge.pajkinterface.SchemeExecutor;

public class JkSchemeUtil {

    /**
     * Only this query parameter is copied into SchemeData.query; any others stay reachable only
     * through the raw URL.
     */
    private static String queryParamName = "content";

    /**
     *
     * @param context 未使用
     * @param schemeUrl JK SCHEME
     * @param executor 作为 target 传给 SchemeRegister
     */
    public static void execute(Context context, String schemeUrl, SchemeExecutor executor) {
        // Context is passed on as null, so a handler reached through this path receives no
        // Context.
        SchemeRegister.getInstance().openScheme(executor, null, schemeUrl);
    }


    public static boolean isAppScheme(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            Uri uri = Uri.parse(url);
            return uri != null && !TextUtils.isEmpty(uri.getHost());
        }
        return false;
    }

    public static SchemeData parseScheme(String url) {
        SchemeData schemeData = new SchemeData();
        if (isAppScheme(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String path = uri.getPath();
            String query = uri.getQueryParameter(queryParamName);

            schemeData.host = host;
            schemeData.path = TextUtils.isEmpty(path) ? "" : path.substring(1);
            schemeData.query = query;
        }
        // url is set even when parsing was skipped, so a non-app URL keeps an empty host and
        // openScheme stops at its host check.
        schemeData.url = url;
        return schemeData;
    }
}

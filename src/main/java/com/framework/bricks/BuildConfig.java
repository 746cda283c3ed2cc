package com.framework.bricks;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.support.util.PackageInfoUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The build's settings by name, as an Android BuildConfig names them, read from the installed app.
 */
public final class BuildConfig {

    public static final Map<String, String> CONFIG_MAP = read(BSBaseApplication.getContext());

    private static Map<String, String> read(Context context) {
        Map<String, String> map = new HashMap<>();
        boolean debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        map.put("APPLICATION_ID", context.getPackageName());
        map.put("VERSION_NAME", PackageInfoUtil.getVersionName(context));
        map.put("VERSION_CODE", String.valueOf(PackageInfoUtil.getVersionCode(context)));
        map.put("DEBUG", String.valueOf(debug));
        map.put("BUILD_TYPE", debug ? "debug" : "release");
        return Collections.unmodifiableMap(map);
    }
}

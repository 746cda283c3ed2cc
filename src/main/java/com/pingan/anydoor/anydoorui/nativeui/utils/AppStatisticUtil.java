/*
 * Reports installed apps to analytics. It registers a callback with ADAppManager that receives the
 * app list, checks each package through the activity's PackageManager and sends the installed app
 * ids in one event. A null activity registers nothing.
 */
package com.pingan.anydoor.anydoorui.nativeui.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.pingan.anydoor.anydoorui.module.app.ADAppManager;
import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app.AppView;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports which of the download center's apps are installed once the frame shows.
 */
public class AppStatisticUtil {

    public static void execTalkingDataForApps(final Activity activity) {
        if (activity == null) {
            return;
        }
        ADAppManager.getInstance().setAppViewsByInfos(new ADAppManager.AppViewSetI() {
            @Override
            public void setAppView(AppView view, List<AppInfo> infos) {
                // An empty or missing list sends no event at all.
                if (infos == null || infos.isEmpty()) {
                    return;
                }
                // Installed ids are joined with commas: with apps a, b and c, of which a and c are
                // installed, the value is "a,c".
                StringBuilder installed = new StringBuilder();
                for (AppInfo info : infos) {
                    try {
                        activity.getPackageManager().getPackageInfo(info.androidPkg, 0);
                        installed.append(installed.length() == 0 ? "" : ",").append(info.appId);
                    } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                    }
                }
                Map<String, String> map = new HashMap<String, String>();
                // When none of the apps is installed, the event is still sent with an empty
                // string.
                map.put("Installed", installed.toString());
                TDManager.setTalkingData("下载中心", "已安装应用", map);
            }
        }, null);
    }
}

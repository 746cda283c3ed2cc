/*
 * Builds analytics events for the mine page and uploads them. Plain events go through
 * EventHelper.onEvent with a parameter map. Manual events carry an SPM prefix, are logged, and go
 * through ManualEventHelper. reportMsgCountClick reads the unread message count on a pool thread
 * and turns it into count and type fields before uploading.
 */
package com.pingan.papd.health.homepage.widget.mine;

import android.content.Context;

import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.JKThreadPool;
import com.pingan.common.EventHelper;
import com.pingan.papd.msgcenter.controller.MsgModuleControll;
import com.pingan.papd.ui.activities.main.medical.ObserverListenerMsgCount;

import java.util.HashMap;

public class MineEventUtil {
    /**
     * 上报埋点数据
     */
    public static void reportEvent(Context context, String eventName, String source) {
        // The raw map carries only the source under the key "source".
        HashMap map = new HashMap();
        map.put("source", source);
        EventHelper.onEvent(context, eventName, map);
    }
    /**
     * 上报手工埋点数据
     */
    public static void reportManualEvent(Context context, String eventName,String source,String spmPrefix) {
        HashMap map = new HashMap();
        map.put("source", source);

        // The event name, SPM prefix and source map are combined into one ManualEventInfo, which
        // is logged before upload.
        ManualEventInfo msg = new ManualEventInfo.Builder()
                .setEventName(eventName)
                .setSpmPrefix(spmPrefix)
                .putAllParams(map)
                .build();
        PajkLogger.log("MineSPM", "我的页面元素:" + spmPrefix+" source："+source);
        ManualEventHelper.uploadManualEvent(context, msg);
    }

    /**
     * 上报消息盒子埋点数据
     */
    public static void reportMessageBoxEvent(Context context, String eventName,
            String source, String msgboxcode) {
        HashMap map = new HashMap();
        map.put("source", source);
        map.put("msgboxcode", msgboxcode);
        EventHelper.onEvent(context, eventName, map);
    }

    /**
     * 上报手工埋点数据
     */
    public static void reportManualEventWithMap(Context context, String eventName,HashMap<String, Object> map,String spmPrefix) {
        // The caller's map is used as the full parameter set, with no source added here.
        ManualEventInfo msg = new ManualEventInfo.Builder()
                .setEventName(eventName)
                .setSpmPrefix(spmPrefix)
                .putAllParams(map)
                .build();
        PajkLogger.log("MineSPM", "我的页面元素:" + spmPrefix+" source："+map.toString());
        ManualEventHelper.uploadManualEvent(context, msg);
    }


    public static void reportMsgCountClick(Context context, boolean isHthMine, ObserverListenerMsgCount msgUnreadCountLisener){
        if (msgUnreadCountLisener != null) {
            // The count lookup and upload run on JKThreadPool, not on the calling thread.
            JKThreadPool.getInstance().execute(()->{
                if (null == msgUnreadCountLisener) {
                    return;
                }
                int count = MsgModuleControll.getUnReadMsgCount(context);
                // An unread count of -1 gives type 2 and 0 gives type 3; any other value, such as
                // 1 or 5, keeps type 1.
                int type = 1;
                if (count <= 1) {
                    if (count == -1) {
                        type = 2;
                    } else if (count == 0) {
                        type = 3;
                    }
                }
                HashMap map = new HashMap<>();
                // The source records which mine page sent the click: "hthmine" or "medmine".
                if (isHthMine) {
                    map.put("source", "hthmine");
                } else {
                    map.put("source", "medmine");
                }
                // A count of -1 is reported as 0, while type 2 still marks that case.
                map.put("count", count == -1 ? 0 : count);

                map.put("type", type);
                ManualEventInfo msg = new ManualEventInfo.Builder()
                        .setEventName("pajk_public_revolve_infomation_click")
                        .setSpmPrefix("app.my_home_page.infomation.1")
                        .putAllParams(map)
                        .build();

                PajkLogger.log("MineSPM", "我的页面元素:app.my_home_page.infomation.1 source：" + map.toString());
                ManualEventHelper.uploadManualEvent(context, msg);
            });
        }
    }
}

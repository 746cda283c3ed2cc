/*
 * Routes analytics calls from the bridge interface to the app's EventHelper, and one map-based
 * overload to ManualEventHelper instead. Page-scoped variants are mapped by name: onResume and
 * onPause with a page id become onPageStart and onPageEnd, while the overloads without a page id
 * forward to EventHelper.onResume and onPause. The class keeps no state, so each call stands on
 * its own.
 */
package com.ixrovo.goodfit.run.moduleservice.bridgeimp;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.healthmodulebridge.businessbridge.EventHelperBridge;
import com.pingan.common.EventHelper;

import java.util.HashMap;
import java.util.Map;

public class EventHelperBridgeImp implements EventHelperBridge {
    @Override
    @Deprecated
    public void onEvent(Context context, String pageEvent, String eventId) {
        EventHelper.onEvent(context, pageEvent, eventId);

    }

    @Override
    @Deprecated
    public void onEventMap(Context context, String pageEvent, String eventId, Map<String, Object> map) {
        EventHelper.onEvent(context, pageEvent, eventId, map);
    }

    @Override
    public void onEventMap(Context mContext, String eventId, Map<String, Object> params) {
        EventHelper.onEvent(mContext, eventId ,params);
    }

    @Override
    public void onEvent(Context mContext, String eventId) {
        EventHelper.onEvent(mContext,eventId);
    }

    @Override
    @Deprecated
    public void onEvent(Context mContext, String pageEvent, String eventId, Pair<String, Object>... pairs) {
        EventHelper.onEvent(mContext, pageEvent, eventId, pairs);
    }

    /**
     * Key-value varargs go to trackWithVarargs rather than onEvent, so how the strings are read as
     * keys and values is decided there.
     */
    @Override
    @Deprecated
    public void onEventKV(Context mContext, String pageEvent, String... keyValues) {
        EventHelper.trackWithVarargs(mContext, pageEvent, keyValues);
    }

    @Override
    public void onResume(Activity context) {
        EventHelper.onResume(context);

    }

    @Override
    public void onPause(Activity context) {
        EventHelper.onPause(context);
    }

    /**
     * Pair this with the onPause overload that takes the same page id, since the two map to
     * onPageStart and onPageEnd.
     */
    @Override
    public void onResume(Activity mContext, String pageId) {
        EventHelper.onPageStart(mContext,pageId);
    }

    @Override
    public void onPause(Activity mContext, String pageId) {
        EventHelper.onPageEnd(mContext,pageId);
    }

    @Override
    public void onEventMapJson(Context context,String event,String json,Map<String,Object> map){

    }

    @Override
    public void onEventMap(Context context ,String event,HashMap<String ,Object> map,String currentPage){
        // The timestamp is taken at call time with System.currentTimeMillis, so an event reported
        // late carries the later time; every map entry is added as a parameter.
        ManualEventInfo info = new ManualEventInfo.Builder().setEventName(event).setTime(System.currentTimeMillis()).putAllParams(map).setCurrentPage(currentPage).build();
        ManualEventHelper.uploadManualEvent(context,info);
    }

}

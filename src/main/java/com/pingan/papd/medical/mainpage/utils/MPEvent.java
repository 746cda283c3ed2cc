/*
 * Builds a manual analytics event through a fluent chain and then sends it. The chain starts with
 * create, adds a name, SPM prefix and params, and ends with postEvent or postWithExposure. Every
 * setter writes into one shared ManualEventInfo.Builder, so params pile up over the whole chain
 * and the final build sends all of them.
 */
package com.pingan.papd.medical.mainpage.utils;

import android.content.Context;

import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.support.util.GsonUtil;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.mpe.MPEProvider;
import com.pingan.papd.medical.mainpage.mpe.VipProviderImpl;

import java.util.HashMap;

public class MPEvent {
    private ManualEventInfo.Builder builder;
    private Context context;
    private MPEProvider<HashMap<String, Object>> provider;

    private MPEvent(Context context) {
        builder = new ManualEventInfo.Builder();
        this.context = context;
        // The VIP provider is fixed at construction; its params reach the event only through
        // applyProviderData.
        provider = new VipProviderImpl(context);
    }

    public static MPEvent create(Context context) {
        return new MPEvent(context);
    }

    public MPEvent applyProviderData() {
        builder.putAllParams(provider.getParams());
        return this;
    }

    public MPEvent setEventId(String eventId) {
        builder.setEventName(eventId);
        return this;
    }

    public MPEvent putParams(HashMap<String, Object> params) {
        builder.putAllParams(params);
        return this;
    }

    public MPEvent putParam(String key, Object value) {
        builder.putParam(key, value);
        return this;
    }

    public MPEvent setEventType(String type) {
        builder.setSpmPrefix(type);
        return this;
    }

    public MPEvent withProvider(MPEProvider provider) {
        // A null provider, or one with null params, leaves the event unchanged instead of passing
        // null to putAllParams.
        if (provider == null || provider.getParams() == null) {
            return this;
        }
        putParams(provider.getParams());
        return this;
    }

    public void postEvent() {
        // build is called twice, once for the log and once for the upload, so both reflect the
        // builder's state at this moment.
        DLog.withTag("MPEvent").debug("postEvent=" + GsonUtil.toJson(builder.build()));
        ManualEventHelper.uploadManualEvent(context, builder.build());
    }

    public void postWithExposure(boolean exposure) {
        // When true, the event goes to MedicalAutoExposure instead of being uploaded here.
        if (exposure) {
            DLog.withTag("MPEvent").debug("autoExposure=" + GsonUtil.toJson(builder.build()));
            MedicalAutoExposure.getInstance().addEvent(builder.build());
        } else {
            postEvent();
        }
    }
}

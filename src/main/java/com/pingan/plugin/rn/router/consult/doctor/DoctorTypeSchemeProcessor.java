/*
 * Resolves a doctor link that has no type. process queries the doctor by id, then hands the whole
 * link JSON to the private-doctor dispatcher or the ordinary detail dispatcher, according to the
 * answer's personalDoctor flag. Each call sends a new query, and the fields are fixed at
 * construction.
 */
package com.pingan.plugin.rn.router.consult.doctor;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.TargetImDoctorResult;
import com.pingan.papd.medrn.imoperator.api.DoctorManagerApiService;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import org.json.JSONObject;

/**
 * A doctor link without a type: asks the gateway which doctor it is, then opens the private
 * doctor's page for the user's own doctor and the doctor detail page for any other.
 */
public class DoctorTypeSchemeProcessor {

    private final Context context;
    private final long doctorId;
    private final JSONObject json;

    public DoctorTypeSchemeProcessor(Context context, long doctorId, JSONObject json) {
        this.context = context;
        this.doctorId = doctorId;
        this.json = json;
    }

    public void process() {
        // The id is sent as text. The subscription holds the context until the answer arrives.
        DoctorManagerApiService.queryTargetImDoctor(String.valueOf(doctorId))
                .compose(RxApiResponseHelper.<TargetImDoctorResult>handleResponse(context))
                .compose(RxSchedulersHelper.<TargetImDoctorResult>applySchedulers())
                .subscribe(result -> {
                    // Both branches get the same full JSON. On error only the stack trace is
                    // printed, and no page opens.
                    if (result.personalDoctor) {
                        new RNPersonDetailJumpDispatcher().dispatch(context, json.toString());
                    } else {
                        new RNDetailJumpDispatcher().dispatch(context, json.toString());
                    }
                }, Throwable::printStackTrace);
    }
}

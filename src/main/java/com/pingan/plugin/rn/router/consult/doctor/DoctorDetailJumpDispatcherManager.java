/*
 * Routes doctor-detail navigation requests, given as JSON strings, to the right screen. Both
 * public entry points parse the string, read a doctor id (with a fallback key) and a service or
 * scheme type, then pick a path by that number. The paths are an H5 dispatcher, an RN dispatcher,
 * a person-detail dispatcher, a type-lookup processor, or an in-place build of a polling query and
 * consult features. Before an RN detail jump, the doctor's basic IM profile is looked up in a
 * local database; if it is absent, it is fetched from a remote service and stored.
 */
package com.pingan.plugin.rn.router.consult.doctor;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.consult.im.internal.room.RoomDatabase;
import com.ixrovo.consult.im.internal.room.entity.UserBasicInfo;
import com.ixrovo.hm.sdk.android.entity.ConsultFeatures;
import com.ixrovo.hm.sdk.android.entity.PollingQuery;
import com.ixrovo.hm.sdk.android.entity.TargetImDoctorResult;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.medrn.imoperator.api.DoctorManagerApiService;
import com.pingan.plugin.rn.util.JSONObjectUtil;
import com.pingan.rxjava.RxApiResponseHelper;

import io.reactivex.functions.Consumer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.akita.util.JsonMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetailJumpDispatcherManager {

    /**
     * Created lazily on the first getInstance call and reused for every later call.
     */
    private static DoctorDetailJumpDispatcherManager instance;

    private DoctorDetailJumpDispatcherManager() {

    }

    public static DoctorDetailJumpDispatcherManager getInstance() {
        if (instance == null) {
            instance = new DoctorDetailJumpDispatcherManager();
        }
        return instance;
    }

    /**
     * Returns false only for empty input or unparseable JSON or numbers. A serviceType of 0 is
     * handled in place and returns true; any other value goes to dispatchByServiceType, whose
     * result is returned. Unlike dispatchSchemeJump, no positive-id check is made here.
     */
    public boolean dispatchDoctorJump(Context context, String jsonStr) {

        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        int serviceType;
        long doctorId;
        try {
            JSONObject json = new JSONObject(jsonStr);
            serviceType = getServiceType(json);
            doctorId = getDoctorId(json);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        if (0 != serviceType) {
            return dispatchByServiceType(context, jsonStr, serviceType, doctorId);
        } else {
            handleDoctorJump(context, jsonStr, doctorId);
            return true;
        }
    }

    private void handleDoctorJump(Context context, String jsonStr, long doctorId) {
        buildPollingQuery(doctorId);
        parseConsultFeatures(jsonStr);
    }

    /**
     * Type 11 opens the H5 page with only the doctor id. Every other nonzero type first makes sure
     * the doctor's profile exists locally, then passes the whole JSON string to the RN dispatcher.
     */
    private boolean dispatchByServiceType(Context context, String jsonStr, int serviceType, long doctorId) {
        if (IConsult.ServiceType.EXTERNAL == serviceType) {
            return new H5DetailJumpDispatcher().dispatch(context, doctorId);
        } else {
            ensureLocalImUser(context, doctorId);
            return new RNDetailJumpDispatcher().dispatch(context, jsonStr);
        }
    }

    /**
     * Values of zero or less count as absent: doctorId 0 with chooseKey 42 yields 42, while
     * doctorId 7 yields 7 without reading chooseKey.
     */
    private long getDoctorId(JSONObject json) throws JSONException {
        long doctorId = JSONObjectUtil.getLong(json, JsonKey.DOCTOR_ID);
        // Fall back to chooseKey when no doctorId is given
        if (doctorId > 0) {
            return doctorId;
        }
        return JSONObjectUtil.getLong(json, JsonKey.CHOOSE_KEY);
    }

    private int getServiceType(JSONObject json) throws JSONException {
        return JSONObjectUtil.getInt(json, JsonKey.SERVICE_TYPE);
    }

    private int getUserTagMask(JSONObject json) throws JSONException {
        return JSONObjectUtil.getInt(json, JsonKey.USER_TAG_MASK);
    }

    private int getSourceFromMask(JSONObject json) throws JSONException {
        return JSONObjectUtil.getInt(json, JsonKey.SOURCE_FROM_MASK);
    }

    private int getQueuePriority(JSONObject json) throws JSONException {
        return JSONObjectUtil.getInt(json, JsonKey.QUEUE_PRIORITY);
    }

    private int getProcessMask(JSONObject json) throws JSONException {
        return JSONObjectUtil.getInt(json, JsonKey.PROCESS_MASK);
    }

    private boolean getIsFree(JSONObject json) throws JSONException {
        return JSONObjectUtil.getBoolean(json, JsonKey.IS_FREE);
    }

    private PollingQuery buildPollingQuery(long doctorId) {
        PollingQuery pollingQuery = new PollingQuery();
        pollingQuery.doctorId = doctorId;
        // rateFlag is fixed at 0 here; only the doctor id varies.
        pollingQuery.rateFlag = 0;
        return pollingQuery;
    }

    /**
     * When consultFeatures holds a nested JSON object, it is mapped wholesale onto the POJO;
     * otherwise each field is read from the top level of the same JSON. A JSONException during the
     * field reads is only printed, so the returned object may be partly filled. A parse error
     * before the object is created gives null.
     */
    private ConsultFeatures parseConsultFeatures(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        ConsultFeatures consultFeatures = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            Object consultFeatureObj = JSONObjectUtil.get(json, JsonKey.CONSULT_FEATURES);
            if (consultFeatureObj instanceof JSONObject) {
                consultFeatures = JsonMapper.json2pojo(consultFeatureObj.toString(), ConsultFeatures.class);
            } else {
                consultFeatures = new ConsultFeatures();
                consultFeatures.userTagMask = getUserTagMask(json);
                consultFeatures.serviceType = getServiceType(json);
                consultFeatures.sourceFromMask = getSourceFromMask(json);
                consultFeatures.queuePriority = getQueuePriority(json);
                consultFeatures.processMask = getProcessMask(json);
                consultFeatures.isFree = getIsFree(json);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return consultFeatures;
    }

    /**
     * The optional type key picks the path: missing means -1 and the type-lookup processor, 0 or 1
     * the in-place polling-query path, 2 the RN person-detail dispatcher, and anything else is
     * logged and rejected. A doctor id of zero or less returns false before any dispatch. The
     * handled cases return true whatever the chosen dispatcher reports.
     */
    public boolean dispatchSchemeJump(Context context, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        JSONObject json;
        int schemeType;
        long doctorId;
        try {
            json = new JSONObject(jsonStr);
            if (json.has(JsonKey.TYPE)) {
                schemeType = getSchemeType(json);
            } else {
                schemeType = -1;
            }
            doctorId = getDoctorId(json);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        if (doctorId <= 0) {
            return false;
        }

        if (schemeType == -1) {
            new DoctorTypeSchemeProcessor(context, doctorId, json).process();
        } else if (schemeType == 0 || schemeType == 1) {
            handleDoctorJump(context, jsonStr, doctorId);
        } else if (schemeType == 2) {
            new RNPersonDetailJumpDispatcher().dispatch(context, jsonStr);
        } else {
            PajkLogger.debug(DoctorDetailJumpDispatcherManager.class.getSimpleName(), "doctor detail scheme type not support!!!!!!!");
            return false;
        }
        return true;
    }

    private int getSchemeType(JSONObject json) throws JSONException {
        return JSONObjectUtil.getInt(json, JsonKey.TYPE);
    }

    /**
     * The remote fetch runs only when the local store has no user with this id, so an existing
     * stored profile is not refreshed here.
     */
    public void ensureLocalImUser(Context context, long doctorId) {
        if (RoomDatabase.getImUserDaoFact().getLocalImUser(doctorId) == null) {
            fetchDoctorInfo(context, doctorId);
        }
    }

    /**
     * Sends the id as a decimal string. A result is stored only when both name and image URL are
     * non-empty, and the doctorId from the response is used as the user id. Request errors and
     * storage errors are printed and dropped.
     */
    private void fetchDoctorInfo(Context context, long doctorId) {
        DoctorManagerApiService.queryTargetImDoctor("" + doctorId)
                .compose(RxApiResponseHelper.handleResponse(context))
                .subscribe(new Consumer<TargetImDoctorResult>() {
                    @Override
                    public void accept(TargetImDoctorResult targetImDoctorResult) throws Exception {
                        try {
                            if (!TextUtils.isEmpty(targetImDoctorResult.name) && !TextUtils.isEmpty(targetImDoctorResult.imgUrl)) {
                                UserBasicInfo userBasicInfo = new UserBasicInfo();
                                userBasicInfo.uId = targetImDoctorResult.doctorId;
                                userBasicInfo.nickName = targetImDoctorResult.name;
                                userBasicInfo.userIconUrl = targetImDoctorResult.imgUrl;
                                RoomDatabase.getImUserDaoFact().updateOrInsertLocalImUser(userBasicInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Key names read from the incoming JSON string.
     */
    private interface JsonKey {
        String DOCTOR_ID = "doctorId";
        String CHOOSE_KEY = "chooseKey";// fallback key for the doctor id
        String CONSULT_FEATURES = "consultFeatures";
        String TYPE = "type";
        String IS_FREE = "isFree";
        String QUEUE_PRIORITY = "queuePriority";
        String USER_TAG_MASK = "userTagMask";
        String SERVICE_TYPE = "serviceType";
        String PROCESS_MASK = "processMask";
        String SOURCE_FROM_MASK = "sourceFromMask";
    }

    private interface IConsult {

        /**
         * SOURCE retention keeps this annotation out of the class file; only its constant,
         * compared in dispatchByServiceType, matters at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface ServiceType {
            // external H5 page
            int EXTERNAL = 11;
        }

    }
}

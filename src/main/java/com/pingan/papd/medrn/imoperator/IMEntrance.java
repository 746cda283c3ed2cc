/*
 * Routes a request to open a doctor chat to the matching IM screen. requestDoctorIm extracts a
 * doctor id from the JSON params and queries that doctor through DoctorManagerApiService. It
 * caches the doctor's name and avatar locally and saves the profile on a background thread. It
 * then offers the result to the static operator list in order, and the first operator that accepts
 * starts the consult; the old-style operator is tried last. The private constructor fills the
 * static list and the fallback.
 */
package com.pingan.papd.medrn.imoperator;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.ixrovo.consult.im.internal.room.RoomDatabase;
import com.ixrovo.consult.im.internal.room.entity.UserBasicInfo;
import com.ixrovo.hm.sdk.android.entity.DoctorProfile;
import com.ixrovo.hm.sdk.android.entity.TargetImDoctorResult;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.db.DBManager;
import com.pingan.papd.medrn.imoperator.api.DoctorManagerApiService;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class IMEntrance {

    private interface JsonKey {

    }

    private IMEntrance() {
        // The order of additions sets priority, because routing stops at the first operator that
        // accepts.
        fallbackOperator = new OldImDoctorImpl();
        operators.add(new PersonalDoctorImImpl());// 私人医生
        operators.add(new ImSocalDoctorImpl());// 社会医生
        operators.add(new ImRobotCoachDoctorImpl());
    }

    public static IMEntrance getInstance() {

        // The fast path skips the lock once the instance exists. The check is repeated inside the
        // lock so that two racing callers create only one instance.
        if (instance != null) {
            return instance;
        }

        synchronized (IMEntrance.class) {
            if (instance == null) {
                instance = new IMEntrance();
            }
            return instance;
        }
    }

    /**
     * 打开对应的医生端
     */
    public void requestDoctorIm(final Context context, final String params) {

        // This is 0 when neither key yields a number, and the query is then still sent with "0".
        final long doctorId = parseDoctorId(params);

        DoctorManagerApiService
                .queryTargetImDoctor(doctorId + "")
                .compose(RxApiResponseHelper.handleResponse(context))
                .compose(RxSchedulersHelper.applySchedulers())
                .subscribe(new Consumer<TargetImDoctorResult>() {
                    @Override
                    public void accept(TargetImDoctorResult result) throws Exception {

                        try {
                            // Only a result with both a name and an avatar is written to the local
                            // IM user table. Failures here are swallowed so that the routing below
                            // still runs.
                            if (!TextUtils.isEmpty(result.name) && !TextUtils.isEmpty(result.imgUrl)) {
                                UserBasicInfo ub = new UserBasicInfo();
                                ub.uId = result.doctorId;
                                ub.nickName = result.name;
                                ub.userIconUrl = result.imgUrl;
                                RoomDatabase.getImUserDaoFact().updateOrInsertLocalImUser(ub);
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 更新私人医生的收费状态：
                        new UpdateDoctorProfileThread(context, result).start();

                        // Each operator's onDoctorResult runs in turn until one returns true.
                        // Operators that decline still receive the result, and the loop ends at
                        // the first match.
                        for (ImOperatorInter operator : operators) {
                            if (operator.onDoctorResult(result)) {
                                operator.startConsult(context, params, doctorId);
                                return;
                            }
                        }


                        // The social operator in the list accepts any non-null society doctor, and
                        // the fallback accepts any other non-null doctor. A decline here therefore
                        // happens only for a null result, and then nothing is opened.
                        if (fallbackOperator.onDoctorResult(result)) {
                            fallbackOperator.startConsult(context, params, doctorId);
                            return;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        // Only Exceptions are shown to the user, as a toast of their message;
                        // Errors are just printed.
                        if (throwable instanceof Exception) {
                            Toast.makeText(context,
                                    ((Exception) throwable).getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Persists the doctor's profile to the local database off the calling thread. The profile is
     * copied from the result when the thread is constructed.
     */
    public static class UpdateDoctorProfileThread extends Thread {
        private Context context;
        private DoctorProfile doctorProfile;

        public UpdateDoctorProfileThread(Context context, TargetImDoctorResult doctor) {
            this.context = context;
            doctorProfile = toDoctorProfile(doctor);
        }

        @Override
        public void run() {
            try {
                if (doctorProfile == null) {
                    return;
                }
                // Looks up an existing row by doctor_id. A missing row is inserted whole; an
                // existing row gets its charge flag, avatar and ext refreshed, and only the listed
                // columns are rewritten.
                DoctorProfile doctorProfileFirst = DBManager.getDbUtils(context).findFirst(
                        Selector.from(DoctorProfile.class).where(
                                "doctor_id", "=", doctorProfile.doctorId));
                if (doctorProfileFirst == null) {
                    DBManager.getDbUtils(context).save(doctorProfile);
                } else {
                    doctorProfileFirst.isCharged = doctorProfile.isCharged;
                    doctorProfileFirst.imgUrl = doctorProfile.imgUrl;
                    doctorProfileFirst.ext = doctorProfile.ext;
                    DBManager.getDbUtils(context).update(doctorProfileFirst, WhereBuilder.b("doctor_id", "=",
                                    doctorProfileFirst.doctorId),
                            "isCharged", "img_url", "name", "ext");
                }
            } catch (Exception e) {
                PajkLogger.warn("IMEntrance", "update doctor is charge fail");
                e.printStackTrace();
            }
        }

        private DoctorProfile toDoctorProfile(TargetImDoctorResult doctor) {
            if (doctor == null) {
                return null;
            }

            DoctorProfile profile = new DoctorProfile();
            profile.doctorId = doctor.doctorId;
            profile.name = doctor.name;
            profile.chargeLevel = doctor.chargeLevel;
            profile.isCharged = doctor.isCharged;
            profile.imgUrl = doctor.imgUrl;

            // The profile passes through DoctorProfile.updateDoctorProfileByChargeLevel before it
            // is returned, so whatever that call sets is saved too.
            DoctorProfile.updateDoctorProfileByChargeLevel(profile);

            return profile;
        }
    }

    /**
     * Prefers doctorId and falls back to chooseKey. For example, {"doctorId":"0","chooseKey":123}
     * gives 0 for doctorId, which is not positive, so chooseKey's Integer 123 is returned. Unlike
     * doctorId, chooseKey is returned even when it is zero or negative. Unparsable JSON returns 0.
     */
    private long parseDoctorId(String params) {

        if (TextUtils.isEmpty(params)) {
            return 0;
        }

        try {
            JSONObject object = new JSONObject(params);

            long doctorId = toLong(getJsonValue(object, "doctorId"));
            if (doctorId > 0L) {
                return doctorId;
            }

            doctorId = toLong(getJsonValue(object, "chooseKey"));
            return doctorId;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Accepts Long, Integer or numeric String; anything else, including null and Double, yields 0.
     * A non-numeric String also yields 0.
     */
    private long toLong(Object objectValue) {

        if (objectValue instanceof Long) {
            return ((Long) objectValue).longValue();
        } else if (objectValue instanceof Integer) {
            return ((Integer) objectValue).intValue();
        } else if (objectValue instanceof String) {
            try {
                return Long.parseLong((String) objectValue);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns null for a null object, an empty key or an absent key, and toLong turns each of
     * these into 0. An explicit JSON null comes back as JSONObject.NULL, which toLong also maps to
     * 0.
     */
    private Object getJsonValue(JSONObject object, String key) throws JSONException {
        if (object == null) {
            return null;
        }

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (!object.has(key)) {
            return null;
        }

        return object.get(key);
    }


    private static IMEntrance instance;
    /**
     * The fallback is consulted only after every entry in operators has declined.
     */
    private static ImOperatorInter fallbackOperator;
    private static ArrayList<ImOperatorInter> operators = new ArrayList<ImOperatorInter>();

}

/*
 * Fills in the display name and avatar of type-1 IM message boxes by looking up a doctor whose id
 * is the numeric box code. Callers use the shared instance's fetchBoxInfo, which first checks
 * needsBoxInfo, then queries the doctor API. It writes the returned avatar and name onto the same
 * message object and passes the doctor record to the registered callback, if one is set.
 */
package com.ixrovo.modulemessage.im.consult.interceptor;

import android.text.TextUtils;

import com.ixrovo.modulemessage.im.IMMessageModel;
import com.ixrovo.modulemessage.im.consult.api.FurureDoctorApi;
import com.ixrovo.modulemessage.im.consult.entity.DoctorInfo;
import com.ixrovo.modulemessage.im.consult.entity.DoctorInfoResponse;
import com.ixrovo.modulemessage.im.consult.entity.QueryDoctorParam;

import io.reactivex.Observable;

/**
 * IM消息拦截：根据消息的类型拦截并加工消息，如获取医生头像，姓名等补充字段
 */

public class IMMessageInterceptor {
    /**
     * The holder class is initialised only when getInstance first touches it, so the single shared
     * instance is created lazily under the JVM's class-initialisation guarantees.
     */
    private static class SingletonHolder {
        private static IMMessageInterceptor instance = new IMMessageInterceptor();
    }

    public static IMMessageInterceptor getInstance() {
        return SingletonHolder.instance;
    }

    private IMMessageInterceptor() {

    }


    /**
     * True only for non-null messages of type 1 whose box name or icon is empty; for example type
     * 1 with a name set and an empty icon returns true, while any other type returns false.
     */
    public boolean needsBoxInfo(IMMessageModel msg) {
        if (msg == null) {
            return false;
        }
        if (msg.msg_type != 1) {
            return false;
        }
        String name = msg.msg_box_name;
        String icon = msg.msg_box_icon;
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(icon)) {
            return true;
        }
        return false;
    }

    /**
     * 查询医生接口并更新rx中的msg_box_name，msg_box_icon
     */
    public Observable<IMMessageModel> fetchBoxInfo(IMMessageModel msg) {
        if (!needsBoxInfo(msg)) {
            return Observable.just(msg);
        }
        // A null or non-numeric box code makes parseLong throw and leaves doctor_id at 0, and a
        // code of "0" ends the same way; in both cases the message is emitted unchanged and no
        // request is made.
        String box_code = msg.msg_box_code;
        long doctor_id = 0;
        try {
            doctor_id = Long.parseLong(box_code);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (doctor_id == 0) {
            return Observable.just(msg);
        }
        return FurureDoctorApi
                .queryDoctorInfo(new QueryDoctorParam.Builder()
                        .doctorId(doctor_id)
                        .serveFrom("msgBox")
                        .build())
                .map(response -> {
                    // A missing response content or doctor record emits the original message
                    // untouched, so this mapping still yields a message instead of failing.
                    DoctorInfoResponse doctorInfo = response.content;
                    if (doctorInfo == null) {
                        return msg;
                    }
                    DoctorInfo info = doctorInfo.getDoctorInfo();
                    if (info == null) {
                        return msg;
                    }
                    // applyDoctorInfo overwrites icon and name on the same msg instance, so the
                    // caller's object changes along with the emitted one.
                    IMMessageModel modifiedMsg = applyDoctorInfo(msg, info);
                    //更新db中的医生信息为最新
                    notifyDoctorInfo(info);
                    return modifiedMsg;
                });
    }

    private void notifyDoctorInfo(DoctorInfo info) {
        if (info == null)
            return;

        if (callback != null)
            callback.onDoctorInfo(info);
    }

    private static IMMessageModel applyDoctorInfo(IMMessageModel msg, DoctorInfo info) {
        if (info == null) {
            return msg;
        }
        if (msg == null) {
            return null;
        }
        msg.msg_box_icon = info.getAvatar();
        msg.msg_box_name = info.getDoctorName();
        return msg;
    }

    /**
     * Single shared listener; setCallback replaces any earlier one, and while it is null
     * notifyDoctorInfo does nothing.
     */
    private IImUserDBCallback callback;

    public void setCallback(IImUserDBCallback callback) {
        this.callback = callback;
    }

    public interface IImUserDBCallback {
        /**
         * 收到了最新的医生信息，更新它
         */
        void onDoctorInfo(DoctorInfo doctor);

    }
}

/*
 * Fills the notification's message-box name, icon and charge flag from locally stored data about
 * the chat partner. It looks up the chatId both in the Room user table and through the doctor
 * profile helper. It then chooses a name and icon pair by priority and writes it into the
 * NotifyMessage before passing control down the parser chain. A lookup that throws is handled as a
 * missing record.
 */
package com.ixrovo.consult.im.internal.notify.parser;

import android.text.TextUtils;
import android.util.Pair;

import com.ixrovo.consult.im.internal.db.DoctorProfileDBHelper;
import com.ixrovo.consult.im.internal.db.model.DoctorProfile;
import com.ixrovo.consult.im.internal.room.RoomDatabase;
import com.ixrovo.consult.im.internal.room.entity.UserBasicInfo;
import com.ixrovo.consult.im.log.LogUtils;
import com.ixrovo.consult.im.msg.ImMessage;
import com.ixrovo.consult.im.notify.NotifyMessage;
import com.ixrovo.consult.im.notify.NotifyMessageContext;
import com.ixrovo.consult.im.notify.NotifyMessageParser;

public class ChatUserParser extends NotifyMessageParser<NotifyMessageContext> {

    @Override
    public void parser(NotifyMessageContext data) {
        LogUtils.log2File("MessageNotifyManager", "ChatUserParser... ");

        long chatId = data.getImMessage().chatId;

        UserBasicInfo localUser = findUserInfo(chatId);

        DoctorProfile doctorProfile = findDoctorProfile(chatId);

        Pair<String,String> userPair = parserUser(data,localUser,doctorProfile);

        LogUtils.log2File("MessageNotifyManager", "ChatUserParser parserUser pair=" + (userPair == null ? "null" : (userPair.first + "----" + userPair.second)));
        // A null pair leaves the box name and icon already in the NotifyMessage unchanged.
        updateUserInfo(data,userPair);
        // Uses the same profile that parserUser saw, so the charge flag is set whenever a profile
        // exists, whichever pair was chosen.
        updateDoctorChargeFlag(data, doctorProfile);

        preformNextParser(data);
    }


    /**
     * With a local user, actionType 4 or a non-empty user icon selects the user's pair; otherwise
     * a doctor profile wins, and failing that the user's pair with its empty icon. Without a local
     * user, only a doctor profile gives a pair. Example: user found, icon empty, profile present
     * gives (doctor name, doctor imgUrl).
     */
    private Pair<String,String> parserUser(NotifyMessageContext data,UserBasicInfo localUser,DoctorProfile doctorProfile){
        ImMessage im = data.getImMessage();
        //来自好友
        if (localUser != null) {
            // actionType 4: 小助手的信息为准
            if(im.actionType == 4) {
                return new Pair<String,String>(localUser.nickName,localUser.userIconUrl);
            }else{
                if (!TextUtils.isEmpty(localUser.userIconUrl)) {
                    return new Pair<String,String>(localUser.nickName,localUser.userIconUrl);
                }

                //取医生extra
                if(doctorProfile != null){
                    return new Pair<String,String>(doctorProfile.name,doctorProfile.imgUrl);
                }
                return new Pair<String,String>(localUser.nickName,localUser.userIconUrl);
            }
        } else{
            if(doctorProfile != null){
                return new Pair<String,String>(doctorProfile.name,doctorProfile.imgUrl);
            }
        }

        return null;
    }

    private void updateUserInfo(NotifyMessageContext data,Pair<String,String> nameIcon) {
        if(nameIcon != null){
            NotifyMessage nm = data.getNotifyMessage();
            nm.msg_box_name(nameIcon.first).msg_box_icon(nameIcon.second);
        }
    }

    private void updateDoctorChargeFlag(NotifyMessageContext data, DoctorProfile doctorProfile) {
        if(doctorProfile != null){
            NotifyMessage nm = data.getNotifyMessage();
            nm.isShowCharged(doctorProfile.showChargeIcon());
        }
    }

    private UserBasicInfo findUserInfo(long chatId) {
        try {
            // Any exception here is printed and handled as if no local user exists.
            return RoomDatabase.getImUserDaoFact().getLocalImUser(chatId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private DoctorProfile findDoctorProfile(long accountId) {
        DoctorProfile doctorProfile = null;
        try {
            doctorProfile = DoctorProfileDBHelper.getHelper().findByDoctorId(accountId);
            // With no profile, null is returned before updateDoctorProfileByExt runs.
            if (doctorProfile == null) return null;

            // If this call throws, the exception is printed and the profile found is still
            // returned.
            DoctorProfile.updateDoctorProfileByExt(doctorProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doctorProfile;
    }
}

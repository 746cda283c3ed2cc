/*
 * Dialog entry that combines person, doctor, latest-message and widget data. Its natural order
 * puts the larger lastMessageTime first, so sorting a list brings the most recent entry to the
 * top. status starts at 1 unless it is set.
 */
package com.pingan.papd.medical.mainpage.entity;

import android.support.annotation.NonNull;

import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;

public class DialogDTO implements Comparable<DialogDTO>{
    public long personId;
    public String personName;

    public long entranceDoctorId;
    public String doctorName;
    public String doctorAvatar;

    public String displayTitle;
    public String jumpUrl;
    public long lastMessageTime;
    public String lastMessageContent;
    public int unReadMsgCounter;

    public DCWidgetModuleInfo widgetModuleInfo;
    public String defaultContent;

    public int status = 1;

    @Override
    public String toString() {
        // Only the id, name, avatar and status fields are printed; message and widget fields are
        // left out.
        return "DialogDTO{" +
                "personId=" + personId +
                ", personName='" + personName + '\'' +
                ", entranceDoctorId=" + entranceDoctorId +
                ", doctorName='" + doctorName + '\'' +
                ", doctorAvatar='" + doctorAvatar + '\'' +
                ", status=" + status +
                '}';
    }

    @Override
    public int compareTo(@NonNull DialogDTO another) {
        // Descending by time. For example, this=100 and another=200 returns 1, so this sorts after
        // another. Equal times return 0, and a stable sort keeps their input order.
        if(another.lastMessageTime > this.lastMessageTime){
            return 1;
        }else if(another.lastMessageTime == this.lastMessageTime){
            return 0;
        }else{
            return -1;
        }
    }
}

/*
 * Read-only view of the signed-in user that modules get from UserInfoService.getUserInfo, which
 * can return null. Besides the user's own fields it carries those of the current doctor and
 * consult: record id, statuses, online states, and join and room times.
 */
package com.ixrovo.healthmodulebridge.model;

/**
 * The signed-in user's profile as the modules see it.
 */
public interface UserInfoInterface {
    long getUserId();

    long getDoctorId();

    String getDoctorName();

    String getName();

    int getAge();

    String getGender();

    String getImgUrl();

    String getStatus();

    String getBindStatus();

    long getConsultingRecordId();

    int getServiceDuration();

    String getConsultingStatus();

    String getSignature();

    String getCity();

    String getUserOnlineStatusEnums();

    String getDoctorOnlineStatusEnums();

    String getNick();

    long getCurrentDoctorId();

    String getDoctorRemark();

    long getJoinTime();

    long getPullRoomTime();

    String getEntrance();

    int getReferral();

    String getTitle();
}

/*
 * Holds the gateway method names used to address remote calls. Each is a "prefix.method" string
 * whose prefix before the dot groups calls by service. The fields are public and static but not
 * final, so every caller shares them, and any assignment to one changes the name all later readers
 * get. The class is final and has no instance members, only these string fields.
 */
package com.ixrovo.bricksandroid.basicsupport.Config;

public final class GateWayMethod {
    /**
     * Fields are not ordered by prefix. The user prefix appears here and again from
     * userSmsPasswordLogin on, and the device prefix appears both beside the snatch entries and
     * after healthcenter.
     */
    public static String userBindOpenId = "user.bindOpenId";
    public static String userAcquireYizhangLoginUrl = "user.acquireYizhangLoginUrl";
    public static String simsGetUserProfile = "sims.getUserProfile";
    public static String simsCheckAppUpgrade = "sims.checkAppUpgrade";
    public static String simsUploadCrashLog = "sims.uploadCrashLog";
    public static String consultCheckConsultRecently = "consult.checkConsultRecently";
    public static String consultAgreeConsulting = "consult.agreeConsulting";
    public static String octopusQueryStartupPage = "octopus.queryStartupPage";
    public static String archeryGetNotificationsByActions = "archery.getNotificationsByActions";
    public static String archeryGetNotificationByMid = "archery.getNotificationByMid";
    public static String diabloGetUserUnreadMessageCount = "diablo.getUserUnreadMessageCount";
    public static String diabloGetUserHasGroup = "diablo.getUserHasGroup";
    public static String diabloGetGroup = "diablo.getGroup";
    public static String diabloExitGroup = "diablo.exitGroup";
    /**
     * Every skydive entry is a search call. The V2 suffix on some of them is part of the string
     * itself, not a separate field.
     */
    public static String skydiveCompSearchV2 = "skydive.compSearchV2";
    public static String skydiveDoctorListSearch = "skydive.doctorListSearch";
    public static String skydiveInfoAndVideoListSearch = "skydive.infoAndVideoListSearch";
    public static String skydiveSickListSearch = "skydive.sickListSearch";
    public static String skydiveHospitalListSearch = "skydive.hospitalListSearch";
    public static String skydiveMedicineListSearch = "skydive.medicineListSearch";
    public static String skydiveHotWordsV2 = "skydive.hotWordsV2";
    public static String skydiveAppThinkingWordSearch = "skydive.appThinkingWordSearch";
    public static String skydiveSearchTipV2 = "skydive.searchTipV2";
    public static String loganCompSickSearch = "logan.compSickSearch";
    public static String diplomatistBulkQueryBySearch = "diplomatist.bulkQueryBySearch";
    public static String snatchGetPatchInfo = "snatch.getPatchInfo";
    /**
     * deviceRegisterKey sits among the snatch entries but carries the device prefix.
     */
    public static String deviceRegisterKey = "device.registerKey";
    public static String snatchGetGatedLaunchInfo = "snatch.getGatedLaunchInfo";
    public static String snatchGetConfigInfoForAndroid = "snatch.getConfigInfoForAndroid";
    public static String snatchGetConfigInfoByGroup = "snatch.getConfigInfoByGroup";
    public static String friendsUploadContacts = "friends.uploadContacts";
    public static String friendsGetContactStatus = "friends.getContactStatus";
    /**
     * Case differs between loginBySn and loginByDeviceSN. Each string is kept exactly as written,
     * since Java string equality is case-sensitive.
     */
    public static String papaverRefreshOnlineInfo = "papaver.refreshOnlineInfo";
    public static String papaverLoginBySn = "papaver.loginBySn";
    public static String papaverLoginByDeviceSN = "papaver.loginByDeviceSN";
    public static String papaverGetUserSnKey = "papaver.getUserSnKey";
    public static String papaverIsVoiceLoginOpen = "papaver.isVoiceLoginOpen";
    public static String papaverGetVoiceLoginStatus = "papaver.getVoiceLoginStatus";
    public static String papaverSaveVoiceLoginStatus = "papaver.saveVoiceLoginStatus";
    public static String papaverLoginByMobileTicket = "papaver.loginByMobileTicket";
    public static String vprplatformAsrVprValid = "vprplatform.asrVprValid";
    public static String vprplatformVprGenText = "vprplatform.vprGenText";
    public static String vprplatformVprUnBind = "vprplatform.vprUnBind";
    public static String healthcenterGetTimestamp = "healthcenter.getTimestamp";
    public static String deviceRenewDtk = "device.renewDtk";
    public static String deviceRenewDeviceKey = "device.renewDeviceKey";
    public static String deviceReportGroupSwitch = "device.reportGroupSwitch";
    public static String deviceReportGroupDeviceInfo = "device.reportGroupDeviceInfo";
    public static String deviceReportExtraDeviceInfo = "device.reportExtraDeviceInfo";
    /**
     * Second block of user-prefixed names; together with the two at the top, these are all the
     * user names in this class.
     */
    public static String userSmsPasswordLogin = "user.smsPasswordLogin";
    public static String userRequestSmsPassword = "user.requestSmsPassword";
    public static String userRenewUserTokenAndWebToken = "user.renewUserTokenAndWebToken";
    public static String userGetWebUserToken = "user.getWebUserToken";
    public static String userRegister = "user.register";
    public static String userRegisterApnsToken = "user.registerApnsToken";
    public static String userGetUserInfo = "user.getUserInfo";
    public static String userIsExistOpenId = "user.isExistOpenId";
    public static String userSaveUserSafePassword = "user.saveUserSafePassword";
    public static String userVerifySmsPassword = "user.verifySmsPassword";
    public static String userGetMobile = "user.getMobile";
    public static String userHasSafePassword = "user.hasSafePassword";
    public static String userGetSmsPasswordWithBindMobile = "user.getSmsPasswordWithBindMobile";
    public static String userRegisterChannelAndBindMobile = "user.registerChannelAndBindMobile";
    public static String userChangeMobile = "user.changeMobile";
    public static String userYizhangLogin = "user.yizhangLogin";
    public static String userWeiboLogin = "user.weiboLogin";
    public static String userQqLogin = "user.qqLogin";
    public static String userWeixinLogin = "user.weixinLogin";
    /**
     * userLogout is the last field. Nothing shown here depends on field order, so new names can be
     * added anywhere in the class.
     */
    public static String userLogout = "user.logout";
}

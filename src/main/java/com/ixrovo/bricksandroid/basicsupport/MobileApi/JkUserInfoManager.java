/*
 * Creates a single static instance when the class loads and keeps a user business object and a
 * user profile, both null at first.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_SIMS_UserProfile;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_UserBO_New;

/**
 * 用户相关数据接口的封装
 */

public class JkUserInfoManager {

    private static JkUserInfoManager instance = new JkUserInfoManager();
    //user bo
    private Api_USER_UserBO_New userBo = null;

    private Api_SIMS_UserProfile userProfile = null;

}

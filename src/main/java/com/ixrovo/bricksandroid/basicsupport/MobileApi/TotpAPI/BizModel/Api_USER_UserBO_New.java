package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel;

/**
 * The user record that JkUserInfoManager holds.
 */
public class Api_USER_UserBO_New {
}

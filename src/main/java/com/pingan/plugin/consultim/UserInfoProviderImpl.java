/*
 * Supplies the chat client with the signed-in user's id and token, read from MobileApiConfig on
 * every call.
 */
package com.pingan.plugin.consultim;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.consult.im.ConsultImClient;

/**
 * The signed-in user, as the consult chat and its caches see it.
 */
public class UserInfoProviderImpl implements ConsultImClient.UserInfoProvider {
    @Override
    public long userId() {
        // Nothing is cached, so a new sign-in is seen on the next call.
        return MobileApiConfig.GetInstant().getUserId();
    }

    @Override
    public String token() {
        return MobileApiConfig.GetInstant().getUserToken();
    }
}

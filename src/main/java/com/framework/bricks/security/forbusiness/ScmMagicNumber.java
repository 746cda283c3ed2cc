/*
 * Each call returns a new TTMagicNumber from its no-argument constructor; nothing is cached.
 */
package com.framework.bricks.security.forbusiness;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.TTMagicNumber;

/**
 * The app's magic number for the gateway client's signing, as the start hands it to
 * JkConfigManager.init.
 */
public class ScmMagicNumber {

    public static TTMagicNumber getValue() {
        return new TTMagicNumber();
    }
}

/*
 * Reports whether the advert module is in use; DEFAULT answers true, so adverts count as enabled.
 */
package com.ixrovo.healthmodulebridge.businessbridge;

public interface IAdvertConfig {
    IAdvertConfig DEFAULT = new IAdvertConfig() {
        @Override
        public boolean userAdvertModule() {
            return true;
        }

    };


    /**
     * 广告模块是否使用了
     */
    boolean userAdvertModule();
}

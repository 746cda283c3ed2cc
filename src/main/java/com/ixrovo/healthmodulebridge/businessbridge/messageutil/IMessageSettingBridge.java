/*
 * Declares one notification-setting query whose answer goes to a listener; DEFAULT ignores the
 * call and never invokes that listener.
 */
package com.ixrovo.healthmodulebridge.businessbridge.messageutil;

import com.ixrovo.healthmodulebridge.businessbridge.OnMessageSettingListener;

public interface IMessageSettingBridge {
    void queryNotificationSetting(OnMessageSettingListener listener);

    IMessageSettingBridge DEFAULT = new IMessageSettingBridge() {

        @Override
        public void queryNotificationSetting(OnMessageSettingListener listener) {

        }
    };
}

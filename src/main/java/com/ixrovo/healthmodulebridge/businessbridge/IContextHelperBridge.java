/*
 * Looks up configuration content by key; DEFAULT returns null for any key, so callers need a
 * fallback value.
 */
package com.ixrovo.healthmodulebridge.businessbridge;

public interface IContextHelperBridge {
    IContextHelperBridge DEFAULT = new IContextHelperBridge() {
        @Override
        public String getConfigContentByKey(String key) {
            return null;
        }
    };

    String getConfigContentByKey(String key);
}

/*
 * Holds one configuration entry in memory. ConfigParseUtils.toConfigEntity fills it from a
 * SystemConfigInfo, and EnvWrapper stores it under configKey, which must be non-null to be stored.
 */
package com.ixrovo.pajkenvirenment.parseconfig.entity;

/** One entry of the app's server-side configuration: its key, value and content, with its domain and type. */
public class ConfigEntity {
    public String domain;
    public String type;
    public String configKey;
    public String configValue;
    public String content;

    @Override
    public String toString() {
        return "ConfigEntity{domain=" + domain + ", type=" + type + ", configKey=" + configKey
                + ", configValue=" + configValue + ", content=" + content + '}';
    }
}

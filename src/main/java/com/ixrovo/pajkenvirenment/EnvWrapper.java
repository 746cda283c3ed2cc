/*
 * Holds configuration entries in a static concurrent map keyed by configKey. The map is filled by
 * putConfig, which ConfigParseUtils.loadConfigFile calls, and read by the getters. The lookups
 * routed through getValue return null for both a missing key and a null content, while
 * getConfigContent and getConfigValue turn both cases into "". The environment type is a constant,
 * so the checks give fixed answers: isRelease and its aliases are true, and the dev, test, pre and
 * debug checks are false.
 */
package com.ixrovo.pajkenvirenment;

import com.ixrovo.pajkenvirenment.parseconfig.entity.ConfigEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's environment and its configuration: the entries that the config sync puts (by their
 * configKey) and reads back. getValue and its other names (get, getUrl, getProperty, getEnvValue)
 * give an entry's content (a page address, a list...), null when the key is unknown;
 * getConfigContent and getConfigValue give its content and value, "" when the key is unknown.
 * The environment is the release one: env types 0 dev, 1 test, 2 pre, 3 release.
 */
public class EnvWrapper {

    public static final int ENV_DEV = 0;
    public static final int ENV_TEST = 1;
    public static final int ENV_PRE = 2;
    public static final int ENV_RELEASE = 3;

    /**
     * A ConcurrentHashMap rejects null keys and values, which is why putConfig and getConfig check
     * for null before touching it.
     */
    private static final Map<String, ConfigEntity> CONFIGS = new ConcurrentHashMap<>();

    /**
     * Fixed at ENV_RELEASE; nothing in this class changes it.
     */
    private static final int envType = ENV_RELEASE;

    public static void putConfig(ConfigEntity entity) {
        // Null entries and null keys are dropped silently. A later put with the same key replaces
        // the earlier entry.
        if (entity != null && entity.configKey != null) {
            CONFIGS.put(entity.configKey, entity);
        }
    }

    public static ConfigEntity getConfig(String key) {
        return key == null ? null : CONFIGS.get(key);
    }

    public static String getConfigContent(String key) {
        ConfigEntity entity = getConfig(key);
        // Gives "" both for an unknown key and for an entry whose content is null; getValue would
        // return null in those cases.
        return entity == null || entity.content == null ? "" : entity.content;
    }

    public static String getConfigValue(String key) {
        ConfigEntity entity = getConfig(key);
        return entity == null || entity.configValue == null ? "" : entity.configValue;
    }

    public static String getValue(String key) {
        ConfigEntity entity = getConfig(key);
        return entity == null ? null : entity.content;
    }

    public static String get(String key) {
        return getValue(key);
    }

    public static String getUrl(String key) {
        return getValue(key);
    }

    public static String getProperty(String key) {
        return getValue(key);
    }

    public static String getEnvValue(String key) {
        return getValue(key);
    }

    /**
     * BridgeManager's app bridge reports this value as the app type.
     */
    public static int getEnvType() {
        return envType;
    }

    public static boolean isDev() {
        return envType == ENV_DEV;
    }

    public static boolean isTest() {
        return envType == ENV_TEST;
    }

    public static boolean isTestEnv() {
        return isTest();
    }

    public static boolean isPre() {
        return envType == ENV_PRE;
    }

    public static boolean isRelease() {
        // Uses >= so any type above ENV_RELEASE also counts as release.
        return envType >= ENV_RELEASE;
    }

    public static boolean isReleaseEnv() {
        return isRelease();
    }

    /** Any environment but release is a debug one. */
    public static boolean isDebug() {
        return !isRelease();
    }

    public static boolean isDebugMode() {
        return isDebug();
    }
}

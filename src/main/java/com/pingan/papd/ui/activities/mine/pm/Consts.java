/*
 * String keys shared by the plugin management screens. They cover intent extras, paired KEY_ and
 * LOCAL_KEY_ names for plugin metadata, and the preference file and key suffix used to record a
 * chosen plugin version.
 */
package com.pingan.papd.ui.activities.mine.pm;

public interface Consts {
    String REACT_NATIVE = "react_native";

    String KEY_PLUGIN_ID = "key_plugin_id";

    String KEY_VERSION = "biz_version";
    String KEY_MD5 = "biz_file_md5";
    String KEY_PLUGIN_TYPE = "biz_plugin_type";
    String KEY_FILE_PATH = "biz_file_path";
    String KEY_FILE_NAME = "biz_file_name";
    String KEY_MIN_HOST_VERSION = "biz_min_host_version";
    String KEY_UNPACKING = "biz_plugin_unpacking";

    String LOCAL_KEY_VERSION = "local_biz_version";
    String LOCAL_KEY_MD5 = "local_biz_file_md5";
    String LOCAL_KEY_PLUGIN_TYPE = "local_biz_plugin_type";
    String LOCAL_KEY_FILE_PATH = "local_biz_file_path";
    String LOCAL_KEY_FILE_NAME = "local_biz_file_name";
    String LOCAL_KEY_MAX_HOST_VERSION = "local_biz_max_host_version";
    String LOCAL_KEY_MIN_HOST_VERSION = "local_biz_min_host_version";
    String LOCAL_KEY_UNPACKING = "local_biz_plugin_unpacking";

    String LATEST_OLD_VERSION = "latest_old_version";


    /**
     * Preference file name. RNPackageDetailActivity stores the chosen version under the plugin id,
     * and the full plugin record as JSON under the plugin id plus LOCAL_KEY_CHANG_PLUGIN_INFO; for
     * example, id p1 gives the keys p1 and p1_INFO.
     */
    String LOCAL_KEY_CHANG_PLUGIN_PREFS = "rn_chang_plugin_version_prefs";
    String LOCAL_KEY_CHANG_PLUGIN_INFO = "_INFO";

    String LOCAL_KEY_CHANG_PLUGIN_OPEN = "rn_chang_plugin_version_open";

}

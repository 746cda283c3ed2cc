/*
 * Static accessors for the fallback summary strings. Each reads one string resource through
 * ResourceManager.getStringWithDefaultVal, so a resource that cannot be loaded yields the general
 * default summary instead of throwing.
 */
package com.ixrovo.consult.im.internal.notify.summary.robot;

import com.ixrovo.consult.im.R;
import com.ixrovo.consult.im.internal.utils.ResourceManager;

/**
 * The summaries shown when a message has no text of its own.
 */
public class DefaultTextFactory {

    public static String getDefaultText() {
        return ResourceManager.getStringWithDefaultVal(R.string.ci_sdk_summary_default);
    }

    public static String getDefaultImageText() {
        return ResourceManager.getStringWithDefaultVal(R.string.ci_sdk_summary_image);
    }

    public static String getDefaultAudioText() {
        return ResourceManager.getStringWithDefaultVal(R.string.ci_sdk_summary_voice);
    }

    public static String getDefaultRobotAudioText() {
        return ResourceManager.getStringWithDefaultVal(R.string.ci_sdk_summary_robot_audio);
    }
}

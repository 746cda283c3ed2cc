/*
 * Parses dotted or four-digit version strings into SoftwareInfo and keeps four of them in one
 * eagerly created singleton. isUpdateAvailable compares the latest info with the device info, and
 * isOtaAvailable compares the OTA info with the local info. Both compare major, then minor, then
 * patch, and ignore the prefix. Setting the device info also pushes its versionCode to the update
 * listener.
 */
package com.android.mltcode.blecorelib.ota;

import com.android.mltcode.blecorelib.cmd.NotProguard;
import com.android.mltcode.blecorelib.utils.DebugLogger;

public class SoftwareManager {
    /**
     * latestInfo and deviceInfo form one comparison pair; otaInfo and localInfo form the other.
     */
    private SoftwareInfo latestInfo;
    private SoftwareInfo otaInfo;
    private SoftwareInfo deviceInfo;
    private SoftwareInfo localInfo;


    public interface OnSoftwareUpdateListener {

        void onVersionChanged(String version);
    }

    /**
     * The numeric fields stay 0 when parsing fails before reaching them; versionCode holds either
     * the built code or the raw input string.
     */
    public static final class SoftwareInfo {
        private int prefix;
        private int major;
        private int minor;
        private int patch;

        private String versionCode;
        private int deviceSeq;

        private String tag;

        public int getMajor() {
            return major;
        }

        public int getMinor() {
            return minor;
        }

        public int getPatch() {
            return patch;
        }

        public int getPrefix() {
            return prefix;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getTag() {
            return tag;
        }

        @NotProguard
        public int getDeviceSeq() {
            return deviceSeq;
        }
    }

    private static SoftwareManager instance = new SoftwareManager();

    private SoftwareManager() {

    }


    public static final SoftwareInfo parse(String version) {
        SoftwareInfo info = new SoftwareInfo();
        String[] arr = version.split("\\.");
        try {
            // 四段版本号时第一段为前缀，否则前缀默认为1
            int index;
            // With fewer than four segments the first one is the major number. With fewer than
            // three, arr[index + 2] throws and the catch runs.
            if (arr != null && arr.length >= 4) {
                info.prefix = Integer.valueOf(arr[0]);
                index = 1;
            } else {
                info.prefix = 1;
                index = 0;
            }
            info.major = Integer.valueOf(arr[index]);
            info.minor = Integer.valueOf(arr[index + 1]);
            info.patch = Integer.valueOf(arr[index + 2]);
            info.versionCode = String.format("%d%d%d%d", 1, info.major, info.minor, info.patch);
        } catch (Exception e) {
            // Any parse or index error keeps the raw string as versionCode, while fields parsed
            // before the error keep their values.
            info.versionCode = version;
        }
        DebugLogger.e("debug_version", version);
        return info;
    }

    /**
     * Always expects four segments with the prefix first. "1.2.3" sets prefix, major and minor,
     * then fails on arr[3], so versionCode falls back to "1.2.3".
     */
    public static final SoftwareInfo parseWithSeq(String version, int seq) {
        SoftwareInfo info = new SoftwareInfo();
        info.deviceSeq = seq;
        String[] arr = version.split("\\.");
        try {
            info.prefix = Integer.valueOf(arr[0]);
            info.major = Integer.valueOf(arr[1]);
            info.minor = Integer.valueOf(arr[2]);
            info.patch = Integer.valueOf(arr[3]);
            info.versionCode = String.format("%d%d%d%d", 1, info.major, info.minor, info.patch);
        } catch (Exception e) {
            info.versionCode = version;
        }
        DebugLogger.e("debug_version", version);
        return info;
    }

    /**
     * Reads one digit per character, so "1234" gives prefix 1, major 2, minor 3, patch 4 and
     * versionCode "1234".
     */
    public static final SoftwareInfo parseWithTag(String version, String tag) {
        SoftwareInfo info = new SoftwareInfo();
        // Any other length leaves versionCode null and every number 0; only the tag is set.
        if (version.length() == 4) {
            try {
                info.prefix = Integer.valueOf(version.substring(0, 1));
                info.major = Integer.valueOf(version.substring(1, 2));
                info.minor = Integer.valueOf(version.substring(2, 3));
                info.patch = Integer.valueOf(version.substring(3, 4));
            } catch (Exception e) {

            }
            // Set even when a character was not a digit, in which case the digits after it stay 0.
            info.versionCode = version;
        }
        info.tag = tag;
        DebugLogger.e("debug_version", version);
        return info;
    }

    @NotProguard
    public static SoftwareManager getManager() {
        return instance;
    }

    public SoftwareInfo getLatestInfo() {
        return latestInfo;
    }

    public void setLatestInfo(SoftwareInfo latestInfo) {
        this.latestInfo = latestInfo;
    }

    private OnSoftwareUpdateListener updateListener;

    /**
     * Fires only when both a listener and a device info are present; otherwise nothing happens.
     */
    public void notifyDeviceVersion() {
        if (updateListener != null && deviceInfo != null) {
            updateListener.onVersionChanged(deviceInfo.versionCode);
        }
    }

    /**
     * Storing the device info notifies the listener right away with its versionCode.
     */
    public void setDeviceInfo(SoftwareInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        notifyDeviceVersion();
    }

    public void setOtaInfo(SoftwareInfo otaInfo) {
        this.otaInfo = otaInfo;
    }

    /**
     * Compares in order: latest 1.3.0 against device 1.2.9 gives true at minor, and equal versions
     * give false. A missing side also gives false.
     */
    public boolean isUpdateAvailable() {
        if (latestInfo == null) {
            return false;
        } else {
            if (deviceInfo == null) {
                return false;
            } else if (latestInfo.getMajor() > deviceInfo.getMajor()) {
                return true;
            } else if (latestInfo.getMajor() == deviceInfo.getMajor() && latestInfo.getMinor() > deviceInfo.getMinor()) {
                return true;
            } else if (latestInfo.getMajor() == deviceInfo.getMajor() && latestInfo.getMinor() == deviceInfo.getMinor() && latestInfo.getPatch() > deviceInfo.getPatch()) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void setLocalInfo(SoftwareInfo localInfo) {
        this.localInfo = localInfo;
    }

    /**
     * Reads the localInfo field directly, so it returns false until setLocalInfo or getLocalInfo
     * has filled that field.
     */
    public boolean isOtaAvailable() {
        if (otaInfo == null) {
            return false;
        } else {
            if (localInfo == null) {
                return false;
            } else if (otaInfo.getMajor() > localInfo.getMajor()) {
                return true;
            } else if (otaInfo.getMajor() == localInfo.getMajor() && otaInfo.getMinor() > localInfo.getMinor()) {
                return true;
            } else if (otaInfo.getMajor() == localInfo.getMajor() && otaInfo.getMinor() == localInfo.getMinor() && otaInfo.getPatch() > localInfo.getPatch()) {
                return true;
            } else {
                return false;
            }
        }
    }

    public SoftwareInfo getOtaInfo() {
        return otaInfo;
    }

    /**
     * The default is stored in the field, so later isOtaAvailable calls compare against major,
     * minor and patch 0.
     */
    public SoftwareInfo getLocalInfo() {
        // 如果没设置就默认为最低版本
        if (localInfo == null) {
            localInfo = new SoftwareInfo();
            localInfo.prefix = 1;
            localInfo.versionCode = "1000";
        }
        return localInfo;
    }

    @NotProguard
    public SoftwareInfo getDeviceSoftwareInfo() {
        return deviceInfo;
    }
}

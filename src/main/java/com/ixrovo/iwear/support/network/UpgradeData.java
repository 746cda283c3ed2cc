/*
 * Only getters are declared, so the values come from whatever fills the private fields; any field
 * left unset reads as false, 0 or null.
 */
package com.ixrovo.iwear.support.network;

/**
 * Answer of iotgateway.appData (_mt appInit): whether a newer app package is out, and which.
 */
public class UpgradeData {

    private boolean upgrade;
    /**
     * Nothing ties info to upgrade, so info may be null even when upgrade is true.
     */
    private UpgradeInfo info;

    public boolean isUpgrade() {
        return upgrade;
    }

    public UpgradeInfo getInfo() {
        return info;
    }

    public static class UpgradeInfo {
        private int versionCode;
        private String versionName;
        private String desc;
        private String url;
        private boolean force;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }

        public boolean isForce() {
            return force;
        }
    }
}

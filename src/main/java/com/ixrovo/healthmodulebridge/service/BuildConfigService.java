/*
 * Supplies server hosts, domains, keys and URLs, each through its own String getter that takes no
 * arguments. Code written against this interface gets its values from whichever implementation is
 * installed. DEFAULT returns null from each of its eighteen getters. Callers must therefore handle
 * a missing value at every read, not only at startup.
 */
package com.ixrovo.healthmodulebridge.service;

public interface BuildConfigService {
    /**
     * Each getter here returns null. A caller that builds a URL by string concatenation gets the
     * text "null" inside it, and one that calls a method on the result throws
     * NullPointerException, so check for null before use.
     */
    BuildConfigService DEFAULT = new BuildConfigService() {
        @Override
        public String getXmppChatDomain() {
            return null;
        }

        @Override
        public String getXmppGroupchatDomain() {
            return null;
        }

        @Override
        public String getIMImageServer() {
            return null;
        }

        @Override
        public String getIMThumbnailServer() {
            return null;
        }

        @Override
        public String getXmppServerUrl() {
            return null;
        }

        @Override
        public String getImTfsUploadUrl() {
            return null;
        }

        @Override
        public String getAudioServer() {
            return null;
        }

        @Override
        public String getLiveTCPReceiverHost() {
            return null;
        }

        @Override
        public String getLiveHttpServerHost() {
            return null;
        }

        @Override
        public String getLiveHlsServerUrl() {
            return null;
        }

        @Override
        public String getLiveHlsServerKey() {
            return null;
        }

        @Override
        public String getLiveImMuc() {
            return null;
        }

        @Override
        public String getLiveImDomain() {
            return null;
        }

        @Override
        public String getProjectId() {
            return null;
        }

        @Override
        public String getShareDownloadUrl() {
            return null;
        }

        @Override
        public String getTreasureBoxRepositoryUrl() {
            return null;
        }

        @Override
        public String getTreasureBoxRuleUrl() {
            return null;
        }

        @Override
        public String getMapTreasureCouponListUrl() {
            return null;
        }
    };

    /**
     * The getters fall into groups by prefix: Xmpp and IM values, then Live values, then project,
     * share, treasure-box and map coupon values; none of them take arguments.
     */
    String getXmppChatDomain();

    String getXmppGroupchatDomain();

    String getIMImageServer();

    String getIMThumbnailServer();

    String getXmppServerUrl();

    String getImTfsUploadUrl();

    String getAudioServer();

    String getLiveTCPReceiverHost();

    String getLiveHttpServerHost();

    String getLiveHlsServerUrl();

    String getLiveHlsServerKey();

    String getLiveImMuc();

    String getLiveImDomain();

    String getProjectId();

    String getShareDownloadUrl();

    String getTreasureBoxRepositoryUrl();

    String getTreasureBoxRuleUrl();

    String getMapTreasureCouponListUrl();
}

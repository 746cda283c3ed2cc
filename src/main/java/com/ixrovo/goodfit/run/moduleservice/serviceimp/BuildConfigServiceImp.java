/*
 * Every getter reads one entry through EnvWrapper.getValue with a literal key and passes it
 * through value. All answers therefore share the same empty-to-null rule, and each is read fresh
 * on every call, since nothing is cached here.
 */
package com.ixrovo.goodfit.run.moduleservice.serviceimp;

import android.text.TextUtils;

import com.ixrovo.healthmodulebridge.service.BuildConfigService;
import com.ixrovo.pajkenvirenment.EnvWrapper;

/**
 * Server addresses and keys from the environment's config entries (keyed by the getter's name less
 * "get"); null when the entry is not set.
 */
public class BuildConfigServiceImp implements BuildConfigService {
    private static String value(String key) {
        // TextUtils.isEmpty is true for both null and the empty string, so callers only ever have
        // to test for null.
        String value = EnvWrapper.getValue(key);
        return TextUtils.isEmpty(value) ? null : value;
    }

    @Override
    public String getXmppChatDomain() {
        // Keys are literals matched exactly, case included. Renaming a getter does not change the
        // key it reads, and a new getter needs its own literal.
        return value("XmppChatDomain");
    }

    @Override
    public String getXmppGroupchatDomain() {
        return value("XmppGroupchatDomain");
    }

    @Override
    public String getIMImageServer() {
        return value("IMImageServer");
    }

    @Override
    public String getIMThumbnailServer() {
        return value("IMThumbnailServer");
    }

    @Override
    public String getXmppServerUrl() {
        return value("XmppServerUrl");
    }

    @Override
    public String getImTfsUploadUrl() {
        return value("ImTfsUploadUrl");
    }

    @Override
    public String getAudioServer() {
        return value("AudioServer");
    }

    @Override
    public String getLiveTCPReceiverHost() {
        return value("LiveTCPReceiverHost");
    }

    @Override
    public String getLiveHttpServerHost() {
        return value("LiveHttpServerHost");
    }

    @Override
    public String getLiveHlsServerUrl() {
        return value("LiveHlsServerUrl");
    }

    @Override
    public String getLiveHlsServerKey() {
        // Same rule as the rest: an unset key returns null, never a blank string.
        return value("LiveHlsServerKey");
    }

    @Override
    public String getLiveImMuc() {
        return value("LiveImMuc");
    }

    @Override
    public String getLiveImDomain() {
        return value("LiveImDomain");
    }

    @Override
    public String getProjectId() {
        // ProjectId takes the same path as the server addresses; nothing here tells values apart
        // by kind.
        return value("ProjectId");
    }

    @Override
    public String getShareDownloadUrl() {
        return value("ShareDownloadUrl");
    }

    @Override
    public String getTreasureBoxRepositoryUrl() {
        return value("TreasureBoxRepositoryUrl");
    }

    @Override
    public String getTreasureBoxRuleUrl() {
        return value("TreasureBoxRuleUrl");
    }

    @Override
    public String getMapTreasureCouponListUrl() {
        return value("MapTreasureCouponListUrl");
    }
}

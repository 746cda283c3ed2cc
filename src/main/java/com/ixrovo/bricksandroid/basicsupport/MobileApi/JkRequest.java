/*
 * Describes one API call, assembled through the nested Builder and frozen into mostly final fields
 * by the private constructor. The builder collects the API name, parameter map, mode, retry count,
 * level and timeouts. While copying them, the constructor turns an unset retry count of -1 into 6
 * for names in the fixed list. Timestamp, body and the cancelled flag stay mutable afterwards: the
 * timestamp and body setters are package-private, while any caller may cancel. isTokenValid checks
 * the _tk parameter.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JkRequest {

    // APIs that get a retry count of 6 when the builder leaves it unset
    private static final List<String> knownApiNames = Arrays.asList(
          "resourcecenter.getMainPageModule",
          "h5patch.getPatchPackage",
          "user.logout",
          "sims.getConsultingRecordListForUser",
          "sims.getUserProfile",
          "peppaRemind.getVipRemind",
          "user.getUserInfo",
          "user.registerApnsToken",
          "archerytoken.savePushToken",
          "archery.getNotificationsByActions",
          "archery.submitUsrData",
          "archery.getPushConfig",
          "credit.queryUserCredit",
          "sims.getUserMessageList",
          "diablo.getGroupChatOfflineMessage",
          "trident.getGiftByUserId",
          "diablo.getUserLastMessageId",
          "covergirl.combineGetMensesBasicAndsyncHealthRecordVOs",
          "healthcenter.getUserInfo",
          "healthcenter.saveOrUploadDailySportInfo",
          "actcenter.checkIn",
          "unicorn.queryOrderCount",
          "actcenter.getCurrentAct",
          "healthcenter.getStepAlgorithmParamV2",
          "mine.wealth",
          "octopus.popupQuery",
          "promotion.getUserActivityInfo",
          "trident.getWelcomeBooth",
          "papaver.getVoiceLoginStatus",
          "diablo.getChatHistoryMessageWithDirection",
          "healthcenter.saveOrUpdateBatchPersonalWalkData",
          "headline.getChannelsByRoute",
          "opm.listHomepageElementV3",
          "consultAssist.getDoctorInfoOfMessageList",
          "covergirl.getPersonMensesVO",
          "ubtRecEvent.getEventListForNative");

    /**
     * Points at the same fixed-size list; the constructor checks membership through this field, so
     * reassigning it changes which names receive the default.
     */
    private static List<String> knownApiNameList = knownApiNames;

    protected final String apiName;
    protected final Map<String, String> params;
    protected final int mode;
    /**
     * -1 means unset; it stays -1 for API names outside the list.
     */
    protected final int retryCount;
    private final int level;

    //the following params can be empty
    protected final long connectTimeout;
    protected final long readTimeout;
    protected final long cacheTime;

    protected final String token;

    /**
     * Starts at 0 and changes only through the package-private setTimestamp.
     */
    private long timestamp;

    private byte[] body = null;
    private boolean cancelled;

    /**
     * params is the builder's own map, not a copy, so the request and its builder share
     * parameters. Example: with retryCount left at -1, "user.logout" gets 6 and "foo.bar" keeps
     * -1, while an explicit 3 stays 3 for either name.
     */
    private JkRequest(Builder builder) {
        this.apiName = builder.apiName;
        this.params = builder.params;
        if (builder.retryCount == -1) {
            if (knownApiNameList.contains(apiName)) {
                this.retryCount = 6;
            } else {
                this.retryCount = builder.retryCount;
            }
        } else {
            this.retryCount = builder.retryCount;
        }
        this.mode = builder.mode;
        this.level = builder.level;
        this.token = builder.token;
        this.cacheTime = builder.cacheTime;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.timestamp = 0;
        this.body = null;
        this.cancelled = false;
    }

    public static final class Builder {
        private String apiName;
        /**
         * A new map per builder; every request built from this builder holds this same instance.
         */
        private Map<String, String> params = new HashMap<>();
        /**
         * -1 is kept as is when setMode is never called.
         */
        private int mode = -1;
        private int retryCount = -1;
        /**
         * Requests default to level 1 unless setLevel is called.
         */
        private int level = 1;
        private String token;
        private long cacheTime = 0;
        private long connectTimeout = 0;
        private long readTimeout = 0;

        public Builder setApiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        /**
         * Putting an existing key replaces its value; a HashMap also accepts null keys and values.
         */
        public Builder putParam(String key, String value) {
            this.params.put(key, value);
            return this;
        }

        /**
         * A null map is ignored. For keys present in both maps, the incoming value overwrites the
         * current one.
         */
        public Builder putAllParams(Map<String, String> paras) {
            if (paras != null) {
                for (String key :
                        paras.keySet()) {
                    this.params.put(key, paras.get(key));
                }
            }
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * Each call creates a new request, but all of them share the builder's params map, so
         * later putParam calls also change requests that were built earlier.
         */
        public JkRequest build() {
            return new JkRequest(this);
        }

    }

    public String getApiName() {
        return apiName;
    }

    /**
     * Returns the live map, so changes made by callers alter this request and its builder.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public int getMode() {
        return mode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getLevel() {
        return level;
    }

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Stores the array as given, without copying it.
     */
    void setBody(byte[] body) {
        this.body = body;
    }


    /**
     * Only sets a flag that nothing here ever clears; any work already in progress has to check
     * isCancelled itself.
     */
    public void cancel() {
        this.cancelled = true;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * @return if request have token param, then must be not null
     */
    public boolean isTokenValid() {
        // A _tk key mapped to null or "" makes the request invalid; a request without a _tk key at
        // all counts as valid.
        if (params.containsKey("_tk")) {
            return !TextUtils.isEmpty(params.get("_tk"));
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        // Prints the API name and every parameter entry.
        return "JkRequest{" +
                "apiName='" + apiName + '\'' +
                ", params=" + params +
                '}';
    }
}

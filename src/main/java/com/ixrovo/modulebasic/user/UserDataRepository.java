/*
 * Sends three gateway requests asynchronously and reports each answer to an optional callback. A
 * result counts as success only when the code is 0 and the data is a JSONObject. Only the profile
 * fetch leaves state behind: it saves the answer's JSON text in the "user_info" preferences file,
 * and getCachedUserInfo parses that text back into a UserInfo on every call. The property calls
 * send the key, and the value, as request params and keep nothing.
 */
package com.ixrovo.modulebasic.user;

import android.content.Context;

import com.google.gson.Gson;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.modulebasic.user.model.UserInfo;
import com.ixrovo.support.util.SharedPreferenceUtil;

import org.json.JSONObject;

/**
 * The signed-in user's data on the gateway: the profile (fetched with sims.getUserProfile and kept
 * on the device for UserInfoUtil) and the user's named properties (user.getUserProperty,
 * user.updateUserProperty). Every answer goes to the given callback, which may be null.
 */
public class UserDataRepository {

    /** The profile, or success false and null. */
    public interface UserInfoCallback {
        void onResult(boolean success, UserInfo userInfo);
    }

    /** A property's value ("" when unset), or success false and null. */
    public interface PropertyCallback {
        void onResult(boolean success, String value);
    }

    /** Whether the property was saved; the gateway's message when not. */
    public interface UpdateCallback {
        void onResult(boolean success, String errorMsg);
    }

    /**
     * UserInfoUtil uses the same file name for its privacy keys, so keys added here must not clash
     * with "privacy_agreement" or "privacy_agreement_pending".
     */
    static final String FILE = "user_info";
    static final String KEY_PROFILE = "profile";

    private static final UserDataRepository INSTANCE = new UserDataRepository();

    public static UserDataRepository getInstance() {
        return INSTANCE;
    }

    /** The profile kept from the last fetch, or null. */
    public static UserInfo getCachedUserInfo(Context context) {
        String json = SharedPreferenceUtil.getString(context, FILE, KEY_PROFILE);
        // The stored text is parsed afresh on every call, so each UserInfoUtil check reads and
        // parses it again; an empty stored string gives null.
        return json.isEmpty() ? null : new Gson().fromJson(json, UserInfo.class);
    }

    public void fetchUserInfoFromServer(final Context context, final UserInfoCallback callback) {
        JkRequest request = new JkRequest.Builder().setApiName("sims.getUserProfile").build();
        ASyncApiRequest.send(request, new JkCallback<Object>() {
            @Override
            public void onComplete(int code, Object data) {
                UserInfo info = null;
                if (code == 0 && data instanceof JSONObject) {
                    // The raw JSON is both parsed and saved, so the cache holds exactly what the
                    // gateway sent, including fields UserInfo does not declare.
                    String json = data.toString();
                    info = new Gson().fromJson(json, UserInfo.class);
                    SharedPreferenceUtil.saveString(context, FILE, KEY_PROFILE, json);
                }
                if (callback != null) {
                    // A code other than 0 or an answer that is not an object gives false and null,
                    // and the cache keeps its previous value.
                    callback.onResult(info != null, info);
                }
            }
        });
    }

    public void getUserProperty(Context context, String key, final PropertyCallback callback) {
        JkRequest request = new JkRequest.Builder().setApiName("user.getUserProperty").putParam("key", key).build();
        ASyncApiRequest.send(request, new JkCallback<Object>() {
            @Override
            public void onComplete(int code, Object data) {
                if (callback == null) {
                    return;
                }
                if (code == 0 && data instanceof JSONObject) {
                    // A missing "value" key gives "" and still counts as success, so an unset
                    // property and an empty one look the same.
                    callback.onResult(true, ((JSONObject) data).optString("value", ""));
                } else {
                    callback.onResult(false, null);
                }
            }
        });
    }

    public void updateUserProperty(Context context, String key, String value, final UpdateCallback callback) {
        JkRequest request = new JkRequest.Builder().setApiName("user.updateUserProperty")
                .putParam("key", key).putParam("value", value).build();
        ASyncApiRequest.send(request, new JkCallback<Object>() {
            @Override
            public void onComplete(int code, Object data) {
                if (callback == null) {
                    return;
                }
                // Saved only when the code is 0, the answer is an object and its "value" reads as
                // true; a missing value counts as not saved.
                boolean saved = code == 0 && data instanceof JSONObject && ((JSONObject) data).optBoolean("value");
                // The error text is the result code as a string, e.g. "0" when the gateway
                // answered but "value" was not true.
                callback.onResult(saved, saved ? null : String.valueOf(code));
            }
        });
    }
}

/*
 * Keeps a per-user secure password in private SharedPreferences, under a key built from the
 * current user id. The password is stored as a SHA-256 hex digest together with a count of
 * consecutive wrong tries. verifyPassword compares digests and keeps that count, while
 * savePassword and clearPassword reset it. open picks the set or verify screen depending on
 * whether a digest exists. requestPhoneNumber sends the user's mobile number through
 * SecureSeverRequest.reply, so the password pages receive it like any gateway reply.
 */
package com.pingan.papd.securepassword.logic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.modulebasic.user.UserDataRepository;
import com.ixrovo.modulebasic.user.model.UserInfo;
import com.pingan.common.EventHelper;
import com.pingan.papd.securepassword.ui.SecurePasswordActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The secure password on this device, per user: kept only as its digest, checked with a limit of
 * MAX_ERROR_COUNT wrong tries in a row (after that only a reset opens it again).
 */
public class SecurePasswordManager {

    public static final int MAX_ERROR_COUNT = 5;
    private static final String SP_NAME = "secure_password";

    public static void trackEvent(Context context, String label) {
        EventHelper.onEvent(context, label);
    }

    /** Opens the screen that sets the password. */
    public static void startSetPassword(Context context, boolean newTask) {
        start(context, SecurePasswordActivity.ACTION_SET_PASSWORD, newTask);
    }

    /** Opens the password check (or setting, when none is set yet). */
    public static void open(Context context, boolean newTask) {
        // Status 1 means a digest is stored for the current user, so the check screen opens;
        // otherwise the user sets one first.
        start(context, getPasswordStatus(context) == 1
                ? SecurePasswordActivity.ACTION_VERIFY_PASSWORD : SecurePasswordActivity.ACTION_SET_PASSWORD, newTask);
    }

    private static void start(Context context, String action, boolean newTask) {
        Intent intent = new Intent(context, SecurePasswordActivity.class).setAction(action);
        if (newTask) {
            // Needed when the context is not an activity, such as the application context, which
            // cannot start an activity outside a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The user's bound mobile number (empty when none) to the handler as SecureSeverRequest's message 2. */
    public static void requestPhoneNumber(Context context, final Handler handler) {
        UserDataRepository.getInstance().fetchUserInfoFromServer(context, new UserDataRepository.UserInfoCallback() {
            @Override
            public void onResult(boolean success, UserInfo userInfo) {
                // A failed fetch still replies, with code -1 and an empty number, so the waiting
                // page gets an answer either way.
                SecureSeverRequest.reply(handler, SecureSeverRequest.MSG_PHONE, success ? 0 : -1,
                        success && userInfo != null && userInfo.mobile != null ? userInfo.mobile : "");
            }
        });
    }

    /** The digest of the password that is stored and sent (hex SHA-256 of user id and password). */
    public static String encryptPassword(Context context, String password) {
        try {
            // The user key is mixed in, so the same password gives a different digest for another
            // user id: user 7 with password 1234 hashes the text pwd_7:1234.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((userKey() + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x formats each signed byte as its unsigned value in two lowercase digits,
                // keeping leading zeros, so the 32-byte digest always becomes 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this path is not expected; it becomes
            // an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /** 1 = saved (wrong-try count cleared), 0 = empty password. */
    public static int savePassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            return 0;
        }
        // The digest and the zeroed counter go in one edit, so a new password never inherits old
        // wrong tries; apply updates memory at once and disk later.
        prefs(context).edit().putString(userKey(), encryptPassword(context, password))
                .putInt(userKey() + "_errors", 0).apply();
        return 1;
    }

    /** Drops the user's password and its wrong-try count (a reset after signing in again). */
    public static void clearPassword(Context context) {
        prefs(context).edit().remove(userKey()).remove(userKey() + "_errors").apply();
    }

    /** 1 = set on this device for this user, 0 = not. */
    public static int getPasswordStatus(Context context) {
        // Only the digest key is checked, so an error count left without a digest does not count
        // as a set password.
        return prefs(context).contains(userKey()) ? 1 : 0;
    }

    /** 1 = right, 0 = wrong with tries left, 22 = the limit of wrong tries is reached, 2 = none set. */
    public static int verifyPassword(Context context, String password) {
        SharedPreferences sp = prefs(context);
        String saved = sp.getString(userKey(), null);
        if (saved == null) {
            // With no digest stored nothing is counted, so tries against an unset password never
            // lock the user out.
            return 2;
        }
        int errors = sp.getInt(userKey() + "_errors", 0);
        // Once locked, even the right password returns 22 and the counter is left as it is; only
        // savePassword or clearPassword reset it.
        if (errors >= MAX_ERROR_COUNT) {
            return 22;
        }
        if (saved.equals(encryptPassword(context, password))) {
            sp.edit().putInt(userKey() + "_errors", 0).apply();
            return 1;
        }
        // With MAX_ERROR_COUNT 5, four wrong tries return 0 each, and the fifth stores 5 and
        // returns 22 at once, so the caller learns of the lock on that try.
        sp.edit().putInt(userKey() + "_errors", ++errors).apply();
        return errors >= MAX_ERROR_COUNT ? 22 : 0;
    }

    public static int getRemainingCount(Context context) {
        // Clamped at 0, so a stored count above the limit never gives a negative number; 2 wrong
        // tries leave 3.
        return Math.max(0, MAX_ERROR_COUNT - prefs(context).getInt(userKey() + "_errors", 0));
    }

    private static String userKey() {
        // Reads the signed-in user at call time, so a user switch between calls reads another
        // user's entries.
        return "pwd_" + MobileApiConfig.GetInstant().getUserId();
    }

    private static SharedPreferences prefs(Context context) {
        // One private file holds every user's entries, told apart by the key.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}

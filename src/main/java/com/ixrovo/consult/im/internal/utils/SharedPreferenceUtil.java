/*
 * Persists small IM values in two private SharedPreferences files. The message action JSON and the
 * largest IM message id go in "im_data", and the novice-guide flag goes in "im_first_guide".
 * Setters write synchronously with commit(), and getters fall back to "", 0 or false. Methods that
 * take a Context log and return that default when it is null, while the message action pair uses
 * the application context from ApplicationWrapper. clearCache and remove touch only "im_data", so
 * the guide flag survives both.
 */
package com.ixrovo.consult.im.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrovo.consult.im.log.LogUtils;
import com.ixrovo.im.core.xmpp.conn.ApplicationWrapper;

public class SharedPreferenceUtil {

    private static final String FILE_NAME = "im_data";
    private static final String FILE_NAME_FIRST = "im_first_guide";
    private static final String MESSAGE_ACTION = "message_action";

    /**
     * 最大IMID
     */
    private static final String MAX_MESSAGE_IM_MSG_ID = "maxMessageIMMsgId";

    private static final String NOVICE_GUIDE = "noviceGuide";

    private static final String TAG = "SharedPreferenceUtil";

    /**
     * A failed write is only logged to file, so the caller cannot tell the value was not stored.
     */
    public static void saveMessageAction(String actionJson) {
        try {
            ApplicationWrapper.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                    .putString(MESSAGE_ACTION, actionJson).commit();
        } catch (Exception e) {
            LogUtils.log2File(TAG, e.toString(), e);
        }
    }

    public static String getMessageAction() {
        // Unlike the setter, this read has no try/catch, so any exception from the preferences
        // call reaches the caller.
        return ApplicationWrapper.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(MESSAGE_ACTION, "");
    }

    /**
     * 设置最大IMID
     */
    public static void setMaxMessageImMsgId(Context context, long maxImId) {
        // With a null context, the stored value is left unchanged.
        if (context == null) {
            LogUtils.log2File(TAG, "setMaxMessageImMsgId call: context is null!");
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(MAX_MESSAGE_IM_MSG_ID, maxImId);
            // commit() blocks the calling thread until the write finishes.
            editor.commit();
        } catch (Exception e) {
            LogUtils.log2File(TAG, e.toString(), e);
        }
    }

    /**
     * 获取最大IMID
     */
    public static long getMaxMessageImMsgId(Context context) {
        // A return of 0 covers a null context, a missing key and a failed read alike, so callers
        // cannot tell these cases apart.
        long result = 0;
        if (context == null) {
            LogUtils.log2File(TAG, "getMaxMessageImMsgId call: context is null!");
            return result;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            // If the key holds a non-long value, getLong throws ClassCastException; it is caught
            // here and 0 is returned.
            result = preferences.getLong(MAX_MESSAGE_IM_MSG_ID, 0);
        } catch (Exception e) {
            LogUtils.log2File(TAG, e.toString(), e);
        }
        return result;
    }

    /**
     * 是否已提供新手指导的标示
     */
    public static void setNoviceGuide(Context context, boolean isFirstGuide) {
        if (context == null) {
            LogUtils.log2File(TAG, "setNoviceGuide call: context is null!");
            return;
        }
        try {
            // The flag lives in its own file, so clearing "im_data" does not reset it.
            SharedPreferences preferences = context.getSharedPreferences(FILE_NAME_FIRST, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(NOVICE_GUIDE, isFirstGuide);
            editor.commit();
        } catch (Exception e) {
            LogUtils.log2File(TAG, e.toString(), e);
        }
    }

    public static boolean getNoviceGuide(Context context) {
        if (context == null) {
            LogUtils.log2File(TAG, "getNoviceGuide call: context is null!");
            return false;
        }
        // Returns false for a null context, a missing key or a read failure.
        boolean result = false;
        try {
            SharedPreferences preferences = context.getSharedPreferences(FILE_NAME_FIRST, Context.MODE_PRIVATE);
            result = preferences.getBoolean(NOVICE_GUIDE, false);
        } catch (Exception e) {
            LogUtils.log2File(TAG, e.toString(), e);
        }
        return result;
    }

    /**
     * Empty keys are ignored. Failures are printed to the stack trace rather than logged to file,
     * unlike the public setters.
     */
    private static void remove(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (context == null) {
            LogUtils.log2File(TAG, "remove call: context is null!");
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedata = preferences.edit();
            sharedata.remove(key);
            sharedata.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this call, getMaxMessageImMsgId returns 0 until a new id is saved.
     */
    public static void removeMaxMessageImMsgId(Context context) {
        remove(context, MAX_MESSAGE_IM_MSG_ID);
    }


    public static void clearCache(Context context) {
        if (context == null) {
            LogUtils.log2File(TAG, "clearCache call: context is null!");
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedata = preferences.edit();
            // Removes every key in "im_data", including the saved message action and the max IM
            // id.
            sharedata.clear();
            sharedata.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Static helpers that read and write string values in private SharedPreferences files named by a
 * type argument. The package-private shortcuts default to the log_status file. Writes go through
 * an Editor and commit synchronously, and exceptions are printed and swallowed. The float-view
 * record is one key in that default file.
 */
package com.ixrovo.video.goods.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
    private static final String KEY_FLOAT_VIEW_RECORD = "key_float_view_record";
    public static final String TYPE_LOG_STATUS = "log_status";

    static void save(Context context, String key, String value) {
        save(TYPE_LOG_STATUS, context, key, value);
    }


    public static void save(String type, Context context, String key, String value) {
        // A null key is ignored, and a null value removes the key instead of storing null.
        if (key == null) {
            return;
        }

        try {
            SharedPreferences sp = context.getSharedPreferences(type, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (value != null) {
                editor.putString(key, value);
            } else {
                editor.remove(key);
            }
            // commit blocks until the write completes and returns a success flag, which is
            // discarded here.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String getString(Context context, String key) {
        return getString(TYPE_LOG_STATUS, context, key);
    }

    public static String getString(String type, Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(type, Context.MODE_PRIVATE);

        // Gives "" only when no preferences object exists but null when the key is absent, so
        // callers see both.
        if (sp == null) {
            return "";
        }
        return sp.getString(key, null);
    }


    static boolean contains(Context context, String type, String key) {
        SharedPreferences sp = context.getSharedPreferences(type, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    static boolean contains(Context context, String key) {
        return contains(context, TYPE_LOG_STATUS, key);
    }

    public static void remove(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences(TYPE_LOG_STATUS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // With a null key nothing is removed, yet the empty edit is still committed.
            if (key != null) {
                editor.remove(key);
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void clearPreference(String type, Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(type, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Clears every key in the named file, not only keys written through this class.
            editor.clear();
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in the log_status file; passing null deletes the record.
     */
    public static void setFloatViewRecord(Context context, String state) {
        save(context, KEY_FLOAT_VIEW_RECORD, state);
    }

    public static String getFloatViewRecord(Context context) {
        return getString(context, KEY_FLOAT_VIEW_RECORD);
    }
}

/*
 * Holds static helpers that work on a View or a String passed in: the soft keyboard, name checks
 * and character counts, drawing a view to a bitmap, and the start of the current week. None of
 * them keeps state between calls.
 */
package com.ixrovo.goodfit.usercenter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Keyboard, text and view helpers of the user centre screens.
 */
public class SystemUtil {

    /**
     * Matches only when every character is in the set, so "a b" fails on the space.
     */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");

    public static void showKeyboard(View view) {
        showSoftInput(view);
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        // The view takes focus first, since the keyboard attaches to the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so any view in the window can close the keyboard.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Chinese, letters, digits and underscores only. */
    public static boolean isValidName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    /** How many Chinese characters the text holds (each counts twice in a length limit). */
    public static int countChineseChars(String text) {
        int n = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u4e00' && c <= '\u9fa5') {
                n++;
            }
        }
        return n;
    }

    /** How many characters outside ASCII the text holds. */
    public static int countWideChars(String text) {
        int n = 0;
        for (int i = 0; text != null && i < text.length(); i++) {
            // Counts UTF-16 units above 0x7f, so an accented letter counts once and a character
            // outside the BMP counts twice.
            if (text.charAt(i) > 0x7f) {
                n++;
            }
        }
        return n;
    }

    /** The view drawn into a bitmap of its size. */
    public static Bitmap captureView(View view) {
        // createBitmap rejects a zero size, so a view that is not laid out yet becomes a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Monday 00:00 of this week, where a ranking week starts. */
    public static Date getStartDate() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday as the first day, this moves back within the current week: on a Sunday it
        // gives the Monday six days earlier.
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}

/*
 * Reports whether a view has a given kind of listener attached, for use by the auto-event code in
 * this package. Most checks read private listener fields of Android framework and support classes
 * by reflection through getFieldValue. The click check on API 15 and later and the AdapterView
 * check use public getters instead. Any failure to read a field, including a missing field or a
 * null view, yields false instead of an exception.
 */
package com.ixrovo.eventanalysis.autoevent.core;

import android.os.Build;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import java.lang.reflect.Field;
import java.util.ArrayList;

class ViewEventChecker {

    static boolean hasTouchListener(View view) {
        // View keeps its listeners in a separate mListenerInfo holder; a null holder means no
        // listener was ever set, so the result is false.
        Object object = getFieldValue(View.class, "mListenerInfo", view);

        if (object != null) {
            // The listener field is looked up on the holder's runtime class, because the holder
            // type is not public API.
            Object onTouchListener = getFieldValue(object.getClass(), "mOnTouchListener", object);
            if (onTouchListener != null) {
                return true;
            }
        }
        return false;
    }

    static boolean hasClickListener(View view) {
        if (view == null) {
            return false;
        }

        // hasOnClickListeners is public from API 15 (ICE_CREAM_SANDWICH_MR1), so reflection is
        // only the fallback for older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return view.hasOnClickListeners();
        }

        Object object = getFieldValue(View.class, "mListenerInfo", view);

        if (object != null) {
            Object onClickListener = getFieldValue(object.getClass(), "mOnClickListener", object);
            if (onClickListener != null) {
                return true;
            }
        }
        return false;
    }

    static boolean hasLongClickListener(View view) {
        Object object = getFieldValue(View.class, "mListenerInfo", view);

        if (object != null) {
            Object onLongClickListener = getFieldValue(object.getClass(), "mOnLongClickListener", object);
            if (onLongClickListener != null) {
                return true;
            }
        }
        return false;
    }

    static boolean hasCheckedChangeListener(CompoundButton compoundButton) {
        Object onCheckedChangeListener = getFieldValue(CompoundButton.class, "mOnCheckedChangeListener", compoundButton);
        return onCheckedChangeListener != null;
    }

    static boolean hasCheckedChangeListener(RadioGroup radioGroup) {
        Object onCheckedChangeListener = getFieldValue(RadioGroup.class, "mOnCheckedChangeListener", radioGroup);
        return onCheckedChangeListener != null;
    }

    static boolean hasItemListener(AdapterView adapterView) {
        if (adapterView == null) {
            return false;
        }
        AdapterView.OnItemClickListener objectItemClick = adapterView.getOnItemClickListener();
        AdapterView.OnItemLongClickListener objectItemLongClick = adapterView.getOnItemLongClickListener();
        AdapterView.OnItemSelectedListener objectItemSelected = adapterView.getOnItemSelectedListener();
        // Any one of a click, long-click or selection listener is enough for true.
        return objectItemClick != null || objectItemLongClick != null || objectItemSelected != null;
    }

    static boolean hasTouchListeners(RecyclerView recyclerView) {
        try {
            Object onItemTouchListeners = getFieldValue(RecyclerView.class, "mOnItemTouchListeners", recyclerView);
            if (onItemTouchListeners != null) {
                // The field is cast to ArrayList; a different type raises ClassCastException,
                // which is caught below, so the result is false. A list with no listeners in it
                // also gives false.
                return !((ArrayList) onItemTouchListeners).isEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    static boolean hasSeekBarListener(SeekBar seekBar) {
        Object onSeekBarChangeListener = getFieldValue(SeekBar.class, "mOnSeekBarChangeListener", seekBar);
        return onSeekBarChangeListener != null;
    }

    static boolean hasMenuItemClickListener(Toolbar toolbar) {
        Object onMenuItemClickListener = getFieldValue(Toolbar.class, "mOnMenuItemClickListener", toolbar);
        return onMenuItemClickListener != null;
    }

    static boolean hasMenuItemClickListener(ActionMenuView actionMenuView) {
        Object onMenuItemClickListener = getFieldValue(ActionMenuView.class, "mOnMenuItemClickListener", actionMenuView);
        return onMenuItemClickListener != null;
    }

    /**
     * getDeclaredField searches only the given class and not its superclasses, so fieldName must
     * be declared exactly on viewClass. For example, hasCheckedChangeListener passes
     * CompoundButton.class even when the button is a CheckBox.
     */
    private static Object getFieldValue(Class viewClass, String fieldName, Object object) {
        try {
            Field field = viewClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            // Field.get on an instance field throws NullPointerException for a null object; the
            // catch turns that into null, so a check called with a null view answers false.
            return field.get(object);

        } catch (Exception e) {
            // The stack trace is printed and null is returned, the same result as a field that
            // exists but is unset.
            e.printStackTrace();
        }
        return null;
    }
}
